/*
 * Callback for the tattoo render task. On success it empties the shared recent-tattoo list from
 * MainActivity, releasing each old layer. It then adds one CustomTattooItem made from the loaded
 * picture at 80% scale and either refreshes the effect fragment found by its tag or adds a new
 * LoveEffectFragment under that tag. The list is filled before the screen is touched, so the
 * refresh or new fragment works with the new tattoo.
 */
package com.mobile.bizo.lovetattoo;

import android.widget.Toast;

import com.mobile.bizo.tattoolibrary.BaseEffectFragment;
import com.mobile.bizo.tattoolibrary.BasePicture;
import com.mobile.bizo.tattoolibrary.LoadRequest;
import com.mobile.bizo.tattoolibrary.Loadable;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.TaskCallback;
import com.mobile.bizo.tattoolibrary.Tattoo;

import java.util.LinkedList;

/**
 * Takes the tattoo rendered from the editor page and puts it on the photo in place of the one
 * rendered before, then shows the effect screen (or refreshes it when it is already there).
 */
final class CustomEffectListener implements TaskCallback {
    private LoveMainActivity activity;

    CustomEffectListener(LoveMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTaskComplete(Loadable resultHolder, LoadRequest loadRequest) {
        // On failure only a toast appears; the old tattoos and the current screen stay as they
        // were.
        if(!loadRequest.isSuccessful()) {
            Toast.makeText(activity, R.string.loading_error, Toast.LENGTH_LONG).show();
            return;
        }
        LinkedList tattoos = MainActivity.getRecentTattoos();
        // The scheme renders one tattoo: it replaces the one rendered before.
        for(Object previous : tattoos) {
            ((Tattoo) previous).release();
        }
        tattoos.clear();
        // The list size is the new layer's index, as for the default tattoo.
        Tattoo tattoo = new CustomTattooItem(activity, tattoos.size(), (BasePicture) loadRequest.getResult());
        // New layers start at 0.8 scale.
        tattoo.setScale(0.8F);
        tattoos.add(tattoo);

        // The lookup uses the same EFFECT tag that the replace below registers, so a second render
        // refreshes the existing screen instead of adding another.
        BaseEffectFragment fragment = (BaseEffectFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.EFFECT.name());
        if(fragment != null) {
            fragment.refreshEffectView();
        } else {
            activity.replaceFragment(new LoveEffectFragment(), MainActivity.FragmentTag.EFFECT.name());
        }
    }
}
