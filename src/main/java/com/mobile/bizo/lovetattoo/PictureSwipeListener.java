package com.mobile.bizo.lovetattoo;

import android.content.Context;

/**
 * Swipe up reports the picture through onNextPicture, and swipe down through
 * onPreviousPicture. Both swipes are consumed even when there is no picture.
 */
final class PictureSwipeListener extends SwipeTouchListener {
				
		private TattooPagerAdapter adapter;
		
		PictureSwipeListener(TattooPagerAdapter adapter, Context context, int edgeSizeLeft, int edgeSizeRight, int edgeSizeTop, int edgeSizeBottom) {
			super(context, edgeSizeLeft, edgeSizeRight, edgeSizeTop, edgeSizeBottom);
			
			this.adapter = adapter;
		}
		@Override
		public boolean onSwipeUp() {
			if(adapter.fragment.currentPicture != null) {
				adapter.fragment.callback.onNextPicture(adapter.fragment, adapter.fragment.currentPicture);
			}
			return true;
		}
		
		@Override
		public boolean onSwipeDown() {
			if(adapter.fragment.currentPicture != null) {
				adapter.fragment.callback.onPreviousPicture(adapter.fragment, adapter.fragment.currentPicture);
			}
			return true;
		}
	}
