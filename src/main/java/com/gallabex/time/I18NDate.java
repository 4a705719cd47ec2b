/*
 * Immutable date-only value that wraps a LocalDate, forwards the ChronoLocalDate and temporal
 * operations to it, and adds locale-aware formatting and parsing that accepts several formats.
 * Formatters built when the class loads fill a parser list; parse hands that list to
 * DateTimeTypeHelper, and every factory funnels into the private LocalDate constructor after from
 * checks that the input carries a year, a month and a day. Each with, plus and minus call wraps
 * the LocalDate result in a new instance, and no shown method reassigns the field afterwards. JSON
 * goes through a string in both directions, and XML through one adapter each for jakarta and
 * javax.
 */
package com.gallabex.time;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.gallabex.jaxb.adapter.I18NDateAdapter;
import com.gallabex.jaxb.adapter.I18NDateJavaxAdapter;
import com.gallabex.jaxb.adapter.LocalDateAdapter;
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
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Month;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.chrono.ChronoLocalDate;
import java.time.chrono.Era;
import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.format.FormatStyle;
import java.time.format.TextStyle;
import java.time.temporal.ChronoField;
import java.time.temporal.Temporal;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalAdjuster;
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
 * Access type NONE keeps JAXB from binding the private field on its own, so each runtime maps the
 * whole value through the adapter declared for its package.
 */
@XmlAccessorType(XmlAccessType.NONE)
@javax.xml.bind.annotation.XmlAccessorType(javax.xml.bind.annotation.XmlAccessType.NONE)
@XmlJavaTypeAdapter(I18NDateAdapter.class)
@javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter(I18NDateJavaxAdapter.class)
public class I18NDate implements I18NTemporal, TemporalAdjuster, ChronoLocalDate, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These locales fix month names and AM/PM text, so the English and German parsers behave the
	 * same whatever the JVM default locale is.
	 */
	private final static Locale EN = Locale.ENGLISH;
	private final static Locale DE = Locale.GERMAN;
	
// ------------------------------------------------------
// Formatter / Parser
// ------------------------------------------------------

	private static final DateTimeFormatter DEFAULT_FORMATTER = DateTimeFormatterCache.getDateTimeFormatter("yyyy-MM-dd");
	
	/**
	 * Month and day may have one or two digits. A time may follow after a space: hour and minute,
	 * optional seconds with optional milliseconds, and an optional offset.
	 */
	private static final DateTimeFormatter DEFAULT_PARSER = DateTimeFormatterCache.getDateTimeFormatter("yyyy-M-d[ H:m[:s[.SSS]][xxxxx]]");
	
	/**
	 * Same pattern as DEFAULT_PARSER but with a literal T between date and time, the ISO local
	 * date-time layout.
	 */
	private static final DateTimeFormatter PARSER_WITH_T = DateTimeFormatterCache.getDateTimeFormatter("yyyy-M-d['T'H:m[:s[.SSS]][xxxxx]]");
	
	/**
	 * A formatter for the year in two or four digit notation.
	 */
	private static final DateTimeFormatter YEAR_FORMATTER = new DateTimeFormatterBuilder()
			// two-digit years are read as 1950 to 2049
			.appendValueReduced(ChronoField.YEAR, 2, 4, 1950)
			.toFormatter();

	/**
	 * Month first, then day, then a two- or four-digit year read by YEAR_FORMATTER. A year of 49
	 * becomes 2049 and a year of 50 becomes 1950.
	 */
	static final DateTimeFormatter EN_SHORT_DATE_FORMATTER = new DateTimeFormatterBuilder()
			.appendValue(ChronoField.MONTH_OF_YEAR) // no leading zero needed
			.appendLiteral('/')
			.appendValue(ChronoField.DAY_OF_MONTH) // no leading zero needed
			.appendLiteral("/")
			.append(YEAR_FORMATTER)
			.toFormatter(EN);
		
	/**
	 * Abbreviated English month name, then the day, a comma and the year.
	 */
	static final DateTimeFormatter EN_MEDIUM_DATE_FORMATTER = new DateTimeFormatterBuilder()
			.appendText(ChronoField.MONTH_OF_YEAR, TextStyle.SHORT)
			.appendLiteral(' ')
			.appendValue(ChronoField.DAY_OF_MONTH) // no leading zero needed
			.appendLiteral(", ")
			.append(YEAR_FORMATTER)
			.toFormatter(EN);
	
	/**
	 * Day, month and year separated by dots, with the same two-digit year window of 1950 to 2049.
	 */
	final static DateTimeFormatter DE_DATE_FORMATTER = new DateTimeFormatterBuilder()
			.appendValue(ChronoField.DAY_OF_MONTH) // no leading zero needed
			.appendLiteral('.')
			.appendValue(ChronoField.MONTH_OF_YEAR) // no leading zero needed
			.appendLiteral('.')
			.append(YEAR_FORMATTER)
			.toFormatter(DE);
	

