package com.gallabex.time;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.gallabex.jaxb.adapter.I18NDateSecondAdapter;
import com.gallabex.jaxb.adapter.I18NDateSecondJavaxAdapter;
import com.gallabex.jaxb.adapter.ZonedDateTimeAdapter;
import com.gallabex.util.TypeHelper;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.io.Serializable;
import java.text.ParseException;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.chrono.ChronoLocalDateTime;
import java.time.chrono.ChronoZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.Temporal;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalField;
import java.time.temporal.TemporalUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * I18NDateSecond is a date time without fractions of a second, between I18NDateMinute and
 * I18NTimestamp in precision.
 */
@XmlAccessorType(XmlAccessType.NONE)
@javax.xml.bind.annotation.XmlAccessorType(javax.xml.bind.annotation.XmlAccessType.NONE)
@XmlJavaTypeAdapter(I18NDateSecondAdapter.class)
@javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter(I18NDateSecondJavaxAdapter.class)
public class I18NDateSecond implements I18NTemporal, ChronoZonedDateTime<LocalDate>, Serializable {

	private static final long serialVersionUID = 1L;

	private static final Locale EN = Locale.ENGLISH;

	private static final Locale DE = Locale.GERMAN;

	private static final DateTimeFormatter DEFAULT_FORMATTER = DateTimeFormatterCache.getDateTimeFormatter("yyyy-MM-dd HH:mm:ss");

	/**
	 * Seconds are required, so minute text is left to I18NDateMinute; optional millis are
	 * dropped by the constructor. The offset may be "Z", as I18NDateSecondAdapter writes it.
	 */
	private static final DateTimeFormatter DEFAULT_PARSER = DateTimeFormatterCache.getDateTimeFormatter("yyyy-M-d H:m:s[.SSS][XXXXX]");

	/**
	 * same as DEFAULT_PARSER, but with 'T' between date and time
	 */
	private static final DateTimeFormatter PARSER_WITH_T = DateTimeFormatterCache.getDateTimeFormatter("yyyy-M-d'T'H:m:s[.SSS][XXXXX]");

	/** Time part of the English parsers (12-hour clock with AM/PM), seconds required. */
	private static final DateTimeFormatter EN_SECOND_FORMATTER = new DateTimeFormatterBuilder()
			.appendValue(ChronoField.CLOCK_HOUR_OF_AMPM)
			.appendLiteral(':')
			.appendValue(ChronoField.MINUTE_OF_HOUR)
			.appendLiteral(':')
			.appendValue(ChronoField.SECOND_OF_MINUTE)
			.appendLiteral(' ')
			.appendText(ChronoField.AMPM_OF_DAY)
			.toFormatter(EN);

	/** Time part of the German parsers (24-hour clock), seconds required. */
	private static final DateTimeFormatter DE_SECOND_FORMATTER = new DateTimeFormatterBuilder()
			.appendValue(ChronoField.HOUR_OF_DAY)
			.appendLiteral(':')
			.appendValue(ChronoField.MINUTE_OF_HOUR)
			.appendLiteral(':')
			.appendValue(ChronoField.SECOND_OF_MINUTE)
			.toFormatter(DE);

	/**
	 * DateTimeFormatters used by parse(CharSequence)
	 */
	private static final List<DateTimeFormatter> DATE_TIME_PARSERS = new ArrayList<>();

	static {
		// Static initialisers run in text order, so the formatters above are set here.
		DATE_TIME_PARSERS.add(DEFAULT_PARSER);

		DATE_TIME_PARSERS.add(PARSER_WITH_T);

		addEnglishParsers();
		addGermanParsers();
	}

	/**
	 * The comma between date and time is optional, so "date, time" and "date time" both parse, but
	 * the single space is required.
	 */
	private static void addEnglishParsers() {
		// date [,] time
		DATE_TIME_PARSERS.add(new DateTimeFormatterBuilder()
				.append(I18NDate.EN_SHORT_DATE_FORMATTER)
				.optionalStart()
					.appendLiteral(',')
				.optionalEnd()
				.appendLiteral(' ')
				.append(EN_SECOND_FORMATTER)
				.toFormatter(EN));

		DATE_TIME_PARSERS.add(new DateTimeFormatterBuilder()
				.append(I18NDate.EN_MEDIUM_DATE_FORMATTER)
				.optionalStart()
					.appendLiteral(',')
				.optionalEnd()
				.appendLiteral(' ')
				.append(EN_SECOND_FORMATTER)
				.toFormatter(EN));
	}

