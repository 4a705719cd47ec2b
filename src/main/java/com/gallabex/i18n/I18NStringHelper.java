package com.gallabex.i18n;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class I18NStringHelper {

	/**
	 * A null locale is replaced by LocaleHelper.get(). A missing bundle or key yields the key
	 * wrapped in "!", so "title" gives "!title!".
	 */
	public static String getString(String bundleName, String key, Locale locale, ClassLoader classLoader) {
		
		String result;

		try {
			if (locale == null) {
				locale = LocaleHelper.get();
			}
			
			// FORMAT_PROPERTIES limits the lookup to .properties files and ignores class-based
			// bundles.
			ResourceBundle.Control control = ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES);

			ResourceBundle resourceBundle = ResourceBundle.getBundle(bundleName, locale, classLoader, control);

			// If the resource bundle is missing the requested language then the resource bundle mechanism takes the default locale.
			// We do not want to have the default locale as a translation, so the root bundle is used instead.
			if (!resourceBundle.getLocale().getLanguage().equals(locale.getLanguage())) {
				resourceBundle = ResourceBundle.getBundle(bundleName, Locale.ROOT, classLoader, control);
			}
			
			result = resourceBundle.getString(key);
		} catch (MissingResourceException e) {
			// missing translations are marked with the key itself
			result = "!" + key + "!";
		}

		return result;
	}

	public static String getString(String bundleName, String key, ClassLoader classLoader) {
		return getString(bundleName, key, (Locale) null, classLoader);
	}

	public static String getString(String bundleName, String key, Locale locale) {
		return getString(bundleName, key, locale, Thread.currentThread().getContextClassLoader());
	}

	public static String getString(String bundleName, String key, String language) {
		// The language must be non-null, because the Locale constructor throws on null.
		Locale locale = new Locale(language);
		return getString(bundleName, key, locale, Thread.currentThread().getContextClassLoader());
	}
	public static String getString(String bundleName, String key) {
		return getString(bundleName, key, (Locale) null, Thread.currentThread().getContextClassLoader());
	}
}
