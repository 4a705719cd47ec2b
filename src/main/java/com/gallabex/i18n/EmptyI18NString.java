/*
 * Provides one shared I18NString whose getString variants all return an empty string for any
 * locale or language. The private constructor makes INSTANCE the only object.
 */
package com.gallabex.i18n;

import java.io.Serializable;
import java.util.Locale;

public class EmptyI18NString implements Serializable, I18NString {

	private static final long serialVersionUID = 1L;

	public static final EmptyI18NString INSTANCE = new EmptyI18NString();

	private EmptyI18NString() {
		// singleton
	}

	@Override
	public String getString(Locale locale) {
		return "";
	}

	@Override
	public String getString(String language) {
		return "";
	}

	@Override
	public String getString() {
		return "";
	}
}