	private static void addGermanParsers() {
		DATE_TIME_PARSERS.add(new DateTimeFormatterBuilder()
				.append(I18NDate.DE_DATE_FORMATTER)
				.optionalStart()
					.appendLiteral(',')
				.optionalEnd()
				.appendLiteral(' ')
				.append(DE_SECOND_FORMATTER)
				.toFormatter(DE));
	}

	// ########################################################################
	// METHODS
	// ########################################################################

	/**
	 * return formatter for date + time
	 * @param locale
	 *            locale
	 * @return formatter depending on the locale
	 */
	private static DateTimeFormatter getFormatter(Locale locale) {
		Objects.requireNonNull(locale);
		// A MEDIUM time style shows seconds but no zone, which matches the second precision.
		return DateTimeFormatterCache.getDateTimeFormatter(FormatStyle.MEDIUM, FormatStyle.MEDIUM, locale);
	}

	/**
	 * Obtains an instance of {@code I18NDateSecond} from year, month, date, hour, minute, second and time zone.
	 *
	 * @param year  the year to represent
	 * @param month  the month-of-year to represent
	 * @param dayOfMonth the day-of-month to represent, valid from 1 to 31
	 * @param hour the hour to represent, valid from 0 to 23
	 * @param minute the minute to represent, valid from 0 to 59
	 * @param second the second to represent, valid from 0 to 59
	 * @param zoneId  the time-zone, not null
	 * @return the I18NDateSecond, not null
	 * @throws DateTimeException  if the value of any field is out of range, or
	 *  if the day-of-month is invalid for the month
	 */
	public static I18NDateSecond of(int year, int month, int dayOfMonth, int hour, int minute, int second, ZoneId zoneId) {
		return new I18NDateSecond(ZonedDateTime.of(year, month, dayOfMonth, hour, minute, second, 0, zoneId));
	}

	/**
	 * Obtains an instance of {@code I18NDateSecond} from year, month, date, hour, minute and second.
	 * Uses systemDefault() as zone.
	 *
	 * @param year  the year to represent
	 * @param month  the month-of-year to represent
	 * @param dayOfMonth the day-of-month to represent, valid from 1 to 31
	 * @param hour the hour to represent, valid from 0 to 23
	 * @param minute the minute to represent, valid from 0 to 59
	 * @param second the second to represent, valid from 0 to 59
	 * @return the I18NDateSecond, not null
	 * @throws DateTimeException  if the value of any field is out of range, or
	 *  if the day-of-month is invalid for the month
	 */
	public static I18NDateSecond of(int year, int month, int dayOfMonth, int hour, int minute, int second) {
		return of(year, month, dayOfMonth, hour, minute, second, ZoneOffset.systemDefault());
	}

