/*
 * Fragment that edits a text tattoo over a picture. It keeps the current picture, the index of the
 * chosen scheme and the TextProperties, and shows each scheme as a page of a looping
 * TattooPagerAdapter. The seek bar, the bold and italic toggles and the adapter's pinch gesture
 * change textProperties and then redraw the pages near the current one. Button clicks and taps on
 * the picture or text go through handleButtonClick to the host's TattooDialogListener. setText,
 * setColor, setFont and onPictureLoaded change the state from outside. The state survives
 * recreation through onSaveInstanceState and the bundle read in onCreateView.
 */
package com.mobile.bizo.lovetattoo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.imbryk.viewPager.LoopViewPager;
import com.mobile.bizo.tattoolibrary.TattooEditorFragment;
import com.mobile.bizo.tattoolibrary.BasePicture;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.PictureLoadListener;
import com.mobile.bizo.widget.TextFitButton;

import java.util.Arrays;

public final class PendingAd extends TattooEditorFragment implements View.OnClickListener, PictureLoadListener 
{
	/**
	 * The host activity, set in onAttach. handleButtonClick and the adapter's swipe listener call
	 * it.
	 */
	TattooDialogListener callback;
	
	private TattooPagerAdapter pagerAdapter;
	private TattooSchemeList schemeList;
	
	/**
	 * The adapter reads this for every page bitmap. onPictureLoaded replaces it and recycles the
	 * previous picture.
	 */
	BasePicture currentPicture;
	/**
	 * Shared state: TattooPagerAdapter reads it, and TextScaleListener changes its size directly.
	 */
	TextProperties textProperties;
		
	/**
	 * The adapter reads this to find the current page for refreshLayouts and getCurrentLayout.
	 */
	LoopViewPager viewPager;
	
	private TextFitButton changePictureButton;	
	private TextFitButton changeTextButton;
	private TextFitButton changeColorButton;
	private TextFitButton changeFontButton;
	
	private SeekBar seekBar;
	private ToggleButton boldToggle;
	private ToggleButton italicToggle;
	
	private View leftArrow;
	private View rightArrow;
	
	private View confirmButton;
	
	/**
	 * Cycles from 0 to 39 on taps of blurText and is copied into CreateTattooTask.blurLevel.
	 */
	int blurRadius = 0;
	TextView blurText;
	
	/**
	 * Elapsed-realtime time of the last accepted click, used by the 500 ms debounce in
	 * handleButtonClick.
	 */
	private long lastClickTime;	
	
	private LoveMainActivity getLoveActivity() {
		return (LoveMainActivity)getActivity();
	}
	
	public TextProperties getTextProperties() {
		return textProperties;
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tattoo_fragment, container, false);

		// Restores the state written by onSaveInstanceState; any key that is missing falls through
		// to the defaults below.
		if(savedInstanceState != null) {
			String pictureName = savedInstanceState.getString("pictureName");
			
			if(pictureName != null) {
				currentPicture = ((MainActivity)getActivity()).getPhotoRepository().getPicture(pictureName);
			}
			
			// getInt returns 0 when the key is absent, which selects the first scheme.
			// TattooSchemeList wraps indexes that are out of range.
			Integer tattooSchemeId = savedInstanceState.getInt("tattooSchemeId");
			schemeList = new TattooSchemeList(Arrays.asList(TattooPresets.presets), tattooSchemeId);
			
			TextProperties.TextPropertiesSave textPropertiesSave = (TextProperties.TextPropertiesSave)savedInstanceState.getSerializable("textProperties");
			if(textPropertiesSave != null) {
				// The saved form is turned back into a live object using the activity's current
				// font list.
				textProperties = new TextProperties(textPropertiesSave, getLoveActivity().getFonts());
			}
		}
		
		// These fallbacks cover a fresh start and a bundle without these keys.
		if(currentPicture == null) {
			currentPicture = ((MainActivity)getActivity()).getPhotoRepository().getDefaultPicture((MainActivity)getActivity());
		}
		
		if(schemeList == null) {
			schemeList = new TattooSchemeList(Arrays.asList(TattooPresets.presets));
		}
		
		if(textProperties == null) {
			// Size 25 sits inside the 5..50 range the seek bar and pinch gesture use. The font is
			// the first entry of getFonts().
			textProperties = new TextProperties(getString(R.string.default_text), 25.0f, Color.BLACK, (FontItem) getLoveActivity().getFonts().get(0));
		}
		
		viewPager = (LoopViewPager)view.findViewById(R.id.tattoo_viewpager);
		viewPager.setBoundaryCaching(false);
		
		// The adapter builds one page per scheme here, so schemeList must be final before this
		// line.
		pagerAdapter = new TattooPagerAdapter(this, getActivity(), schemeList);
		viewPager.setAdapter(pagerAdapter);
		
		// Fills every page near the current one with the picture and text before the first draw.
		refreshPager();
		
