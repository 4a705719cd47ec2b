/*
 * Enum of units whose display text comes from a resource bundle named after this enum's fully
 * qualified class name, keyed by the constant name.
 */
package de.brirotra.util;

import com.gallabex.i18n.I18NString;
import com.gallabex.i18n.I18NStringHelper;

import java.lang.invoke.MethodHandles;
import java.util.Locale;

public enum Unit implements I18NString {
	
	part,
	sqm,
	kg,
	g,
	m;
	
	/**
	 * lookupClass() yields the enclosing class, this enum.
	 */
	private static final Class<?> CLASS = MethodHandles.lookup().lookupClass();
	public static final String BUNDLE_NAME = CLASS.getName();

	private String getKey() {
		StringBuilder key = new StringBuilder();
		key.append(name());
		return key.toString();
	}

	@Override
	public String getString() {
		return I18NStringHelper.getString(
			BUNDLE_NAME,
			getKey(),
			this.getClass().getClassLoader()
		);
	}

	@Override
	public String getString(Locale locale) {
		return I18NStringHelper.getString(
			BUNDLE_NAME,
			getKey(),
			locale,
			this.getClass().getClassLoader()
		);
	}

	@Override
	public String getString(String language) {
		return I18NStringHelper.getString(
			BUNDLE_NAME,
			getKey(),
			new Locale(language),
			this.getClass().getClassLoader()
		);
	}

	@Override
	public String toString() {
		return getString();
	}
	
}
