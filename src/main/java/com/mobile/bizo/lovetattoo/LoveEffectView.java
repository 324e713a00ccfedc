/*
 * Extends EffectView so that, before each draw, the current tattoo gets the view's base matrix and
 * follows the photo's transform.
 */
package com.mobile.bizo.lovetattoo;

import android.content.Context;
import android.util.AttributeSet;

import com.mobile.bizo.tattoolibrary.EffectView;
import com.mobile.bizo.tattoolibrary.Tattoo;

public class LoveEffectView extends EffectView {
    /**
     * All three constructors forward to EffectView, so the view can be built in code or inflated
     * from a layout.
     */
    public LoveEffectView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    public LoveEffectView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public LoveEffectView(Context context) {
        super(context);
    }

    @Override
    protected final void onPrepareDraw() {
        super.onPrepareDraw();
        Tattoo tattoo = this.getCurrentTattoo();
        if(tattoo != null) {
            tattoo.setBaseMatrix(this.baseMatrix);
        }
    }
}
