package com.gallabex.time;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.gallabex.jaxb.adapter.I18NTimestampAdapter;
import com.gallabex.jaxb.adapter.I18NTimestampJavaxAdapter;
import com.gallabex.jaxb.adapter.ZonedTimestampAdapter;
import com.gallabex.util.TypeHelper;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.io.Serializable;
import java.text.ParseException;
import java.time.DateTimeException;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Month;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.chrono.ChronoLocalDateTime;
import java.time.chrono.ChronoZonedDateTime;
import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.format.FormatStyle;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.Temporal;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalField;
import java.time.temporal.TemporalQuery;
import java.time.temporal.TemporalUnit;
import java.time.temporal.ValueRange;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Wraps one ZonedDateTime at millisecond precision, and every change returns a new instance. With
 * XmlAccessType.NONE no field is bound directly, so XML goes only through the adapters, one
 * registered for jakarta and one for javax binding.
 */
@XmlAccessorType(XmlAccessType.NONE)
@javax.xml.bind.annotation.XmlAccessorType(javax.xml.bind.annotation.XmlAccessType.NONE)
@XmlJavaTypeAdapter(I18NTimestampAdapter.class)
@javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter(I18NTimestampJavaxAdapter.class)
public class I18NTimestamp implements I18NTemporal, ChronoZonedDateTime<LocalDate>, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * These locales fix the parser languages only. The formatting methods take the caller's locale
	 * or the JVM default instead.
	 */
	private static final Locale EN = Locale.ENGLISH; // TODO configure this?
	private static final Locale DE = Locale.GERMAN; // TODO configure this?

	/** format: yyyy-MM-dd HH:mm:ss.SSSxxxxx <br>
	 * e.g.: 1900-01-01 00:00:00.000+00:00 */
	private static final DateTimeFormatter DEFAULT_FORMATTER = DateTimeFormatterCache.getDateTimeFormatter("yyyy-MM-dd HH:mm:ss.SSSxxxxx");

	/** format: yyyy-MM-dd<b>'T'</b>HH:mm:ss.SSSxxxxx <br>
	 * e.g.: 1900-01-01T00:00:00.000+00:00 */
	private static final DateTimeFormatter DEFAULT_FORMATTER_WITH_T = DateTimeFormatterCache.getDateTimeFormatter("yyyy-MM-dd'T'HH:mm:ss.SSSxxxxx");

	/** Parses yyyy-M-d H:m:s with optional milliseconds.
	 * <ul>
	 * <li> The time part is <strong> NOT </strong> optional. </li>
	 * <li> The offset part <strong> IS </strong> optional. </li>
	 * </ul> */
	private static final DateTimeFormatter DEFAULT_PARSER_OPTIONAL_MILLIS = DateTimeFormatterCache.getDateTimeFormatter("yyyy-M-d H:m:s[.SSS][XXXXX]");
	/** Parses yyyy-M-d'T'H:m:s with optional milliseconds.
	 * <ul>
	 * <li> The time part is <strong> NOT </strong> optional. </li>
	 * <li> The offset part <strong> IS </strong> optional. </li>
	 * </ul> */
	private static final DateTimeFormatter PARSER_OPTIONAL_MILLIS_WITH_T = DateTimeFormatterCache.getDateTimeFormatter("yyyy-M-d'T'H:m:s[.SSS][XXXXX]");

	/** Parses yyyy-M-d H:m:s.SSS with mandatory milliseconds.
	 * <ul>
	 * <li> The time part is <strong> NOT </strong> optional. </li>
	 * <li> The offset part <strong> IS </strong> optional. </li>
	 * </ul> */
	private static final DateTimeFormatter DEFAULT_PARSER_MANDATORY_MILLIS = DateTimeFormatterCache.getDateTimeFormatter("yyyy-M-d H:m:s.SSS[XXXXX]");

	/**
	 * appendValue without a width parses a variable number of digits, so "9:5:7 PM" is accepted.
	 * It also means ".5" reads as 5 ms, not 500. The AM/PM text is matched in English, and the
	 * zone may be an offset like +01:00 or a region id.
	 */
	private static final DateTimeFormatter EN_TIME_FORMATTER_OPTIONAL_MILLIS = new DateTimeFormatterBuilder()
			.appendValue(ChronoField.CLOCK_HOUR_OF_AMPM)
			.appendLiteral(':')
			.appendValue(ChronoField.MINUTE_OF_HOUR)
			.appendLiteral(':')
			.appendValue(ChronoField.SECOND_OF_MINUTE)
			.optionalStart()
			.appendLiteral('.')
			.appendValue(ChronoField.MILLI_OF_SECOND)
			.optionalEnd()
			.appendLiteral(' ')
			.appendText(ChronoField.AMPM_OF_DAY)
			.optionalStart()
			.appendLiteral(' ') // optional white space before the zone
			.optionalEnd()
			.optionalStart()
			.appendZoneOrOffsetId() // ZZZ is optional
			.optionalEnd()
			.toFormatter(EN);

	/**
	 * Same as the optional variant, except that the '.' and milliseconds must be present.
	 */
	private static final DateTimeFormatter EN_TIME_FORMATTER_MANDATORY_MILLIS = new DateTimeFormatterBuilder()
			.appendValue(ChronoField.CLOCK_HOUR_OF_AMPM)
			.appendLiteral(':')
			.appendValue(ChronoField.MINUTE_OF_HOUR)
			.appendLiteral(':')
			.appendValue(ChronoField.SECOND_OF_MINUTE)
			.appendLiteral('.')
			.appendValue(ChronoField.MILLI_OF_SECOND)
			.appendLiteral(' ')
			.appendText(ChronoField.AMPM_OF_DAY)
			.optionalStart()
			.appendLiteral(' ') // optional white space before the zone
			.optionalEnd()
			.optionalStart()
			.appendZoneOrOffsetId() // ZZZ is optional
			.optionalEnd()
			.toFormatter(EN);

	/**
	 * Uses a 24-hour clock with no AM/PM marker. Variable-width milliseconds behave as in the
	 * English parser, so ".5" is 5 ms.
	 */
	private static final DateTimeFormatter DE_TIME_FORMATTER_OPTIONAL_MILLIS = new DateTimeFormatterBuilder()
			.appendValue(ChronoField.HOUR_OF_DAY)
			.appendLiteral(':')
			.appendValue(ChronoField.MINUTE_OF_HOUR)
			.appendLiteral(':')
			.appendValue(ChronoField.SECOND_OF_MINUTE)
			.optionalStart()
			.appendLiteral('.')
			.appendValue(ChronoField.MILLI_OF_SECOND)
			.optionalEnd()
			.optionalStart()
			.appendLiteral(' ')
			.optionalEnd()
			.optionalStart()
			.appendZoneOrOffsetId() // ZZZ is optional
			.optionalEnd()
			.toFormatter(DE);

	private static final DateTimeFormatter DE_TIME_FORMATTER_MANDATORY_MILLIS = new DateTimeFormatterBuilder()
			.appendValue(ChronoField.HOUR_OF_DAY)
			.appendLiteral(':')
			.appendValue(ChronoField.MINUTE_OF_HOUR)
			.appendLiteral(':')
			.appendValue(ChronoField.SECOND_OF_MINUTE)
			.appendLiteral('.')
			.appendValue(ChronoField.MILLI_OF_SECOND)
			.optionalStart()
			.appendLiteral(' ')
			.optionalEnd()
			.optionalStart()
			.appendZoneOrOffsetId() // ZZZ is optional
			.optionalEnd()
			.toFormatter(DE);

	/**
	 * Filled once by the static block and never changed afterwards. It holds the ISO-like patterns
	 * first, then the English, then the German localized ones.
	 */
	private static final List<DateTimeFormatter> DATE_TIME_PARSERS_OPTIONAL_MILLIS = new ArrayList<>();
	private static final List<DateTimeFormatter> DATE_TIME_PARSERS_MANDATORY_MILLIS = new ArrayList<>();

	static {

		// Static initialisation runs in text order, so this block must stay below the formatter
		// constants it reads; above them it would read null fields. The mandatory list gets no 'T'
		// variant, so parseWithMandatoryMillis rejects the 'T' separator.
		DATE_TIME_PARSERS_OPTIONAL_MILLIS.add(DEFAULT_PARSER_OPTIONAL_MILLIS);
		DATE_TIME_PARSERS_OPTIONAL_MILLIS.add(PARSER_OPTIONAL_MILLIS_WITH_T);
		DATE_TIME_PARSERS_MANDATORY_MILLIS.add(DEFAULT_PARSER_MANDATORY_MILLIS);

		addEnglishParsers();

		addGermanParsers();
	}

	private static void addEnglishParsers() {

		DATE_TIME_PARSERS_OPTIONAL_MILLIS.add(new DateTimeFormatterBuilder().append(I18NDate.EN_SHORT_DATE_FORMATTER)
				.optionalStart()
				.appendLiteral(',') // allow optional comma
				.optionalEnd()
				.appendLiteral(' ')
				.append(EN_TIME_FORMATTER_OPTIONAL_MILLIS)
				.toFormatter(EN));

		DATE_TIME_PARSERS_MANDATORY_MILLIS.add(new DateTimeFormatterBuilder().append(I18NDate.EN_SHORT_DATE_FORMATTER)
				.optionalStart()
				.appendLiteral(',') // allow optional comma
				.optionalEnd()
				.appendLiteral(' ')
				.append(EN_TIME_FORMATTER_MANDATORY_MILLIS)
				.toFormatter(EN));

		DATE_TIME_PARSERS_OPTIONAL_MILLIS.add(new DateTimeFormatterBuilder().append(I18NDate.EN_MEDIUM_DATE_FORMATTER)
				.optionalStart()
				.appendLiteral(',') // allow optional comma
				.optionalEnd()
				.appendLiteral(' ')
				.append(EN_TIME_FORMATTER_OPTIONAL_MILLIS)
				.toFormatter(EN));

		DATE_TIME_PARSERS_MANDATORY_MILLIS.add(new DateTimeFormatterBuilder().append(I18NDate.EN_MEDIUM_DATE_FORMATTER)
				.optionalStart()
				.appendLiteral(',') // allow optional comma
				.optionalEnd()
				.appendLiteral(' ')
				.append(EN_TIME_FORMATTER_MANDATORY_MILLIS)
				.toFormatter(EN));
	}

	private static void addGermanParsers() {

		DATE_TIME_PARSERS_OPTIONAL_MILLIS.add(new DateTimeFormatterBuilder().append(I18NDate.DE_DATE_FORMATTER)
				.optionalStart()
				.appendLiteral(',') // allow optional comma
				.optionalEnd()
				.appendLiteral(' ')
				.append(DE_TIME_FORMATTER_OPTIONAL_MILLIS)
				.toFormatter(DE));

		DATE_TIME_PARSERS_MANDATORY_MILLIS.add(new DateTimeFormatterBuilder().append(I18NDate.DE_DATE_FORMATTER)
				.optionalStart()
				.appendLiteral(',') // allow optional comma
				.optionalEnd()
				.appendLiteral(' ')
				.append(DE_TIME_FORMATTER_MANDATORY_MILLIS)
				.toFormatter(DE));
	}

	private static DateTimeFormatter getFormatter(Locale locale) {

		Objects.requireNonNull(locale);

		// Both date and time use MEDIUM style, so the output depends on the locale.
		return DateTimeFormatterCache.getDateTimeFormatter(FormatStyle.MEDIUM, FormatStyle.MEDIUM, locale);
	}

	/** gives the current date and time in the system default time-zone
	 * @return current date and time */
	public static I18NTimestamp now() {

		// Reads the system clock in the default zone; any sub-millisecond part is dropped.
		return new I18NTimestamp(ZonedDateTime.now());
	}

	/** @param year the year to represent, from MIN_YEAR to MAX_YEAR
	 * @param month the month-of-year to represent, from 1 (January) to 12 (December)
	 * @param dayOfMonth the day-of-month to represent, from 1 to 31
	 * @param hour the hours
	 * @param minute the minutes
	 * @param second the seconds
	 * @param millis the milliseconds
	 * @param zoneId the time-zone
	 * @return datetime-value */
	public static I18NTimestamp of(int year, int month, int dayOfMonth, int hour, int minute, int second, int millis, ZoneId zoneId) {
		// millis must be 0 to 999: 999 gives 999_000_000 nanos, while 1000 gives 1_000_000_000,
		// which ZonedDateTime.of rejects.
		int nanos = millis * 1_000_000; // convert from milli to nano
		return new I18NTimestamp(ZonedDateTime.of(year, month, dayOfMonth, hour, minute, second, nanos, zoneId));
	}

	/** @param year the year to represent, from MIN_YEAR to MAX_YEAR
	 * @param month the month-of-year to represent, from 1 (January) to 12 (December)
	 * @param dayOfMonth the day-of-month to represent, from 1 to 31
	 * @param hour the hours
	 * @param minute the minutes
	 * @param second the seconds
	 * @param zoneId the time-zone
	 * @return datetime-value */
	public static I18NTimestamp of(int year, int month, int dayOfMonth, int hour, int minute, int second, ZoneId zoneId) {
		return of(year, month, dayOfMonth, hour, minute, second, 0, zoneId);
	}

	/** @param year the year to represent, from MIN_YEAR to MAX_YEAR
	 * @param month the month-of-year to represent, from 1 (January) to 12 (December)
	 * @param dayOfMonth the day-of-month to represent, from 1 to 31
	 * @param hour the hours
	 * @param minute the minutes
	 * @param second the seconds
	 * @param millis the milliseconds
	 * @return datetime-value in system default time-zone */
	public static I18NTimestamp of(int year, int month, int dayOfMonth, int hour, int minute, int second, int millis) {
		// This is the static ZoneId.systemDefault() reached through ZoneOffset. It can return a
		// region zone, not just a fixed offset.
		ZoneId zoneId = ZoneOffset.systemDefault();
		return of(year, month, dayOfMonth, hour, minute, second, millis, zoneId);
	}

	/** @param year the year to represent, from MIN_YEAR to MAX_YEAR
	 * @param month the month-of-year to represent, from 1 (January) to 12 (December)
	 * @param dayOfMonth the day-of-month to represent, from 1 to 31
	 * @param hour the hours
	 * @param minute the minutes
	 * @param second the seconds
	 * @return datetime-value in system default time-zone */
	public static I18NTimestamp of(int year, int month, int dayOfMonth, int hour, int minute, int second) {
		return of(year, month, dayOfMonth, hour, minute, second, 0);
	}

	/** @param temporalAccessor the temporal object to convert, not null
	 * @return the converted object
	 * @throws DateTimeException if unable to convert to a {@link I18NTimestamp} */
	public static I18NTimestamp from(TemporalAccessor temporalAccessor) throws DateTimeException {

		Objects.requireNonNull(temporalAccessor);

		// The same instance is returned, because no method reassigns the field after construction.
		if (temporalAccessor instanceof I18NTimestamp) {
			return (I18NTimestamp) temporalAccessor;
		}

		// An Instant supports none of the checked fields, so it skips these checks and would
		// otherwise always be rejected. Every other accessor must carry a full date and time down
		// to seconds.
		if (!(temporalAccessor instanceof Instant)) {

			// The finest field is checked first, so a LocalDate fails with the SECOND_OF_MINUTE
			// message.
			if (!temporalAccessor.isSupported(ChronoField.SECOND_OF_MINUTE)) {
				throw new DateTimeException("Unable to obtain ChronoField.SECOND_OF_MINUTE from TemporalAccessor");
			}

			if (!temporalAccessor.isSupported(ChronoField.MINUTE_OF_HOUR)) {
				throw new DateTimeException("Unable to obtain ChronoField.MINUTE_OF_HOUR from TemporalAccessor");
			}

			if (!temporalAccessor.isSupported(ChronoField.HOUR_OF_DAY)) {
				throw new DateTimeException("Unable to obtain ChronoField.HOUR_OF_DAY from TemporalAccessor");
			}

			if (!temporalAccessor.isSupported(ChronoField.DAY_OF_MONTH)) {
				throw new DateTimeException("Unable to obtain ChronoField.DAY_OF_MONTH from TemporalAccessor");
			}

			if (!temporalAccessor.isSupported(ChronoField.MONTH_OF_YEAR)) {
				throw new DateTimeException("Unable to obtain ChronoField.MONTH_OF_YEAR from TemporalAccessor");
			}

			if (!temporalAccessor.isSupported(ChronoField.YEAR)) {
				throw new DateTimeException("Unable to obtain ChronoField.YEAR from TemporalAccessor");
			}
		}

		final ZonedDateTime zonedDateTime = TypeHelper.toZonedDateTime(temporalAccessor);

		return new I18NTimestamp(zonedDateTime);
	}

	/** @param date the date to convert
	 * @return the timestamp */
	public static I18NTimestamp from(Date date) {

		// Date holds whole milliseconds, so the truncation in the constructor loses nothing.
		ZonedDateTime zonedDateTime = TypeHelper.toZonedDateTime(date);
		I18NTimestamp i18nTimestamp = I18NTimestamp.from(zonedDateTime);
		return i18nTimestamp;
	}

	/** @param text the date-time-string to parse, not null
	 * @return the parsed date-value
	 * @throws ParseException if there's an error parsing the dateTime
	 * @throws NullPointerException if text is null */
	public static I18NTimestamp parse(CharSequence text) throws ParseException {

		Objects.requireNonNull(text);

		// The text is matched against the optional-milliseconds list, including the 'T' form and
		// the English and German localized forms.
		TemporalAccessor temporalAccessor = DateTimeTypeHelper.parse(text, DATE_TIME_PARSERS_OPTIONAL_MILLIS);

		return from(temporalAccessor);
	}

	/** @param text the string to parse
	 * @return the parsed date-value
	 * @throws ParseException if there's an error parsing the dateTime
	 * @throws NullPointerException if text is null */
	public static I18NTimestamp parseWithMandatoryMillis(CharSequence text) throws ParseException {

		Objects.requireNonNull(text);

		TemporalAccessor temporalAccessor = DateTimeTypeHelper.parse(text, DATE_TIME_PARSERS_MANDATORY_MILLIS);

		return from(temporalAccessor);
	}

	/** @param text the string to parse in the default format
	 * @return dateTime value
	 * @throws DateTimeParseException
	 * @throws DateTimeException */
	public static I18NTimestamp parseDefault(CharSequence text) throws DateTimeParseException, DateTimeException {

		Objects.requireNonNull(text);

		// Only the space-separated default pattern is accepted. Failures surface as unchecked
		// DateTimeParseException rather than ParseException.
		TemporalAccessor temporalAccessor = DEFAULT_PARSER_OPTIONAL_MILLIS.parse(text);
		return from(temporalAccessor);
	}

	/** @param text the string to parse
	 * @param formatter the formatter to use
	 * @return the parsed dateTime value */
	public static I18NTimestamp parse(CharSequence text, DateTimeFormatter formatter) throws DateTimeParseException {

		Objects.requireNonNull(text);
		Objects.requireNonNull(formatter);

		// This path bypasses from() and its field checks, so the formatter and TimeParseHelper
		// alone decide what text is accepted.
		ZonedDateTime zonedDateTime = TimeParseHelper.toZonedDateTime(formatter, text);

		return new I18NTimestamp(zonedDateTime);
	}

	/** Use {@link I18NTimestamp#now() now()} instead. */
	private I18NTimestamp() {
	}

	/**
	 * Jackson builds instances from a single JSON string.
	 */
	@JsonCreator
	private I18NTimestamp(@JsonProperty String s) throws DateTimeException, ParseException {

		this.zonedDateTime = ZonedTimestampAdapter.toZonedDateTime(s);
	}

	/**
	 * Jackson writes and reads the same string form through ZonedTimestampAdapter.
	 */
	@JsonValue
	protected String getJsonValue() {

		return ZonedTimestampAdapter.toString(this.zonedDateTime);
	}

	/**
	 * Every instance is built here or by the JSON constructor, so this truncation is what keeps
	 * values at millisecond precision. It applies to all factories and to every with/plus/minus
	 * result, e.g. withNano(123_456_789) ends up with 123_000_000 nanos.
	 */
	private I18NTimestamp(ZonedDateTime zonedDateTime) {

		this.zonedDateTime = zonedDateTime.truncatedTo(ChronoUnit.MILLIS);
	}

	private ZonedDateTime zonedDateTime;

	/** @return the date as ZonedDateTime */
	public ZonedDateTime toZonedDateTime() {
		return this.zonedDateTime;
	}

	/** @return the milliseconds since the epoch */
	public long toEpochMilli() {
		// e.g. 1970-01-01T00:00:00.001Z gives 1.
		return zonedDateTime.toInstant().toEpochMilli();
	}

	@Override
	public boolean isSupported(TemporalField field) {

		return this.zonedDateTime.isSupported(field);
	}

	@Override
	public boolean isSupported(TemporalUnit unit) {

		return this.zonedDateTime.isSupported(unit);
	}

	@Override
	public ValueRange range(TemporalField field) {

		return this.zonedDateTime.range(field);
	}

	@Override
	public int get(TemporalField field) {

		return this.zonedDateTime.get(field);
	}

	@Override
	public long getLong(TemporalField field) {

		return this.zonedDateTime.getLong(field);
	}

	@Override
	public long until(Temporal endExclusive, TemporalUnit unit) {

		return this.zonedDateTime.until(endExclusive, unit);
	}

	@Override
	public IsoChronology getChronology() {

		// Always ISO, because the value is a ZonedDateTime.
		return this.zonedDateTime.toLocalDate().getChronology();
	}

	@Override
	public String format(DateTimeFormatter formatter) {

		return this.zonedDateTime.format(formatter);
	}

	@Override
	public ChronoLocalDateTime<LocalDate> toLocalDateTime() {

		return this.zonedDateTime.toLocalDateTime();
	}

	@Override
	public ZoneOffset getOffset() {

		return this.zonedDateTime.getOffset();
	}

	@Override
	public ZoneId getZone() {

		return this.zonedDateTime.getZone();
	}

	/**
	 * Differs from this value only inside a daylight-saving overlap; otherwise it is an equal
	 * copy.
	 */
	@Override
	public I18NTimestamp withEarlierOffsetAtOverlap() {

		return new I18NTimestamp(this.zonedDateTime.withEarlierOffsetAtOverlap());
	}

	@Override
	public I18NTimestamp withLaterOffsetAtOverlap() {

		return new I18NTimestamp(this.zonedDateTime.withLaterOffsetAtOverlap());
	}

	@Override
	public I18NTimestamp withZoneSameLocal(ZoneId zone) {

		return new I18NTimestamp(this.zonedDateTime.withZoneSameLocal(zone));
	}

	@Override
	public I18NTimestamp withZoneSameInstant(ZoneId zone) {

		return new I18NTimestamp(this.zonedDateTime.withZoneSameInstant(zone));
	}

	/**
	 * The result is truncated as well, e.g. setting NANO_OF_SECOND to 5 gives 0.
	 */
	@Override
	public I18NTimestamp with(TemporalField field, long newValue) {

		return new I18NTimestamp(this.zonedDateTime.with(field, newValue));
	}

	/** @return new value with year replaced */
	public I18NTimestamp withYear(int year) {

		return new I18NTimestamp(this.zonedDateTime.withYear(year));
	}

	/** @return new value with month replaced */
	public I18NTimestamp withMonth(int month) {

		return new I18NTimestamp(this.zonedDateTime.withMonth(month));
	}

	/** @return new value with dayOfMonth replaced */
	public I18NTimestamp withDayOfMonth(int dayOfMonth) {

		return new I18NTimestamp(this.zonedDateTime.withDayOfMonth(dayOfMonth));
	}

	/** Returns a copy of this datetime with the day-of-year altered. If the
	 * resulting date is invalid, an exception is thrown.
	 * <p>
	 * This instance is immutable and unaffected by this method call.
	 *
	 * @param dayOfYear the day-of-year to set in the result, from 1 to 365-366
	 * @return a date based on this date with the requested day, not null
	 * @throws DateTimeException if the day-of-year value is invalid, or if the
	 *         day-of-year is invalid for the month-day
	 */
	public I18NTimestamp withDayOfYear(int dayOfYear) {

		return new I18NTimestamp(this.zonedDateTime.withDayOfYear(dayOfYear));
	}

	/** @return new value with hour replaced */
	public I18NTimestamp withHour(int hour) {

		return new I18NTimestamp(this.zonedDateTime.withHour(hour));
	}

	/** @return new value with minute replaced */
	public I18NTimestamp withMinute(int minute) {

		return new I18NTimestamp(this.zonedDateTime.withMinute(minute));
	}

	/** @return new value with second replaced */
	public I18NTimestamp withSecond(int second) {

		return new I18NTimestamp(this.zonedDateTime.withSecond(second));
	}

	/** Returns a copy of this timestamp with the nano-of-second altered; the result is truncated to milliseconds. <br>
	 * This instance is immutable and unaffected by this method call.
	 *
	 * @param nanoOfSecond the nano-of-second to set in the result, from 0 to 999,999,999
	 * @return a timestamp based on this one with the requested nanosecond, not null
	 * @throws DateTimeException if the nano value is invalid
	 * @see ZonedDateTime#withNano(int) */
	public I18NTimestamp withNano(int nanoOfSecond) {

		return new I18NTimestamp(this.zonedDateTime.withNano(nanoOfSecond));
	}

	@Override
	public I18NTimestamp plus(long amountToAdd, TemporalUnit unit) {

		return new I18NTimestamp(this.zonedDateTime.plus(amountToAdd, unit));
	}

	@Override
	public String getString(Locale locale) {

		// A null locale means the JVM default locale, not an error.
		if (locale == null) {
			locale = Locale.getDefault();
		}

		final DateTimeFormatter formatter = getFormatter(locale);

		return formatter.format(this.zonedDateTime);
	}

	@Override
	public String getString(String language) {

		Locale locale = null;

		if (language != null) {
			// The string is used only as a language code, e.g. "de", without a country.
			locale = new Locale(language);
		}

		return this.getString(locale);
	}

	@Override
	public String getString() {

		return this.getString((Locale) null);
	}

	/** @return the set year of this date */
	public int getYear() {

		return this.zonedDateTime.getYear();
	}

	/** @return month of year */
	public int getMonthValue() {

		return this.zonedDateTime.getMonthValue();
	}

	/** @return month of year */
	public Month getMonth() {

		return this.zonedDateTime.getMonth();
	}

	/** @return day of month */
	public int getDayOfMonth() {

		return this.zonedDateTime.getDayOfMonth();
	}

	/** @return day of year */
	public int getDayOfYear() {

		return this.zonedDateTime.getDayOfYear();
	}

	/** @return day of week */
	public DayOfWeek getDayOfWeek() {

		return this.zonedDateTime.getDayOfWeek();
	}

	/** @return hours */
	public int getHour() {

		return this.zonedDateTime.getHour();
	}

	/** @return minutes */
	public int getMinute() {

		return this.zonedDateTime.getMinute();
	}

	/** @return seconds */
	public int getSecond() {

		return this.zonedDateTime.getSecond();
	}

	/** @return truncated effective milliseconds (no rounding) */
	public int getMillisecond() {

		// Exact, because the stored nanos are always whole milliseconds, e.g. 123_000_000 gives
		// 123.
		return this.zonedDateTime.getNano() / 1_000_000;
	}

	/**
	 * Seconds since the epoch, negative before 1970, e.g. 1970-01-01T00:00:01Z gives 1.
	 */
	public long getInstantSecond() {

		return this.zonedDateTime.getLong(ChronoField.INSTANT_SECONDS);
	}

	/** Returns a new date at the start of this date. <br>
	 * This instance is immutable and unaffected by this method call. */
	public I18NTimestamp atStartOfDay() {

		// A LocalDateTime carries no zone, so this timestamp's zone is not passed on. The result's
		// zone is whatever the conversion in from() assigns.
		return I18NTimestamp.from(zonedDateTime.toLocalDate().atStartOfDay());
	}

	/** Returns a new date at the start of this date. <br>
	 * This instance is immutable and unaffected by this method call. */
	public I18NTimestamp atStartOfDay(ZoneId zone) {

		// The local date comes from this timestamp's own zone, but midnight is resolved in the
		// given zone. If that zone has a gap at midnight, java.time moves the start to the first
		// valid time.
		return I18NTimestamp.from(zonedDateTime.toLocalDate().atStartOfDay(zone));
	}

	/** @param unit the unit to truncate to
	 * @return the truncated date
	 * @throws DateTimeException if unable to truncate
	 * @throws UnsupportedTemporalTypeException if the unit is not supported
	 * @see ZonedDateTime#truncatedTo(TemporalUnit) */
	public I18NTimestamp truncatedTo(TemporalUnit unit) {

		return new I18NTimestamp(this.zonedDateTime.truncatedTo(unit));
	}

	/** @param years years to add */
	public I18NTimestamp plusYears(long years) {

		return new I18NTimestamp(this.zonedDateTime.plusYears(years));
	}

	/** @param months months to add */
	public I18NTimestamp plusMonths(long months) {

		return new I18NTimestamp(this.zonedDateTime.plusMonths(months));
	}

	/** @param weeks weeks to add */
	public I18NTimestamp plusWeeks(long weeks) {

		return new I18NTimestamp(this.zonedDateTime.plusWeeks(weeks));
	}

	/** @param days days to add */
	public I18NTimestamp plusDays(long days) {

		return new I18NTimestamp(this.zonedDateTime.plusDays(days));
	}

	/** @param hours hour to add */
	public I18NTimestamp plusHours(long hours) {

		return new I18NTimestamp(this.zonedDateTime.plusHours(hours));
	}

	/** @param minutes minutes to add */
	public I18NTimestamp plusMinutes(long minutes) {

		return new I18NTimestamp(this.zonedDateTime.plusMinutes(minutes));
	}

	/** @param seconds seconds to add */
	public I18NTimestamp plusSeconds(long seconds) {

		return new I18NTimestamp(this.zonedDateTime.plusSeconds(seconds));
	}

	/** @param milliseconds milliseconds to add */
	public I18NTimestamp plusMilliseconds(long milliseconds) {

		// The nanos are computed in long arithmetic and carry into seconds, e.g. 1500 ms adds
		// 1_500_000_000 nanos, which is 1.5 s.
		return new I18NTimestamp(this.zonedDateTime.plusNanos((milliseconds * 1_000_000)));
	}

	/** @param years years to subtract */
	public I18NTimestamp minusYears(long years) {

		return new I18NTimestamp(this.zonedDateTime.minusYears(years));
	}

	/** @param months months to subtract */
	public I18NTimestamp minusMonths(long months) {

		return new I18NTimestamp(this.zonedDateTime.minusMonths(months));
	}

	/** @param weeks weeks to subtract */
	public I18NTimestamp minusWeeks(long weeks) {

		return new I18NTimestamp(this.zonedDateTime.minusWeeks(weeks));
	}

	/** @param days days to subtract */
	public I18NTimestamp minusDays(long days) {

		return new I18NTimestamp(this.zonedDateTime.minusDays(days));
	}

	/** @param hours hour to subtract */
	public I18NTimestamp minusHours(long hours) {

		return new I18NTimestamp(this.zonedDateTime.minusHours(hours));
	}

	/** @param minutes minutes to subtract */
	public I18NTimestamp minusMinutes(long minutes) {

		return new I18NTimestamp(this.zonedDateTime.minusMinutes(minutes));
	}

	/** @param seconds seconds to subtract */
	public I18NTimestamp minusSeconds(long seconds) {

		return new I18NTimestamp(this.zonedDateTime.minusSeconds(seconds));
	}

	/** @param milliseconds milliseconds to subtract */
	public I18NTimestamp minusMilliseconds(long milliseconds) {

		return new I18NTimestamp(this.zonedDateTime.minusNanos(milliseconds * 1_000_000));
	}

	@Override
	public <R> R query(TemporalQuery<R> query) {

		return this.zonedDateTime.query(query);
	}

	@Override
	public int hashCode() {

		return this.toInstant().hashCode();
	}

	/** formats date in the given style and time in long style */
	public String format(FormatStyle dateStyle, Locale locale) {
		if (locale == null) {
			locale = Locale.getDefault();
		}

		// LONG time style needs zone information; the wrapped ZonedDateTime always has it.
		DateTimeFormatter formatter = DateTimeFormatterCache.getDateTimeFormatter(dateStyle, FormatStyle.LONG, locale);
		return formatter.format(this.zonedDateTime);
	}

	public String format(FormatStyle dateStyle) {

		return this.format(dateStyle, Locale.getDefault());
	}

	@Override
	public String format(Locale locale) {

		// This uses LONG time style through format(FormatStyle, Locale), so it can differ from
		// getString(Locale), which uses MEDIUM time.
		return this.format(FormatStyle.MEDIUM, locale);
	}

	@Override
	public String format() {

		return this.format(FormatStyle.MEDIUM, Locale.getDefault());
	}

	@Override
	public String formatDefault() {

		// The output matches DEFAULT_PARSER_OPTIONAL_MILLIS, so both parse() and parseDefault()
		// read it back.
		return DEFAULT_FORMATTER.format(this.zonedDateTime);
	}

	/**
	 * The output matches PARSER_OPTIONAL_MILLIS_WITH_T, so parse() reads it back.
	 */
	public String formatDefaultWithT() {

		return DEFAULT_FORMATTER_WITH_T.format(this.zonedDateTime);
	}

	@Override
	public String toString() {

		// Same text as formatDefault().
		return DEFAULT_FORMATTER.format(this.zonedDateTime);
	}

	/**
	 * Equality is by instant to the millisecond, not by zone. The same moment held in two
	 * different zones is equal, so withZoneSameInstant keeps equality and withZoneSameLocal
	 * usually breaks it.
	 */
	@Override
	public boolean equals(Object other) {

		if (other == null) {
			return false;
		}

		if (this == other) {
			return true;
		}

		// compare the instants, truncated to milliseconds

		Instant otherInstant = null;

		// Support comparisons with other implementations of TemporalAccessor
		if (other instanceof I18NTimestamp) {

			otherInstant = Instant.from((I18NTimestamp) other);

		} else if (other instanceof TemporalAccessor) {

			// Only allow further using instant from TemporalAccessors, if they support DAY_OF_MONTH and MILLI_OF_SECOND
			// otherwise if the something like a LocalDate, again, side effects would apply
			final TemporalAccessor otherTemporalAccessor = (TemporalAccessor) other;
			// A LocalDate lacks MILLI_OF_SECOND and a LocalTime lacks DAY_OF_MONTH, so both fall
			// through with a null instant and compare unequal.
			if (otherTemporalAccessor.isSupported(ChronoField.DAY_OF_MONTH) && otherTemporalAccessor.isSupported(ChronoField.MILLI_OF_SECOND)) {
				try {
					// A LocalDateTime passes the field check but has no offset, so Instant.from
					// throws here; the catch turns that into a false result.
					otherInstant = Instant.from(otherTemporalAccessor);
				} catch (DateTimeException e) { // NOSONAR: that's intended to fallback to default
					// otherInstant stays null, so the result is false
				}
			}

		} else if (other instanceof Date) {

			otherInstant = ((Date) other).toInstant();
		}

		// Other values may carry finer precision, e.g. a ZonedDateTime at 10:00:00.123456 equals a
		// timestamp at 10:00:00.123 once truncated.
		if (otherInstant != null) {
			otherInstant = otherInstant.truncatedTo(ChronoUnit.MILLIS);
		}

		// This works because INSTANT_SECONDS and NANO_OF_SECOND are answered by the wrapped
		// ZonedDateTime through getLong and query.
		final Instant thisInstant = Instant.from(this);
		return thisInstant.equals(otherInstant);
	}
}
