// Stand-in for the maker's common library: log calls passed on to the system log.
package com.mobile.bizo.common;

public final class Log {

	private Log() {}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		android.util.Log.e(tag, msg, t);
	}
}
