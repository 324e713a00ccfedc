/*
 * Holds one tattoo layer and turns its settings into a drawable bitmap. The view moves the layer
 * by editing the shared matrix in place. Setters for the look mark the cached render dirty, and
 * getBitmap rebuilds it only when asked. Each erase command is appended to TattooPropertyManager
 * as it happens, and the id-only constructor replays those commands with replaying set; the rest
 * of the state is written at once by saveState. The coordinate space of the erase paths follows
 * the edit mode, so mode changes must go through setEditMode.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.LinkedList;

/**
 * One tattoo layer over the photo: a picture's bitmap with its own matrix, look (size, color,
 * contrast, brightness, blur, transparency), erased areas and undo list. The state is kept in the
 * "tattoo" + id preferences, so the layer can be rebuilt from its id.
 */
public class Tattoo {
	private static final float DEFAULT_TRANSPARENCY = 0.8f;
	private static final int DEFAULT_MUL_COLOR = 0xffffffff;
	private static final int DEFAULT_ADD_COLOR = 0xff000000;
	/**
	 * Blur at or below this counts as none: isDefaultLook accepts it and render skips the blur
	 * step.
	 */
	private static final float DEFAULT_BLUR = 0.01f;

	private Context context;
	/**
	 * Also selects the stored record through TattooPropertyManager, which is how the first
	 * constructor finds the layer again.
	 */
	private int id;
	private String name;
	/**
	 * The picture's id, looked up in the photo repository when the layer is rebuilt.
	 */
	private String restoreKey;
	private TattooPropertyManager properties;

	private BasePicture picture;
	private Bitmap source;
	/**
	 * The source with the look applied; rebuilt by getBitmap after a change.
	 */
	private Bitmap rendered;
	/**
	 * Starts true so the first getBitmap renders. Every setter of the baked look sets it, and it
	 * is cleared only after rendering from a live source.
	 */
	private boolean dirty = true;

	private boolean colored;
	private Matrix matrix;
	private Matrix baseMatrix;
	/**
	 * Not written by saveState, so a rebuilt layer starts at 0.9 again.
	 */
	private float scale = 0.9f;
	private boolean selected = true;
	private EffectFragment.Mode editMode = EffectFragment.Mode.MOVE;

	/**
	 * Not baked into the bitmap: render never reads it and its setter leaves dirty alone, so
	 * changing it never causes a re-render.
	 */
	private float transparency = DEFAULT_TRANSPARENCY;
	private float width = 1f;
	private float height = 1f;
	private int mulColor = DEFAULT_MUL_COLOR;
	private int addColor = DEFAULT_ADD_COLOR;
	private float contrast = 1f;
	private float brightness = 0f;
	private float blur = DEFAULT_BLUR;

	private LinkedList<UndoableEffect> undoList = new LinkedList<UndoableEffect>();

	/**
	 * Erased areas. In ERASE mode the path is in the coordinates of the view's base matrix (mapped by
	 * the tattoo matrix), otherwise in tattoo pixels.
	 */
	private Path path = new Path();
	private LinkedList<Path> savedPaths = new LinkedList<Path>();
	/**
	 * Set while the stored path commands are replayed, so they are not stored again.
	 */
	private boolean replaying;

