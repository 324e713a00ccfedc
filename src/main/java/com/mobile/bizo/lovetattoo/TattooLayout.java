package com.mobile.bizo.lovetattoo;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.bizo.tattoolibrary.SafeImageView;

/**
 * One scheme page: a picture and one text view per text placement, each in a container that
 * TattooPagerAdapter sizes and aligns.
 */
public final class TattooLayout extends RelativeLayout {
	private ImageElement imageElement;
	private TextElement[] textElements;

	public TattooLayout(Context context, TattooPlacement placement) {
		super(context);

		LinearLayout imageContainer = new LinearLayout(context);
		SafeImageView image = new SafeImageView(context);
		imageContainer.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		addView(imageContainer, new RelativeLayout.LayoutParams(0, 0));
		imageElement = new ImageElement(imageContainer, image);

		textElements = new TextElement[placement.getTextPlacements().length];
		for (int i = 0; i < textElements.length; i++) {
			LinearLayout textContainer = new LinearLayout(context);
			TextView text = new TextView(context);
			textContainer.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			addView(textContainer, new RelativeLayout.LayoutParams(0, 0));
			textElements[i] = new TextElement(textContainer, text);
		}
	}

	public ImageElement getImageElement() {
		return imageElement;
	}

	public TextElement[] getTextElements() {
		return textElements;
	}
}
