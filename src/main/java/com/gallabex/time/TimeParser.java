package com.gallabex.time;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * Date/time parser. Use the factory methods to create a new instance.
 * The instances are thread safe and can be used as constants.
 * <p>
 * Hint: If the parser has no pattern for parsing the time zone
 * and the date String does not contain time zone information,
 * {@link java.time.ZoneId#systemDefault()} is used.
 * </p>
 */
public class TimeParser {
	/**
	 * The formatter
	 */
	private DateTimeFormatter formatter;

	/**
	 * Creates a new instance with the given pattern.
	 *
	 * @param pattern the pattern to use for parsing
	 * @return the date parser
	 */
	public static TimeParser getInstance(String pattern) {
		// Formatters come from DateTimeFormatterCache, so parsers built from the same pattern
		// reuse one formatter.
		return new TimeParser(DateTimeFormatterCache.getDateTimeFormatter(pattern));
	}

	private TimeParser(DateTimeFormatter formatter) {
		super();
		this.formatter = formatter;
	}

	/**
	 * Parses the given date String.
	 *
	 * @param text the date text
	 * @return the date
	 * @throws DateTimeParseException the date time parse exception
	 */
	public ZonedDateTime toZonedDateTime(final CharSequence text) throws DateTimeParseException {
		// If neither the pattern nor the text carries an offset, the system default zone is used.
		return TimeParseHelper.toZonedDateTime(formatter, text);
	}

	/**
	 * Parsing the given date String.
	 *
	 * @param text the date text
	 * @return the date
	 * @throws DateTimeParseException the date time parse exception
	 */
	public LocalDate toLocalDate(final CharSequence text) throws DateTimeParseException {
		// Any zone or time in the text is ignored. Only the date fields are read.
		return TimeParseHelper.toLocalDate(formatter, text);
	}

	/**
	 * Parsing the given time String.
	 *
	 * @param text the time text
	 * @return the time
	 * @throws DateTimeParseException the date time parse exception
	 */
	public LocalTime toLocalTime(final CharSequence text) throws DateTimeParseException {
		// Only the time fields are read. A date in the text does not affect the result.
		return TimeParseHelper.toLocalTime(formatter, text);
	}

	/**
	 * Parsing the given date String.
	 *
	 * @param text the date text
	 * @return the date
	 * @throws DateTimeParseException the date time parse exception
	 * @deprecated use ZonedDateTime/LocalDate etc. instead
	 */
	@Deprecated
	public Date toDate(final CharSequence text) throws DateTimeParseException {
		// The resulting Date keeps only millisecond precision.
		return TimeParseHelper.toDate(formatter, text);
	}
}