	/**
	 * Rebuilds a saved tattoo. Throws IllegalArgumentException when nothing is stored under the id
	 * or its picture is gone.
	 */
	public Tattoo(Context context, int id) {
		// Keeps the application context, which outlives any activity; it is cast to
		// TattooLibraryApp below.
		this.context = context.getApplicationContext();
		this.id = id;
		properties = new TattooPropertyManager(this.context, id);
		name = properties.getName();
		restoreKey = properties.getRestoreKey();
		// The application must be a TattooLibraryApp, otherwise this cast throws
		// ClassCastException.
		picture = ((TattooLibraryApp) this.context).getPhotoRepository().getPicture(restoreKey);
		if (picture == null) {
			throw new IllegalArgumentException("Picture not found: " + restoreKey);
		}
		source = picture.getBitmap();
		colored = properties.isColored();
		matrix = properties.getMatrix();
		transparency = properties.getTransparency();
		height = properties.getHeight();
		width = properties.getWidth();
		mulColor = properties.getMulColor();
		addColor = properties.getAddColor();
		contrast = properties.getContrast();
		brightness = properties.getBrightness();
		blur = properties.getBlur();
		editMode = properties.getMode();
		// Replaces the empty list with the stored undo entries.
		undoList = properties.getUndoList();
		// The flag wraps only the replay, so erase calls made after construction are recorded as
		// usual.
		replaying = true;
		properties.replayPaths(this);
		replaying = false;
	}

	/**
	 * A new layer at index from the picture; its bitmap is loaded when the picture has none yet.
	 * Anything stored earlier under the same index is dropped.
	 */
	protected Tattoo(Context context, int index, BasePicture picture) {
		this.context = context.getApplicationContext();
		this.id = index;
		this.picture = picture;
		name = picture.getName();
		restoreKey = picture.getId();
		colored = picture.isColor();
		// If the picture still has no bitmap after loadTattoo, source stays null and getBitmap
		// returns null.
		if (picture.getBitmap() == null) {
			TattooLoadTask.loadTattoo(this.context, picture);
		}
		source = picture.getBitmap();
		properties = new TattooPropertyManager(this.context, index);
		// Needed because erase commands are written straight to properties; stale commands stored
		// under this index would otherwise be replayed onto this layer.
		properties.clear();
	}

	public final int getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	/**
	 * Writes the whole state; erase commands are stored as they happen.
	 */
	public final void saveState() {
		// The matrix is written as it stands, including in-place moves the view made since the
		// last save.
		properties.setName(name);
		properties.setRestoreKey(restoreKey);
		properties.setColored(colored);
		properties.setMatrix(matrix);
		properties.setTransparency(transparency);
		properties.setHeight(height);
		properties.setWidth(width);
		properties.setMulColor(mulColor);
		properties.setAddColor(addColor);
		properties.setContrast(contrast);
		properties.setBrightness(brightness);
		properties.setBlur(blur);
		properties.setMode(editMode);
		properties.setUndoList(undoList);
	}

	/**
	 * The source bitmap, or a copy with the look applied when it differs from the defaults.
	 */
	public final Bitmap getBitmap() {
		// When the source is null or recycled, dirty stays true, so a later call still renders.
		if (dirty && source != null && !source.isRecycled()) {
			Bitmap old = rendered;
			// Example: a 200x100 source at width 0.5 renders to 100x100; setting every value back
			// to default makes rendered point at source again.
			rendered = isDefaultLook() ? source : render();
			// Only a real copy that is not the new result is recycled, so source is never recycled
			// here. On the first change old is source and is kept; on the next, old is the first
			// render and is recycled.
			if (old != null && old != source && old != rendered) {
				old.recycle();
			}
			dirty = false;
		}
		return rendered != null ? rendered : source;
	}

	private boolean isDefaultLook() {
		return width == 1f && height == 1f && mulColor == DEFAULT_MUL_COLOR && addColor == DEFAULT_ADD_COLOR
				&& contrast == 1f && brightness == 0f && blur <= DEFAULT_BLUR;
	}

