/*
 * Persists one tattoo's editing state in its own private SharedPreferences file and reads it back.
 * Plain properties are single keys, written by setters and read by getters that throw
 * IllegalArgumentException when the key was never written. The undo list is stored as one
 * semicolon-joined string of name=value entries and rebuilt into effect objects by name prefix.
 * Erase operations form a numbered log path0, path1 and on, which appendPath extends and
 * replayPaths re-runs on a tattoo. Because pathCount starts at -1, replayPaths must run before
 * appending to an existing log, or appends start again at path0.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Matrix;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public final class TattooPropertyManager {

  private final Context context;

  private final int tattooId;
  
  /**
   * Index of the last path entry written; -1 means none, so the next append writes path0.
   */
  private int pathCount = -1;
  
  /**
   * Scratch buffer reused by every matrixToString call.
   */
  private float[] matrixValues = new float[9];

  public TattooPropertyManager(Context context, int tattooId) {
    this.context = context;
    this.tattooId = tattooId;
  }

  private SharedPreferences getPrefs() {
    // Each tattoo id gets its own preferences file, e.g. id 7 uses tattoo7.
    return context.getSharedPreferences("tattoo" + tattooId, Context.MODE_PRIVATE);
  }

  /**
   * Removes every key, including the path entries, so the next path is written as path0 again.
   */
  public void clear() {
    SharedPreferences prefs = getPrefs();
    Editor editor = prefs.edit();
    editor.clear();
    editor.commit();
    pathCount = -1;
  }
  
  /**
   * Each setter commits synchronously and returns whether the write reached storage.
   */
  public boolean setName(String name) {
    SharedPreferences prefs = getPrefs();
    Editor editor = prefs.edit();
    editor.putString("name", name);
    return editor.commit();
  }
  
  public boolean setRestoreKey(String restoreKey) {
    SharedPreferences prefs = getPrefs();
    Editor editor = prefs.edit();
    editor.putString("restoreKey", restoreKey);
    return editor.commit();
  }

  public boolean setColored(boolean isColored) {
    Editor editor = getPrefs().edit();
    editor.putBoolean("isColored", isColored);
    return editor.commit();
  }

  /**
   * A null matrix stores null, which SharedPreferences treats as removing the key, so getMatrix
   * then returns null.
   */
  public boolean setMatrix(Matrix matrix) {
    Editor editor = getPrefs().edit();
    editor.putString("matrix", matrixToString(matrix));
    return editor.commit();
  }

  private String matrixToString(Matrix matrix) {
    if (matrix == null) {
      return null;
    }
    // Matrix.getValues fills the nine entries in row-major order.
    matrix.getValues(matrixValues);

    StringBuilder builder = new StringBuilder();
    for (float f : matrixValues) {
      builder.append(f).append(",");
    }

    if (builder.length() > 0) {
      builder.deleteCharAt(builder.length() - 1);
    }

    return builder.toString();
  }

  public boolean setTransparency(float transparency) {
    Editor editor = getPrefs().edit();
    editor.putFloat("transparency", transparency);
    return editor.commit();
  }

  public boolean setHeight(float height) {
    Editor editor = getPrefs().edit();
    editor.putFloat("height", height);
    return editor.commit();
  }

  public boolean setWidth(float width) {
    Editor editor = getPrefs().edit();
    editor.putFloat("width", width);
    return editor.commit();
  }

  public boolean setMulColor(int mulColor) {
    Editor editor = getPrefs().edit();
    editor.putInt("mulColor", mulColor);
    return editor.commit();
  }

  public boolean setAddColor(int addColor) {
    Editor editor = getPrefs().edit();
    editor.putInt("addColor", addColor);
    return editor.commit();
  }

  public boolean setContrast(float contrast) {
    Editor editor = getPrefs().edit();
    editor.putFloat("contrast", contrast);
    return editor.commit();
  }

  public boolean setBrightness(float brightness) {
    Editor editor = getPrefs().edit();
    editor.putFloat("brightness", brightness);
    return editor.commit();
  }

  public boolean setBlur(float blur) {
    Editor editor = getPrefs().edit();
    editor.putFloat("blur", blur);
    return editor.commit();
  }

  public boolean setMode(EffectFragment.Mode mode) {
    Editor editor = getPrefs().edit();
    editor.putInt("mode", mode.getId());
    return editor.commit();
  }

  /**
   * Entries are joined as name=value pairs, e.g. position=1.0,0.0,...;transparency=0.8. An empty
   * list stores an empty string. No saved value may contain ';', or getUndoList splits it apart.
   */
  public boolean setUndoList(List<UndoableEffect> undoList) {
    Editor editor = getPrefs().edit();
    StringBuilder builder = new StringBuilder();
    for (UndoableEffect undoableEffect : undoList) {
      builder.append(undoableEffect.toSavedString()).append(";");
    }

    if (builder.length() > 0) {
      builder.deleteCharAt(builder.length() - 1);
    }

    editor.putString("undoList", builder.toString());
    return editor.commit();
  }
  
  /**
   * Advances pathCount before writing, so entries are numbered without gaps from wherever the
   * counter stands.
   */
  private boolean appendPath(String path) {
    pathCount++;
    Editor editor = getPrefs().edit();
    editor.putString("path" + pathCount, path);
    return editor.commit();
  }

  public boolean addUndoErase() {
    return appendPath("undoErase");
  }

  public boolean addSaveErase() {
    return appendPath("saveErase");
  }

  public boolean addErase(float x, float y, float radius) {
    // Locale.US keeps the decimal point a '.', which replayPaths relies on because ',' separates
    // the three numbers, e.g. erase;12.500000,40.000000,8.000000.
    return appendPath(String.format(Locale.US, "%s;%f,%f,%f", "erase", x, y, radius));
  }
  
  public boolean addClearErases() {
    return appendPath("clearErases");
  }
  
  public boolean addTransformAllPaths(Matrix matrix) {
    // The matrix's own commas come after the ';', so replayPaths splits off the command first and
    // parses the rest as a matrix.
    return appendPath(String.format(Locale.US, "%s;%s", "transformAllPaths", matrixToString(matrix)));
  }

  /**
   * Getters call this so a key that was never written fails with IllegalArgumentException instead
   * of returning the default passed to SharedPreferences.
   */
  private void requireKey(String key) {
    if (!getPrefs().contains(key))
      throw new IllegalArgumentException();
  }

  public String getName() {
    requireKey("name");
    return getPrefs().getString("name", null);
  }
  
  public String getRestoreKey() {
    requireKey("restoreKey");
    return getPrefs().getString("restoreKey", null);
  }
  
  public boolean isColored() {
    requireKey("isColored");
    return getPrefs().getBoolean("isColored", false);
  }

  public Matrix getMatrix() {
    // Unlike the other getters this does not require the key and yields null when no matrix was
    // stored.
    String value = getPrefs().getString("matrix", null);
    return parseMatrix(value);
  }

  /**
   * Splits on commas and parses each float. A non-numeric field throws NumberFormatException, and
   * Matrix.setValues needs at least nine values.
   */
  private static Matrix parseMatrix(String value) {
    if (value != null) {
      String[] fields = value.split(",");
      float[] values = new float[fields.length];
      for (int i = 0; i < fields.length; i++) {
        values[i] = Float.parseFloat(fields[i]);
      }

      Matrix matrix = new Matrix();
      matrix.setValues(values);

      return matrix;
    }
    return null;
  }

  public float getTransparency() {
    requireKey("transparency");
    // This default and those in the getters below are never returned, because requireKey has
    // already confirmed the key exists.
    return getPrefs().getFloat("transparency", 0.8F);
  }

  public float getHeight() {
    requireKey("height");
    return getPrefs().getFloat("height", 1F);
  }

  public float getWidth() {
    requireKey("width");
    return getPrefs().getFloat("width", 1F);
  }

  public int getMulColor() {
    requireKey("mulColor");
    return getPrefs().getInt("mulColor", 0xffffffff);
  }

  public int getAddColor() {
    requireKey("addColor");
    return getPrefs().getInt("addColor", 0xff000000);
  }

  public float getContrast() {
    requireKey("contrast");
    return getPrefs().getFloat("contrast", 1F);
  }

  public float getBrightness() {
    requireKey("brightness");
    return getPrefs().getFloat("brightness", 0F);
  }

  public float getBlur() {
    requireKey("blur");
    return getPrefs().getFloat("blur", 0.01F);
  }

  public EffectFragment.Mode getMode() {
    requireKey("mode");
    int modeId = getPrefs().getInt("mode", -1);
    return EffectFragment.Mode.fromId(modeId);
  }

  public LinkedList<UndoableEffect> getUndoList() {
    requireKey("undoList");
    String undoListSaved = getPrefs().getString("undoList", "");

    LinkedList<UndoableEffect> undoList = new LinkedList<UndoableEffect>();
    // The length check is needed because splitting an empty string yields one empty element, which
    // would fail the '=' check; an empty saved string gives an empty list.
    String[] propertyValues = undoListSaved.split(";");
    if (undoListSaved.length() > 0) {
      for (String propertyValue : propertyValues) {
        // Every entry must be name=value; one malformed entry aborts the whole restore.
        if (!propertyValue.contains("="))
          throw new IllegalArgumentException("Wrong savedInstance");

        String propertyName = propertyValue.split("=", 2)[0];
        UndoableEffect undoable = null;
        // Names are matched by prefix in this order, so the first matching prefix wins. The whole
        // entry, name included, is passed on; PositionEffect, TransparencyEffect and WidthEffect
        // re-check their name= prefix through extractValue.
        if (propertyName.startsWith("position")) {
          undoable = new PositionEffect(propertyValue);
        } else if (propertyName.startsWith("erase")) {
          undoable = new EraseUndoAction();
        } else if (propertyName.startsWith("transparency")) {
          undoable = new TransparencyEffect(propertyValue);
        } else if (propertyName.startsWith("height")) {
          undoable = new HeightUndoAction(propertyValue);
        } else if (propertyName.startsWith("width")) {
          undoable = new WidthEffect(propertyValue);
        } else if (propertyName.startsWith("flipHorizontal")) {
          undoable = new FlipHorizontalUndoAction();
        } else if (propertyName.startsWith("flipVertical")) {
          undoable = new FlipVerticalUndoAction();
        } else if (propertyName.startsWith("color")) {
          undoable = new ColorUndoAction(propertyValue);
        } else if (propertyName.startsWith("contrast")) {
          undoable = new ContrastUndoAction(propertyValue);
        } else if (propertyName.startsWith("brightness")) {
          undoable = new BrightnessUndoAction(propertyValue);
        } else if (propertyName.startsWith("blur")) {
          undoable = new BlurUndoAction(propertyValue);
        } else if (propertyName.startsWith("add")) {
          undoable = new AddColorUndoAction(propertyValue);
        } else {
          // Unknown names are logged and skipped rather than failing the restore.
          Log.i("TattooPropertyManager", "Unknown property for savedInstance: " + propertyValue);
        }

        if (undoable != null) {
          undoList.add(undoable);
        }
      }
    }

    return undoList;
  }
  
  public void replayPaths(Tattoo tattoo) {
    // This local counter shadows the field; the field is set only after the loop.
    int pathCount = 0;
    
    String path = getPrefs().getString("path" + pathCount, null);
    
    // Reads entries in order and stops at the first missing index, so a gap ends the replay.
    while (path != null) {
      // Commands without arguments are a single part; erase and transformAllPaths carry their
      // arguments after the ';'. Unknown commands are skipped but still counted.
      String[] sParts = path.split(";");
      String command = sParts[0];
      
      if (command.equals("erase")) {
        String[] args = sParts[1].split(",");
        // Arguments are x, y and radius, in the order addErase writes them.
        tattoo.erase(Float.parseFloat(args[0]), Float.parseFloat(args[1]), Float.parseFloat(args[2]));
      } else if (command.equals("undoErase")) {
        tattoo.undoErase();
      } else if (command.equals("saveErase")) {
        tattoo.saveErase();
      } else if (command.equals("clearErases")) {
        tattoo.clearErases();
      } else if (command.equals("transformAllPaths")) {
        tattoo.transformAllPaths(parseMatrix(sParts[1]));
      }
      
      pathCount++;
      
      path = getPrefs().getString("path" + pathCount, null);
    }
    
    // Points the field at the last existing entry. E.g. after replaying path0 to path4 it is 4, so
    // the next append writes path5; with no entries it becomes -1.
    this.pathCount = pathCount - 1;
  }

}
