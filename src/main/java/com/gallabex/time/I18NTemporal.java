package com.gallabex.time;

import com.gallabex.i18n.I18NString;

import java.time.temporal.Temporal;
import java.util.Locale;

/**
 * A temporal object providing temporal information like year, month, hour and eventually a time zone.
 * Its precision depends on the implementing class.
 * 
 * For formatting it may be bound to a locale or have a different default format.
 */
public interface I18NTemporal extends I18NString, Temporal {

	/**
	 * The implementations here treat a null locale as the default locale.
	 */
	String format(Locale locale);

	/**
	 * Uses the default locale.
	 */
	String format();

	/**
	 * A minimal format method, which is not transformed into another language
	 * and which is always in the same format, no matter what locale is used.
	 * <p>
	 * This can be used to implement a minimal toString method.
	 */
	String formatDefault();
}
