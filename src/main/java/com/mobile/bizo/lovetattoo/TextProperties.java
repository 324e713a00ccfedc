/*
 * Mutable scheme-text settings, with a converter to and from a Serializable save form. The save
 * form keeps the font only by name, so restoring needs the current font list to find the FontItem
 * again.
 */
package com.mobile.bizo.lovetattoo;

import android.graphics.Typeface;

import java.io.Serializable;
import java.util.List;

/**
 * Text, size, color, font and style of the scheme text.
 */
public final class TextProperties {
	private String text;
	private float textSize;
	private int textColor;
	private FontItem font;
	private boolean bold;
	private boolean italic;

	/**
	 * bold and italic start as false.
	 */
	public TextProperties(String text, float textSize, int textColor, FontItem font) {
		this.text = text;
		this.textSize = textSize;
		this.textColor = textColor;
		this.font = font;
	}

	/**
	 * The font is looked up by its saved name; the first font stands in when it is gone.
	 */
	public TextProperties(TextPropertiesSave save, List fonts) {
		// The fonts list must not be empty: fonts.get(0) throws otherwise.
		this(save.text, save.textSize, save.textColor, (FontItem) fonts.get(0));
		// No break, so with duplicate names the last match wins.
		for (Object font : fonts) {
			if (((FontItem) font).name.equals(save.fontName)) {
				this.font = (FontItem) font;
			}
		}
		bold = save.bold;
		italic = save.italic;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public FontItem getFont() {
		return font;
	}

	public void setFont(FontItem font) {
		this.font = font;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
	}

	/**
	 * Typeface.NORMAL, BOLD, ITALIC or BOLD_ITALIC.
	 */
	public int getStyleCode() {
		// The flags combine: bold and italic give 1 | 2 = 3, which is BOLD_ITALIC.
		return (bold ? Typeface.BOLD : Typeface.NORMAL) | (italic ? Typeface.ITALIC : Typeface.NORMAL);
	}

	public TextPropertiesSave toSaveState() {
		TextPropertiesSave save = new TextPropertiesSave();
		save.text = text;
		save.textSize = textSize;
		save.textColor = textColor;
		// font must be non-null here.
		save.fontName = font.name;
		save.bold = bold;
		save.italic = italic;
		return save;
	}

	/**
	 * The properties as kept in a saved instance state; the font goes by name.
	 */
	public static class TextPropertiesSave implements Serializable {
		private static final long serialVersionUID = 1L;

		String text;
		float textSize;
		int textColor;
		String fontName;
		boolean bold;
		boolean italic;
	}
}
