package com.gallabex.time;

import com.gallabex.util.TypeHelper;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

/**
 * A helper class for formatting dates and times.
 *
 * @deprecated use {@link TimeFormatter} instead
 */
@Deprecated
public final class TimeFormatHelper {
	/**
	 * A pattern string for timestamps
	 */
	private static final String TIMESTAMP_PATTERN = "yyyy-MM-dd-HH-mm-ss-SSS";

	/**
	 * Formats the given date with the given formatter.
	 *
	 * @param date      the date to format
	 * @param formatter the formatter
	 * @return the date string
	 */
	public static final String format(Date date, DateTimeFormatter formatter) {
		// DateTimeFormatter cannot format a java.util.Date directly, so the date is first
		// converted to a ZonedDateTime.
		ZonedDateTime dateTime = TypeHelper.toZonedDateTime(date);
		return formatter.format(dateTime);
	}

	/**
	 * Convenience method to format the given date with the given pattern.
	 *
	 * @param date    the date to format
	 * @param pattern the pattern to use for formatting
	 * @return the date string
	 */
	public static final String format(Date date, String pattern) {
		return format(date, DateTimeFormatterCache.getDateTimeFormatter(pattern));
	}

	/**
	 * Gets the timestamp string.
	 *
	 * @return the timestamp string
	 */
	public static String getTimestampString() {
		// Every field has a fixed width and they run from year down to millisecond, so strings
		// produced in the same zone sort in time order as plain text.
		String s = format(new Date(), TIMESTAMP_PATTERN);

		return s;
	}
}
