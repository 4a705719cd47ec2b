package com.gallabex.time;

import static java.time.temporal.ChronoField.AMPM_OF_DAY;
import static java.time.temporal.ChronoField.CLOCK_HOUR_OF_AMPM;
import static java.time.temporal.ChronoField.HOUR_OF_DAY;
import static java.time.temporal.ChronoField.MINUTE_OF_HOUR;
import static java.time.temporal.ChronoField.SECOND_OF_MINUTE;
import static java.util.Objects.requireNonNull;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.gallabex.jaxb.adapter.I18NMinuteAdapter;
import com.gallabex.jaxb.adapter.I18NMinuteJavaxAdapter;
import com.gallabex.jaxb.adapter.LocalMinuteAdapter;
import com.gallabex.util.TypeHelper;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.io.Serializable;
import java.text.ParseException;
import java.time.DateTimeException;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.format.FormatStyle;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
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

/**
 * A I18NMinute is a time object "backed up" by
 * a {@link java.time.LocalTime}, truncated to minutes.
 * <p>
 * For building or parsing there are special methods as well.
 * The lenient parsing accepts an optional date part in front of the time.
 * <p>
 * It can be formatted with a locale parameter.
 * <p>
 * I18NMinute is immutable.
 *
 * <h1>Examples:</h1>
 * <table>
 *     <tr>
 *         <td>Constructing a I18NMinute with exact values</td>
 *         <td><code>I18NMinute minute = I18NMinute.of(8, 32);</code></td>
 *     </tr>
 *     <tr>
 *         <td>Constructing a I18NMinute with a factory method</td>
 *         <td><code>I18NMinute minute = I18NMinute.now();</code></td>
 *     </tr>
 *     <tr>
 *         <td>Getting the time as String</td>
 *         <td><code>minute.format(Locale.UK); //&gt; "08:32"</code></td>
 *     </tr>
 *     <tr>
 *         <td>Getting the time as a LocalTime</td>
 *         <td><code>LocalTime localTime = minute.toLocalTime();</code></td>
 *     </tr>
 * </table>
 *
 * Of course it behaves mostly like a <code>TemporalAccessor</code>.
 *
 */
@javax.xml.bind.annotation.XmlAccessorType(javax.xml.bind.annotation.XmlAccessType.NONE)
@XmlAccessorType(XmlAccessType.NONE)
@javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter(I18NMinuteJavaxAdapter.class)
@XmlJavaTypeAdapter(I18NMinuteAdapter.class)
public class I18NMinute implements I18NTemporal, TemporalAdjuster, Comparable<I18NMinute>, Serializable {
	/**
	 * Fixed at 1 while the serialized form stays compatible; changing it breaks reading previously
	 * serialized instances.
	 */
	private static final long serialVersionUID = 1L;

	private static final Locale EN = Locale.ENGLISH;
	private static final Locale DE = Locale.GERMAN;

	// DateTimeFormatters

	/** This is the default format for formatting the bean.
	 * The format is hours:minutes. */
	private static final DateTimeFormatter DEFAULT_FORMATTER = DateTimeFormatterCache.getDateTimeFormatter("HH:mm");

	/** This is the default format for parsing.
	 * It's a lenient format, which allows
	 * optional year, month, day and seconds (with optional milliseconds) and optional TimeZone offset */
	private static final DateTimeFormatter DEFAULT_PARSER = DateTimeFormatterCache.getDateTimeFormatter("[yyyy-M-d ]H:m[:s[.SSS]][xxxxx]");

