/*
 * Builds the category list afresh on every call. Asset folders come first, then the downloaded
 * categories and pictures from ExtraTattoosContentHelper. These are sorted by priority, and the
 * custom category is appended last. Every picture except LockedTattoo items is then linked into
 * one ring for next and previous. getDefaultPicture and getPicture scan that list and load the
 * chosen picture's bitmap through TattooLoadTask before returning it.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The tattoo catalogue: built-in pictures from the assets ("tattoos/category/name.png", a name
 * ending with "_pro" is locked), downloaded ones from the extra tattoos config, and the user's own
 * tattoos with the "create your own" item. It is read again on every call, so new downloads show up
 * at once.
 */
public final class PhotoRepository {
	private static final String ASSETS_DIR = "tattoos";
	public static final String CUSTOM_CATEGORY = "custom";

	private TattooLibraryApp app;
	private ExtraTattoosContentHelper extraTattoos;

	public PhotoRepository(TattooLibraryApp app, ExtraTattoosContentHelper extraTattoos) {
		this.app = app;
		this.extraTattoos = extraTattoos;
	}

	/**
	 * Categories by falling priority; built-in ones have priority 0 and the custom one comes last.
	 * Pictures are chained in a ring with getNext/getPrevious over all categories.
	 */
	public List<TattooCategory> getCategories() {
		// Insertion-ordered map; asset categories win over downloaded ones with the same key.
		LinkedHashMap<String, TattooCategory> byKey = new LinkedHashMap<String, TattooCategory>();
		AssetManager am = app.getAssets();
		try {
			// Some asset managers list the files below the folder by their paths; a category is the
			// first part.
			TreeSet<String> keys = new TreeSet<String>();
			// The TreeSet keeps each category once and in alphabetical order, whatever order the
			// listing gives.
			for (String entry : am.list(ASSETS_DIR)) {
				keys.add(entry.split("/")[0]);
			}
			for (String key : keys) {
				String[] files = am.list(ASSETS_DIR + "/" + key);
				// Sorting the file names fixes the item order, the index passed to each picture
				// and which file becomes the icon.
				Arrays.sort(files);
				Map<String, CharSequence> labels = new HashMap<String, CharSequence>();
				// The English label is the folder name with its first letter capitalised, e.g.
				// "animals" becomes "Animals"; this needs a non-empty key.
				labels.put("en", Character.toUpperCase(key.charAt(0)) + key.substring(1));
				// The icon is the first sorted file; an empty folder gives a null icon.
				TattooCategory category = new TattooCategory(key, files.length > 0 ? ASSETS_DIR + "/" + key + "/" + files[0] : null, labels);
				for (int i = 0; i < files.length; i++) {
					// The name drops the extension, e.g. "rose_pro.png" gives "rose_pro", and
					// since it ends with "_pro" the flag passed below is false.
					String name = files[i].substring(0, files[i].lastIndexOf('.'));
					category.getItems().add(new AssetPicture(am, ASSETS_DIR + "/" + key + "/" + files[i], name, !name.endsWith("_pro"), i, false, false));
				}
				byKey.put(key, category);
			}
		} catch (IOException e) {
			// After a listing failure, the asset categories gathered so far are kept and the
			// downloaded ones are still added.
			Log.e("PhotoRepository", "Error while listing tattoo assets", e);
		}

		for (TattooCategory category : extraTattoos.getCategories(app)) {
			// Downloaded categories are added only for keys the assets don't already have.
			if (!byKey.containsKey(category.getKey())) {
				byKey.put(category.getKey(), category);
			}
		}
		Map<String, List<FilePicture>> downloaded = extraTattoos.getPicturesByCategory(app);
		for (Map.Entry<String, List<FilePicture>> entry : downloaded.entrySet()) {
			TattooCategory category = byKey.get(entry.getKey());
			// Pictures for an unknown category get a bare category with no icon and no labels.
			if (category == null) {
				category = new TattooCategory(entry.getKey(), null, new HashMap<String, CharSequence>());
				byKey.put(entry.getKey(), category);
			}
			List<FilePicture> pictures = entry.getValue();
			Collections.sort(pictures, new Comparator<FilePicture>() {
				@Override
				public int compare(FilePicture lhs, FilePicture rhs) {
					// Ascending weight; the subtraction holds only while weights stay far from the
					// int limits.
					return lhs.getWeight() - rhs.getWeight();
				}
			});
			// Appended after any asset items already in the category.
			category.getItems().addAll(pictures);
		}

		List<TattooCategory> result = new ArrayList<TattooCategory>(byKey.values());
		Collections.sort(result, new Comparator<TattooCategory>() {
			@Override
			public int compare(TattooCategory lhs, TattooCategory rhs) {
				// The reversed order puts the highest priority first; Collections.sort is stable,
				// so equal priorities keep their map order.
				return rhs.getPriority() - lhs.getPriority();
			}
		});

		Map<String, CharSequence> customLabels = new HashMap<String, CharSequence>();
		customLabels.put("en", "My tattoos");
		// Built after sorting so it always stays last; its first item is the create-your-own
		// entry.
		TattooCategory custom = new TattooCategory(CUSTOM_CATEGORY, "create_tattoo.png", customLabels);
		custom.setFree(true);
		custom.getItems().add(new LockedTattoo("create_tattoo", "create_tattoo.png"));
		for (File file : app.getCustomTattoos()) {
			// Custom pictures keep the full file name, extension included, as their name.
			custom.getItems().add(new FilePicture(file, file.getName(), true, 0, true, false));
		}
		result.add(custom);

		List<BasePicture> chain = new ArrayList<BasePicture>();
		for (TattooCategory category : result) {
			for (BasePicture picture : category.getItems()) {
				// LockedTattoo entries take no part in the ring.
				if (!(picture instanceof LockedTattoo)) {
					chain.add(picture);
				}
			}
		}
		for (int i = 0; i < chain.size(); i++) {
			// Wraps around: with 3 pictures, index 0 gets 2 as previous and 1 as next, and a
			// single picture is its own neighbour both ways. Adding size keeps the index
			// non-negative.
			chain.get(i).setNeighbours(chain.get((i + chain.size() - 1) % chain.size()), chain.get((i + 1) % chain.size()));
		}

		return result;
	}

