/*
 * Layer list handler. It closes the info panel, selects the clicked layer and sends a usage event
 * for the first layer switch.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;
import android.widget.AdapterView;

final class LayerItemClickListener implements AdapterView.OnItemClickListener {
    private EffectFragment fragment;

    LayerItemClickListener(EffectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LayerItem layerItem = (LayerItem)parent.getItemAtPosition(position);

        fragment.getInfoPanel().closeDrawer();

        // The first argument is true for a tattoo layer and false for the background item.
        fragment.selectLayer(!layerItem.isBackground, layerItem.tattoo);

        // Analytics - first layer switch ever and first in this session
        if (!UnlockStore.isLayerSwitchReported(fragment.getActivity())) {
            MainActivity.sendAnalyticsEvent(fragment.getActivity(), "Usage", "Unique", "SwitchLayer", 1);
            UnlockStore.setLayerSwitchReported(fragment.getActivity(), true);
        }
        if (!fragment.layerSwitchReported) {
            MainActivity.sendAnalyticsEvent(fragment.getActivity(), "Usage", "Session", "SwitchLayer", 1);
            fragment.layerSwitchReported = true;
        }
    }
}