	/** Time part of the English parsers (12-hour clock with AM/PM). */
	static final DateTimeFormatter EN_MINUTE_FORMATTER = new DateTimeFormatterBuilder()
			.appendValue(CLOCK_HOUR_OF_AMPM)
			.appendLiteral(':')
			.appendValue(MINUTE_OF_HOUR)
			.optionalStart()
			.appendLiteral(':')
			.appendValue(SECOND_OF_MINUTE)
			.optionalEnd()
			.appendLiteral(' ')
			.appendText(AMPM_OF_DAY)
			.toFormatter(EN);
	/** Time part of the German parsers (24-hour clock). */
	static final DateTimeFormatter DE_MINUTE_FORMATTER = new DateTimeFormatterBuilder()
			.appendValue(HOUR_OF_DAY)
			.appendLiteral(':')
			.appendValue(MINUTE_OF_HOUR)
			.optionalStart()
			.appendLiteral(':')
			.appendValue(SECOND_OF_MINUTE)
			.optionalEnd()
			.toFormatter(DE);

	private static final List<DateTimeFormatter> DATE_TIME_PARSERS = new ArrayList<>();

	private LocalTime localTime;

	static {
		// Static initializers run in textual order, so the formatters declared above are already
		// set here. Moving this block above them would add null entries. The default parser goes
		// in first, then the English parsers, then the German one.
		DATE_TIME_PARSERS.add(DEFAULT_PARSER);
		addEnglishParsers();
		addGermanParsers();
	}

	private static void addEnglishParsers() {
		// The whole date prefix is optional and may end with a comma before the space. So a bare
		// "8:32 PM" parses as well as a date followed by the time. CLOCK_HOUR_OF_AMPM (1-12) plus
		// the AM/PM text resolves to the hour of day, e.g. "8:32 PM" gives 20:32, "12:05 AM" 0:05.
		DATE_TIME_PARSERS.add(new DateTimeFormatterBuilder()
				.optionalStart().append(I18NDate.EN_SHORT_DATE_FORMATTER)
				.optionalStart().appendLiteral(',').optionalEnd()
				.appendLiteral(' ')
				.optionalEnd()
				.append(EN_MINUTE_FORMATTER)
				.toFormatter(EN));
		DATE_TIME_PARSERS.add(new DateTimeFormatterBuilder()
				.optionalStart().append(I18NDate.EN_MEDIUM_DATE_FORMATTER)
				.optionalStart().appendLiteral(',').optionalEnd()
				.appendLiteral(' ')
				.optionalEnd()
				.append(EN_MINUTE_FORMATTER)
				.toFormatter(EN));
	}

	/**
	 * Uses the 24-hour clock, so no AM/PM text follows the time. "20:32" and "20:32:15" both
	 * parse.
	 */
	private static void addGermanParsers() {
		DATE_TIME_PARSERS.add(new DateTimeFormatterBuilder()
				.optionalStart().append(I18NDate.DE_DATE_FORMATTER)
				.optionalStart().appendLiteral(',').optionalEnd()
				.appendLiteral(' ')
				.optionalEnd()
				.append(DE_MINUTE_FORMATTER)
				.toFormatter(DE));
	}

	/**
	 * getString replaces a null locale with the default before calling this, so the null check
	 * only guards other callers.
	 */
	private static DateTimeFormatter getFormatter(final Locale locale) {
		requireNonNull(locale);

		return DateTimeFormatterCache.getTimeFormatter(FormatStyle.SHORT, locale);
	}

	// Factory methods

	/**
	 * Obtains the current time from the system clock in the system time-zone. <p> This will
	 * query the system-clock to obtain the current time. Using this method will prevent the ability to use
	 * an alternate clock for testing because the clock is hard-coded. <p>
	 *
	 * @return the current time using the system clock and system default time-zone, not null
	 */
	public static I18NMinute now() {
		// LocalTime.now carries seconds and nanos; the constructor drops them.
		return new I18NMinute(LocalTime.now());
	}

	/**
	 * Obtains an instance of {@code I18NMinute} from an hour and a minute.
	 *
	 * @param hour 0-23
	 * @param minute 0-59
	 *
	 * @throws DateTimeException if the time is invalid
	 */
	public static I18NMinute of(int hour, int minute) throws DateTimeException {
		// LocalTime.of rejects hour 24 or minute 60 with a DateTimeException before any instance
		// exists.
		final LocalTime localTime = LocalTime.of(hour, minute);
		return new I18NMinute(localTime);
	}