	/**
	 * The first picture of the catalogue that the activity's lock rule allows, with its bitmap
	 * loaded. Null when there is none.
	 */
	public BasePicture getDefaultPicture(PicsActivity activity) {
		for (TattooCategory category : getCategories()) {
			for (BasePicture picture : category.getItems()) {
				// Categories are checked in returned order, so the custom category is tried last.
				if (!(picture instanceof LockedTattoo) && activity.isAccessible(picture, category)) {
					return load(picture);
				}
			}
		}
		return null;
	}

	/**
	 * The picture of that name with its bitmap loaded, or null when the catalogue has none.
	 */
	public BasePicture getPicture(String name) {
		for (TattooCategory category : getCategories()) {
			for (BasePicture picture : category.getItems()) {
				// The first exact match wins, so a same-named picture in a later category is never
				// returned.
				if (picture.getName().equals(name)) {
					return load(picture);
				}
			}
		}
		return null;
	}

	private BasePicture load(BasePicture picture) {
		TattooLoadTask.loadTattoo(app, picture);
		return picture;
	}

	/**
	 * Search labels of the downloaded tags, by tag key.
	 */
	public Map<String, TagLabelProvider> getTagLabels() {
		Map<String, TagLabelProvider> result = new HashMap<String, TagLabelProvider>();
		for (TagLabelProvider provider : extraTattoos.getTagTexts(app)) {
			// A later provider with the same key replaces an earlier one.
			result.put(provider.getKey(), provider);
		}
		return result;
	}

	/**
	 * A new PNG file for a tattoo the user made; the folder is created when missing.
	 */
	public static File newTattooFile(Context context) {
		File dir = getCustomTattoosDir(context);
		// The mkdirs result is ignored; it is false when the folder already exists.
		dir.mkdirs();
		return new File(dir, "tattoo_" + System.currentTimeMillis() + ".png");
	}

	public static File getCustomTattoosDir(Context context) {
		// Inside the app's private files directory; newTattooFile writes to this same folder.
		return new File(context.getFilesDir(), "custom_tattoos");
	}
}
