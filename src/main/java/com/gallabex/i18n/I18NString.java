package com.gallabex.i18n;

import java.util.Locale;

/**
 * Text that can be resolved for a given locale, a language code, or the current locale.
 */
public interface I18NString {

	public String getString(Locale locale);

	public String getString(String language);

	/** Return the string in the current locale */
	public String getString();
}
