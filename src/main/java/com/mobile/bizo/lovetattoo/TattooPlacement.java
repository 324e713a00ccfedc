/*
 * Describes one tattoo scheme: where the picture goes, one or more text slots, and a TextSplitter
 * that divides the text among those slots. The public rect constructor makes a single-slot scheme
 * with FIT_CENTER and the whole-text splitter. The varargs constructor takes several slots and a
 * chosen splitter. fillText writes the split parts into the layout's text elements in order.
 */
package com.mobile.bizo.lovetattoo;

import android.graphics.RectF;
import android.widget.ImageView;

public final class TattooPlacement
{
	private static TextSplitter WHOLE_TEXT_SPLITTER = new WholeTextSplitter();
	public static final TextSplitter WORD_TEXT_SPLITTER = new WordTextSplitter();
	
	private ElementPlacement imagePlacement;
	private ElementPlacement[] textPlacements;
	
	private TextSplitter splitter = WHOLE_TEXT_SPLITTER;
	
	public TattooPlacement(ElementPlacement imagePlacement, TextSplitter splitter, ElementPlacement... textPlacements) {
		super();
		this.imagePlacement = imagePlacement;
		this.splitter = splitter;
		this.textPlacements = textPlacements;
	}

	public TattooPlacement(RectF imageRect, int imageGravity, RectF textRect, int textGravity) {
		this(imageRect, imageGravity, ImageView.ScaleType.FIT_CENTER, textRect, textGravity);
	}

	private TattooPlacement(RectF imageRect, int imageGravity, ImageView.ScaleType scaleType, RectF textRect, int textGravity) {
		this(new ElementPlacement(imageRect, imageGravity, scaleType), new ElementPlacement(textRect, textGravity));
	}

	private TattooPlacement(ElementPlacement imagePlacement, ElementPlacement textPlacement) {
		this(imagePlacement, WHOLE_TEXT_SPLITTER, textPlacement);
	}	
	
	public RectF getImageRect() {
		return imagePlacement.rect;
	}
	
	public int getGravity() {
		return imagePlacement.gravity;
	}
	
	public ImageView.ScaleType getScaleType() {
		return imagePlacement.scaleType;
	}
	
	public ElementPlacement[] getTextPlacements() {
		return textPlacements;
	}
	
	public void fillText(String text, TattooLayout view, boolean trimSpaces) {
		String[] textParts = splitter.split(this, text);
		
		// Parts beyond the number of elements are dropped, and elements beyond the number of parts
		// are set to empty text.
		int textsLen = Math.min(view.getTextElements().length, textParts.length);
		
		for(int i = 0; i < textsLen; ++i) {
			view.getTextElements()[i].text.setText(textParts[i] + "\u00A0");
		}
		
		for(int i = textsLen; i < view.getTextElements().length; ++i) {
			view.getTextElements()[i].text.setText("");
		}
	}
}