	/**
	 * Obtains an instance of {@code I18NDateSecond} from a temporal object.
	 * <p>
	 * Unless the temporal object is an {@code Instant}, it must support year, month, day, hour,
	 * minute and second. An I18NDateMinute does not support seconds and is rejected.
	 *
	 * @param temporalAccessor  time represented as a {@code TemporalAccessor}, not null
	 * @return the I18NDateSecond instance, not null
	 * @throws DateTimeException  if unable to convert to a {@code I18NDateSecond}
	 */
	public static I18NDateSecond from(TemporalAccessor temporalAccessor) throws DateTimeException {
		Objects.requireNonNull(temporalAccessor);

		// Returned as is, with no copy.
		if (temporalAccessor instanceof I18NDateSecond) {
			return (I18NDateSecond) temporalAccessor;
		}

		// An Instant has no calendar fields, so the field checks are skipped.
		if(!(temporalAccessor instanceof Instant)) {
			// Fields are checked from second up to year, and the exception names the first one
			// missing.
			if(!temporalAccessor.isSupported(ChronoField.SECOND_OF_MINUTE)) {
				throw new DateTimeException("Unable to obtain ChronoField.SECOND_OF_MINUTE from TemporalAccessor");
			}
			if(!temporalAccessor.isSupported(ChronoField.MINUTE_OF_HOUR)) {
				throw new DateTimeException("Unable to obtain ChronoField.MINUTE_OF_HOUR from TemporalAccessor");
			}
			if(!temporalAccessor.isSupported(ChronoField.HOUR_OF_DAY)) {
				throw new DateTimeException("Unable to obtain ChronoField.HOUR_OF_DAY from TemporalAccessor");
			}
			if(!temporalAccessor.isSupported(ChronoField.DAY_OF_MONTH)) {
				throw new DateTimeException("Unable to obtain ChronoField.DAY_OF_MONTH from TemporalAccessor");
			}
			if(!temporalAccessor.isSupported(ChronoField.MONTH_OF_YEAR)) {
				throw new DateTimeException("Unable to obtain ChronoField.MONTH_OF_YEAR from TemporalAccessor");
			}
			if(!temporalAccessor.isSupported(ChronoField.YEAR)) {
				throw new DateTimeException("Unable to obtain ChronoField.YEAR from TemporalAccessor");
			}
		}

		ZonedDateTime zonedDateTime = TypeHelper.toZonedDateTime(temporalAccessor);
		return new I18NDateSecond(zonedDateTime);
	}

	/**
	 * @param date Date
	 * @return I18NDateSecond object
	 */
	public static I18NDateSecond from(Date date) {
		ZonedDateTime zonedDateTime = TypeHelper.toZonedDateTime(date);
		return from(zonedDateTime);
	}

	/**
	 * Obtains an instance of {@code I18NDateSecond} from text.
	 * <p>
	 * The text is parsed using the default, English and German date time parsers; all of them
	 * require seconds.
	 *
	 * @param text  the text to parse, not null
	 * @return the parsed date time, not null
	 * @throws ParseException if the text cannot be parsed
	 */
	public static I18NDateSecond parse(CharSequence text) throws ParseException {
		Objects.requireNonNull(text);
		TemporalAccessor temporal = DateTimeTypeHelper.parse(text, DATE_TIME_PARSERS);
		return from(temporal);
	}

	private I18NDateSecond() {
	}

	@JsonCreator
	private I18NDateSecond(@JsonProperty String text) throws DateTimeException, ParseException {
		this(TypeHelper.toZonedDateTime(text));
	}

	@JsonValue
	protected String getJsonValue() {
		// The JSON text is produced by ZonedDateTimeAdapter (to the second) and read back through
		// TypeHelper.toZonedDateTime(String).
		return ZonedDateTimeAdapter.toString(zonedDateTime);
	}

	/**
	 * Every factory and arithmetic method passes through here, so nanos are always zero
	 * afterwards.
	 */
	private I18NDateSecond(ZonedDateTime zonedDateTime) {
		this.zonedDateTime = zonedDateTime.truncatedTo(ChronoUnit.SECONDS);
	}

	private ZonedDateTime zonedDateTime;

	public ZonedDateTime toZonedDateTime() {
		return zonedDateTime;
	}

	@Override
	public boolean isSupported(TemporalField field) {
		// Fractions of a second are reported unsupported because the value is held only to the
		// second; get() and getLong() still answer them with 0.
		if (field == ChronoField.MICRO_OF_DAY || field == ChronoField.MICRO_OF_SECOND
				|| field == ChronoField.MILLI_OF_DAY || field == ChronoField.MILLI_OF_SECOND
				|| field == ChronoField.NANO_OF_DAY || field == ChronoField.NANO_OF_SECOND) {
			return false;
		}
		return zonedDateTime.isSupported(field);
	}

	@Override
	public boolean isSupported(TemporalUnit unit) {
		if (unit == ChronoUnit.MICROS || unit == ChronoUnit.MILLIS || unit == ChronoUnit.NANOS) {
			return false;
		}
		return zonedDateTime.isSupported(unit);
	}

