// Stand-in for the maker's common library: intent checks for sharing.
package com.mobile.bizo.common;

import android.content.Context;
import android.content.Intent;

public final class ShareHelper {

	private ShareHelper() {}

	public static boolean canResolveActivity(Context context, Intent intent) {
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}
