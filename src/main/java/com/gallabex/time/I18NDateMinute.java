package com.gallabex.time;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.gallabex.jaxb.adapter.I18NDateMinuteAdapter;
import com.gallabex.jaxb.adapter.I18NDateMinuteJavaxAdapter;
import com.gallabex.jaxb.adapter.ZonedDateTimeAdapter;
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
 * I18NDateMinute is a date time without seconds
 */
@XmlAccessorType(XmlAccessType.NONE)
@javax.xml.bind.annotation.XmlAccessorType(javax.xml.bind.annotation.XmlAccessType.NONE)
@XmlJavaTypeAdapter(I18NDateMinuteAdapter.class)
@javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter(I18NDateMinuteJavaxAdapter.class)
public class I18NDateMinute implements I18NTemporal, ChronoZonedDateTime<LocalDate>, Serializable {

	private static final long serialVersionUID = 1L;

	private static final Locale EN = Locale.ENGLISH;

	private static final Locale DE = Locale.GERMAN;

	private ZonedDateTime zonedDateTime;

	private static final DateTimeFormatter DEFAULT_FORMATTER = DateTimeFormatterCache.getDateTimeFormatter("yyyy-MM-dd HH:mm");
	private static final DateTimeFormatter DEFAULT_FORMATTER_WITH_T = DateTimeFormatterCache.getDateTimeFormatter("yyyy-MM-dd'T'HH:mm");

	/**
	 * Accepts single-digit fields plus optional seconds, millis and offset. The constructor then
	 * drops the seconds, so "9:7:45" yields 09:07.
	 */
	private static final DateTimeFormatter DEFAULT_PARSER = DateTimeFormatterCache.getDateTimeFormatter("yyyy-M-d H:m[:s[.SSS]][XXXXX]");

	/**
	 * same as DEFAULT_PARSER, but with 'T' between date and time
	 */
	private static final DateTimeFormatter PARSER_WITH_T = DateTimeFormatterCache.getDateTimeFormatter("yyyy-M-d'T'H:m[:s[.SSS]][XXXXX]");

	/**
	 * DateTimeFormatters used by parse(CharSequence)
	 */
	private static final List<DateTimeFormatter> DATE_TIME_PARSERS = new ArrayList<>();

	static {
		// DATE_TIME_PARSERS is declared above this block, and static initialisers run in text
		// order, so the list exists before anything is added. The order in the list is the order
		// passed to DateTimeTypeHelper.parse.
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
				.append(I18NMinute.EN_MINUTE_FORMATTER)
				.toFormatter(EN));

