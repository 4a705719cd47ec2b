package com.gallabex.time;

import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.time.temporal.TemporalAccessor;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatter. Use the factory methods to create a new instance.
 * The instances are thread safe and can be used as constants.
 */
public class TimeFormatter {
	/**
	 * The formatter.
	 */
	private DateTimeFormatter formatter;

	/**
	 * Creates a new instance with the given pattern
	 *
	 * @param pattern the formatting pattern
	 * @return the date formatter
	 */
	public static TimeFormatter getInstance(String pattern) {
		return new TimeFormatter(DateTimeFormatterCache.getDateTimeFormatter(pattern));
	}

	/**
	 * Creates a new instance with the given format style and locale.
	 *
	 * @param dateStyle the format style
	 * @param locale    the locale
	 * @return the date formatter
	 */
	public static TimeFormatter getDateInstance(FormatStyle dateStyle, Locale locale) {
		return new TimeFormatter(DateTimeFormatterCache.getDateFormatter(dateStyle, locale));
	}

	/**
	 * Creates a new instance with the given format style and default locale.
	 *
	 * @param dateStyle the format style
	 * @return the date formatter
	 */
	public static TimeFormatter getDateInstance(FormatStyle dateStyle) {
		return getDateInstance(dateStyle, Locale.getDefault());
	}

	/**
	 * Creates a new instance for formatting times with the given format style and locale.
	 *
	 * @param timeStyle the format style
	 * @param locale    the locale
	 * @return the date formatter
	 */
	public static TimeFormatter getTimeInstance(FormatStyle timeStyle, Locale locale) {
		return new TimeFormatter(DateTimeFormatterCache.getTimeFormatter(timeStyle, locale));
	}

	/**
	 * Creates a new instance for formatting times with the given format style and default locale.
	 *
	 * @param timeStyle the format style
	 * @return the date formatter
	 */
	public static TimeFormatter getTimeInstance(FormatStyle timeStyle) {
		return getTimeInstance(timeStyle, Locale.getDefault());
	}

	/**
	 * Creates a new instance with the given format styles and locale
	 *
	 * @param dateStyle the date format style
	 * @param timeStyle the time format style
	 * @param locale    the locale
	 * @return the date formatter
	 */
	public static TimeFormatter getDateTimeInstance(FormatStyle dateStyle, FormatStyle timeStyle, Locale locale) {
		return new TimeFormatter(DateTimeFormatterCache.getDateTimeFormatter(dateStyle, timeStyle, locale));
	}

	/**
	 * Creates a new instance with the given format styles and default locale.
	 *
	 * @param dateStyle the date format style
	 * @param timeStyle the time format style
	 * @return the date formatter
	 */
	public static TimeFormatter getDateTimeInstance(FormatStyle dateStyle, FormatStyle timeStyle) {
		return getDateTimeInstance(dateStyle, timeStyle, Locale.getDefault());
	}

	/**
	 * Instances are only created through the factory methods, so several instances may share one
	 * cached formatter. DateTimeFormatter is immutable, so sharing it needs no locking.
	 */
	private TimeFormatter(DateTimeFormatter formatter) {
		super();
		this.formatter = formatter;
	}

	/**
	 * Formats the given date.
	 *
	 * @param date the date
	 * @return the formatted date string
	 * @deprecated use {@link #format(TemporalAccessor)} instead
	 */
	@Deprecated
	public String format(Date date) {
		// Legacy path that converts the Date through TimeFormatHelper before formatting.
		return TimeFormatHelper.format(date, formatter);
	}

	/**
	 * Formats the given date.
	 *
	 * @param dateTime the date and/or time to format
	 * @return the formatted date string
	 */
	public String format(TemporalAccessor dateTime) {
		// Throws if the accessor lacks a field the pattern needs, e.g. a time pattern given a
		// LocalDate.
		return formatter.format(dateTime);
	}

