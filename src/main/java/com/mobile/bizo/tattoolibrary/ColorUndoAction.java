/*
 * Undo step that restores a tattoo's hue and saturation. It writes them to its serialized form as
 * "hue,saturation" and reads them back from that form.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.lovetattoo.R;

public final class ColorUndoAction extends EffectUndoAction {
    private int hue;
    private int saturation;
    
    public ColorUndoAction(int hue, int saturation) {
        this.hue = hue;
        this.saturation = saturation;
    }
    
    public ColorUndoAction(String actionString) {
        // With a limit of 2, "120, 40" gives hue 120 and saturation 40. A value with no comma
        // throws ArrayIndexOutOfBoundsException, and non-numeric text throws
        // NumberFormatException.
        String[] values = extractValue(actionString).split(",", 2);
        hue = Integer.parseInt(values[0].trim());
        saturation = Integer.parseInt(values[1].trim());
    }
    
    @Override
    protected final String valueToString() {
        // Builds the text that the String constructor parses, for example "120,40".
        return String.valueOf(hue) + "," + String.valueOf(saturation);
    }
    
    @Override
    protected final String getPropertyName() {
        return "color";
    }
    
    @Override
    public final int getLabelResId() {
        return R.string.effect_undo_color;
    }

    @Override
    public final void applyTo(EffectView effectView) {
        effectView.setTattooColor(hue, saturation);
    }
}
