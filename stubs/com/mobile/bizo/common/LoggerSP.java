// Stand-in for the maker's common library: a small debug log kept in SharedPreferences.
package com.mobile.bizo.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Keeps the latest lines in a SharedPreferences file, so the log survives the process. Loggers
 * with the same name share one log.
 */
public class LoggerSP {
	private static final int MAX_LENGTH = 16 * 1024;

	private SharedPreferences preferences;

	public LoggerSP(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public synchronized void log(String msg) {
		android.util.Log.i("LoggerSP", msg);
		String text = preferences.getString("log", "") + System.currentTimeMillis() + " " + msg + "\n";
		// Only the tail is kept, so the file stays small.
		if (text.length() > MAX_LENGTH) {
			text = text.substring(text.length() - MAX_LENGTH);
		}
		preferences.edit().putString("log", text).apply();
	}

	public void log(Throwable t) {
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		log(writer.toString());
	}
}
