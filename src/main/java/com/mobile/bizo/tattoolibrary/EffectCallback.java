/*
 * Host contract for the effect screen: saving with an optional share, crop matrix and filter,
 * rotating, and requests to navigate, share or show a tutorial. Only onSavePhoto and rotatePhoto
 * report back, through the CompletionCallback passed to them.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Matrix;

import com.mobile.bizo.tattoolibrary.RotateBitmapTask.RotationAngle;
import com.mobile.bizo.tattoolibrary.TutorialManager.TutorialPart;

/**
 * Implemented by the activity hosting EffectFragment. Saving and rotating report back through the
 * given callback.
 */
public interface EffectCallback {
	public void onSavePhoto(boolean shareAfterSave, Matrix cropMatrix, EffectFilter effectFilter, CompletionCallback result);
	public void rotatePhoto(RotationAngle angle, CompletionCallback result);
	public void onCropRequested();
	public void onEffectFragmentReady(EffectFragment fragment);
	public void onEffectMenuRequested();
	public void onEffectBackRequested();
	public void onEffectNextRequested();
	public void shareApp();
	public void showTutorialPart(TutorialPart part);
}