// ------------------------------------------------------
// Lists with Parsers
// ------------------------------------------------------

	private static final List<DateTimeFormatter> DATE_TIME_PARSERS = new ArrayList<DateTimeFormatter>();
	static {
		// The static block sits below the formatter fields, so they are already set when it runs.
		// Moved above them, it would add nulls to the list.
		DATE_TIME_PARSERS.add(DEFAULT_PARSER);
		DATE_TIME_PARSERS.add(PARSER_WITH_T);
		addEnglishParsers();
		addGermanParsers();
	}

	/**
	 * The English time uses a 12-hour clock hour and needs AM or PM text. A comma before the time
	 * and the seconds are optional.
	 */
	private static void addEnglishParsers() {
		// special english time that may optionally follow the date
		DateTimeFormatter enTimeFormatter = new DateTimeFormatterBuilder()
				.optionalStart().appendLiteral(',').optionalEnd()
				.appendLiteral(' ')
				.appendValue(ChronoField.CLOCK_HOUR_OF_AMPM)
				.appendLiteral(':')
				.appendValue(ChronoField.MINUTE_OF_HOUR)
				.optionalStart().appendLiteral(':').appendValue(ChronoField.SECOND_OF_MINUTE).optionalEnd() // seconds optional
				.appendLiteral(' ')
				.appendText(ChronoField.AMPM_OF_DAY)
				.toFormatter(EN);
		
		// Because the time section is optional, a bare English date also matches. Any time fields
		// are dropped later, since from keeps only a LocalDate.
		DATE_TIME_PARSERS.add(new DateTimeFormatterBuilder().append(EN_SHORT_DATE_FORMATTER).appendOptional(enTimeFormatter).toFormatter(EN));
		DATE_TIME_PARSERS.add(new DateTimeFormatterBuilder().append(EN_MEDIUM_DATE_FORMATTER).appendOptional(enTimeFormatter).toFormatter(EN));
	}
	
	/**
	 * The German time uses a 24-hour clock and has no AM/PM marker.
	 */
	private static void addGermanParsers() {
		// special german time that may optionally follow the date
		DateTimeFormatter deTimeFormatter = new DateTimeFormatterBuilder()
				.optionalStart().appendLiteral(',').optionalEnd()
				.appendLiteral(' ')
				.appendValue(ChronoField.HOUR_OF_DAY)
				.appendLiteral(':')
				.appendValue(ChronoField.MINUTE_OF_HOUR)
				.optionalStart().appendLiteral(':').appendValue(ChronoField.SECOND_OF_MINUTE).optionalEnd() // seconds optional
				.toFormatter(DE);
		
		DATE_TIME_PARSERS.add(new DateTimeFormatterBuilder().append(DE_DATE_FORMATTER).appendOptional(deTimeFormatter).toFormatter(DE));
	}
	