	@Override
	public long until(Temporal endExclusive, TemporalUnit unit) {
		return zonedDateTime.until(endExclusive, unit);
	}

	@Override
	public ChronoLocalDateTime<LocalDate> toLocalDateTime() {
		return zonedDateTime.toLocalDateTime();
	}

	@Override
	public ZoneOffset getOffset() {
		return zonedDateTime.getOffset();
	}

	@Override
	public ZoneId getZone() {
		return zonedDateTime.getZone();
	}

	@Override
	public I18NDateSecond withEarlierOffsetAtOverlap() {
		return new I18NDateSecond(zonedDateTime.withEarlierOffsetAtOverlap());
	}

	@Override
	public I18NDateSecond withLaterOffsetAtOverlap() {
		return new I18NDateSecond(zonedDateTime.withLaterOffsetAtOverlap());
	}

	@Override
	public I18NDateSecond withZoneSameLocal(ZoneId zone) {
		return new I18NDateSecond(zonedDateTime.withZoneSameLocal(zone));
	}

	@Override
	public I18NDateSecond withZoneSameInstant(ZoneId zone) {
		return new I18NDateSecond(zonedDateTime.withZoneSameInstant(zone));
	}

	@Override
	public I18NDateSecond with(TemporalField field, long newValue) {
		return new I18NDateSecond(zonedDateTime.with(field, newValue));
	}

	@Override
	public I18NDateSecond plus(long amountToAdd, TemporalUnit unit) {
		return new I18NDateSecond(zonedDateTime.plus(amountToAdd, unit));
	}

	@Override
	public String getString(Locale locale) {
		// A null locale falls back to the JVM default locale instead of failing in getFormatter().
		if (locale == null) {
			locale = Locale.getDefault();
		}
		DateTimeFormatter formatter = getFormatter(locale);
		return formatter.format(zonedDateTime);
	}

	@Override
	public String getString(String language) {
		Locale locale = null;
		if (language != null) {
			// A null language leads to the default locale in getString(Locale).
			locale = new Locale(language);
		}
		return getString(locale);
	}

	@Override
	public String getString() {
		return getString((Locale) null);
	}

	/**
	 * Hashes the instant only, as equals() compares instants only.
	 */
	@Override
	public int hashCode() {
		return toInstant().hashCode();
	}

	@Override
	public String format(Locale locale) {
		// Date and time in MEDIUM style, the same text as getString(Locale).
		return getString(locale);
	}

	@Override
	public String format() {
		return getString((Locale) null);
	}

	@Override
	public String formatDefault() {
		return DEFAULT_FORMATTER.format(zonedDateTime);
	}

	@Override
	public String toString() {
		// Uses the same "yyyy-MM-dd HH:mm:ss" output as formatDefault(), without the zone.
		return DEFAULT_FORMATTER.format(zonedDateTime);
	}

	/**
	 * @param other other object
	 * @return <code>true</code> if objects represent the same point in time (to the second), <code>false</code> otherwise
	 */
	@Override
	public boolean equals(Object other) {
		if (other == null) {
			return false;
		} else if (this == other) {
			return true;
		}

		Instant otherInstant = null;
		if (other instanceof I18NDateSecond) {
			otherInstant = Instant.from((I18NDateSecond) other);
		} else if (other instanceof TemporalAccessor) {
			TemporalAccessor otherTemporalAccessor = (TemporalAccessor) other;

			// only compare with temporals that have both a date and a second
			if (otherTemporalAccessor.isSupported(ChronoField.DAY_OF_MONTH) && otherTemporalAccessor.isSupported(ChronoField.SECOND_OF_MINUTE)) {
				try {
					otherInstant = Instant.from(otherTemporalAccessor);
				} catch (DateTimeException ex) {
					// ignore
				}
			}
		} else if (other instanceof Date) {
			otherInstant = ((Date) other).toInstant();
		}

		// Only the other side needs truncating; this side has whole seconds.
		if (otherInstant != null) {
			otherInstant = otherInstant.truncatedTo(ChronoUnit.SECONDS);
		}
		Instant thisInstant = Instant.from(this);

		return thisInstant.equals(otherInstant);
	}
}
