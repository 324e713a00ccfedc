/*
 * Named color presets, each built once from a ColorMatrixBuilder chain, plus static helpers that
 * build single adjustments. getColorMatrix copies the preset's matrix on every call, so the shared
 * constant never changes. Brightness and contrast add offsets in 0..255 channel units, while
 * saturation, hue and tint scale the channels.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.ColorMatrix;

import com.mobile.bizo.lovetattoo.R;

/**
 * Color filters applied to the photo when the result is saved.
 */
public enum EffectFilter {
	NONE(R.string.filter_none, new ColorMatrixBuilder()),
	BLACK_WHITE(R.string.filter_black_white, new ColorMatrixBuilder().applySaturation(0f).applyContrast(1.2f)),
	SEPIA(R.string.filter_sepia, new ColorMatrixBuilder().applySaturation(0f).applyTint(0.2f)),
	VINTAGE(R.string.filter_vintage, new ColorMatrixBuilder().applySaturation(0.6f).applyHue(-10f).applyBrightness(0.05f)),
	VIVID(R.string.filter_vivid, new ColorMatrixBuilder().applySaturation(1.5f).applyContrast(1.15f));

	public final int nameResId;
	/**
	 * Shared by every user of the constant; only copies leave the enum.
	 */
	private final ColorMatrix colorMatrix;

	private EffectFilter(int nameResId, ColorMatrixBuilder builder) {
		this.nameResId = nameResId;
		this.colorMatrix = builder.getMatrix();
	}

	/**
	 * A copy, so callers may change it.
	 */
	public final ColorMatrix getColorMatrix() {
		return new ColorMatrix(colorMatrix);
	}

	/**
	 * Adds amount * 255 to each color channel; amount is in -1..1.
	 */
	static ColorMatrix brightness(float amount) {
		// For example, amount 0.1 adds 25.5 to red, green and blue and leaves alpha alone.
		float offset = amount * 255f;
		return new ColorMatrix(new float[] {
				1, 0, 0, 0, offset,
				0, 1, 0, 0, offset,
				0, 0, 1, 0, offset,
				0, 0, 0, 1, 0 });
	}

	/**
	 * Scales the channels around the middle gray; 1 keeps the colors.
	 */
	static ColorMatrix contrast(float amount) {
		// The offset keeps 128 fixed: with amount 1.2 the offset is -25.6, so 128 maps to 128*1.2
		// - 25.6 = 128, while 200 maps to 214.4.
		float offset = (1f - amount) * 128f;
		return new ColorMatrix(new float[] {
				amount, 0, 0, 0, offset,
				0, amount, 0, 0, offset,
				0, 0, amount, 0, offset,
				0, 0, 0, 1, 0 });
	}

	/**
	 * 0 gives gray, 1 keeps the colors.
	 */
	static ColorMatrix saturation(float amount) {
		ColorMatrix matrix = new ColorMatrix();
		// setSaturation replaces the whole matrix rather than adding to it.
		matrix.setSaturation(amount);
		return matrix;
	}

	/**
	 * Rotates the hue by the given degrees, keeping the luminance.
	 */
	static ColorMatrix hue(float degrees) {
		double angle = Math.toRadians(degrees);
		float cos = (float) Math.cos(angle);
		float sin = (float) Math.sin(angle);
		// lr, lg and lb weight red, green and blue for luminance. At 0 degrees cos is 1 and sin is
		// 0, and every row reduces to the identity.
		float lr = 0.213f, lg = 0.715f, lb = 0.072f;
		return new ColorMatrix(new float[] {
				lr + cos * (1 - lr) + sin * (-lr), lg + cos * (-lg) + sin * (-lg), lb + cos * (-lb) + sin * (1 - lb), 0, 0,
				lr + cos * (-lr) + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb + cos * (-lb) + sin * (-0.283f), 0, 0,
				lr + cos * (-lr) + sin * (-(1 - lr)), lg + cos * (-lg) + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
				0, 0, 0, 1, 0 });
	}

	/**
	 * Warms the colors: red up and blue down by amount.
	 */
	static ColorMatrix tint(float amount) {
		ColorMatrix matrix = new ColorMatrix();
		// For example, amount 0.2 scales red by 1.2 and blue by 0.8; green and alpha stay as they
		// are.
		matrix.setScale(1f + amount, 1f, 1f - amount, 1f);
		return matrix;
	}
}
