/*
 * Looks up a bundle key anew on each call, through I18NStringHelper, with the class loader of the
 * given provider class, so the bundle is found where that class was loaded.
 */
package com.gallabex.i18n;

import java.io.Serializable;
import java.util.Locale;

/** Provides the method to get a string (I18NString) from a key in a given bundle with the classLoaderProviderClass as ClassLoader */
public class I18NStringImpl implements I18NString, Serializable {
	private static final long serialVersionUID = 1L;
	private String bundleName;
	private String key;
	private Class<?> classLoaderProviderClass;

	public I18NStringImpl(String bundleName, String key, Class<?> classLoaderProviderClass) {
		this.bundleName = bundleName;
		this.key = key;
		this.classLoaderProviderClass = classLoaderProviderClass;
	}

	@Override
	public String getString() {
		// No locale is passed, so the helper uses the locale from LocaleHelper.
		ClassLoader classLoader = classLoaderProviderClass.getClassLoader();
		return I18NStringHelper.getString(bundleName, key, classLoader);
	}

	@Override
	public String getString(Locale locale) {
		ClassLoader classLoader = classLoaderProviderClass.getClassLoader();
		return I18NStringHelper.getString(bundleName, key, locale, classLoader);
	}

	@Override
	public String getString(String language) {
		ClassLoader classLoader = classLoaderProviderClass.getClassLoader();
		Locale locale = new Locale(language);
		return I18NStringHelper.getString(bundleName, key, locale, classLoader);
	}
	
	@Override
	public String toString() {
		// Printing the object yields the text for the current locale, or the key between
		// exclamation marks when the text is missing.
		return getString();
	}
}
