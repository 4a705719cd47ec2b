package com.gallabex.time;

import static java.time.temporal.ChronoField.MONTH_OF_YEAR;
import static java.time.temporal.ChronoField.YEAR;
import static java.util.Objects.requireNonNull;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.gallabex.jaxb.adapter.I18NMonthAdapter;
import com.gallabex.jaxb.adapter.I18NMonthJavaxAdapter;
import com.gallabex.jaxb.adapter.LocalMonthAdapter;
import com.gallabex.util.TypeHelper;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.io.Serializable;
import java.text.ParseException;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Month;
import java.time.Period;
import java.time.chrono.ChronoLocalDate;
import java.time.chrono.Era;
import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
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
 * A I18NMonth is a month object "backed up" by
 * a {@link java.time.LocalDate}, which is always set to the first day of the month.
 * <p>
 * For building or parsing there are special methods as well.
 * Additionally the parsing is lenient with yyyy-MM (with optional day and time) and M/yyyy.
 * <p>
 * It can be formatted with a locale parameter.
 * <p>
 * I18NMonth is immutable.
 *
 * <h1>Examples:</h1>
 * <table>
 *     <tr>
 *         <td>Constructing a I18NMonth with exact values</td>
 *         <td><code>I18NMonth date = I18NMonth.of(2006, 7);</code></td>
 *     </tr>
 *     <tr>
 *         <td>Constructing a I18NMonth with a factory method</td>
 *         <td><code>I18NMonth date = I18NMonth.now();</code></td>
 *     </tr>
 *     <tr>
 *         <td>Getting the month as String</td>
 *         <td><code>date.format(Locale.UK); //&gt; "July 2006"</code></td>
 *     </tr>
 *     <tr>
 *         <td>Getting the month as a LocalDate</td>
 *         <td><code>LocalDate localDate = date.toLocalDate();</code></td>
 *     </tr>
 * </table>
 *
 * Of course it behaves mostly like a <code>TemporalAccessor</code>.
 *
 */
@javax.xml.bind.annotation.XmlAccessorType(javax.xml.bind.annotation.XmlAccessType.NONE)
@XmlAccessorType(XmlAccessType.NONE)
@javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter(I18NMonthJavaxAdapter.class)
@XmlJavaTypeAdapter(I18NMonthAdapter.class)
public class I18NMonth implements I18NTemporal, TemporalAdjuster, ChronoLocalDate, Serializable {
	private static final long serialVersionUID = 1L;

	// DateTimeFormatters

	/** This is the format used by the getString methods. */
	private static final DateTimeFormatter STANDARD_FORMATTER = DateTimeFormatterCache.getDateTimeFormatter("MM/yyyy");

	/** This is a lenient variant of the standard format. */
	private static final DateTimeFormatter STANDARD_PARSER = DateTimeFormatterCache.getDateTimeFormatter("M/yyyy");

	/** This is the default format for formatting the bean.
	 * The format is yyyy-MM. It is used by the toString and
	 * formatDefault methods. */
	private static final DateTimeFormatter DEFAULT_FORMATTER = DateTimeFormatterCache.getDateTimeFormatter("yyyy-MM");

	/** This is the default format for parsing.
	 * It's a lenient format, which requires year and month and allows an
	 * optional day and an optional time (with optional seconds, milliseconds and TimeZone offset) */
	private static final DateTimeFormatter DEFAULT_PARSER = DateTimeFormatterCache.getDateTimeFormatter("yyyy-MM[-dd][ HH:mm[:ss[.SSS]][xxxxx]]");

	/**
	 * Filled once in the static block below: the default parser first, then the standard parser.
	 */
	private static final List<DateTimeFormatter> DATE_TIME_PARSERS = new ArrayList<>();

	/**
	 * of and from store day 1. The LocalDate constructor sets the day of its argument to 1.
	 */
	private LocalDate localDate;

	static {
		DATE_TIME_PARSERS.add(DEFAULT_PARSER);
		DATE_TIME_PARSERS.add(STANDARD_PARSER);
	}

	/**
	 * The locale is ignored, so null is allowed here.
	 */
	private static DateTimeFormatter getFormatter(final Locale locale) {
		// The same format is used for every locale
		return STANDARD_FORMATTER;
	}

	// Factory methods

