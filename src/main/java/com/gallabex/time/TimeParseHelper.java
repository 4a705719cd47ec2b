package com.gallabex.time;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A helper class for parsing dates and times.
 *
 */
public class TimeParseHelper {
	/**
	 * Parsing the given date String using the given formatter.
	 * If no time offset was given in the date string, the system default is used.
	 *
	 * @param formatter the date formatter
	 * @param text      the date text
	 * @return the date
	 * @throws DateTimeParseException the date time parse exception
	 */
	public final static ZonedDateTime toZonedDateTime(DateTimeFormatter formatter, final CharSequence text) throws DateTimeParseException {
		ZonedDateTime dateTime;
		// The pattern must yield both a date and a time. Otherwise ZonedDateTime.from or
		// LocalDateTime.from throws a DateTimeException, e.g. for a date-only pattern.
		TemporalAccessor time = formatter.parse(text);
		// A parsed offset is kept as it is. Without one the local date-time is placed in the
		// system default zone.
		boolean hasZone = time.isSupported(ChronoField.OFFSET_SECONDS);

		if (hasZone) {
			dateTime = ZonedDateTime.from(time);
		} else {
			// no offset parsed, use the system default zone
			LocalDateTime localDateTime = LocalDateTime.from(time);
			// ZonedDateTime.of resolves daylight-saving edges. A time inside a gap moves forward
			// by the gap length. An ambiguous time in an overlap takes the earlier offset.
			dateTime = ZonedDateTime.of(localDateTime, ZoneId.systemDefault());
		}
		return dateTime;
	}

	/**
	 * Parsing the given date String using the given formatter.
	 *
	 * @param formatter the date formatter
	 * @param text      the date text
	 * @return the date
	 * @throws DateTimeParseException the date time parse exception
	 */
	public final static LocalDate toLocalDate(DateTimeFormatter formatter, final CharSequence text) throws DateTimeParseException {
		TemporalAccessor time = formatter.parse(text);
		// Throws a DateTimeException if the pattern does not produce year, month and day.
		LocalDate localDate = LocalDate.from(time);

		return localDate;
	}

	/**
	 * Parsing the given time String using the given formatter.
	 *
	 * @param formatter the time formatter
	 * @param text      the time text
	 * @return the time
	 * @throws DateTimeParseException the date time parse exception
	 */
	public final static LocalTime toLocalTime(DateTimeFormatter formatter, final CharSequence text) throws DateTimeParseException {
		TemporalAccessor time = formatter.parse(text);
		// Throws a DateTimeException if the pattern does not produce an hour. Minutes and seconds
		// may be absent.
		LocalTime localTime = LocalTime.from(time);

		return localTime;
	}

	/**
	 * Parsing the given date String using the given pattern.
	 *
	 * @param pattern the pattern to use for parsing
	 * @param text    the date text
	 * @return the date
	 * @throws DateTimeParseException the date time parse exception
	 * @deprecated use ZonedDateTime/LocalDate etc. instead
	 */
	@Deprecated
	public final static Date toDate(String pattern, final CharSequence text) throws DateTimeParseException {
		return toDate(DateTimeFormatterCache.getDateTimeFormatter(pattern), text);
	}

	/**
	 * Parsing the given date String using the given formatter.
	 *
	 * @param formatter the date formatter
	 * @param text      the date text
	 * @return the date
	 * @throws DateTimeParseException the date time parse exception
	 * @deprecated use ZonedDateTime/LocalDate etc. instead
	 */
	@Deprecated
	public final static Date toDate(DateTimeFormatter formatter, final CharSequence text) throws DateTimeParseException {
		// Parsing follows the same offset rules as toZonedDateTime, including the system-default
		// fallback.
		ZonedDateTime dateTime = toZonedDateTime(formatter, text);
		Date date = toDate(dateTime);
		return date;
	}

	/**
	 * Converts the given java.time object to a java.util.Date.
	 *
	 * @param dateTime the zoned date time
	 * @return the date
	 * @throws DateTimeParseException the date time parse exception
	 * @deprecated use ZonedDateTime/LocalDate etc. instead
	 */
	@Deprecated
	private final static Date toDate(ZonedDateTime dateTime) throws DateTimeParseException {
		// The wall-clock fields are copied into a Calendar of the same zone. Every field from year
		// to millisecond is set, so the current time does not leak into the result. The offset is
		// set too, so a time in a daylight-saving overlap keeps the offset chosen above.
		TimeZone timeZone = TimeZone.getTimeZone(dateTime.getZone());
		Calendar calendar = Calendar.getInstance(timeZone);
		calendar.set(Calendar.YEAR, dateTime.getYear());
		calendar.set(Calendar.MONTH, dateTime.getMonthValue() - 1); // 0-based
		calendar.set(Calendar.DAY_OF_MONTH, dateTime.getDayOfMonth());
		calendar.set(Calendar.HOUR_OF_DAY, dateTime.getHour());
		calendar.set(Calendar.MINUTE, dateTime.getMinute());
		calendar.set(Calendar.SECOND, dateTime.getSecond());
		int nanoOfSecond = dateTime.getNano();
		// Precision is truncated to milliseconds, e.g. 123_456_789 ns becomes 123 ms.
		int milliOfSecond = nanoOfSecond / 1_000_000;
		calendar.set(Calendar.MILLISECOND, milliOfSecond);
		calendar.set(Calendar.ZONE_OFFSET, dateTime.getOffset().getTotalSeconds() * 1000);
		calendar.set(Calendar.DST_OFFSET, 0);
		return calendar.getTime();
	}
}
