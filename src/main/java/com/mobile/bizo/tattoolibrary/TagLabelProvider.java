/*
 * Picks a display string for a key from a map of texts by language code.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;

import java.util.Locale;
import java.util.Map;

/**
 * Localized text of a tag or category, keyed by language code ("en", "pl", ...). English is the
 * default entry, and the key itself is the last fallback.
 */
public final class TagLabelProvider {
	private String key;
	private Map<String, CharSequence> texts;

	public TagLabelProvider(String key, Map<String, CharSequence> texts) {
		this.key = key;
		this.texts = texts;
	}

	public String getKey() {
		return key;
	}

	public String getLabel(Context context) {
		// Example: on a German device with only en and pl texts, the en text is used; with neither
		// de nor en present, the key itself is returned.
		CharSequence text = texts.get(Locale.getDefault().getLanguage());
		if (text == null) {
			text = texts.get("en");
		}
		return text != null ? text.toString() : key;
	}
}
