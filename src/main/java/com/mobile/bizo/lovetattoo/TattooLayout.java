/*
 * A scheme page's views: a RelativeLayout holding one image container and one text container per
 * text placement, all added at zero size. It exposes them as ImageElement and TextElement
 * wrappers. Touch interception passes every event to the gestures listener and takes the touch
 * from the children for multi-touch or vertical drags.
 */
package com.mobile.bizo.lovetattoo;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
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
	/**
	 * Must be set before the first touch; onInterceptTouchEvent calls it with no null check.
	 */
	OnTouchListener gestures;
	private float downY;

	public TattooLayout(Context context, TattooPlacement placement) {
		super(context);

		LinearLayout imageContainer = new LinearLayout(context);
		SafeImageView image = new SafeImageView(context);
		imageContainer.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Added at zero size; nothing in this class changes that.
		addView(imageContainer, new RelativeLayout.LayoutParams(0, 0));
		imageElement = new ImageElement(imageContainer, image);

		// One text element per text placement, e.g. two for the schemes that split off the first
		// word.
		textElements = new TextElement[placement.getTextPlacements().length];
		for (int i = 0; i < textElements.length; i++) {
			LinearLayout textContainer = new LinearLayout(context);
			TextView text = new TextView(context);
			textContainer.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			addView(textContainer, new RelativeLayout.LayoutParams(0, 0));
			textElements[i] = new TextElement(textContainer, text);
		}
	}

	/**
	 * The page's gestures see every touch first and take it over from the picture or text once a
	 * second finger lands or the finger moves vertically past the touch slop; a plain tap still
	 * reaches the picture or text.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The gestures listener gets each event before the intercept decision, even when the child
		// keeps the touch.
		gestures.onTouch(this, event);
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		}
		// With a 24 px slop, moving 30 px down from the down point takes the touch, while 10 px
		// leaves it with the child.
		return event.getPointerCount() > 1 || Math.abs(event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public ImageElement getImageElement() {
		return imageElement;
	}

	public TextElement[] getTextElements() {
		return textElements;
	}
}
