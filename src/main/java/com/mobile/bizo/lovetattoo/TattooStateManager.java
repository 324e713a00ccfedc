/*
 * Loading dialog manager that overrides only the dialog it creates: a plain Dialog with the
 * TransparentProgressDialog style.
 */
package com.mobile.bizo.lovetattoo;

import android.app.Dialog;
import android.content.Context;

import com.mobile.bizo.tattoolibrary.LoadListener;
import com.mobile.bizo.tattoolibrary.LoadingDialogManager;

public final class TattooStateManager extends LoadingDialogManager 
{
	public TattooStateManager(Context context, LoadListener listener) 
	{
		super(context, listener);
	}

	@Override
	protected Dialog createDialog(Context context) 
	{
		return new Dialog(context, R.style.TransparentProgressDialog);
	}
}