	/**
	 * Obtains the current month from the system clock in the system time-zone. <p> This will
	 * query the system-clock to obtain the current date. Using this method will prevent the ability to use
	 * an alternate clock for testing because the clock is hard-coded. <p>
	 *
	 * @return the current month using the system clock and system default time-zone, not null
	 */
	public static I18NMonth now() {
		return new I18NMonth(LocalDate.now());
	}

	/**
	 * Obtains an instance of I18NMonth from a year and a month
	 * <p> This returns a {@code I18NMonth} with the specified year and month
	 *
	 * @param year the year to represent
	 * @param month the month to represent from 1 to 12
	 *
	 * @throws DateTimeException if the date is invalid
	 */
	public static I18NMonth of(int year, int month) {
		// Day 1 exists in every month. Only a month outside 1 to 12 or an out-of-range year
		// throws.
		final LocalDate localDate = LocalDate.of(year, month, 1);
		return new I18NMonth(localDate);
	}

	/**
	 * Obtains an instance of {@code I18NMonth} from a temporal object.
	 * <p> This obtains a month based on the specified temporal. A
	 * {@code TemporalAccessor} represents an arbitrary set of date and time information, which
	 * this factory converts to an instance of {@code I18NMonth}.
	 * <p> The conversion extracts the {@link ChronoField#MONTH_OF_YEAR MONTH_OF_YEAR} and
	 * {@link ChronoField#YEAR YEAR} fields.
	 * <p> This method matches the signature of the functional interface {@link TemporalQuery}
	 *
	 * @param temporalAccessor the temporal object to convert, not null
	 *
	 * @throws DateTimeException if unable to convert to a {@code I18NMonth}
	 */
	public static I18NMonth from(TemporalAccessor temporalAccessor) throws DateTimeException {
		requireNonNull(temporalAccessor);
		if (temporalAccessor instanceof I18NMonth) {
			return (I18NMonth) temporalAccessor;
		}

		// A YEAR is required as well. A MonthDay is rejected, while a YearMonth or a LocalDateTime
		// is accepted.
		if (!temporalAccessor.isSupported(MONTH_OF_YEAR)) {
			throw new DateTimeException("Unable to obtain ChronoField.MONTH_OF_YEAR from TemporalAccessor");
		}
		if (!temporalAccessor.isSupported(YEAR)) {
			throw new DateTimeException("Unable to obtain ChronoField.YEAR from TemporalAccessor");
		}

		// Any day or time of the source is dropped, e.g. 2006-07-15T10:00 becomes 2006-07-01.
		final LocalDate localDate = LocalDate.of(
				temporalAccessor.get(YEAR),
				temporalAccessor.get(MONTH_OF_YEAR),
				1);
		return new I18NMonth(localDate);
	}

	/**
	 * Obtains an instance of {@code I18NMonth} from a date.
	 * <p> This obtains a month based on the specified date.
	 *
	 * @param date
	 *
	 * @throws DateTimeException if unable to convert to a {@code I18NMonth}
	 */
	public static I18NMonth from(Date date) {
		// Goes through from(TemporalAccessor), so the day and time of the Date are discarded.
		LocalDateTime localDateTime = TypeHelper.toLocalDateTime(date);
		I18NMonth i18nMonth = I18NMonth.from(localDateTime);
		return i18nMonth;
	}

	// Parsers

	/**
	 * Obtains an I18NMonth by parsing the string with a series of lenient parsers.
	 *
	 * @param temporalString the string to parse, not null
	 *
	 * @return An I18NMonth object
	 *
	 * @throws ParseException if the string cannot be parsed
	 */
	public static I18NMonth parse(CharSequence temporalString) throws ParseException {
		requireNonNull(temporalString);

		// Example inputs: "2006-07-15 10:30" matches the default parser and "7/2006" matches the
		// standard parser. Both give 2006-07-01.
		final TemporalAccessor temporalAccessor = DateTimeTypeHelper.parse(temporalString, DATE_TIME_PARSERS);
		return I18NMonth.from(temporalAccessor);
	}

	/**
	 * Obtains an I18NMonth by parsing the string with the default parser.
	 *
	 * @param temporalString the string to parse, not null
	 *
	 * @return An I18NMonth object
	 *
	 * @throws DateTimeParseException if unable to parse the requested result
	 * @throws DateTimeException if unable to convert to a {@code I18NMonth}
	 *
	 * @see #formatDefault()
	 */
	public static I18NMonth parseDefault(CharSequence temporalString) throws DateTimeParseException, DateTimeException {
		requireNonNull(temporalString);

		// MM and dd are fixed width, so "2006-7" fails here but parses with parse(CharSequence).
		final TemporalAccessor temporalAccessor = DEFAULT_PARSER.parse(temporalString);
		return I18NMonth.from(temporalAccessor);
	}