	private Bitmap render() {
		// Math.max keeps at least 1 pixel: a 300px wide source at width 0.001 rounds to 0 and
		// becomes 1.
		int w = Math.max(1, Math.round(source.getWidth() * width));
		int h = Math.max(1, Math.round(source.getHeight() * height));
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// The multiply/add colors work like a LightingColorFilter, followed by contrast and brightness.
		ColorMatrix colorMatrix = new ColorMatrix(new float[] {
				Color.red(mulColor) / 255f, 0, 0, 0, Color.red(addColor),
				0, Color.green(mulColor) / 255f, 0, 0, Color.green(addColor),
				0, 0, Color.blue(mulColor) / 255f, 0, Color.blue(addColor),
				0, 0, 0, 1, 0 });
		// postConcat applies contrast and brightness after the multiply/add step. With the
		// defaults, the white multiply gives factor 1 and the black add gives offset 0 on each
		// color channel, so that step changes nothing; the alpha row always passes alpha through.
		colorMatrix.postConcat(new ColorMatrixBuilder().applyContrast(contrast).applyBrightness(brightness).getMatrix());
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		Matrix scaleMatrix = new Matrix();
		// Scales by the ratio of the rounded size, so the source fills the result edge to edge.
		scaleMatrix.setScale(w / (float) source.getWidth(), h / (float) source.getHeight());
		new Canvas(result).drawBitmap(source, scaleMatrix, paint);
		// Blurs the already colored and resized pixels, in place on result.
		if (blur > DEFAULT_BLUR) {
			TattooLoadTask.blurBitmap(context, result, blur);
		}
		return result;
	}

	/**
	 * The matrix is shared, not copied: the view moves the tattoo by changing it in place.
	 */
	public final Matrix getMatrix() {
		return matrix;
	}

	public final void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	public final void setBaseMatrix(Matrix baseMatrix) {
		this.baseMatrix = baseMatrix;
	}

	public final float getScale() {
		return scale;
	}

	public final void setScale(float scale) {
		this.scale = scale;
	}

	public final void deselect() {
		selected = false;
	}

	public final EffectFragment.Mode getEditMode() {
		return editMode;
	}

	/**
	 * Entering or leaving ERASE moves the erase paths between tattoo pixels and view coordinates.
	 */
	public final void setEditMode(EffectFragment.Mode mode) {
		// Only a change into or out of ERASE moves the paths. Entering applies a copy of matrix;
		// leaving applies its inverse. Example: with a matrix that scales by 2, an erase circle at
		// (10,10) moves to (20,20) on entering and back on leaving. Because transformAllPaths
		// records the transform, the replay ends in the same space. With no matrix the mode
		// changes without moving the paths.
		boolean wasErase = editMode == EffectFragment.Mode.ERASE;
		if (matrix != null && wasErase != (mode == EffectFragment.Mode.ERASE)) {
			Matrix transform = new Matrix(matrix);
			if (wasErase) {
				matrix.invert(transform);
			}
			transformAllPaths(transform);
		}
		editMode = mode;
	}

	public final float getTransparency() {
		return transparency;
	}

	public final void setTransparency(float transparency) {
		this.transparency = transparency;
	}

	public final float getWidth() {
		return width;
	}

	public final void setWidth(float width) {
		this.width = width;
		dirty = true;
	}

	public final float getHeight() {
		return height;
	}

	public final void setHeight(float height) {
		this.height = height;
		dirty = true;
	}

	/**
	 * Hue in degrees (0..360) and saturation in percent (0..100) of the multiply color.
	 */
	public final void setColor(int hue, int saturation) {
		// Value is fixed at 1. Saturation 0 gives white, which multiplies by 1 for any hue; hue 0
		// with saturation 100 gives pure red, which zeroes green and blue in render.
		mulColor = Color.HSVToColor(new float[] { hue, saturation / 100f, 1f });
		dirty = true;
	}

	/**
	 * Read back from mulColor, so after setColor(120, 0) the color is white and this returns 0,
	 * not 120. Values may also differ slightly from those set, since the color has 8-bit channels.
	 */
	public final int getHue() {
		float[] hsv = new float[3];
		Color.colorToHSV(mulColor, hsv);
		return Math.round(hsv[0]);
	}

	public final int getSaturation() {
		float[] hsv = new float[3];
		Color.colorToHSV(mulColor, hsv);
		return Math.round(hsv[1] * 100f);
	}

