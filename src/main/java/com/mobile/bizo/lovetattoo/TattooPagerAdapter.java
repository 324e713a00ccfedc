/*
 * Pager adapter that builds one TattooLayout per scheme up front and reuses those layouts as
 * pages. instantiateItem only refills and reattaches an existing view, and destroyItem leaves it
 * in the list. Each layout sends taps on its picture and texts to PendingAd.handleButtonClick and
 * positions its elements on the first pre-draw from the placement's fractional rects. It passes
 * touches to a GestureTouchListener that combines pinch text sizing with vertical picture swipes.
 * updateLayout copies the fragment's picture and textProperties into a layout, and refreshLayouts
 * applies that to the current page and its neighbours.
 */
package com.mobile.bizo.lovetattoo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.util.List;

public final class TattooPagerAdapter extends PagerAdapter {

	/**
	 * Index-aligned with schemeList.getSchemes(): pager position i uses entry i of both lists.
	 */
	private List layouts;
	private TattooSchemeList schemeList;
	
	/**
	 * The page listeners reach the fragment's picture, textProperties, viewPager and callback
	 * through this field.
	 */
	final PendingAd fragment;

	public TattooPagerAdapter(final PendingAd fragment, final Context context, TattooSchemeList schemeList) {
		super();
		
		this.fragment = fragment;
		this.schemeList = schemeList;
		
		layouts = new java.util.ArrayList();
		for(TattooPlacement placement : (List<TattooPlacement>) schemeList.getSchemes()) {
			layouts.add(createLayout(context, placement));
		}
	}
	
	private TattooLayout createLayout(final Context context, final TattooPlacement placement) {
		final TattooLayout layout = new TattooLayout(context, placement);
		
		final ImageElement imageElement = layout.getImageElement();
		final TextElement[] textElements = layout.getTextElements();

		
		// A tap on the picture counts as a picture change, whichever view is tapped.
		imageElement.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.handleButtonClick(v, true, false);
			}
		});
		
		for(TextElement textElement : textElements) {
			// A tap on any text counts as a text change.
			textElement.text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.handleButtonClick(v, false, true);
				}
			});
		}

		
		
		
		// The layout's size is only known once it has been measured, so positioning waits for the
		// first pre-draw.
		imageElement.container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				// positions the elements relative to the measured layout size
				Point layoutSize = new Point(layout.getWidth(), layout.getHeight());
				
				LayoutParams imageParams = (LayoutParams)imageElement.container.getLayoutParams();
				RectF imageRect = placement.getImageRect();
				// For example, a layout 1000 px wide with a rect from 0.1 to 0.9 gets a width of
				// 800 and a left margin of 100.
				imageParams.width = (int)(layoutSize.x * imageRect.width());
				imageParams.height = (int)(layoutSize.y * imageRect.height());
				imageParams.leftMargin = (int)(layoutSize.x * imageRect.left);
				imageParams.topMargin = (int)(layoutSize.y * imageRect.top);
				imageElement.container.setLayoutParams(imageParams);
				
				imageElement.container.setGravity(placement.getGravity());
				imageElement.image.setScaleType(placement.getScaleType());
				
				for(int i = 0; i < textElements.length; ++i) {
					TextElement textElement = textElements[i];
					// This requires the placement to have at least as many text placements as the
					// layout has text elements; otherwise the index runs out of bounds.
					ElementPlacement textPlacement = placement.getTextPlacements()[i];
					final LayoutParams textParams = (LayoutParams)textElement.container.getLayoutParams();
					final RectF textRect = textPlacement.rect;
					textParams.width = (int)(layoutSize.x * textRect.width());
					textParams.height = (int)(layoutSize.y * textRect.height());
					textParams.leftMargin = (int)(layoutSize.x * textRect.left);
					textParams.topMargin = (int)(layoutSize.y * textRect.top);
					textElement.container.setLayoutParams(textParams);
					textElement.container.setGravity(textPlacement.gravity);
				}
								
				// Removing the listener makes positioning run once per layout. Returning true lets
				// that frame draw.
				imageElement.container.getViewTreeObserver().removeOnPreDrawListener(this);

				
				return true;
			}
		});		
		
		// The swipe listener takes edge sizes of a tenth of the screen width at the left and right
		// and a fifth of the height at the top and bottom. On a 1080x1920 screen that is 108 and
		// 384 px.
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		
		ScaleGestureDetector scaleDetector = new ScaleGestureDetector(context, new TextScaleListener(this));
		
		SwipeTouchListener swipeListener = new PictureSwipeListener(this, context, screenWidth / 10, screenWidth / 10, screenHeight / 5,screenHeight / 5);
		
		// The listener is also kept in layout.gestures.
		layout.setOnTouchListener(layout.gestures = new GestureTouchListener(this, scaleDetector, swipeListener));
		
		return layout;
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		Log.i("test", "instantiateItem " + position);
		
		// The view is prebuilt, so it is refilled with the current state before it is attached.
		TattooLayout layout = (TattooLayout)layouts.get(position);
		final TattooPlacement placement = (TattooPlacement)schemeList.getSchemes().get(position);
		

		
		updateLayout(layout, placement);
		
		ViewGroup parent = ((ViewGroup)layout.getParent());
		if(parent != null) {
			// A view can have only one parent, and addView throws if the layout is still attached
			// to a previous parent.
			parent.removeView(layout);
		}
		collection.addView(layout, 0);
		
		return layout;
	}
	
	public RelativeLayout getCurrentLayout() {
		// Uses the pager's current item as an index into the prebuilt layouts.
		return (RelativeLayout)layouts.get(fragment.viewPager.getCurrentItem());
	}
	
	public void refreshLayouts() {
		int pagerPos = fragment.viewPager.getCurrentItem();
		
		int layoutsCount = layouts.size();
		
		if(layoutsCount > 0) {
			// updates the current page and two neighbours on each side, wrapping around
			for(int i = pagerPos - 2; i <= pagerPos + 2; ++i) {
				// The double modulo keeps negative values in range. With 3 layouts and pagerPos 0,
				// i goes from -2 to 2 and gives 1, 2, 0, 1, 2, so small lists refresh some pages
				// twice.
				int wrappedPos = ((i % layoutsCount) + layoutsCount) % layoutsCount;
				
				updateLayout((TattooLayout)layouts.get(wrappedPos), (TattooPlacement)schemeList.getSchemes().get(wrappedPos));
			}
		}
	}
	
	private void updateLayout(final TattooLayout layout, final TattooPlacement placement) {
		final ImageElement imageElement = layout.getImageElement();
		final TextElement[] textElements = layout.getTextElements();
		
		// With no picture, a null bitmap clears the image view.
		final Bitmap pictureBitmap = fragment.currentPicture != null ? fragment.currentPicture.getBitmap() : null;
		
		imageElement.image.setImageBitmap(pictureBitmap);
		
		// Styling and text are skipped while textProperties is still null.
		if(fragment.textProperties != null) {
			for(TextElement textElement : textElements) {
				textElement.text.setTextSize(fragment.textProperties.getTextSize());
				textElement.text.setTextColor(fragment.textProperties.getTextColor());
				
				textElement.text.setTypeface(fragment.textProperties.getFont().typeface, fragment.textProperties.getStyleCode());
			}
			
			placement.fillText(fragment.textProperties.getText(), layout, true);
		}
	}

	@Override
	public int getCount() {		
		return schemeList.getCount();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Nothing is removed here. The layout stays in the list, and instantiateItem detaches it
		// from its old parent when it is reused.
		Log.i("test", "destroyItem " + position);
	}
	
}