	/**
	 * Formats the date and time range. It shows the date only once
	 * if the date is equal.
	 *
	 * @param startTime start date and time
	 * @param endTime   end date and time
	 * @param locale    the locale
	 * @return the formatted date range string
	 */
	public static String formatDateTime(I18NDateMinute startTime, I18NDateMinute endTime, Locale locale) {
		// A null locale falls back to the JVM default.
		if (locale == null) {
			locale = Locale.getDefault();
		}

		// Build the string for start and end time
		StringBuffer sb = new StringBuffer();

		// A null start leaves the buffer empty, so only the end is printed and no separator
		// precedes it.
		if (startTime != null) {
			sb.append(startTime.format(locale));
		}

		// An end equal to the start is dropped, so the value is shown once. If both are null the
		// result is an empty string.
		if (endTime != null
				&& !endTime.equals(startTime)) {

			// The separator only follows text that is already in the buffer.
			if (sb.length() > 0) {
				sb.append(" - ");
			}
			// we avoid to show two times the date
			if (startTime != null && startTime.toLocalDate().equals(endTime.toLocalDate())) {
				// On the same day only the time of endTime is appended, so the date is not
				// repeated.
				sb.append(I18NMinute.from(endTime).format(locale));
			} else {
				sb.append(endTime.format(locale));
			}
		}

		return sb.toString();
	}

	/**
	 * Formats the date and time range with the default locale. It shows the date only once
	 * if the date is equal.
	 *
	 * @param startTime start date and time
	 * @param endTime   end date and time
	 * @return the formatted date range string
	 */
	public static String formatDateTime(I18NDateMinute startTime, I18NDateMinute endTime) {
		return formatDateTime(startTime, endTime, Locale.getDefault());
	}

	/**
	 * Formats the date range with the given locale. It shows the dates only once
	 * if they are equal.
	 *
	 * @param startDate start date
	 * @param endDate   end date
	 * @param locale    the locale
	 * @return the formatted date range string
	 */
	public static String formatDate(I18NDate startDate, I18NDate endDate, Locale locale) {
		// A null locale falls back to the JVM default. The two-argument overload relies on this.
		if (locale == null) {
			locale = Locale.getDefault();
		}
		// Build the string for start- and enddate
		StringBuffer sb = new StringBuffer();

		// If both dates are null the result is an empty string. If only one is set, it is printed
		// alone without a separator.
		if (startDate != null
				|| endDate != null) {

			if (startDate == null) {
				sb.append(endDate.format(locale));
			} else if (endDate == null) {
				sb.append(startDate.format(locale));
			} else {
				// 2 problems to format date ranges: null values and equal dates
				// We separately extract year, month and day respectively to be able to
				// check if they are equal. If not, we print the respective part of the dates.

				// getting the dates values
				int startYear = startDate.getYear();
				int startMonth = startDate.getMonthValue();
				int startDay = startDate.getDayOfMonth();

				int endYear = endDate.getYear();
				int endMonth = endDate.getMonthValue();
				int endDay = endDate.getDayOfMonth();

				// Locale.equals matches only de_DE exactly. Plain "de" or other German-speaking
				// countries take the regular branch.
				if (locale.equals(Locale.GERMANY)) {
					// Special formatting for Germany

					if (startYear != endYear) {
						sb.append(startDate.format(locale));
						sb.append(" - ");
						sb.append(endDate.format(locale));
					} else if (startMonth != endMonth) {
						// Same year, different month: the start shows only day and month, e.g. May
						// 3 prints as "03.", then "05.". The end carries the year.
						DateTimeFormatter dayMonthFormatter = DateTimeFormatterCache.getDateTimeFormatter("dd.MM.");
						sb.append(dayMonthFormatter.format(startDate));
						sb.append(" - ");
						sb.append(endDate.format(locale));
					} else if (startDay != endDay) {
						// Same month and year: the start shows only its day, e.g. "03.". The end
						// supplies month and year.
						DateTimeFormatter dayFormatter = DateTimeFormatterCache.getDateTimeFormatter("dd.");
						sb.append(dayFormatter.format(startDate));
						sb.append(" - ");
						sb.append(endDate.format(locale));
					} else {
						// this is the same date, show it once
						sb.append(startDate.format(locale));
					}

				} else {
					// regular format 
					sb.append(startDate.format(locale));

					// Outside Germany the full end date is appended whenever any part differs.
					if (startYear != endYear
							|| startMonth != endMonth
							|| startDay != endDay) {
						sb.append(" - ");
						sb.append(endDate.format(locale));
					}
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Formats the date range with the default locale. It shows the dates only once
	 * if they are equal.
	 *
	 * @param startDate start date
	 * @param endDate   end date
	 * @return the formatted date range string
	 */
	public static String formatDate(I18NDate startDate, I18NDate endDate) {
		// Passing null selects the default locale through the check above.
		return formatDate(startDate, endDate, null);
	}
}
