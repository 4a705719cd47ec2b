package com.gallabex.util;

import com.gallabex.time.DateTimeTypeHelper;
import com.gallabex.time.I18NDate;
import com.gallabex.time.I18NDateMinute;
import com.gallabex.time.I18NDateSecond;
import com.gallabex.time.I18NMinute;
import com.gallabex.time.I18NMonth;
import com.gallabex.time.I18NTemporal;
import com.gallabex.time.I18NTimestamp;

import java.math.BigDecimal;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAccessor;
import java.util.Date;

/**
 * Static conversions between text, numbers, booleans and date/time values. The date/time
 * conversions hand on to {@link DateTimeTypeHelper}. Every conversion gives null for null and for
 * empty or blank text. Text that cannot be read throws a {@link ParseException} or, for the
 * date/time conversions, the {@link java.time.DateTimeException} that {@link DateTimeTypeHelper}
 * throws when no parser reads it (e.g. "31.2.2024x").
 */
public final class TypeHelper {

	private TypeHelper() {
	}

	/**
	 * @return the trimmed text of a CharSequence (null when blank), any other value unchanged
	 */
	private static Object blankToNull(Object value) {
		return (value instanceof CharSequence) ? StringHelper.trim(value.toString()) : value;
	}

	// ########################################################################
	// date and time
	// ########################################################################

	public static ZonedDateTime toZonedDateTime(Object value) throws ParseException {
		return DateTimeTypeHelper.toZonedDateTime(blankToNull(value));
	}

	public static ZonedDateTime toZonedDateTime(TemporalAccessor temporalAccessor) {
		return DateTimeTypeHelper.toZonedDateTime(temporalAccessor);
	}

	public static ZonedDateTime toZonedDateTime(Date date) {
		return DateTimeTypeHelper.toZonedDateTime(date);
	}

	public static LocalDateTime toLocalDateTime(Date date) {
		return DateTimeTypeHelper.toLocalDateTime(date);
	}

	public static LocalDate toLocalDate(Object value) throws ParseException {
		return DateTimeTypeHelper.toLocalDate(blankToNull(value));
	}

	public static LocalDate toLocalDate(TemporalAccessor temporalAccessor) {
		return DateTimeTypeHelper.toLocalDate(temporalAccessor);
	}

	public static LocalTime toLocalTime(Object value) throws ParseException {
		return DateTimeTypeHelper.toLocalTime(blankToNull(value));
	}

	public static LocalTime toLocalTime(TemporalAccessor temporalAccessor) {
		return DateTimeTypeHelper.toLocalTime(temporalAccessor);
	}

	public static LocalTime toLocalTime(Date date) {
		return DateTimeTypeHelper.toLocalTime(date);
	}

	/**
	 * @return the best fitting I18N type for the value, null for null or blank text
	 * @throws java.time.DateTimeException when no I18N type accepts the value
	 */
	public static I18NTemporal toI18NTemporal(Object value) {
		return DateTimeTypeHelper.toI18NTemporal(blankToNull(value));
	}

	public static I18NTimestamp toI18NTimestamp(Object value) throws ParseException {
		return DateTimeTypeHelper.toI18NTimestamp(blankToNull(value));
	}

	public static I18NTimestamp toI18NTimestamp(TemporalAccessor temporalAccessor) {
		return DateTimeTypeHelper.toI18NTimestamp(temporalAccessor);
	}

	public static I18NDateSecond toI18NDateSecond(Object value) throws ParseException {
		return DateTimeTypeHelper.toI18NDateSecond(blankToNull(value));
	}

	public static I18NDateSecond toI18NDateSecond(TemporalAccessor temporalAccessor) {
		return DateTimeTypeHelper.toI18NDateSecond(temporalAccessor);
	}

	public static I18NDateMinute toI18NDateMinute(Object value) throws ParseException {
		return DateTimeTypeHelper.toI18NDateMinute(blankToNull(value));
	}

	public static I18NDateMinute toI18NDateMinute(TemporalAccessor temporalAccessor) {
		return DateTimeTypeHelper.toI18NDateMinute(temporalAccessor);
	}

	public static I18NDate toI18NDate(Object value) throws ParseException {
		return DateTimeTypeHelper.toI18NDate(blankToNull(value));
	}