	public final void setAddColor(int addColor) {
		this.addColor = addColor;
		dirty = true;
	}

	public final float getContrast() {
		return contrast;
	}

	public final void setContrast(float contrast) {
		this.contrast = contrast;
		dirty = true;
	}

	public final float getBrightness() {
		return brightness;
	}

	public final void setBrightness(float brightness) {
		this.brightness = brightness;
		dirty = true;
	}

	public final float getBlur() {
		return blur;
	}

	public final void setBlur(float blur) {
		this.blur = blur;
		dirty = true;
	}

	/**
	 * Mirrors the tattoo around its center; the flip can be undone.
	 */
	public final void flipHorizontally() {
		// Only the matrix changes; the bitmap itself is not mirrored.
		flip(-1f, 1f);
		addEffect(new FlipHorizontalUndoAction());
	}

	public final void flipVertically() {
		flip(1f, -1f);
		addEffect(new FlipVerticalUndoAction());
	}

	final void flip(float sx, float sy) {
		// Pivots on the center of the bitmap getBitmap returns: with width 0.5 on a 200px source,
		// the pivot x is 50. This call may trigger a render.
		Bitmap bitmap = getBitmap();
		if (matrix != null && bitmap != null) {
			matrix.preScale(sx, sy, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
		}
	}

	public final void addEffect(UndoableEffect effect) {
		undoList.add(effect);
	}

	/**
	 * Takes the newest undo entry off the list; null when there is none.
	 */
	public final UndoableEffect pollLastEffect() {
		return undoList.pollLast();
	}

	public final Path getPath() {
		return path;
	}

	public final void erase(float x, float y, float radius) {
		// Circles add up in one path, in whatever coordinate space the current mode uses.
		path.addCircle(x, y, radius, Path.Direction.CW);
		if (!replaying) {
			properties.addErase(x, y, radius);
		}
	}

	/**
	 * Remembers the erased areas before a stroke, so undoErase can go back to them.
	 */
	public final void saveErase() {
		// Stores a copy, so later erase calls leave the snapshot unchanged.
		savedPaths.add(new Path(path));
		if (!replaying) {
			properties.addSaveErase();
		}
	}

	public final void undoErase() {
		// With no snapshot the path stays as it is, but the undo is still recorded, so a replay
		// sees the same sequence.
		if (!savedPaths.isEmpty()) {
			path.set(savedPaths.removeLast());
		}
		if (!replaying) {
			properties.addUndoErase();
		}
	}

	public final void clearErases() {
		path.reset();
		savedPaths.clear();
		if (!replaying) {
			properties.addClearErases();
		}
	}

	/**
	 * Snapshots are moved too, so an undoErase after a mode change restores a path in the same
	 * space as the current one.
	 */
	public final void transformAllPaths(Matrix transform) {
		path.transform(transform);
		for (Path saved : savedPaths) {
			saved.transform(transform);
		}
		if (!replaying) {
			properties.addTransformAllPaths(transform);
		}
	}

	/**
	 * Back to the default look with nothing erased; the position stays.
	 */
	public final void reset() {
		// Matrix and edit mode are kept. clearErases records a clear command, so a later replay
		// also ends with nothing erased.
		transparency = DEFAULT_TRANSPARENCY;
		width = 1f;
		height = 1f;
		mulColor = DEFAULT_MUL_COLOR;
		addColor = DEFAULT_ADD_COLOR;
		contrast = 1f;
		brightness = 0f;
		blur = DEFAULT_BLUR;
		undoList.clear();
		clearErases();
		dirty = true;
	}

	/**
	 * Frees the bitmaps of a removed layer.
	 */
	public final void release() {
		// Only a separate render is recycled here; the picture is recycled through
		// picture.recycle. Afterwards getBitmap returns null, so the layer must not be drawn
		// again.
		if (rendered != null && rendered != source) {
			rendered.recycle();
		}
		rendered = null;
		source = null;
		picture.recycle();
	}
}