		DATE_TIME_PARSERS.add(new DateTimeFormatterBuilder()
				.append(I18NDate.EN_MEDIUM_DATE_FORMATTER)
				.optionalStart()
					.appendLiteral(',')
					.optionalEnd()
				.appendLiteral(' ')
				.append(I18NMinute.EN_MINUTE_FORMATTER)
				.toFormatter(EN));
	}

	private static void addGermanParsers() {
		DATE_TIME_PARSERS.add(new DateTimeFormatterBuilder()
				.append(I18NDate.DE_DATE_FORMATTER)
				.optionalStart()
					.appendLiteral(',')
					.optionalEnd()
				.appendLiteral(' ')
				.append(I18NMinute.DE_MINUTE_FORMATTER)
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
		// A SHORT time style has no seconds, which matches the minute precision.
		return DateTimeFormatterCache.getDateTimeFormatter(FormatStyle.MEDIUM, FormatStyle.SHORT, locale);
	}

	/**
	 * @return a DateTime representing the current time in the JVM's default timezone.
	 */
	public static I18NDateMinute now() {
		// Truncated to the current minute.
		return new I18NDateMinute(ZonedDateTime.now());
	}

    /**
     * Obtains an instance of {@code I18NDateMinute} from year, month, date, hour, minute, and time zone.
     * Seconds and nano second are assumed to be zero.
     *
     * @param year  the year to represent
     * @param month  the month-of-year to represent
     * @param dayOfMonth the day-of-month to represent, valid from 1 to 31
     * @param hour the hour to represent, valid from 0 to 23
     * @param minute the minute to represent, valid from 0 to 59
     * @param zoneId  the time-zone, not null
     * @return the I18NDateMinute, not null
     * @throws DateTimeException  if the value of any field is out of range, or
     *  if the day-of-month is invalid for the month
     */
	public static I18NDateMinute of(int year, int month, int dayOfMonth, int hour, int minute, ZoneId zoneId) {
	    return new I18NDateMinute(ZonedDateTime.of(year, month, dayOfMonth, hour, minute, 0, 0, zoneId));
	}

    /**
     * Obtains an instance of {@code I18NDateMinute} from year, month, date, hour and minute.
     * Seconds and nano second are assumed to be zero.
     * Uses systemDefault() as zone.
     *
     * @param year  the year to represent
     * @param month  the month-of-year to represent
     * @param dayOfMonth the day-of-month to represent, valid from 1 to 31
     * @param hour the hour to represent, valid from 0 to 23
     * @param minute the minute to represent, valid from 0 to 59
     * @return the I18NDateMinute, not null
     * @throws DateTimeException  if the value of any field is out of range, or
     *  if the day-of-month is invalid for the month
     */
	public static I18NDateMinute of(int year, int month, int dayOfMonth, int hour, int minute) {
	    // Uses the zone that is the JVM default at call time.
	    return of(year, month, dayOfMonth, hour, minute, ZoneOffset.systemDefault());
	}

    /**
     * Obtains an instance of {@code I18NDateMinute} from a temporal object.
     * <p>
     * Unless the temporal object is an {@code Instant}, it must support year, month, day, hour and minute.
     *
     * @param temporalAccessor  time represented as a {@code TemporalAccessor}, not null
     * @return the I18NDateMinute instance, not null
     * @throws DateTimeException  if unable to convert to a {@code I18NDateMinute}
     */
	public static I18NDateMinute from(TemporalAccessor temporalAccessor) throws DateTimeException {
		Objects.requireNonNull(temporalAccessor);

		// Returned as is, with no copy and no truncation.
		if (temporalAccessor instanceof I18NDateMinute) {
			return (I18NDateMinute) temporalAccessor;
		}

		// An Instant has no calendar fields, so the field checks are skipped and conversion is
		// left to TypeHelper.
		if(!(temporalAccessor instanceof Instant)) {
			// Fields are checked from minute up to year, and the exception names the first one
			// missing.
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
		return new I18NDateMinute(zonedDateTime);
	}

	/**
	 * @param date Date
	 * @return I18NDateMinute object
	 */
	public static I18NDateMinute from(Date date) {
		ZonedDateTime zonedDateTime = TypeHelper.toZonedDateTime(date);
		I18NDateMinute minute = from(zonedDateTime);
		return minute;
	}

	/**
	 * Obtains an instance of {@code I18NDateMinute} from text.
	 * <p>
	 * The text is parsed using the default, English and German date time parsers.
	 *
	 * @param text  the text to parse, not null
	 * @return the parsed date time, not null
	 * @throws ParseException if the text cannot be parsed
	 */
	public static I18NDateMinute parse(CharSequence text) throws ParseException {
		Objects.requireNonNull(text);
		TemporalAccessor temporal = DateTimeTypeHelper.parse(text, DATE_TIME_PARSERS);
		return from(temporal);
	}

	/**
	 * Obtains an instance of {@code I18NDateMinute} from text.
	 * <p>
	 * The text is parsed using the default parser (yyyy-M-d H:m).
	 *
	 * @param text  the text to parse, not null
	 * @return the parsed date time, not null
	 * @throws DateTimeParseException if the text cannot be parsed
	 */
	public static I18NDateMinute parseDefault(CharSequence text) throws DateTimeParseException, DateTimeException {
		Objects.requireNonNull(text);
		// Unlike parse(CharSequence), this throws DateTimeParseException instead of ParseException
		// and tries only the default pattern.
		TemporalAccessor temporalAccessor = DEFAULT_PARSER.parse(text);
		return from(temporalAccessor);
	}

	/**
	 * Obtains an instance of {@code I18NDateMinute} from text using the specified formatter.
	 * <p>
	 * The string must represent a valid date time and is parsed using the specified formatter.
	 *
	 * @param text  the text to parse, not null
	 * @param formatter  the formatter to use, not null
	 * @return the parsed date time, not null
	 * @throws DateTimeParseException if the text cannot be parsed
	 */
	public static I18NDateMinute parse(CharSequence text, DateTimeFormatter formatter) throws DateTimeParseException {
	    Objects.requireNonNull(text);
		Objects.requireNonNull(formatter);
		// Does not go through from(), so the formatter's result is not checked for the five fields
		// here. The constructor still truncates it.
		ZonedDateTime zonedDateTime = TimeParseHelper.toZonedDateTime(formatter, text);
		return new I18NDateMinute(zonedDateTime);
	}

	private I18NDateMinute() {
	}

	@JsonCreator
	private I18NDateMinute(@JsonProperty String text) throws DateTimeException, ParseException {
		// Truncated to the minute by the other constructor, as every other value is.
		this(TypeHelper.toZonedDateTime(text));
	}

	@JsonValue
	protected String getJsonValue() {
		// The JSON text is produced by ZonedDateTimeAdapter and read back through
		// TypeHelper.toZonedDateTime(String).
		return ZonedDateTimeAdapter.toString(zonedDateTime);
	}

	/**
	 * Every factory and arithmetic method and the JSON constructor pass through here, so
	 * seconds and nanos are always zero afterwards.
	 */
	private I18NDateMinute(ZonedDateTime zonedDateTime) {
	    this.zonedDateTime = zonedDateTime.truncatedTo(ChronoUnit.MINUTES);
	}

	public ZonedDateTime toZonedDateTime() {
	    return zonedDateTime;
	}

	@Override
	public boolean isSupported(TemporalField field) {
		// Seconds and finer fields are reported unsupported because the value is held only to the
		// minute, yet get() and getLong() still delegate, so they return these fields (always 0
		// seconds and nanos) instead of throwing.
		if (field == ChronoField.INSTANT_SECONDS || field == ChronoField.MICRO_OF_DAY || field == ChronoField.MICRO_OF_SECOND
				|| field == ChronoField.MILLI_OF_DAY || field == ChronoField.MILLI_OF_SECOND || field == ChronoField.NANO_OF_DAY
				|| field == ChronoField.NANO_OF_SECOND || field == ChronoField.SECOND_OF_DAY || field == ChronoField.SECOND_OF_MINUTE) {
			return false;
		}
		return zonedDateTime.isSupported(field);
	}

	@Override
	public boolean isSupported(TemporalUnit unit) {
		if (unit == ChronoUnit.MICROS || unit == ChronoUnit.MILLIS || unit == ChronoUnit.NANOS
				|| unit == ChronoUnit.SECONDS) {
			return false;
		}
		return zonedDateTime.isSupported(unit);
	}

	@Override
	public ValueRange range(TemporalField field) {
		return zonedDateTime.range(field);
	}

	@Override
	public int get(TemporalField field) {
		return zonedDateTime.get(field);
	}

	@Override
	public long getLong(TemporalField field) {
		return zonedDateTime.getLong(field);
	}

	@Override
	public long until(Temporal endExclusive, TemporalUnit unit) {
		// ZonedDateTime.from() cannot use INSTANT_SECONDS for an I18NDateMinute end argument, so
		// it rebuilds one from local date, local time and zone.
		return zonedDateTime.until(endExclusive, unit);
	}

	@Override
	public IsoChronology getChronology() {
		// Always ISO, the same as the wrapped ZonedDateTime.
		return zonedDateTime.toLocalDate().getChronology();
	}

	@Override
	public String format(DateTimeFormatter formatter) {
		return zonedDateTime.format(formatter);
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
	public I18NDateMinute withEarlierOffsetAtOverlap() {
		return new I18NDateMinute(zonedDateTime.withEarlierOffsetAtOverlap());
	}

	@Override
	public I18NDateMinute withLaterOffsetAtOverlap() {
		return new I18NDateMinute(zonedDateTime.withLaterOffsetAtOverlap());
	}

	@Override
	public I18NDateMinute withZoneSameLocal(ZoneId zone) {
		return new I18NDateMinute(zonedDateTime.withZoneSameLocal(zone));
	}

	@Override
	public I18NDateMinute withZoneSameInstant(ZoneId zone) {
		return new I18NDateMinute(zonedDateTime.withZoneSameInstant(zone));
	}

	@Override
	public I18NDateMinute with(TemporalField field, long newValue) {
		// The result is truncated again, so with(SECOND_OF_MINUTE, 30) gives the same minute with
		// seconds 0.
		return new I18NDateMinute(zonedDateTime.with(field, newValue));
	}

	@Override
	public I18NDateMinute plus(long amountToAdd, TemporalUnit unit) {
		return new I18NDateMinute(zonedDateTime.plus(amountToAdd, unit));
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

	public int getYear() {
		return zonedDateTime.getYear();
	}

	public int getMonthValue() {
		return zonedDateTime.getMonthValue();
	}

	public Month getMonth() {
		return zonedDateTime.getMonth();
	}

	public int getDayOfMonth() {
		return zonedDateTime.getDayOfMonth();
	}

	public int getDayOfYear() {
		return zonedDateTime.getDayOfYear();
	}

	public DayOfWeek getDayOfWeek() {
		return zonedDateTime.getDayOfWeek();
	}

	public int getHour() {
		return zonedDateTime.getHour();
	}

	public int getMinute() {
		return zonedDateTime.getMinute();
	}

	public long getInstantSecond() {
		// Works although isSupported(INSTANT_SECONDS) returns false.
		return zonedDateTime.getLong(ChronoField.INSTANT_SECONDS);
	}

	/**
	 * The local midnight is passed on without this value's zone, so the zone of the result comes
	 * from how from() converts a LocalDateTime.
	 */
	public I18NDateMinute atStartOfDay() {
		// from() sets seconds to zero
		return I18NDateMinute.from(zonedDateTime.toLocalDate().atStartOfDay());
	}

	/**
	 * If midnight falls in a daylight-saving gap in this zone, LocalDate.atStartOfDay(zone) gives
	 * the first valid time of that day.
	 */
	public I18NDateMinute atStartOfDay(ZoneId zone) {
		// from() sets seconds to zero
		return I18NDateMinute.from(zonedDateTime.toLocalDate().atStartOfDay(zone));
	}

	public I18NDateMinute truncatedTo(TemporalUnit unit) {
		// Units smaller than minutes change nothing, because the constructor truncates to minutes
		// anyway.
		return new I18NDateMinute(zonedDateTime.truncatedTo(unit));
	}

	public I18NDateMinute plusYears(long years) {
		return new I18NDateMinute(zonedDateTime.plusYears(years));
	}

	public I18NDateMinute plusMonths(long months) {
		// Day-of-month is clamped, so the 31st plus one month in a 30-day month gives the 30th.
		return new I18NDateMinute(zonedDateTime.plusMonths(months));
	}

	public I18NDateMinute plusWeeks(long weeks) {
		return new I18NDateMinute(zonedDateTime.plusWeeks(weeks));
	}

	public I18NDateMinute plusDays(long days) {
		return new I18NDateMinute(zonedDateTime.plusDays(days));
	}

	public I18NDateMinute plusHours(long hours) {
		return new I18NDateMinute(zonedDateTime.plusHours(hours));
	}

	public I18NDateMinute plusMinutes(long minutes) {
		return new I18NDateMinute(zonedDateTime.plusMinutes(minutes));
	}

	public I18NDateMinute minusYears(long years) {
		return new I18NDateMinute(zonedDateTime.minusYears(years));
	}

	public I18NDateMinute minusMonths(long months) {
		return new I18NDateMinute(zonedDateTime.minusMonths(months));
	}

	public I18NDateMinute minusWeeks(long weeks) {
		return new I18NDateMinute(zonedDateTime.minusWeeks(weeks));
	}

	public I18NDateMinute minusDays(long days) {
		return new I18NDateMinute(zonedDateTime.minusDays(days));
	}

	public I18NDateMinute minusHours(long hours) {
		return new I18NDateMinute(zonedDateTime.minusHours(hours));
	}

	public I18NDateMinute minusMinutes(long minutes) {
		return new I18NDateMinute(zonedDateTime.minusMinutes(minutes));
	}

    @Override
    public <R> R query(TemporalQuery<R> query) {
        return zonedDateTime.query(query);
    }

    /**
     * Hashes the instant only, as equals() compares instants only.
     */
    @Override
	public int hashCode() {
		return toInstant().hashCode();
	}

	public String format(FormatStyle dateStyle, Locale locale) {
		// A null locale falls back to the JVM default; the time part is always SHORT.
		if (locale == null) {
			locale = Locale.getDefault();
		}
		DateTimeFormatter formatter = DateTimeFormatterCache.getDateTimeFormatter(dateStyle, FormatStyle.SHORT, locale);
		return formatter.format(zonedDateTime);
	}

	public String format(FormatStyle dateStyle) {
		return format(dateStyle, Locale.getDefault());
	}

    @Override
	public String format(Locale locale) {
        return format(FormatStyle.MEDIUM, locale);
    }

    @Override
    public String format() {
        return format(FormatStyle.MEDIUM, Locale.getDefault());
	}

    @Override
    public String formatDefault() {
        return DEFAULT_FORMATTER.format(zonedDateTime);
    }

	public String formatDefaultWithT() {
		return DEFAULT_FORMATTER_WITH_T.format(zonedDateTime);
	}

	@Override
	public String toString() {
		// Uses the same "yyyy-MM-dd HH:mm" output as formatDefault(), without the zone.
		return DEFAULT_FORMATTER.format(zonedDateTime);
	}

	/**
	 * @param other other object
	 * @return <code>true</code> if objects represent the same point in time (to the minute), <code>false</code> otherwise
	 */
	@Override
	public boolean equals(Object other) {
		if (other == null) {
			return false;
		} else if (this == other) {
			return true;
		}

		Instant otherInstant = null;
		if (other instanceof I18NDateMinute) {
			otherInstant = Instant.from((I18NDateMinute) other);
		} else if (other instanceof TemporalAccessor) {
			TemporalAccessor otherTemporalAccessor = (TemporalAccessor) other;

			// only compare with temporals that have both a date and a minute
			if (otherTemporalAccessor.isSupported(ChronoField.DAY_OF_MONTH) && otherTemporalAccessor.isSupported(ChronoField.MINUTE_OF_HOUR)) {
				try {
					otherInstant = Instant.from(otherTemporalAccessor);
				} catch (DateTimeException ex) {
					// ignore
				}
			}
		} else if (other instanceof Date) {
			otherInstant = ((Date) other).toInstant();
		}

		// Only the other side needs truncating; this side has whole minutes.
		if (otherInstant != null) {
			otherInstant = otherInstant.truncatedTo(ChronoUnit.MINUTES);
		}
		// Instant.from() reads INSTANT_SECONDS through getLong(), which works even though
		// isSupported() reports that field as unsupported.
		Instant thisInstant = Instant.from(this);

		// Non-temporal objects, temporals lacking a day or a minute, and temporals without a zone
		// or offset leave otherInstant null, so the result is false. A Date at 10:15:42 equals a
		// value at 10:15 of the same instant.
		return thisInstant.equals(otherInstant);
	}
}
