/*
 * Pinch handler that scales the text size from its value at the start of the gesture. It clamps
 * the result to the range 5 to 50 and pushes it to the pages near the current one and to the seek
 * bar.
 */
package com.mobile.bizo.lovetattoo;

import android.view.ScaleGestureDetector;

final class TextScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
	private TattooPagerAdapter adapter;
	private float startTextSize;
		
		TextScaleListener(TattooPagerAdapter adapter) {
			super();
			this.adapter = adapter;
		}
		
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			
		}
		
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			startTextSize = adapter.fragment.textProperties.getTextSize();
			return true;
		}
		
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float diff = detector.getScaleFactor() - 1.0f;
			
			// shrinking reacts more strongly than growing
			if(diff < 0.0f) {
				diff *= 1.75f;
			}
			
			// From 25: a factor of 1.2 adds 0.2 * 29.7 = 5.94, giving 30.94. A factor of 0.8 gives
			// -0.35 * 29.7, which is about -10.4, giving about 14.6.
			float value = startTextSize + diff * 29.7f;
			value = Math.min(50.0f, Math.max(5.0f, value));

			adapter.fragment.textProperties.setTextSize(value);
			adapter.refreshLayouts();
			adapter.fragment.syncTextSizeSeekBar();
			
			// Returning false keeps the detector accumulating, so getScaleFactor stays relative to
			// the gesture start, which matches startTextSize.
			return false;
		}
	};