	/** Obtains a I18NMonth by parsing the string by using the given parser.
	 * To parse with lenient parsers use parse instead.
	 *
	 * @param temporalString
	 * @param dateTimeFormatter
	 * @return An I18NMonth object
	 * @throws DateTimeParseException
	 * @throws DateTimeException
	 */
	public static I18NMonth parse(CharSequence temporalString, DateTimeFormatter dateTimeFormatter) throws DateTimeParseException,
	DateTimeException {
		requireNonNull(temporalString);
		requireNonNull(dateTimeFormatter);

		// Any formatter works as long as the parsed result resolves YEAR and MONTH_OF_YEAR; a day
		// is not needed.
		final TemporalAccessor temporalAccessor = dateTimeFormatter.parse(temporalString);
		return I18NMonth.from(temporalAccessor);
	}

	// Constructors

	private I18NMonth() {
		// for JAXB only
	}

	@JsonCreator
	private I18NMonth(@JsonProperty String localDateString) throws DateTimeException, ParseException {
		// Must read exactly what getJsonValue writes, so both go through LocalMonthAdapter.
		this.localDate = LocalMonthAdapter.toLocalDate(localDateString);
	}

	@JsonValue
	protected String getJsonValue() {
		return LocalMonthAdapter.toString(this.localDate);
	}

	private I18NMonth(LocalDate localDate) {
		// Day 1 always, so now, with and plus give the month that of gives.
		this.localDate = localDate.withDayOfMonth(1);
	}

	/**
	 * Returns the internal representation of this object as {@link LocalDate}.
	 *
	 * @return the internal LocalDate, not null
	 */
	public LocalDate toLocalDate() {
		return this.localDate;
	}

	// ---------------------------------------------------------------------
	// TemporalAccessor

	/** Does not support the day fields, the aligned week of year or the epochDay */
	@Override
	public boolean isSupported(TemporalField field) {
		// Only isSupported hides these fields. get, getLong and range below still delegate and
		// answer from the stored date. equals relies on isSupported when it checks another
		// I18NMonth passed as a TemporalAccessor.
		if (field == ChronoField.DAY_OF_MONTH ||
				field == ChronoField.DAY_OF_WEEK ||
				field == ChronoField.DAY_OF_YEAR ||
				field == ChronoField.ALIGNED_DAY_OF_WEEK_IN_MONTH ||
				field == ChronoField.ALIGNED_DAY_OF_WEEK_IN_YEAR ||
				field == ChronoField.ALIGNED_WEEK_OF_YEAR ||
				field == ChronoField.EPOCH_DAY) {
			return false;
		}
		return this.localDate.isSupported(field);
	}

	/** Does not support units for full or half days */
	@Override
	public boolean isSupported(TemporalUnit unit) {
		// Only isSupported hides these units; plus still delegates for them.
		if (unit == ChronoUnit.DAYS || unit == ChronoUnit.HALF_DAYS) {
			return false;
		}

		return this.localDate.isSupported(unit);
	}

	@Override
	public ValueRange range(TemporalField field) {
		return this.localDate.range(field);
	}

	@Override
	public int get(TemporalField field) {
		return this.localDate.get(field);
	}

	@Override
	public long getLong(TemporalField field) {
		return this.localDate.getLong(field);
	}

	// ---------------------------------------------------------------------
	// ChronoLocalDate

	@Override
	public IsoChronology getChronology() {
		return this.localDate.getChronology();
	}

	@Override
	public Era getEra() {
		return this.localDate.getEra();
	}

	/**
	 * Gets the year field.
	 * <p> This method returns the primitive {@code int} value for the year.
	 * <p> The year returned by this method is proleptic as per {@code get(YEAR)}.
	 * To obtain the year-of-era, use {@code get(YEAR_OF_ERA)}.
	 *
	 * @return the year, from MIN_YEAR to MAX_YEAR
	 */
	public int getYear() {
		return this.localDate.getYear();
	}

