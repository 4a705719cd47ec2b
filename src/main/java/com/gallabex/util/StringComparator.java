package com.gallabex.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Compares strings in the order of a locale, using a {@link Collator}. Null sorts before any
 * string.
 *
 * @see ObjectComparator
 */
public class StringComparator implements Comparator<String> {

	private static StringComparator DEFAULT_INSTANCE;

	private Collator collator;

	/**
	 * The shared instance keeps the default locale from its first call.
	 *
	 * @return the comparator for the default locale
	 */
	public static StringComparator getInstance() {
		if (DEFAULT_INSTANCE == null) {
			DEFAULT_INSTANCE = new StringComparator(Locale.getDefault());
		}
		return DEFAULT_INSTANCE;
	}

	/**
	 * @param language the language code; null means the default locale
	 * @return a new comparator for the language
	 */
	public static StringComparator getInstance(String language) {
		Locale locale = language != null ? new Locale(language) : Locale.getDefault();
		return new StringComparator(locale);
	}

	/**
	 * @param locale the locale; null means the default locale
	 * @return a new comparator for the locale
	 */
	public static StringComparator getInstance(Locale locale) {
		return new StringComparator(locale != null ? locale : Locale.getDefault());
	}

	private StringComparator(Locale locale) {
		this.collator = Collator.getInstance(locale);
	}

	@Override
	public int compare(String s1, String s2) {
		int result;
		if (s1 == null && s2 == null) {
			result = 0;
		} else if (s1 == null) {
			result = -1;
		} else if (s2 == null) {
			result = 1;
		} else {
			result = collator.compare(s1, s2);
		}
		return result;
	}
}