	/**
	 * Obtains an instance of {@code I18NMinute} from a temporal object.
	 * <p> This obtains a time based on the specified temporal. A
	 * {@code TemporalAccessor} represents an arbitrary set of date and time information, which
	 * this factory converts to an instance of {@code I18NMinute}.
	 * <p> The temporal must support the {@link ChronoField#MINUTE_OF_HOUR MINUTE_OF_HOUR} and
	 * {@link ChronoField#HOUR_OF_DAY HOUR_OF_DAY} fields.
	 *
	 * @param temporalAccessor the temporal object to convert, not null
	 *
	 * @throws DateTimeException if unable to convert to a {@code I18NMinute}
	 */
	public static I18NMinute from(TemporalAccessor temporalAccessor) throws DateTimeException {
		requireNonNull(temporalAccessor);
		// Returning the same instance is enough because I18NMinute is immutable.
		if (temporalAccessor instanceof I18NMinute) {
			return (I18NMinute) temporalAccessor;
		}

		// These checks give a field-specific message before LocalTime.from runs. A date-only value
		// fails here.
		if (!temporalAccessor.isSupported(MINUTE_OF_HOUR)) {
			throw new DateTimeException("Unable to obtain ChronoField.MINUTE_OF_HOUR from TemporalAccessor");
		}
		if (!temporalAccessor.isSupported(HOUR_OF_DAY)) {
			throw new DateTimeException("Unable to obtain ChronoField.HOUR_OF_DAY from TemporalAccessor");
		}

		final LocalTime localTime = LocalTime.from(temporalAccessor);
		return new I18NMinute(localTime);
	}

	/**
	 * Obtains an instance of {@code I18NMinute} from a date.
	 * <p> This obtains a time based on the specified date.
	 *
	 * @param date
	 *
	 * @throws DateTimeException if unable to convert to a {@code I18NMinute}
	 */
	public static I18NMinute from(Date date) {
		// Reaches from(TemporalAccessor) with a LocalTime, so the truncating constructor drops the
		// seconds of the Date.
		LocalTime localTime = TypeHelper.toLocalTime(date);
		I18NMinute i18nMinute = I18NMinute.from(localTime);
		return i18nMinute;
	}

	// Parsers

	/**
	 * Obtains an I18NMinute by parsing the string with a series of lenient parsers,
	 * which accept a time with an optional date in front of it.
	 *
	 * @param temporalString the string to parse, not null
	 * @return An I18NMinute object
	 *
	 * @throws ParseException if the string cannot be parsed
	 */
	public static I18NMinute parse(CharSequence temporalString) throws ParseException {
		requireNonNull(temporalString);

		// A date in front of the time and a trailing offset are read but not applied. For example
		// "2006-7-5 8:32:15.250+02:00" becomes 08:32.
		final TemporalAccessor temporalAccessor = DateTimeTypeHelper.parse(temporalString, DATE_TIME_PARSERS);
		return I18NMinute.from(temporalAccessor);
	}

	/**
	 * Obtains an I18NMinute by parsing the string with the default parser.
	 *
	 * @param temporalString the string to parse, not null
	 * @return An I18NMinute object
	 *
	 * @throws DateTimeParseException if unable to parse the requested result
	 * @see #formatDefault()
	 */
	public static I18NMinute parseDefault(CharSequence temporalString) throws DateTimeParseException {
		requireNonNull(temporalString);

		// Only the default pattern is tried. A parse failure surfaces as DateTimeParseException,
		// not as the ParseException of parse(CharSequence). "8:32" works because H and m accept
		// one or two digits.
		final TemporalAccessor temporalAccessor = DEFAULT_PARSER.parse(temporalString);
		return I18NMinute.from(temporalAccessor);
	}

