/*
 * Click handler for the effect screen's option list. It shows an interstitial, logs and tracks the
 * chosen option and closes the slider panel. It then dispatches on the option type to the matching
 * fragment action, and types without a branch go to EffectFragment.handleOption. Afterwards it may
 * rebuild the options and show the option's name as the title of an opened info panel.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;
import android.widget.AdapterView;

import com.mobile.bizo.tattoolibrary.OptionElement.LayoutType;
import com.mobile.bizo.tattoolibrary.OptionElement.OptionType;
import com.mobile.bizo.tattoolibrary.RotateBitmapTask.RotationAngle;

final class OptionItemClickListener implements AdapterView.OnItemClickListener {
    private EffectFragment fragment;

    OptionItemClickListener(EffectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Clicks are ignored while the fragment is detached or being removed, since the steps
        // below cast and use its activity.
        if (fragment.getActivity() == null || fragment.isRemoving()) {
            return;
        }

        ((MainActivity)fragment.getActivity()).showInterstitialByNetworks("effect");

        OptionElement ele = (OptionElement)parent.getItemAtPosition(position);

        if (ele.type != OptionType.SEPARATOR) {
            boolean refreshMenu = false;
            boolean refreshText = false;
            fragment.log("effect optionClicked=" + ele.type.toString());
            UnlockStore.trackOption((MainActivity)fragment.getActivity(), ele.type);
            fragment.getSliderPanel().closeDrawer();

            // Upper-row items default to refreshing both the menu and the title. Branches for
            // actions that act at once clear refreshText, and FILTERS forces it on.
            refreshText = (ele.layoutType == LayoutType.UPPER_ROW);
            refreshMenu = (ele.layoutType == LayoutType.UPPER_ROW);

            if (ele.type == OptionType.LAYERS) {
                fragment.getInfoPanel().showLayers();
            } else if (ele.type == OptionType.ADD_TATTOO) {
                fragment.addTattoo();
                refreshText = false;
            } else if (ele.type == OptionType.OPACITY) {
                fragment.showOpacity();
            } else if (ele.type == OptionType.HEIGHT) {
                fragment.showHeight();
            } else if (ele.type == OptionType.WIDTH) {
                fragment.showWidth();
            } else if (ele.type == OptionType.FLIP_HORIZONTAL) {
                // The flip runs only when the view reports that it is possible; otherwise the tap
                // does nothing.
                if (fragment.effectView.canFlipHorizontally()) {
                    fragment.effectView.getCurrentTattoo().flipHorizontally();
                }
                refreshText = false;
            } else if (ele.type == OptionType.FLIP_VERTICAL) {
                if (fragment.effectView.canFlipVertically()) {
                    fragment.effectView.getCurrentTattoo().flipVertically();
                }
                refreshText = false;
            } else if (ele.type == OptionType.COLOR) {
                fragment.showColor();
            } else if (ele.type == OptionType.BLUR) {
                fragment.showBlur();
            } else if (ele.type == OptionType.CONTRAST) {
                fragment.showContrast();
            } else if (ele.type == OptionType.BRIGHTNESS) {
                fragment.showBrightness();
            } else if (ele.type == OptionType.RESET) {
                fragment.resetTattoo();
                fragment.refreshTattoo();
                refreshText = false;
            } else if (ele.type == OptionType.ROTATE_CW || ele.type == OptionType.ROTATE_CCW) {
                // Rotation is skipped while the fragment reports a task in progress, so taps
                // during a rotation are dropped.
                if (!fragment.taskInProgress) {
                    // CCW maps to ANGLE_270 and CW maps to ANGLE_90.
                    RotationAngle r = (ele.type == OptionType.ROTATE_CCW ? RotationAngle.ANGLE_270 : RotationAngle.ANGLE_90);
                    fragment.rotate(r);
                }
                refreshText = false;
            } else if (ele.type == OptionType.FILTERS) {
                fragment.getInfoPanel().showFilters();
                refreshText = true;
            } else if (ele.type == OptionType.MENU) {
                fragment.showMenu();
            } else if (ele.type == OptionType.RATE) {
                fragment.actionCallback.onEffectNextRequested();
            } else if (ele.type == OptionType.SHARE) {
                fragment.save(true);
                refreshText = false;
            } else {
                // The helper's result replaces both flags, so for these types the layout type has
                // no effect on refreshing.
                OptionResult optRes = EffectFragment.handleOption(ele);

                refreshText = optRes.refreshText;
                refreshMenu = optRes.refreshMenu;
            }

            if (refreshMenu) {
                fragment.refreshOptions();
            }

            if (refreshText) {
                // The title is taken from the option's name resource before the panel is opened.
                fragment.getInfoPanel().setTitle(fragment.getString(ele.nameRes));
                fragment.getInfoPanel().openDrawer();
            }
        }
    }
}