// ------------------------------------------------------
// Static factory methods
// ------------------------------------------------------

	private static DateTimeFormatter getFormatter(Locale locale) {
		// getString replaces a null locale with the default before it calls this, so the null
		// check only trips for other callers.
		Objects.requireNonNull(locale);
		return DateTimeFormatterCache.getDateFormatter(FormatStyle.MEDIUM, locale);
	}

	/**
	 * The date is taken in the system default time zone.
	 */
	public static I18NDate now() {
		return new I18NDate(LocalDate.now());
	}
	
	public static I18NDate of(int year, int month, int dayOfMonth) throws DateTimeException {
		// LocalDate.of checks the ranges. Month 13, or day 30 in February, throws
		// DateTimeException.
		LocalDate localDate = LocalDate.of(year, month, dayOfMonth);
		return new I18NDate(localDate);
	}

	public static I18NDate from(TemporalAccessor temporalAccessor) throws DateTimeException {
		Objects.requireNonNull(temporalAccessor);
		// An I18NDate is returned as it is, because no shown method changes its state.
		if (temporalAccessor instanceof I18NDate) {
			return (I18NDate) temporalAccessor;
		}
		// Instant has no date fields, so it is not checked for them
		if (! (temporalAccessor instanceof Instant)) {
			// The fields are checked in the order day, month, year, so the message names the first
			// one missing. A YearMonth fails on DAY_OF_MONTH, and so does a LocalTime.
			if (! temporalAccessor.isSupported(ChronoField.DAY_OF_MONTH)) {
				throw new DateTimeException("Unable to obtain ChronoField.DAY_OF_MONTH from TemporalAccessor");
			}
			if (! temporalAccessor.isSupported(ChronoField.MONTH_OF_YEAR)) {
				throw new DateTimeException("Unable to obtain ChronoField.MONTH_OF_YEAR from TemporalAccessor");
			}
			if (! temporalAccessor.isSupported(ChronoField.YEAR)) {
				throw new DateTimeException("Unable to obtain ChronoField.YEAR from TemporalAccessor");
			}
		}
		LocalDate localDate = TypeHelper.toLocalDate(temporalAccessor);
		return new I18NDate(localDate);
	}

	/**
	 * @param date
	 * @return An I18NDate from a Date. Guaranteed to not have a time!
	 */
	public static I18NDate from(Date date) {
		// The Date is first turned into a LocalDateTime, which supports all three date fields. The
		// stored value keeps only its date.
		LocalDateTime localDateTime = TypeHelper.toLocalDateTime(date);
		I18NDate i18nDate = I18NDate.from(localDateTime);
		return i18nDate;
	}
	
	/**
	 * Method that parses any kinds of date (and maybe time) strings, built with
	 * the default formatter or locale specific or using ISO text forms
	 * 
	 * @param text
	 * @return
	 * @throws ParseException
	 */
	public static I18NDate parse(CharSequence text) throws ParseException {
		Objects.requireNonNull(text);
		// DateTimeTypeHelper tries the list built in the static block. A match may include time
		// fields, but the result wraps only a LocalDate.
		TemporalAccessor temporalAccessor = DateTimeTypeHelper.parse(text,
				DATE_TIME_PARSERS);
		return from(temporalAccessor);
	}
	
	/**
	 * Method to parse strings that are guaranteed to be formatted by the
	 * default formatter
	 * 
	 * @param text
	 * @return
	 */
	public static I18NDate parseDefault(CharSequence text)
			throws DateTimeParseException, DateTimeException {
		Objects.requireNonNull(text);
		// Only the default pattern is tried here. Text in English or German form throws
		// DateTimeParseException instead of falling back to the other parsers.
		TemporalAccessor temporalAccessor = DEFAULT_PARSER.parse(text);
		return from(temporalAccessor);
	}
	
	/**
	 * Parses the text with the given formatter.
	 * 
	 * @param text
	 * @param formatter
	 * @return
	 * @throws DateTimeParseException
	 */
	public static I18NDate parse(CharSequence text, DateTimeFormatter formatter)
			throws DateTimeParseException {
		Objects.requireNonNull(text);
		Objects.requireNonNull(formatter);
		// LocalDate.parse needs the formatter to give a complete date. A formatter that yields
		// only a time, or only a year and month, throws.
		LocalDate localDate = LocalDate.parse(text, formatter);
		return new I18NDate(localDate);
	}

	
	private I18NDate() {
	}
	
	/**
	 * The only state. Equality, hashing, formatting and every delegating method derive from it.
	 */
	private LocalDate localDate;
	
	/**
	 * Jackson builds instances from a JSON string. Conversion errors from TypeHelper are thrown
	 * out of the constructor.
	 */
	@JsonCreator
	private I18NDate(@JsonProperty String s) throws DateTimeException, ParseException {
		this.localDate = TypeHelper.toLocalDate(s);
	}
	
	@JsonValue
	protected String getJsonValue () {
		// Writes the string form that the JsonCreator constructor above reads back.
		return LocalDateAdapter.toString(localDate);
	}

	/**
	 * Private, so outside code has to go through the factories, which check and convert the input.
	 */
	private I18NDate(LocalDate localDate) {
		this.localDate = localDate;
	}

	public LocalDate toLocalDate() {
		return localDate;
	}
	
	@Override
	public boolean isSupported(TemporalField field) {
		// All field and unit queries go to the LocalDate, so only date fields and date units are
		// supported. Hour of day, for example, is not.
		return localDate.isSupported(field);
	}

	@Override
	public boolean isSupported(TemporalUnit unit) {
		return localDate.isSupported(unit);
	}

	@Override
	public ValueRange range(TemporalField field) {
		return localDate.range(field);
	}

	@Override
	public int get(TemporalField field) {
		return localDate.get(field);
	}

	@Override
	public long getLong(TemporalField field) {
		return localDate.getLong(field);
	}

	@Override
	public IsoChronology getChronology() {
		return localDate.getChronology();
	}

	@Override
	public Era getEra() {
		return localDate.getEra();
	}

	public int getYear() {
		return localDate.getYear();
	}

	public int getMonthValue() {
		return localDate.getMonthValue();
	}

	public Month getMonth() {
		return localDate.getMonth();
	}

	public int getDayOfMonth() {
		return localDate.getDayOfMonth();
	}

	public int getDayOfYear() {
		return localDate.getDayOfYear();
	}

	public DayOfWeek getDayOfWeek() {
		return localDate.getDayOfWeek();
	}

	@Override
	public boolean isLeapYear() {
		return localDate.isLeapYear();
	}

	@Override
	public int lengthOfMonth() {
		return localDate.lengthOfMonth();
	}

	@Override
	public int lengthOfYear() {
		return localDate.lengthOfYear();
	}

	// with methods

	@Override
	public I18NDate with(TemporalAdjuster adjuster) {
		// The receiver stays unchanged. The return type narrows to I18NDate, so chained calls keep
		// this type.
		return new I18NDate(localDate.with(adjuster));
	}

	@Override
	public I18NDate with(TemporalField field, long newValue) {
		return new I18NDate(localDate.with(field, newValue));
	}

	// plus methods

	@Override
	public I18NDate plus(long amountToAdd, TemporalUnit unit) {
		// Time units such as HOURS are not supported by LocalDate and throw.
		return new I18NDate(localDate.plus(amountToAdd, unit));
	}

	public I18NDate plusYears(long yearsToAdd) {
		return new I18NDate(localDate.plusYears(yearsToAdd));
	}

	public I18NDate plusMonths(long monthsToAdd) {
		// LocalDate clamps to the end of the month. Day 31 plus one month lands on the last day of
		// a 30-day month.
		return new I18NDate(localDate.plusMonths(monthsToAdd));
	}

	public I18NDate plusWeeks(long weeksToAdd) {
		return new I18NDate(localDate.plusWeeks(weeksToAdd));
	}

	public I18NDate plusDays(long daysToAdd) {
		return new I18NDate(localDate.plusDays(daysToAdd));
	}

	// minus methods

	public I18NDate minusYears(long yearsToSubtract) {
		return new I18NDate(localDate.minusYears(yearsToSubtract));
	}

	public I18NDate minusMonths(long monthsToSubtract) {
		return new I18NDate(localDate.minusMonths(monthsToSubtract));
	}

	public I18NDate minusWeeks(long weeksToSubtract) {
		return new I18NDate(localDate.minusWeeks(weeksToSubtract));
	}

	public I18NDate minusDays(long daysToSubtract) {
		return new I18NDate(localDate.minusDays(daysToSubtract));
	}

	// combination with other temporal classes

	@Override
	public <R> R query(TemporalQuery<R> query) {
		// Queries are answered by the LocalDate. TemporalQueries.localDate() therefore returns the
		// wrapped LocalDate, not this object.
		return localDate.query(query);
	}

	@Override
	public Temporal adjustInto(Temporal temporal) {
		// Sets the epoch day of the target, so the time part of a date-time target is kept.
		return localDate.adjustInto(temporal);
	}

	@Override
	public long until(Temporal endExclusive, TemporalUnit unit) {
		// LocalDate.from reads the end through query, so another I18NDate works as the end: query
		// hands back its wrapped LocalDate.
		return localDate.until(endExclusive, unit);
	}

	@Override
	public Period until(ChronoLocalDate endDateExclusive) {
		// Months and days are counted as in LocalDate.until. The end is converted the same way as
		// in the other until.
		return localDate.until(endDateExclusive);
	}

	@Override
	public String format(DateTimeFormatter formatter) {
		return localDate.format(formatter);
	}

	@Override
	public LocalDateTime atTime(LocalTime time) {
		// The ChronoLocalDate signature fixes a LocalDateTime result here, not a type from this
		// package.
		return localDate.atTime(time);
	}

	/**
	 * This is the correct return type, unlike {@link #atTime(LocalTime)}
	 */
	public I18NDateMinute atTime(int hour, int minute) {
		// LocalDate.atTime checks the ranges first. Hour 24 or minute 60 throws DateTimeException
		// before any conversion.
		return I18NDateMinute.from(localDate.atTime(hour, minute));
	}

	/**
	 * This is the correct return type, unlike {@link #atTime(LocalTime)}
	 */
	public I18NDateSecond atTime(int hour, int minute, int second) {
		return I18NDateSecond.from(localDate.atTime(hour, minute, second));
	}

	public OffsetDateTime atTime(OffsetTime time) {
		return localDate.atTime(time);
	}

	public I18NDateSecond atStartOfDay() {
		return I18NDateSecond.from(localDate.atStartOfDay());
	}

	public I18NDateSecond atStartOfDay(ZoneId zone) {
		// LocalDate finds the first valid time of the day in the zone. If a daylight-saving gap
		// covers midnight, that time is later than 00:00.
		return I18NDateSecond.from(localDate.atStartOfDay(zone));
	}

	@Override
	public long toEpochDay() {
		return localDate.toEpochDay();
	}

	@Override
	public int compareTo(ChronoLocalDate other) {
		// Another I18NDate is not a LocalDate, so LocalDate compares by epoch day and then
		// chronology. Both are ISO, so the order is by date alone.
		return localDate.compareTo(other);
	}

	@Override
	public boolean isAfter(ChronoLocalDate other) {
		return localDate.isAfter(other);
	}

	@Override
	public boolean isBefore(ChronoLocalDate other) {
		return localDate.isBefore(other);
	}

	@Override
	public int hashCode() {
		// Uses the LocalDate hash, so an I18NDate and a LocalDate that equals checks as equal get
		// the same hash.
		return localDate.hashCode();
	}

	@Override
	public String getString(Locale locale) {
		// A null locale means the JVM default. The result matches format(locale), because both use
		// the cached MEDIUM formatter.
		if (locale == null) {
			locale = Locale.getDefault();
		}
		DateTimeFormatter formatter = getFormatter(locale);
		return formatter.format(localDate);
	}

	@Override
	public String getString(String language) {
		Locale locale = null;
		if (language != null) {
			// Only a language is set, with no country. For example, "de" gives the German medium
			// style.
			locale = new Locale(language);
		}
		return getString(locale);
	}

	@Override
	public String getString() {
		return getString((Locale) null);
	}
	
	public String format(FormatStyle dateStyle, Locale locale) {
		// A null locale means the default here too. The formatter comes from the cache for each
		// style and locale pair.
		if (locale == null) {
			locale = Locale.getDefault();
		}
		DateTimeFormatter formatter = DateTimeFormatterCache.getDateFormatter(dateStyle, locale);
		return formatter.format(localDate);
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
		// Four-digit year with two-digit month and day. DEFAULT_PARSER reads this back, since it
		// accepts one or two digits.
		return DEFAULT_FORMATTER.format(localDate);
	}

	@Override
	public String toString() {
		return DEFAULT_FORMATTER.format(localDate);
	}
	
	@Override
	public boolean equals(Object other) {
		if (other == null) { // nur null == null ist true
			return false;
		}
		if (this == other) {
			return true;
		}
		// The other value is converted to a LocalDate where possible. Any other type, or a failed
		// conversion, gives false.
		LocalDate otherLocalDate = null;
		if (other instanceof I18NDate) {
			otherLocalDate = ((I18NDate) other).toLocalDate();
		} else if (other instanceof LocalDate) {
			otherLocalDate = (LocalDate) other;	
		} else if (other instanceof TemporalAccessor) {
			TemporalAccessor otherTemporalAccessor = (TemporalAccessor) other;
			// LocalDate.from takes only the date of a LocalDateTime, so a date-time on the same
			// day at any hour counts as equal. A DateTimeException leaves the value null, and the
			// result is false.
			if (otherTemporalAccessor.isSupported(ChronoField.DAY_OF_MONTH)) {
				try {
					otherLocalDate = LocalDate.from(otherTemporalAccessor);
				} catch (DateTimeException e) {
					// ignore
				}
			}
		} else if (other instanceof Date) {
			try {
				// equals cannot declare checked exceptions, so a failed Date conversion is
				// rethrown unchecked and does not return false.
				otherLocalDate = TypeHelper.toLocalDate(other);
			} catch (DateTimeException | ParseException e) {
				throw new RuntimeException(e);
			}
		}
		if (otherLocalDate != null) {
			return localDate.equals(otherLocalDate);
		}
		return false;
	}
}
