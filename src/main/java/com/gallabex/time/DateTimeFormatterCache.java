package com.gallabex.time;

import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache for date time formatters using a date or time pattern or format style.
 */
public class DateTimeFormatterCache
{
	/**
	 * Entries are never evicted except by clearCache; values are immutable DateTimeFormatters, so
	 * one instance is handed to every caller with the same key (threads racing on a new key may
	 * each build one). Concurrent, since formatters are requested from several threads.
	 */
	private static final Map<Object, DateTimeFormatter> CACHE = new ConcurrentHashMap<>();

	// Package scoped method to reset the cache to a clean state
	static void clearCache()
	{
		// Later calls build new instances, so they are no longer identical to formatters returned
		// before clearing.
		CACHE.clear();
	}

	/**
	 * Get the formatter for a pattern of the locale
	 *
	 * @param pattern
	 *            the pattern as defined in {@link DateTimeFormatter}
	 * @param locale
	 *            the locale - must not be null
	 * @return the formatter
	 */
	public static DateTimeFormatter getDateTimeFormatter(String pattern, Locale locale)
	{
		// Checks come before the key is built, since StringBuilder would otherwise append a null
		// as the text "null".
		Objects.requireNonNull(pattern);
		Objects.requireNonNull(locale);

		Object key = buildPatternKey(pattern, locale);
		DateTimeFormatter formatter = CACHE.get(key);
		if (formatter == null)
		{
			// An invalid pattern throws IllegalArgumentException here, before put, so nothing is
			// cached for it.
			formatter = DateTimeFormatter.ofPattern(pattern, locale);
			CACHE.put(key, formatter);
		}

		return formatter;
	}

	/**
	 * Get the formatter for a pattern of the default locale
	 *
	 * @param pattern
	 *            the pattern as defined in {@link DateTimeFormatter}
	 * @return the formatter
	 */
	public static DateTimeFormatter getDateTimeFormatter(String pattern)
	{
		// The default locale is read on every call, so changing it selects a different cache
		// entry.
		return getDateTimeFormatter(pattern, Locale.getDefault());
	}

	/**
	 * Get the formatter for a format style of the locale
	 *
	 * @param dateStyle
	 *            the format style
	 * @param locale
	 *            the locale - must not be null
	 * @return the formatter
	 */
	public static DateTimeFormatter getDateFormatter(FormatStyle dateStyle, Locale locale)
	{
		Objects.requireNonNull(dateStyle);
		Objects.requireNonNull(locale);

		Object key = buildDateKey(dateStyle, locale);
		DateTimeFormatter formatter = CACHE.get(key);
		if (formatter == null)
		{
			formatter = DateTimeFormatter.ofLocalizedDate(dateStyle).withLocale(locale);
			CACHE.put(key, formatter);
		}

		return formatter;
	}

	/**
	 * Get the formatter for a format style of the locale
	 *
	 * @param timeStyle
	 *            the format style
	 * @param locale
	 *            the locale - must not be null
	 * @return the formatter
	 */
	public static DateTimeFormatter getTimeFormatter(FormatStyle timeStyle, Locale locale)
	{
		Objects.requireNonNull(timeStyle);
		Objects.requireNonNull(locale);

		Object key = buildTimeKey(timeStyle, locale);
		DateTimeFormatter formatter = CACHE.get(key);
		if (formatter == null)
		{
			formatter = DateTimeFormatter.ofLocalizedTime(timeStyle).withLocale(locale);
			CACHE.put(key, formatter);
		}

		return formatter;
	}

	/**
	 * Get the formatter for a date and time format style of the locale
	 *
	 * @param dateStyle
	 *            the date format style
	 * @param timeStyle
	 *            the time format style
	 * @param locale
	 *            the locale - must not be null
	 * @return the formatter
	 */
	public static DateTimeFormatter getDateTimeFormatter(FormatStyle dateStyle, FormatStyle timeStyle, Locale locale)
	{
		Objects.requireNonNull(dateStyle);
		Objects.requireNonNull(timeStyle);
		Objects.requireNonNull(locale);

		Object key = buildDateTimeKey(dateStyle, timeStyle, locale);
		DateTimeFormatter formatter = CACHE.get(key);
		if (formatter == null)
		{
			formatter = DateTimeFormatter.ofLocalizedDateTime(dateStyle, timeStyle).withLocale(locale);
			CACHE.put(key, formatter);
		}

		return formatter;
	}

	private static String buildPatternKey(String pattern, Locale locale)
	{
		StringBuilder key = new StringBuilder(32);

		// The "P-", "D-" and "T-" prefixes keep keys of different kinds apart, e.g.
		// "P-yyyy-MM-dd-en_US" versus "D-SHORT-en_US".
		key.append("P-");
		key.append(pattern);
		key.append('-');
		key.append(locale);

		return key.toString();
	}

	private static String buildDateKey(FormatStyle dateStyle, Locale locale)
	{
		StringBuilder key = new StringBuilder(32);

		key.append("D-");
		key.append(dateStyle);
		key.append('-');
		key.append(locale);

		return key.toString();
	}

	private static String buildTimeKey(FormatStyle timeStyle, Locale locale)
	{
		StringBuilder key = new StringBuilder(32);

		key.append("T-");
		key.append(timeStyle);
		key.append('-');
		key.append(locale);

		return key.toString();
	}

	private static String buildDateTimeKey(FormatStyle dateStyle, FormatStyle timeStyle, Locale locale)
	{
		StringBuilder key = new StringBuilder(32);

		// No prefix here; FormatStyle names never begin with "P-", "D-" or "T-", so e.g.
		// "MEDIUM-SHORT-en_US" cannot match another kind.
		key.append(dateStyle);
		key.append('-');
		key.append(timeStyle);
		key.append('-');
		key.append(locale);

		return key.toString();
	}
}