	/**
	 * Obtains an {@code I18NMinute} from a text string such as {@code 11:31}.
	 * <p> The string must represent a valid time and is parsed using
	 * {@link LocalTime#parse(CharSequence, DateTimeFormatter)}.
	 *
	 * @param temporalString the text to parse such as "11:31", not null
	 * @param dateTimeFormatter the formatter to use, not null
	 *
	 * @return the parsed time, not null
	 *
	 * @throws DateTimeParseException if the text cannot be parsed
	 */
	public static I18NMinute parse(CharSequence temporalString, DateTimeFormatter dateTimeFormatter) throws DateTimeParseException {
		requireNonNull(temporalString);
		requireNonNull(dateTimeFormatter);

		// LocalTime.parse needs the formatter to yield a full time. A formatter that resolves only
		// date fields fails here instead of in from().
		final LocalTime localTime = LocalTime.parse(temporalString, dateTimeFormatter);
		return new I18NMinute(localTime);
	}

	// Constructors

	private I18NMinute() {
		// for JAXB only
	}

	@JsonCreator
	private I18NMinute(@JsonProperty String isoString) throws DateTimeException, ParseException {
		// Must read exactly what getJsonValue writes, so both go through LocalMinuteAdapter.
		this.localTime = LocalMinuteAdapter.toLocalTime(isoString);
	}

	@JsonValue
	protected String getJsonValue() {
		// Kept symmetric with the JSON constructor so a value survives a round trip.
		return LocalMinuteAdapter.toString(this.localTime);
	}

	private I18NMinute(LocalTime localTime) {
		// This is where minute precision comes from. Factories, parsers and alter methods all pass
		// through here, so equals, hashCode and compareTo see whole minutes. For example
		// 08:32:59.999 is stored as 08:32.
		this.localTime = localTime.truncatedTo(ChronoUnit.MINUTES);
	}

	/**
	 * Returns the internal representation of this object as {@link LocalTime}.
	 *
	 * @return the internal LocalTime, not null
	 */
	public LocalTime toLocalTime() {
		// LocalTime is immutable, so handing out the field cannot change this object.
		return localTime;
	}

	// ---------------------------------------------------------------------
	// TemporalAccessor

	@Override
	public boolean isSupported(TemporalField field) {
		// Second and nano fields are reported as supported because LocalTime supports them. After
		// truncation they read 0.
		return this.localTime.isSupported(field);
	}

	@Override
	public boolean isSupported(TemporalUnit unit) {
		return this.localTime.isSupported(unit);
	}

	@Override
	public ValueRange range(TemporalField field) {
		return this.localTime.range(field);
	}

	@Override
	public int get(TemporalField field) {
		return this.localTime.get(field);
	}

	@Override
	public long getLong(TemporalField field) {
		return this.localTime.getLong(field);
	}

	/**
	 * Get the hour-of-day field.
	 * <p> This method returns the primitive {@code int} value for the hour-of-day.
	 * <p> The values are numbered following the ISO-8601 standard, from 0 to 23.
	 *
	 * @return the hour-of-day, from 0 to 23
	 */
	public int getHour() {
		return this.localTime.getHour();
	}

	/**
	 * Get the minute-of-hour field.
	 * <p> This method returns the primitive {@code int} value for the minute-of-hour.
	 * <p> The values are numbered following the ISO-8601 standard, from 0 to 59.
	 *
	 * @return the minute-of-hour, from 0 to 59
	 */
	public int getMinute() {
		return this.localTime.getMinute();
	}

	// ---------------------------------------------------------------------
	// Alter methods

	@Override
	public I18NMinute with(TemporalField field, long newValue) {
		// The result is truncated again, so with(SECOND_OF_MINUTE, 30) returns the same minute.
		return new I18NMinute(this.localTime.with(field, newValue));
	}

	@Override
	public I18NMinute plus(long amountToAdd, TemporalUnit unit) {
		// Sub-minute amounts only count once they cross a minute. From 08:32, plus(30, SECONDS)
		// stays 08:32, while plus(90, SECONDS) gives 08:33.
		return new I18NMinute(this.localTime.plus(amountToAdd, unit));
	}