	/**
	 * Gets the month-of-year field from 1 to 12.
	 * <p> This method returns the month as an {@code int} from 1 to 12.
	 * Application code is frequently clearer if the enum {@link Month}
	 * is used by calling {@link #getMonth()}.
	 *
	 * @see #getMonth()
	 * @return the month-of-year, from 1 to 12
	 */
	public int getMonthValue() {
		return this.localDate.getMonthValue();
	}

	/**
	 * Gets the month-of-year field using the {@code Month} enum.
	 * <p> This method returns the enum {@link Month} for the month.
	 * This avoids confusion as to what {@code int} values mean.
	 * If you need access to the primitive {@code int} value then the enum
	 * provides the {@link Month#getValue() int value}.
	 *
	 * @return the month-of-year, not null
	 * @see #getMonthValue()
	 */
	public Month getMonth() {
		return this.localDate.getMonth();
	}

	/**
	 * Checks if the year is a leap year, according to the ISO proleptic calendar system rules.
	 * <p> This method applies the current rules for leap years across the whole time-line.
	 * In general, a year is a leap year if it is divisible by four without
	 * remainder. However, years divisible by 100, are not leap years, with
	 * the exception of years divisible by 400 which are.
	 * <p> For example, 1904 is a leap year it is divisible by 4.
	 * 1900 was not a leap year as it is divisible by 100, however 2000 was a
	 * leap year as it is divisible by 400.
	 * <p> The calculation is proleptic - applying the same rules into the far future and far past.
	 * This is historically inaccurate, but is correct for the ISO-8601 standard.
	 *
	 * @return true if the year is leap, false otherwise
	 */
	@Override
	public boolean isLeapYear() {
		return this.localDate.isLeapYear();
	}

	/**
	 * Returns the length of the month in question, represented by this date.
	 * <p> This returns the length of the month in days.
	 * <p> This method does not affect this {@code I18NMonth}.
	 *
	 * @return the length of the month in days
	 */
	@Override
	public int lengthOfMonth() {
		return this.localDate.lengthOfMonth();
	}

	@Override
	public int lengthOfYear() {
		return this.localDate.lengthOfYear();
	}

	// ---------------------------------------------------------------------
	// Alter methods

	@Override
	public I18NMonth with(TemporalAdjuster temporalAdjuster) {
		// The adjusted date is stored with day 1. An adjuster such as lastDayOfMonth keeps the
		// month.
		return new I18NMonth(this.localDate.with(temporalAdjuster));
	}

	@Override
	public I18NMonth with(TemporalField field, long newValue) {
		return new I18NMonth(this.localDate.with(field, newValue));
	}

	@Override
	public I18NMonth plus(long amountToAdd, TemporalUnit unit) {
		// From 2006-01-01, plus(1, MONTHS) gives 2006-02-01. Day-based amounts move the month only
		// when they cross its end.
		return new I18NMonth(this.localDate.plus(amountToAdd, unit));
	}

	// ---------------------------------------------------------------------
	// Local Types methods

	@Override
	public <R> R query(TemporalQuery<R> query) {
		return this.localDate.query(query);
	}

	@Override
	public Temporal adjustInto(Temporal temporal) {
		// Sets the target's full date to the stored one. For example, 2006-07-15T10:00 adjusted by
		// I18NMonth.of(2006, 8) gives 2006-08-01T10:00.
		return this.localDate.adjustInto(temporal);
	}

	@Override
	public long until(Temporal endExclusive, TemporalUnit unit) {
		return this.localDate.until(endExclusive, unit);
	}

	@Override
	public Period until(ChronoLocalDate endDateExclusive) {
		// Measured from the stored day, e.g. 2006-07-01 to 2006-09-15 gives P2M14D.
		return this.localDate.until(endDateExclusive);
	}

	/**
	 * Uses the given formatter for formatting the date/time object
	 *
	 * @param dateTimeFormatter The formatter to be used, not null
	 *
	 * @return The formatted string
	 */
	@Override
	public String format(DateTimeFormatter dateTimeFormatter) {
		return this.localDate.format(dateTimeFormatter);
	}

	// ---------------------------------------------------------------------
	// Other bean methods

	@Override
	public int compareTo(ChronoLocalDate temporal) {
		// Unlike equals, the other date's day is not reset. 2006-07-01 against a LocalDate of
		// 2006-07-15 compares as less.
		return this.localDate.compareTo(temporal);
	}

	@Override
	public boolean isAfter(ChronoLocalDate temporal) {
		return this.localDate.isAfter(temporal);
	}