	public static I18NDate toI18NDate(TemporalAccessor temporalAccessor) {
		return DateTimeTypeHelper.toI18NDate(temporalAccessor);
	}

	public static I18NMonth toI18NMonth(Object value) throws ParseException {
		return DateTimeTypeHelper.toI18NMonth(blankToNull(value));
	}

	public static I18NMinute toI18NMinute(Object value) throws ParseException {
		return DateTimeTypeHelper.toI18NMinute(blankToNull(value));
	}

	@SuppressWarnings("deprecation")
	public static Date toDate(Object value) throws ParseException {
		return DateTimeTypeHelper.toDate(blankToNull(value));
	}

	@SuppressWarnings("deprecation")
	public static Date toDate(TemporalAccessor temporalAccessor) {
		return DateTimeTypeHelper.toDate(temporalAccessor);
	}

	// ########################################################################
	// text, booleans and numbers
	// ########################################################################

	/**
	 * Writes a value as the text that the matching reader of this class reads back: booleans as
	 * "true"/"false", numbers as plain decimals, Date and ZonedDateTime as the default date-time text
	 * of {@link DateTimeTypeHelper}, I18N types as their formatDefault().
	 *
	 * @param value the value
	 * @return the text or null for null
	 */
	public static String toString(Object value) {
		String text = null;
		if (value instanceof Date) {
			text = DateTimeTypeHelper.toDefaultDateTimeString(toZonedDateTime((Date) value));
		} else if (value instanceof TemporalAccessor) {
			text = DateTimeTypeHelper.toDefaultDateTimeString((TemporalAccessor) value);
		} else if (value instanceof BigDecimal) {
			text = ((BigDecimal) value).toPlainString();
		} else if (value != null) {
			text = value.toString();
		}
		return text;
	}

	/**
	 * @param text "true" or "false", case ignored
	 * @return the boolean or null for null or blank text
	 * @throws ParseException for any other text
	 */
	public static Boolean toBoolean(String text) throws ParseException {
		Boolean value = null;
		String trimmed = StringHelper.trim(text);
		if ("true".equalsIgnoreCase(trimmed)) {
			value = Boolean.TRUE;
		} else if ("false".equalsIgnoreCase(trimmed)) {
			value = Boolean.FALSE;
		} else if (trimmed != null) {
			throw new ParseException("The text '" + text + "' is no boolean value.", 0);
		}
		return value;
	}

	/**
	 * @return the boolean of the text, or the default for null or unreadable text
	 */
	public static boolean toBoolean(String text, boolean defaultValue) {
		try {
			Boolean value = toBoolean(text);
			return (value != null) ? value : defaultValue;
		} catch (ParseException e) {
			return defaultValue;
		}
	}

	public static Integer toInteger(String text) throws ParseException {
		BigDecimal value = toBigDecimal(text);
		try {
			return (value != null) ? value.intValueExact() : null;
		} catch (ArithmeticException e) {
			throw new ParseException("The text '" + text + "' is no integer value.", 0);
		}
	}

	public static Long toLong(String text) throws ParseException {
		BigDecimal value = toBigDecimal(text);
		try {
			return (value != null) ? value.longValueExact() : null;
		} catch (ArithmeticException e) {
			throw new ParseException("The text '" + text + "' is no long value.", 0);
		}
	}

	/**
	 * @param value a Number or text
	 * @return the value as BigDecimal, null for null or blank text
	 * @throws ParseException when the text is no number
	 */
	public static BigDecimal toBigDecimal(Object value) throws ParseException {
		BigDecimal bigDecimal = null;
		Object trimmed = blankToNull(value);
		if (trimmed instanceof BigDecimal) {
			bigDecimal = (BigDecimal) trimmed;
		} else if (trimmed != null) {
			try {
				bigDecimal = new BigDecimal(trimmed.toString());
			} catch (NumberFormatException e) {
				throw new ParseException("The value '" + value + "' is no number.", 0);
			}
		}
		return bigDecimal;
	}

	/**
	 * @return true when the object's class comes from Hibernate (a proxy or a persistent collection)
	 */
	public static boolean isHibernateClass(Object object) {
		return object != null && object.getClass().getName().startsWith("org.hibernate.");
	}
}
