// Stand-in for the maker's widget library: a TextView that shrinks its text until it fits.
package com.mobile.bizo.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The text size starts at the size from the layout (or setMaxSize) and is lowered until the
 * text fits the view's lines and height. A view in a TextFitGroup takes the group's common size.
 */
public class TextFitTextView extends TextView {
	private static final float MIN_SIZE_PX = 4f;

	private float maxSize;
	private TextFitGroup group;
	private boolean fitting;

	public TextFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxSize = getTextSize();
	}

	public TextFitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		maxSize = getTextSize();
	}

	/**
	 * The largest text size, in sp.
	 */
	public void setMaxSize(float sp) {
		maxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
		refit();
	}

	void setGroup(TextFitGroup group) {
		this.group = group;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw || h != oldh) {
			refit();
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Also called from TextView's constructor, before maxSize is known.
		if (maxSize > 0) {
			refit();
		}
	}

	void refit() {
		if (group != null) {
			group.refit();
		} else {
			applySize(getFittingSize());
		}
	}

	void applySize(float sizePx) {
		if (!fitting && sizePx > 0 && sizePx != getTextSize()) {
			fitting = true;
			setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
			fitting = false;
		}
	}

	/**
	 * The largest size up to maxSize at which the text fits; 0 before the view is laid out.
	 */
	float getFittingSize() {
		int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
		if (width <= 0 || height <= 0) {
			return 0;
		}
		CharSequence text = getText();
		TextPaint paint = new TextPaint(getPaint());
		int maxLines = getMaxLines() > 0 ? getMaxLines() : Integer.MAX_VALUE;
		float size = maxSize;
		while (size > MIN_SIZE_PX) {
			paint.setTextSize(size);
			StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
					getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
			if (layout.getLineCount() <= maxLines && layout.getHeight() <= height && widestWord(text, paint) <= width) {
				break;
			}
			size -= 1f;
		}
		return Math.max(size, MIN_SIZE_PX);
	}

	/**
	 * A word never breaks in the middle, so the widest word must fit on its own.
	 */
	private static float widestWord(CharSequence text, TextPaint paint) {
		float widest = 0;
		for (String word : text.toString().split("\\s+")) {
			widest = Math.max(widest, paint.measureText(word));
		}
		return widest;
	}
}