		leftArrow = view.findViewById(R.id.tattoo_left_arrow);
		leftArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
			}
		});
		
		rightArrow = view.findViewById(R.id.tattoo_right_arrow);		
		rightArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
			}
		});

		seekBar = (SeekBar)view.findViewById(R.id.tattoo_text_size);
		// A maximum of 100 makes each step 0.45 size units across the range 5 to 50.
		seekBar.setMax(100);	
		// Sets the start position from the current size. onProgressChanged ignores changes like
		// this that do not come from the user.
		syncTextSizeSeekBar();	
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(fromUser) {
					// maps the seek bar position onto text sizes 5..50
					float value = 5.0f + progress / (float)seekBar.getMax() * 45.0f;
					// For example, progress 50 of 100 gives 5 + 0.5 * 45 = 27.5.
					textProperties.setTextSize(value);
					refreshPager();
				}
			}
		});
		
		boldToggle = (ToggleButton)view.findViewById(R.id.tattoo_bold);		
		boldToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
				textProperties.setBold(isChecked);
				refreshPager();
			}
		});
		
		italicToggle = (ToggleButton)view.findViewById(R.id.tattoo_italic);		
		italicToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
				textProperties.setItalic(isChecked);
				refreshPager();
			}
		});
		
		changePictureButton = (TextFitButton)view.findViewById(R.id.tattoo_change_picture);
		changePictureButton.setOnClickListener(this);
		
		changeTextButton = (TextFitButton)view.findViewById(R.id.tattoo_change_text);
		changeTextButton.setOnClickListener(this);
		
		changeColorButton = (TextFitButton)view.findViewById(R.id.tattoo_change_color);
		changeColorButton.setOnClickListener(this);
		
		changeFontButton = (TextFitButton)view.findViewById(R.id.tattoo_change_font);
		changeFontButton.setOnClickListener(this);
		
		confirmButton = view.findViewById(R.id.tattoo_confirm);
		confirmButton.setOnClickListener(this);
		
		bindTextViews(changePictureButton, changeTextButton, changeColorButton, changeFontButton);
		new com.mobile.bizo.widget.TextSizeEqualizer().equalize(changePictureButton, changeTextButton, changeColorButton, changeFontButton);
		
		
		blurText = (TextView)view.findViewById(R.id.test_blur);
		blurText.setVisibility(View.GONE);
		// Writes blurRadius into the static CreateTattooTask.blurLevel, so it affects tasks
		// outside this fragment. Running it once here resets that value to 0 whenever the view is
		// created.
		final Runnable refreshTask = new Runnable() {
			@Override
			public void run() {
				blurText.setText("Blur: " + blurRadius);
				CreateTattooTask.blurLevel = blurRadius;
			}
		};
		// The first run shows "Blur: 0" and resets the shared blurLevel each time this view is
		// created.
		refreshTask.run();
		blurText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping at 39 wraps the value back to 0.
				blurRadius = (blurRadius + 1) % 40;
				refreshTask.run();
			}
		});
		blurText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				blurRadius = 0;
				refreshTask.run();
				return true;
			}
		});
		
		return view;
	}

	/**
	 * Inverse of the seek bar mapping: size 27.5 gives (22.5 / 45) * 100 = 50, and the default 25
	 * gives 44.4, truncated to 44.
	 */
	final void syncTextSizeSeekBar() {
		seekBar.setProgress((int)((textProperties.getTextSize() - 5.0f) / 45.0f * seekBar.getMax()));
	}
	
	@Override
	public void onClick(View v) {
		handleButtonClick(v, false, false);
	}
	
	/**
	 * isImage and isTextView let taps on page views, which are not among this fragment's buttons,
	 * reach the picture and text actions. The order of the checks decides which action wins.
	 */
	void handleButtonClick(View v, boolean isImage, boolean isTextView) {
		// ignores clicks that follow the previous one within 500 ms
		if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }
		
		// Only accepted clicks update the time, so taps keep being ignored until 500 ms have
		// passed since the last accepted one.
		lastClickTime = SystemClock.elapsedRealtime();
		if(isImage || v == changePictureButton) {
			
			callback.onChangePicture(this);
		} else if(isTextView || v == changeTextButton) {
			
			callback.onChangeText(this);
		} else if(v == changeColorButton) {
			
			callback.onChangeColor(this);
		} else if(v == changeFontButton) {
			
			callback.onChangeFont(this);
		} else if(v == confirmButton) {
			// Hands the host the page currently shown, found by the pager's current item.
			callback.showTattooGroup(pagerAdapter.getCurrentLayout());
		}
	}
	
	public void setText(String text) {
		textProperties.setText(text);
		refreshPager();
	}
	
	public void setColor(int color) {
		textProperties.setTextColor(color);
		refreshPager();
	}
	
	public void setFont(FontItem font) {
		textProperties.setFont(font);
		refreshPager();
	}
	
	/**
	 * Redraws the current page and its neighbours through the adapter, then returns true.
	 */
	final boolean refreshPager() {
		pagerAdapter.refreshLayouts();
		
		return true;
	}
		
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(currentPicture != null) {
			outState.putString("pictureName", currentPicture.getName());
		}
		if(schemeList != null) {
			// Stores the list's selected index. onCreateView reads it back under the same key.
			outState.putInt("tattooSchemeId", schemeList.getSelectedIndex());
		}
		if(textProperties != null) {
			outState.putSerializable("textProperties", textProperties.toSaveState());
		}
	}	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement TattooDialogListener. If it does not, the cast fails and is
			// rethrown with a message naming the activity.
			callback = (TattooDialogListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnTattooActionSelectedCallback");
		}
	}
	
	@Override
	public void onPictureLoadCancelled() {
	}

	@Override	
	public void onPictureLoaded(BasePicture picture) {
		// The old picture is recycled only if it differs, and only after refreshPager has moved
		// the nearby pages to the new bitmap.
		BasePicture oldPicture = currentPicture;
		currentPicture = picture;
		refreshPager();
		if(!oldPicture.equals(picture)) {
			oldPicture.recycle();
		}		
	}
	
	@Override
	public void onPictureLoadFailed() {
		Toast.makeText(getActivity(), "Error while loading tattoo", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Lets the owner release the picture's bitmap. No page redraw follows.
	 */
	public void recycleCurrentPicture() {
		if(currentPicture != null) {
			currentPicture.recycle();
		}
	}


}