	@Override
	public boolean isBefore(ChronoLocalDate temporal) {
		return this.localDate.isBefore(temporal);
	}

	@Override
	public int hashCode() {
		return this.localDate.hashCode();
	}

	/**
	 * Produces a formatted month string in the format MM/yyyy.
	 * The locale argument does not change the format.
	 *
	 * @param locale parameter to be used for the formatting.
	 *
	 * @return A formatted month string
	 */
	@Override
	public String getString(Locale locale) {
		if (locale == null) {
			locale = Locale.getDefault();
		}
		final DateTimeFormatter dtf = getFormatter(locale);
		// Locale has no effect; 2006-07 always gives "07/2006".
		return dtf.format(this.localDate);
	}

	/**
	 * Produces a formatted month string in the format MM/yyyy.
	 * The language argument does not change the format.
	 *
	 * @param language parameter to be used for the formatting. Has to be a two-letter language code.
	 *
	 * @return A formatted month string
	 */
	@Override
	public String getString(String language) {
		Locale locale = null;
		if (language != null) {
			locale = new Locale(language);
		}
		return getString(locale);
	}

	/**
	 * Produces a formatted month string in the format MM/yyyy.
	 *
	 * @return A formatted month string
	 */
	@Override
	public String getString() {
		// The cast picks the Locale overload; a bare null would be ambiguous with
		// getString(String).
		return getString((Locale) null);
	}

	/**
	 * Format a I18NMonth using the given locale and the format MMMM yyyy
	 */
	@Override
	public String format(Locale locale) {
		if (locale == null) {
			locale = Locale.getDefault();
		}
		// The month name follows the locale, e.g. "July 2006" for English and "Juli 2006" for
		// German.
		final DateTimeFormatter dateTimeFormatter = DateTimeFormatterCache.getDateTimeFormatter("MMMM yyyy", locale);
		return dateTimeFormatter.format(this.localDate);
	}

	/**
	 * Format a I18NMonth using the default locale and the format MMMM yyyy
	 */
	@Override
	public String format() {
		return format(Locale.getDefault());
	}

	/**
	 * Formats the I18NMonth in minimal format (using only year and month as numbers)
	 *
	 * The format is yyyy-MM
	 */
	@Override
	public String formatDefault() {
		// Gives "2006-07", which parseDefault reads back.
		return DEFAULT_FORMATTER.format(this.localDate);
	}

	/**
	 * Same as {@link #formatDefault()}
	 */
	@Override
	public String toString() {
		return DEFAULT_FORMATTER.format(this.localDate);
	}

	/** Implement equals correctly. Some of the Temporal classes have difficulties here. */
	@Override
	public boolean equals(Object other) {
		// Accepts I18NMonth, LocalDate, any TemporalAccessor that resolves to a LocalDate, and
		// Date. Only the other side's day is reset to 1.
		if (other == null) {
			return false;
		}
		if (this == other) {
			return true;
		}

		LocalDate otherLocalDate = null;
		if (other instanceof I18NMonth) {
			otherLocalDate = ((I18NMonth) other).toLocalDate();
		} else if (other instanceof LocalDate) {
			otherLocalDate = (LocalDate) other;
		}
		// Otherwise interpret the object as a temporal type
		else if (other instanceof TemporalAccessor) {
			TemporalAccessor otherTemporalAccessor = (TemporalAccessor) other;
			// The TemporalAccessor must hold a month
			if (otherTemporalAccessor.isSupported(MONTH_OF_YEAR)) {
				try {
					// A value that cannot give a full LocalDate leaves null, and the result is
					// false.
					otherLocalDate = LocalDate.from(otherTemporalAccessor);
				} catch (DateTimeException dte) {
					// do nothing
				}
			}
		} else if (other instanceof Date) {
			try {
				// Unlike a failed TemporalAccessor conversion, a failed Date conversion throws
				// instead of returning false.
				otherLocalDate = TypeHelper.toLocalDate(other);
			} catch (DateTimeException | ParseException e) {
				throw new RuntimeException(e);
			}
		}

		// Correct the days of the compared date, since equal depends only on year and month
		if (otherLocalDate != null) {
			// For example, LocalDate 2006-07-15 equals I18NMonth.of(2006, 7).
			otherLocalDate = otherLocalDate.withDayOfMonth(1);
			return this.localDate.equals(otherLocalDate);
		}
		else {
			return false;
		}
	}

}