	/**
	 * Returns a copy of this time with the specified number of hours added.
	 * <p> This adds the specified number of hours to this time, returning a new time.
	 * The calculation wraps around midnight.
	 * <p> This method does not affect this {@code I18NMinute}.
	 *
	 * @param hoursToAdd the hours to add, may be negative
	 *
	 * @return a {@code I18NMinute} based on this time with the added hours, not null
	 */
	public I18NMinute plusHours(long hoursToAdd) {
		// Wraps at midnight, e.g. 23:30 plus 2 hours is 01:30.
		return new I18NMinute(this.localTime.plusHours(hoursToAdd));
	}

	/**
	 * Returns a copy of this time with the specified number of minutes added.
	 * <p> This adds the specified number of minutes to this time, returning a
	 * new time. The calculation wraps around midnight.
	 * <p> This method does not affect this {@code I18NMinute}.
	 *
	 * @param minutesToAdd the minutes to add, may be negative
	 *
	 * @return a {@code I18NMinute} based on this time with the added minutes, not null
	 */
	public I18NMinute plusMinutes(long minutesToAdd) {
		// Negative values go backwards across midnight, e.g. 00:20 plus -40 minutes is 23:40.
		return new I18NMinute(this.localTime.plusMinutes(minutesToAdd));
	}

	/**
	 * Returns a copy of this time with the specified number of hours subtracted.
	 * <p> This subtracts the specified number of hours from this time, returning a new time.
	 * The calculation wraps around midnight.
	 * <p> This method does not affect this {@code I18NMinute}.
	 *
	 * @param hoursToSubtract the hours to subtract, may be negative
	 *
	 * @return a {@code I18NMinute} based on this time with the subtracted hours, not null
	 */
	public I18NMinute minusHours(long hoursToSubtract) {
		return new I18NMinute(this.localTime.minusHours(hoursToSubtract));
	}

	/**
	 * Returns a copy of this time with the specified number of minutes subtracted.
	 * <p> This subtracts the specified number of minutes to this time, returning a
	 * new time. The calculation wraps around midnight.
	 * <p> This method does not affect this {@code I18NMinute}.
	 *
	 * @param minutesToSubtract the minutes to subtract, may be negative
	 *
	 * @return a {@code I18NMinute} based on this time with the subtracted minutes, not null
	 */
	public I18NMinute minusMinutes(long minutesToSubtract) {
		return new I18NMinute(this.localTime.minusMinutes(minutesToSubtract));
	}

	// ---------------------------------------------------------------------
	// Local Types methods

	@Override
	public <R> R query(TemporalQuery<R> query) {
		return this.localTime.query(query);
	}

	@Override
	public Temporal adjustInto(Temporal temporal) {
		// Sets the target's whole time of day, so its seconds and nanos become 0. For example
		// 10:15:42 adjusted by 08:32 gives 08:32:00.
		return this.localTime.adjustInto(temporal);
	}

	@Override
	public long until(Temporal endExclusive, TemporalUnit unit) {
		// The end value is not truncated. From 08:32 to a LocalTime of 08:33:30 in MINUTES gives
		// 1.
		return this.localTime.until(endExclusive, unit);
	}

	/**
	 * Uses the given formatter for formatting the time object
	 *
	 * @param dateTimeFormatter The formatter to be used, not null
	 * @return The formatted string
	 */
	public String format(DateTimeFormatter dateTimeFormatter) {
		return this.localTime.format(dateTimeFormatter);
	}

	// ---------------------------------------------------------------------
	// Other bean methods

	@Override
	public int compareTo(I18NMinute temporal) {
		// A null argument throws NullPointerException.
		return this.localTime.compareTo(temporal.localTime);
	}

	@Override
	public int hashCode() {
		return this.localTime.hashCode();
	}

	/**
	 * Produces a formatted time string using a platform specific, short, time format for the given locale.
	 * If the locale argument is null, then the default locale is used.
	 *
	 * @param locale parameter to be used for the formatting.
	 *
	 * @return A formatted time string in a platform specific style
	 */
	@Override
	public String getString(Locale locale) {
		// A null locale means the default locale here and in format(Locale).
		if (locale == null) {
			locale = Locale.getDefault();
		}
		final DateTimeFormatter dtf = getFormatter(locale);
		return dtf.format(this.localTime);
	}

