package com.gallabex.util;

import com.gallabex.i18n.I18NString;
import com.gallabex.i18n.I18NStringHelper;

import java.util.Locale;

/**
 * Names the message keys of one resource bundle, using each constant's name as its key. Every
 * lookup passes BUNDLE_NAME, that key and this enum's class loader to I18NStringHelper, optionally
 * with a locale.
 */
public enum UtilLabel implements I18NString {
	
	ID,
	Yes,
	No,
	HtmlPage,
	
	Quantity,
	Amount,
	Name,
	Deleted,
	Description,

	StartTime,
	EndTime,
	
	More,
	Less,
	
	Standard,
	
	Month,
	Year,
	Copy,

	Mnemonic,
	
	ErrorCode,
	
	unknown,
	
	// Copy of ...
	CopyOf,
	
	Label,
	Text,
	
	Date,
	Percent,

	Message,
	
	Status,
	
	of,
	
	MultiExceptionMessage;
	
	public static final String BUNDLE_NAME = "com.gallabex.util.util-label";
	
	private String getKey() {
		return name();
	}
	
	@Override
	public String getString() {
		return I18NStringHelper.getString(BUNDLE_NAME, getKey(), getClass().getClassLoader());
	}
	
	@Override
	public String getString(Locale locale) {
		return I18NStringHelper.getString(BUNDLE_NAME, getKey(), locale, getClass().getClassLoader());
	}
	
	@Override
	public String getString(String language) {
		// The language string becomes a Locale with no country.
		return I18NStringHelper.getString(BUNDLE_NAME, getKey(), new Locale(language), getClass().getClassLoader());
	}
	
	@Override
	public String toString() {
		// Returns the looked-up text rather than the constant name, so string concatenation shows
		// the label.
		return getString();
	}
}
