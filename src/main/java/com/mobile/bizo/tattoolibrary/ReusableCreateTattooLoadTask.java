/*
 * Loads a tattoo image into two bitmaps supplied by the caller rather than new ones. A uri whose
 * bounds cannot be read ends at once as a LoadRequest with no fallback. If decoding or
 * reconfiguring throws, the error is reported silently and logged, and the parent's loadTattoo
 * takes over. On success the result wraps both bitmaps in a TattooPicture.
 */
package com.mobile.bizo.tattoolibrary;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.mobile.bizo.common.BitmapHelper;
import com.mobile.bizo.common.Log;

import org.acra.ACRA;

public final class ReusableCreateTattooLoadTask extends CreateTattooLoadTask {
    
    private Bitmap bitmap;
    private Bitmap tempBitmap;

    public ReusableCreateTattooLoadTask(Context context, Uri uri, Bitmap bitmap, Bitmap tempBitmap) {
        super(context, uri);
        this.bitmap = bitmap;
        this.tempBitmap = tempBitmap;
    }
    
    @TargetApi(19)
    @Override
    protected final Void loadTattoo(Void... params) {
        if (!ReusableLoadImageTask.isDecodable(context, uri)) {
            result = new LoadRequest(true, false, "Error while decoding bitmap");
            return null;
        }
        
        try {
            BitmapHelper.loadBitmap(context, uri, bitmap, tempBitmap);
            
            // Reshapes tempBitmap to the decoded bitmap's size and config; this needs API 19 and
            // enough allocation in tempBitmap.
            tempBitmap.reconfigure(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        } catch (Exception e) {
            ACRA.getErrorReporter().handleSilentException(e);
            Log.e("ReusableCreateTattooLoadTask", "reusableLoading failed", e);
            return super.loadTattoo(params);
        }
        
        result = new LoadRequest(true, true, null);
        result.setData(new TattooPicture(bitmap, tempBitmap, uri, false));
        return null;
    }
}
