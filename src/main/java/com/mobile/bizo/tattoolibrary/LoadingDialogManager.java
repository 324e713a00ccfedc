/*
 * Wraps another LoadListener. onLoadStarted shows a dialog that the subclass builds, and
 * onComplete or onFailure dismiss it before forwarding. release also drops the wrapped listener,
 * so later outcomes go nowhere.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Dialog;
import android.content.Context;

/**
 * Shows a loading dialog from the start of a load until its listener is told the outcome. The
 * outcome is passed on to the wrapped listener.
 */
public abstract class LoadingDialogManager implements StateManager, LoadListener {
	private Context context;
	private LoadListener listener;
	private Dialog dialog;
	
	public LoadingDialogManager(Context context, LoadListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	protected abstract Dialog createDialog(Context context);
	
	/**
	 * Shows the dialog for a load that this manager listens to; the dialog is made once.
	 */
	public final void onLoadStarted() {
		if (dialog == null) {
			dialog = createDialog(context);
			// Not cancelable, so the dialog stays until an outcome arrives.
			dialog.setCancelable(false);
		}
		// show runs on every start and reuses the same dialog.
		dialog.show();
	}
	
	@Override
	public final void onComplete(Loadable loadable, LoadRequest request, Object result) {
		hideDialog();
		if (listener != null) {
			listener.onComplete(loadable, request, result);
		}
	}
	
	@Override
	public final void onFailure(String message) {
		hideDialog();
		if (listener != null) {
			listener.onFailure(message);
		}
	}
	
	private void hideDialog() {
		// Does nothing when the dialog was never made or is already hidden.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	@Override
	public void release() {
		hideDialog();
		// With the dialog cleared, the next onLoadStarted builds a new one.
		dialog = null;
		listener = null;
	}
}