	/**
	 * Produces a formatted time string using a platform specific, short, time format for the given locale.
	 * If the language argument is null, then the default locale is used.
	 * Note that a locale is more specific than a language.
	 *
	 * @param language parameter to be used for the formatting. Has to be a two-letter language code.
	 *
	 * @return A formatted time string in a platform specific style
	 */
	@Override
	public String getString(String language) {
		Locale locale = null;
		if (language != null) {
			// The language becomes a Locale without a country, so the short style is the
			// language's generic one.
			locale = new Locale(language);
		}
		return getString(locale);
	}

	/**
	 * Produces a formatted time string using a platform specific, short, time format for the default locale.
	 *
	 * @return A formatted time string in a platform specific style
	 */
	@Override
	public String getString() {
		// The cast picks the Locale overload; a bare null would be ambiguous with
		// getString(String).
		return getString((Locale) null);
	}

	/**
	 * Format a I18NMinute using the given locale and default format (SHORT)
	 *
	 * @see FormatStyle#SHORT
	 */
	@Override
	public String format(Locale locale) {
		if (locale == null) {
			locale = Locale.getDefault();
		}
		// Gives the same text as getString(Locale) for the same locale.
		final DateTimeFormatter dateTimeFormatter = DateTimeFormatterCache.getTimeFormatter(FormatStyle.SHORT, locale);
		return dateTimeFormatter.format(this.localTime);
	}

	/**
	 * Format a I18NMinute using the default locale and default format (SHORT)
	 *
	 * @see FormatStyle#SHORT
	 */
	@Override
	public String format() {
		return format(Locale.getDefault());
	}

	/** Formats the I18NMinute in minimal format (using only hours and minutes as numbers)
	 *
	 * The format is HH:mm */
	@Override
	public String formatDefault() {
		// Independent of locale, e.g. 8:05 gives "08:05", which parseDefault reads back.
		return DEFAULT_FORMATTER.format(this.localTime);
	}

	/**
	 * Same as {@link #formatDefault()}
	 */
	@Override
	public String toString() {
		return DEFAULT_FORMATTER.format(this.localTime);
	}

	/** Implement equals correctly. Some of the Temporal classes have difficulties here. */
	@Override
	public boolean equals(Object other) {
		// Accepts I18NMinute, LocalTime, any TemporalAccessor with a minute field, and Date. The
		// other value is truncated to minutes before comparing.
		if (other == null) {
			return false;
		}
		if (this == other) {
			return true;
		}

		LocalTime otherLocalTime = null;
		if (other instanceof I18NMinute) {
			otherLocalTime = ((I18NMinute) other).localTime;
		} else if (other instanceof LocalTime) {
			otherLocalTime = (LocalTime) other;
		}
		// Otherwise interpret the object as a temporal type
		else if (other instanceof TemporalAccessor) {
			TemporalAccessor otherTemporalAccessor = (TemporalAccessor) other;
			// The TemporalAccessor must hold a minute
			if (otherTemporalAccessor.isSupported(MINUTE_OF_HOUR)) {
				try {
					// Takes only the local time, so the date and any zone or offset of the other
					// value are ignored. A failed conversion leaves null and the result is false.
					otherLocalTime = LocalTime.from(otherTemporalAccessor);
				} catch (DateTimeException dte) {
					// do nothing
				}
			}
		} else if (other instanceof Date) {
			try {
				// Unlike a failed TemporalAccessor conversion, a failed Date conversion throws
				// instead of returning false.
				otherLocalTime = TypeHelper.toLocalTime(other);
			} catch (DateTimeException | ParseException e) {
				throw new RuntimeException(e);
			}
		}

		// Finally compare
		if (otherLocalTime != null) {
			// For example, a LocalTime of 08:32:45 equals an I18NMinute of 08:32.
			otherLocalTime = otherLocalTime.truncatedTo(ChronoUnit.MINUTES);
			return this.localTime.equals(otherLocalTime);
		} else {
			return false;
		}
	}

}
