package com.gallabex.time;

import com.gallabex.util.DateHelper;
import com.gallabex.util.StringHelper;
import com.gallabex.util.TypeHelper;

import java.text.ParseException;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Static conversion and formatting helpers between java.time types, legacy Date values, text and
 * the I18N temporal types. Every conversion returns null for null input rather than throwing.
 */
public class DateTimeTypeHelper {
	/**
	 * Prints the current system-zone date-time in the default format, e.g. "2020-01-31
	 * 13:45:07.25+01:00".
	 */
	public static void main(String[] args) {
		System.out.println(DEFAULT_DATE_TIME_FORMATTER.format(ZonedDateTime.now()));
	}
	
	private final static Locale EN = Locale.ENGLISH;
	private final static Locale DE = Locale.GERMAN;

	/**
	 * ISO-like calendar date with a four-digit year and two-digit month and day, e.g.
	 * "2020-01-31".
	 */
	private static DateTimeFormatter DEFAULT_DATE_FORMATTER = new DateTimeFormatterBuilder()
		.appendValue(ChronoField.YEAR, 4)
		.appendLiteral('-')
		.appendValue(ChronoField.MONTH_OF_YEAR, 2)
		.appendLiteral('-')
		.appendValue(ChronoField.DAY_OF_MONTH, 2)
		.toFormatter();
	
	/**
	 * Hours and minutes are required. Seconds are optional, and a fraction of three to six digits
	 * may follow only when seconds are present. An offset id may follow in every case, e.g.
	 * "13:45", "13:45:07.123456" or "13:45+01:00".
	 */
	private static DateTimeFormatter DEFAULT_TIME_FORMATTER = new DateTimeFormatterBuilder()
		.appendValue(ChronoField.HOUR_OF_DAY, 2)
		.appendLiteral(':')
		.appendValue(ChronoField.MINUTE_OF_HOUR, 2)
		.optionalStart()
		.appendLiteral(':')
		.appendValue(ChronoField.SECOND_OF_MINUTE, 2)
		.optionalStart()
		.appendFraction(
			    ChronoField.MICRO_OF_SECOND, 3, 6, true)
		.optionalEnd()
		.optionalEnd()
		.optionalStart()
		.appendOffsetId()
		.optionalEnd()
		.toFormatter();
	
	/**
	 * Date and time joined by a single space, so text in the 'T' form is only accepted by the web
	 * service formatter.
	 */
	private static DateTimeFormatter DEFAULT_DATE_TIME_FORMATTER = new DateTimeFormatterBuilder()
		.append(DEFAULT_DATE_FORMATTER)
		.appendLiteral(' ')
		.append(DEFAULT_TIME_FORMATTER)
		.toFormatter();
	
	/**
	 * Accepts a bare date or a 'T' date-time with optional seconds, exactly three millisecond
	 * digits and an XXX offset such as "+01:00" or "Z", e.g. "2020-01-31T13:45:07.250Z".
	 */
	private static DateTimeFormatter WEB_SERVICE_DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern(
		    "yyyy-MM-dd['T'HH:mm[:ss[.SSS]][XXX]]");
	
	private static final String MONTH_PATTERN = "MM/yyyy";
	
	/**
	 * Tried in list order by toTemporalAccessor, and the first parser that accepts the whole text
	 * wins, so the order sets priority.
	 */
	private static final List<DateTimeFormatter> DATE_TIME_PARSERS;
	
	static {
		// The web service form goes first, so ISO text such as "2020-01-31" is resolved by it
		// before the space-separated defaults are tried.
		List<DateTimeFormatter> parsers = new ArrayList<>(32);
		parsers.add(WEB_SERVICE_DATE_TIME_FORMATTER);
		
		parsers.add(DEFAULT_DATE_TIME_FORMATTER);
		parsers.add(DEFAULT_DATE_FORMATTER);
		parsers.add(DEFAULT_TIME_FORMATTER);
		
		// Month and year only, e.g. "01/2020"; the result has no day of month.
		parsers.add(DateTimeFormatterCache.getDateTimeFormatter(MONTH_PATTERN));
		
		// Parser for !English! Locales
		// Years with two to four digits; two-digit years are based on 1950
		final DateTimeFormatter yearFormatter = new DateTimeFormatterBuilder()
			.appendValueReduced(ChronoField.YEAR, 2, 4, 1950)
			.toFormatter();
		
		// Month and day without padding, then a reduced year, e.g. "1/5/20". With base 1950 a
		// two-digit year maps into 1950 to 2049, so "49" becomes 2049 and "50" becomes 1950.
		// Three- or four-digit years are taken as written.
		final DateTimeFormatter enShortDateFormatter = new DateTimeFormatterBuilder()
			.appendValue(ChronoField.MONTH_OF_YEAR)
			.appendLiteral('/')
			.appendValue(ChronoField.DAY_OF_MONTH)
			.appendLiteral("/")
			.append(yearFormatter)
			.toFormatter(EN);
		
		// Short English month name, e.g. "Jan 5, 2020".
		final DateTimeFormatter enMediumDateFormatter = new DateTimeFormatterBuilder()
			.appendText(ChronoField.MONTH_OF_YEAR, TextStyle.SHORT)
			.appendLiteral(' ')
			.appendValue(ChronoField.DAY_OF_MONTH)
			.appendLiteral(", ")
			.append(yearFormatter)
			.toFormatter(EN);
		
		// Twelve-hour clock with optional seconds and the English AM/PM text, e.g. "3:04 PM" or
		// "3:04:59 PM".
		final DateTimeFormatter enTimeFormatter = new DateTimeFormatterBuilder()
			.appendValue(ChronoField.CLOCK_HOUR_OF_AMPM)
			.appendLiteral(':')
			.appendValue(ChronoField.MINUTE_OF_HOUR)
			.optionalStart()
			.appendLiteral(':')
			.appendValue(ChronoField.SECOND_OF_MINUTE)
			.optionalEnd()
			.appendLiteral(' ')
			.appendText(ChronoField.AMPM_OF_DAY)
			.toFormatter(EN);
		
		// The time part is optional, and the comma before it is optional too, so "1/5/20", "1/5/20
		// 3:04 PM" and "1/5/20, 3:04 PM" are all accepted.
		parsers.add(new DateTimeFormatterBuilder()
			.append(enShortDateFormatter)
			.optionalStart()
			.optionalStart()
			.appendLiteral(',')
			.optionalEnd()
			.appendLiteral(' ')
			.append(enTimeFormatter)
			.optionalEnd()
			.toFormatter(EN));
		
		parsers.add(new DateTimeFormatterBuilder()
			.append(enMediumDateFormatter)
			.optionalStart()
			.optionalStart()
			.appendLiteral(',')
			.optionalEnd()
			.appendLiteral(' ')
			.append(enTimeFormatter)
			.optionalEnd()
			.toFormatter(EN));
		
		// Time-only parsers come after the date parsers of the same locale. Each parser must
		// consume the whole text, so a date-time string can never be taken as a bare time.
		parsers.add(new DateTimeFormatterBuilder()
			.append(enTimeFormatter)
			.toFormatter(EN));
		
		// Parser for !German! Locales
		final DateTimeFormatter deTimeFormatter = new DateTimeFormatterBuilder()
			.appendValue(ChronoField.HOUR_OF_DAY)
			.appendLiteral(':')
			.appendValue(ChronoField.MINUTE_OF_HOUR)
			.optionalStart()
			.appendLiteral(':')
			.appendValue(ChronoField.SECOND_OF_MINUTE)
			.optionalEnd()
			.toFormatter(DE);
		
		// German day.month.year with an optional time, e.g. "31.1.20" or "31.1.2020, 13:45".
		parsers.add(new DateTimeFormatterBuilder()
			.appendValue(ChronoField.DAY_OF_MONTH)
			.appendLiteral('.')
			.appendValue(ChronoField.MONTH_OF_YEAR)
			.appendLiteral('.')
			.append(yearFormatter)
			.optionalStart()
			.optionalStart()
			.appendLiteral(',')
			.optionalEnd()
			.appendLiteral(' ')
			.append(deTimeFormatter)
			.optionalEnd()
			.toFormatter(DE));
		
		parsers.add(new DateTimeFormatterBuilder()
			.append(deTimeFormatter)
			.toFormatter(DE));
		
		// Read-only, so the priority order cannot be changed after class initialisation.
		DATE_TIME_PARSERS = Collections.unmodifiableList(parsers);
	}
	
	/**
	 * This makes the best attempt to retrieve a {@link TemporalAccessor}
	 * from all supported values
	 * 
	 * @param value supported types are {@link TemporalAccessor}, 
	 * {@link Date}, {@link String}
	 * @return the {@link TemporalAccessor} in suitable form
	 * @throws ParseException
	 */
	public static TemporalAccessor toTemporalAccessor(Object value) throws ParseException {
		// Returns null for null. Temporal values are passed through unchanged and Date values are
		// fixed in the default time zone. Any other object is parsed from its toString().
		TemporalAccessor temporalAccessor = null;
		
		if (value instanceof TemporalAccessor) {
			temporalAccessor = (TemporalAccessor)value;
		}
		else if (value instanceof Date) {
			temporalAccessor = toZonedDateTime((Date)value);
		}
		else if (value != null) {
			String strValue = value.toString();
			try {
				// Text that none of the parsers accept falls back to the I18N types. When that
				// also fails, a DateTimeException is thrown, not a ParseException.
				temporalAccessor = parse(strValue, DATE_TIME_PARSERS);
			}
			catch (Exception e) {
				temporalAccessor = toI18NTemporal(value);
			}
		}
		
		return temporalAccessor;
	}
	
	/**
	 * Text is trimmed before parsing. If trimming yields null, null is returned without trying any
	 * parser.
	 */
	static TemporalAccessor parse(CharSequence text, Collection<DateTimeFormatter> parsers) throws ParseException {
		TemporalAccessor temporalAccessor = null;
		
		if (text != null) {
			text = StringHelper.trim(text.toString());
		}
		
		if (text != null) {
			for (DateTimeFormatter parser : parsers) {
				try {
					// DateTimeFormatter.parse throws unless the entire text is consumed. The
					// result is the formatter's raw parsed fields, not a LocalDate or similar, so
					// callers must test which fields it supports.
					temporalAccessor = parser.parse(text);
					// The first successful parser returns its result
					break;
				}
				catch (DateTimeParseException e) {
					// If this one fails, continue searching
				}
			}
			// If none could parse then this is a problem
			if (temporalAccessor == null) {
				throw new ParseException("The CharSequence '" + text + "' could not be interpreted as Date/Time value.", 0);
			}
		
			return temporalAccessor;
		}
		return temporalAccessor;
	}
	
	/**
	 * Objects other than ZonedDateTime are first resolved through toTemporalAccessor, so strings
	 * go through the parser list.
	 */
	public static ZonedDateTime toZonedDateTime(Object value) throws ParseException, DateTimeException {
		ZonedDateTime	zonedDateTime	= null;
		
		if(value instanceof ZonedDateTime) {
			zonedDateTime	= (ZonedDateTime)value;
		} else if (value != null) {
			TemporalAccessor temporalAccessor = toTemporalAccessor(value);
			if (temporalAccessor != null) {
				zonedDateTime = toZonedDateTime(temporalAccessor);
			}
		}
		return zonedDateTime;
	}
	
	@SuppressWarnings("deprecation")
	public static ZonedDateTime toZonedDateTime(TemporalAccessor temporalAccessor) throws DateTimeException {
		ZonedDateTime	zonedDateTime	= null;
		
		if (temporalAccessor != null) {
			if (temporalAccessor instanceof I18NTimestamp) {
				// This has all the information needed but they need to be extracted
				// manually
				zonedDateTime = ((I18NTimestamp)temporalAccessor).toZonedDateTime();
			} else if (temporalAccessor instanceof I18NDateSecond) {
				// This has all the information needed but they need to be extracted
				// manually
				zonedDateTime = ((I18NDateSecond)temporalAccessor).toZonedDateTime();
			} else if (temporalAccessor instanceof I18NDateMinute) {
				// This has all the information needed but they need to be extracted
				// manually
				zonedDateTime = ((I18NDateMinute)temporalAccessor).toZonedDateTime();
			} else if (temporalAccessor instanceof Instant) {
				Instant instant = (Instant)temporalAccessor;
				zonedDateTime = ZonedDateTime.ofInstant(instant, ZoneId.systemDefault());
			} else if (
				!temporalAccessor.isSupported(ChronoField.INSTANT_SECONDS)
				&& !temporalAccessor.isSupported(ChronoField.OFFSET_SECONDS)
			) {
				// Values with neither an instant nor an offset are taken as local date-time in the
				// system default zone. A date-only value is set to midnight by toLocalDateTime.
				LocalDateTime localDateTime = toLocalDateTime(temporalAccessor);
				zonedDateTime = ZonedDateTime.of(
						localDateTime,
						ZoneId.systemDefault()
				);
			} else {
				// ZonedDateTime.from throws DateTimeException unless a date, a time and a zone or
				// offset can all be obtained, e.g. for "13:45+01:00" without a date.
				zonedDateTime	= ZonedDateTime.from(temporalAccessor);
			}
		}
		return zonedDateTime;
	}

	public static ZonedDateTime toZonedDateTime(Date date) {
		ZonedDateTime	zonedDateTime	= null;
		if (date != null) {
			// The Calendar uses the default time zone and locale, and its fields are handed
			// unchanged to the ISO factory. Calendar months start at 0, hence the +1. Milliseconds
			// become nanoseconds, e.g. 250 ms gives 250,000,000 ns. The Calendar's offset picks
			// the right one of the two offsets of a time in a daylight-saving overlap.
			Calendar	calendar	= Calendar.getInstance();
			calendar.setTime(date);
			zonedDateTime = ZonedDateTime.ofLocal(LocalDateTime.of(
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH),
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE),
					calendar.get(Calendar.SECOND),
					calendar.get(Calendar.MILLISECOND) * 1000000),
					calendar.getTimeZone().toZoneId(),
					ZoneOffset.ofTotalSeconds((calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 1000)
			);
		}
		return zonedDateTime;
	}

	/**
	 * This makes the best attempt to retrieve an {@link OffsetDateTime}
	 * from all supported values
	 * 
	 * @param value supported types are {@link OffsetDateTime}, {@link TemporalAccessor}, 
	 * {@link Date}, {@link String}
	 * @return the {@link OffsetDateTime} in suitable form
	 * @throws ParseException
	 */
	public static OffsetDateTime toOffsetDateTime(Object value) throws ParseException, DateTimeException {
		OffsetDateTime	offsetDateTime	= null;
		
		if(value instanceof OffsetDateTime) {
			offsetDateTime	= (OffsetDateTime)value;
		} else if (value != null) {
			TemporalAccessor temporalAccessor = toTemporalAccessor(value);
			if (temporalAccessor != null) {
				offsetDateTime = toOffsetDateTime(temporalAccessor);
			}
		}
		return offsetDateTime;
	}

	/**
	 * This makes the best attempt to retrieve an {@link OffsetDateTime}
	 * from the given {@link TemporalAccessor}
	 * 
	 * @param temporalAccessor
	 * @return the {@link OffsetDateTime} representation or <code>null</code>
	 * @throws DateTimeException
	 */
	public static OffsetDateTime toOffsetDateTime(TemporalAccessor temporalAccessor) throws DateTimeException {
		OffsetDateTime	offsetDateTime	= null;
		
		if (temporalAccessor != null) {
			if (
				!temporalAccessor.isSupported(ChronoField.INSTANT_SECONDS)
				&& !temporalAccessor.isSupported(ChronoField.OFFSET_SECONDS)
			) {
				LocalDateTime localDateTime = toLocalDateTime(temporalAccessor);
				// Local values always get the fixed TimeZoneConstants.SYSTEM_ZONE_OFFSET, not an
				// offset looked up for their own date.
				offsetDateTime = localDateTime.atOffset(TimeZoneConstants.SYSTEM_ZONE_OFFSET);
			} else {
				offsetDateTime	= OffsetDateTime.from(temporalAccessor);
			}
		}
		return offsetDateTime;
	}

	public static OffsetDateTime toOffsetDateTime(Date date) {
		OffsetDateTime	offsetDateTime	= null;
		if (date != null) {
			Calendar	calendar	= Calendar.getInstance();
			calendar.setTime(date);
			int	milliOfSecond	= calendar.get(Calendar.MILLISECOND);
			int	nanoOfSecond	= milliOfSecond * 1000000;
			// Calendar fields are read in the default time zone and paired with its offset at
			// that instant.
			offsetDateTime = OffsetDateTime.of(
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH),
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE),
					calendar.get(Calendar.SECOND),
					nanoOfSecond,
					ZoneId.systemDefault().getRules().getOffset(date.toInstant())
			);
		}
		return offsetDateTime;
	}

	/**
	 * This makes the best attempt to retrieve an {@link LocalDateTime}
	 * from all supported values
	 * 
	 * @param value supported types are {@link LocalDateTime}, 
	 * {@link TemporalAccessor}, {@link Date}, {@link String}
	 * @return the {@link LocalDateTime} in suitable form
	 * @throws ParseException
	 */
	public static LocalDateTime toLocalDateTime(Object value) throws ParseException, DateTimeException {
		LocalDateTime	localDateTime	= null;
		
		if(value instanceof LocalDateTime) {
			localDateTime	= (LocalDateTime)value;
		} else if (value != null) {
			TemporalAccessor temporalAccessor = toTemporalAccessor(value);
			if (temporalAccessor != null) {
				localDateTime = toLocalDateTime(temporalAccessor);
			}
		}
		return localDateTime;
	}

	/**
	 * This makes the best attempt to retrieve an {@link LocalDateTime}
	 * from given {@link TemporalAccessor}
	 * 
	 * @param temporalAccessor 
	 * @return the {@link LocalDateTime} representation or <code>null</code>
	 * @throws DateTimeException
	 */
	public static LocalDateTime toLocalDateTime(TemporalAccessor temporalAccessor) throws DateTimeException {
		// Values with an instant or offset are first shifted to the system default zone, so for
		// example "2020-01-31T23:30Z" can yield the next local day.
		LocalDateTime localDateTime = null;
		
		if(temporalAccessor != null) {
			try {
				ZonedDateTime zonedDateTime = null;
				if(temporalAccessor instanceof I18NTimestamp) {
					// This has all the information needed but they need to be extracted
					// manually
					zonedDateTime = ((I18NTimestamp)temporalAccessor).toZonedDateTime();
				} else if(temporalAccessor instanceof I18NDateSecond) {
					// This has all the information needed but they need to be extracted
					// manually
					zonedDateTime = ((I18NDateSecond)temporalAccessor).toZonedDateTime();
				} else if(temporalAccessor instanceof I18NDateMinute) {
					// This has all the information needed but they need to be extracted
					// manually
					zonedDateTime = ((I18NDateMinute)temporalAccessor).toZonedDateTime();
				} else if(temporalAccessor instanceof Instant) {
					Instant instant = (Instant)temporalAccessor;
					zonedDateTime = ZonedDateTime.ofInstant(instant, ZoneId.systemDefault());
				} else if(
					temporalAccessor.isSupported(ChronoField.INSTANT_SECONDS)
					|| temporalAccessor.isSupported(ChronoField.OFFSET_SECONDS)
				) {
					zonedDateTime = ZonedDateTime.from(temporalAccessor);
				}

				if (zonedDateTime != null) {
					// Values with zone or offset are converted to the system
					// zone before taking their local date and time
					zonedDateTime = zonedDateTime.withZoneSameInstant(ZoneId.systemDefault());
					localDateTime = LocalDateTime.from(zonedDateTime); 
				} else {
					// Reached for values without an instant or offset. It fails for date-only
					// values, which are then handled by the catch below.
					localDateTime = LocalDateTime.from(temporalAccessor);
				}
			}
			catch(Exception e) {
				// Any failure falls back to the date at midnight, e.g. "2020-01-31" gives
				// 2020-01-31T00:00. If the value has no date either, the DateTimeException from
				// toLocalDate leaves this method.
				LocalDate localDate = DateTimeTypeHelper.toLocalDate(temporalAccessor);
				localDateTime	= LocalDateTime.of(
					localDate.getYear(),
					localDate.getMonth(),
					localDate.getDayOfMonth(),
					0,
					0
				);
			}
		}
		
		return localDateTime;
	}

	public static LocalDateTime toLocalDateTime(Date date) {
		LocalDateTime	localDateTime	= null;
		if (date != null) {
			Calendar	calendar	= Calendar.getInstance();
			calendar.setTime(date);
			int	milliOfSecond	= calendar.get(Calendar.MILLISECOND);
			int	nanoOfSecond	= milliOfSecond * 1000000;
			localDateTime = LocalDateTime.of(
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH),
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE),
					calendar.get(Calendar.SECOND),
					nanoOfSecond
			);
		}
		return localDateTime;
	}

	/**
	 * This makes the best attempt to retrieve an {@link LocalDate}
	 * from all supported values
	 * 
	 * @param value supported types are {@link LocalDate}, 
	 * {@link TemporalAccessor}, {@link Date}, {@link String}
	 * @return the {@link LocalDate} in suitable form
	 * @throws ParseException
	 */
	public static LocalDate toLocalDate(Object value) throws ParseException, DateTimeException {
		LocalDate	localDate	= null;
		
		if(value instanceof LocalDate) {
			localDate	= (LocalDate)value;
		} else if (value != null) {
			TemporalAccessor temporalAccessor = toTemporalAccessor(value);
			if (temporalAccessor != null) {
				localDate = toLocalDate(temporalAccessor);
			}
		}
		return localDate;
	}

	/**
	 * This makes the best attempt to retrieve an {@link LocalDate}
	 * from the given {@link TemporalAccessor}
	 * 
	 * @param temporalAccessor
	 * @return the {@link LocalDate} representation or <code>null</code>
	 * @throws DateTimeException
	 */
	public static LocalDate toLocalDate(TemporalAccessor temporalAccessor) throws DateTimeException {
		LocalDate	localDate	= null;
		
		// An Instant has no date fields of its own, so it is placed in the system default zone
		// first.
		if(temporalAccessor instanceof Instant) {
			Instant instant = (Instant)temporalAccessor; 
			ZonedDateTime zonedDateTime = ZonedDateTime.ofInstant(instant,ZoneId.systemDefault());
			localDate = zonedDateTime.toLocalDate();
		} else if(temporalAccessor != null) {
			localDate	= LocalDate.from(temporalAccessor);
		}
		return localDate;
	}

	public static LocalDate toLocalDate(Date date) {
		LocalDate	localDate	= null;
		if (date != null) {
			Calendar	calendar	= Calendar.getInstance();
			calendar.setTime(date);
			localDate = LocalDate.of(
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH)
			);
		}
		return localDate;
	}

	/**
	 * This makes the best attempt to retrieve an {@link LocalTime}
	 * from all supported values
	 * 
	 * @param value supported types are {@link LocalTime}, 
	 * {@link TemporalAccessor}, {@link Date}, {@link String}
	 * @return the {@link LocalTime} in suitable form
	 * @throws ParseException
	 */
	public static LocalTime toLocalTime(Object value) throws ParseException, DateTimeException {
		LocalTime	localTime	= null;
		
		if(value instanceof LocalTime) {
			localTime	= (LocalTime)value;
		} else if (value != null) {
			TemporalAccessor temporalAccessor = toTemporalAccessor(value);
			if (temporalAccessor != null) {
				// Works only when the parsed value has time fields; a date-only string throws
				// DateTimeException.
				localTime = LocalTime.from(temporalAccessor);
			}
		}
		return localTime;
	}

	/**
	 * This makes the best attempt to retrieve an {@link LocalTime}
	 * from the given {@link TemporalAccessor}
	 * @param temporalAccessor
	 * @return the {@link LocalTime} representation or <code>null</code>
	 * @throws DateTimeException
	 */
	public static LocalTime toLocalTime(TemporalAccessor temporalAccessor) throws DateTimeException {
		LocalTime	localTime	= null;
		
		if(temporalAccessor != null) {
			localTime	= LocalTime.from(temporalAccessor);
		}
		return localTime;
	}

	public static LocalTime toLocalTime(Date date) {
		LocalTime	localTime	= null;
		if (date != null) {
			Calendar	calendar	= Calendar.getInstance();
			calendar.setTime(date);
			localTime = LocalTime.of(
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE),
					calendar.get(Calendar.SECOND),
					calendar.get(Calendar.MILLISECOND) * 1000000
			);
		}
		return localTime;
	}

	/**
	 * Returns null only for null input. Any other value that no I18N type accepts ends in a
	 * DateTimeException.
	 */
	public static I18NTemporal toI18NTemporal(Object value) throws DateTimeException {
		I18NTemporal	i18nTemporal	= null;
		
		if(value instanceof I18NTemporal) {
			i18nTemporal	= (I18NTemporal)value;
		} else if(value instanceof TemporalAccessor) {
			TemporalAccessor	temporalAccessor	= (TemporalAccessor)value;
			// Decide by elements
			if(
				   temporalAccessor.isSupported(ChronoField.DAY_OF_MONTH)
				&& temporalAccessor.isSupported(ChronoField.MILLI_OF_SECOND)
			) {
				// Only a value with both a day and milliseconds is treated as a timestamp.
				// Everything else is tried from the finest type to the coarsest, and the first
				// type that accepts it wins.
				i18nTemporal	= I18NTimestamp.from(temporalAccessor);
			} else {
				try {
					i18nTemporal	= I18NDateSecond.from(temporalAccessor);
				} catch(Exception eDateSecond) {
					try {
						i18nTemporal	= I18NDateMinute.from(temporalAccessor);
					} catch(Exception eDateMinute) {
						try {
							i18nTemporal	= I18NDate.from(temporalAccessor);
						} catch(Exception eDate) {
							try {
								i18nTemporal	= I18NMonth.from(temporalAccessor);
							} catch(Exception eMonth) {
								try {
									i18nTemporal	= I18NMinute.from(temporalAccessor);
								} catch(Exception e) {
									;
								}
							}
						}
					}
				}
			}
		} else if(value instanceof Date) {
			ZonedDateTime zonedDateTime = toZonedDateTime((Date)value);
			i18nTemporal = I18NTimestamp.from(zonedDateTime);
		} else if(value != null) {
			String	text	= value.toString();
			try {
				// Milliseconds are mandatory here, so text without them gets a chance at the
				// coarser types that follow.
				i18nTemporal	= I18NTimestamp.parseWithMandatoryMillis(text);
			} catch(Exception eTimestamp) {
				try {
					i18nTemporal	= I18NDateSecond.parse(text);
				} catch(Exception eDateSecond) {
					try {
						i18nTemporal	= I18NDateMinute.parse(text);
					} catch(Exception eDateMinute) {
						try {
							i18nTemporal	= I18NDate.parse(text);
						} catch(Exception eDate) {
							try {
								i18nTemporal	= I18NMonth.parse(text);
							} catch(Exception eMonth) {
								try {
									i18nTemporal	= I18NMinute.parse(text);
								} catch(Exception e) {
									;
								}
							}
						}
					}
				}
			}
		}
		if(value != null && i18nTemporal == null) {
			throw new DateTimeException("The value '" + value + "' of type " + value.getClass().getName() + " could not be interpreted as Date/Time value.");
		}
		return i18nTemporal;
	}
	
	public static I18NTimestamp toI18NTimestamp(Object value) throws ParseException, DateTimeException {
		I18NTimestamp	timestamp	= null;
		
		// Text is parsed directly by the target type, not through the parser list. Empty text
		// gives null instead of an exception.
		if(value instanceof CharSequence) {
			CharSequence charSequence = (CharSequence)value; 
			if(charSequence.length() != 0) {
				timestamp = I18NTimestamp.parse(charSequence);
			}
		} else {
			// Covers null as well, since toTemporalAccessor returns null for it.
			TemporalAccessor temporalAccessor = toTemporalAccessor(value);
			if(temporalAccessor != null) {
				timestamp	= I18NTimestamp.from(temporalAccessor);
			}
		}
		return timestamp;
	}

	/**
	 * This makes the best attempt to retrieve an {@link I18NTimestamp}
	 * from the given {@link TemporalAccessor}
	 * 
	 * @param temporalAccessor
	 * @return the {@link I18NTimestamp} representation or <code>null</code>
	 * @throws DateTimeException
	 */
	public static I18NTimestamp toI18NTimestamp(TemporalAccessor temporalAccessor) throws DateTimeException {
		I18NTimestamp	timestamp	= null;
		
		if(temporalAccessor != null) {
			timestamp	= I18NTimestamp.from(temporalAccessor);
		}
		return timestamp;
	}

	public static I18NTimestamp toI18NTimestamp(Date date) {
		I18NTimestamp	i18nTimestamp	= null;
		if (date != null) {
			i18nTimestamp	= I18NTimestamp.from(date);
		}
		return i18nTimestamp;
	}

	public static I18NDateSecond toI18NDateSecond(Object value) throws ParseException, DateTimeException {
		I18NDateSecond	dateSecond	= null;
		
		if(value instanceof CharSequence) {
			CharSequence charSequence = (CharSequence)value; 
			if(charSequence.length() != 0) {
				dateSecond = I18NDateSecond.parse(charSequence);
			}
		} else {
			TemporalAccessor temporalAccessor = toTemporalAccessor(value);
			if(temporalAccessor != null) {
				dateSecond	= I18NDateSecond.from(temporalAccessor);
			}
		}
		return dateSecond;
	}

	/**
	 * This makes the best attempt to retrieve an {@link I18NDateSecond}
	 * from the given {@link TemporalAccessor}
	 * 
	 * @param temporalAccessor
	 * @return the {@link I18NDateSecond} representation or <code>null</code>
	 * @throws DateTimeException
	 */
	public static I18NDateSecond toI18NDateSecond(TemporalAccessor temporalAccessor) throws DateTimeException {
		I18NDateSecond	dateSecond	= null;
		
		if(temporalAccessor != null) {
			dateSecond	= I18NDateSecond.from(temporalAccessor);
		}
		return dateSecond;
	}

	public static I18NDateSecond toI18NDateSecond(Date date) {
		I18NDateSecond	i18nDateSecond	= null;
		if (date != null) {
			i18nDateSecond	= I18NDateSecond.from(date);
		}
		return i18nDateSecond;
	}

	public static I18NDateMinute toI18NDateMinute(Object value) throws ParseException, DateTimeException {
		I18NDateMinute	dateMinute	= null;
		
		if(value instanceof CharSequence) {
			CharSequence charSequence = (CharSequence)value; 
			if(charSequence.length() != 0) {
				dateMinute	= I18NDateMinute.parse(charSequence);
			}
		} else {
			TemporalAccessor temporalAccessor = toTemporalAccessor(value);
			if(temporalAccessor != null) {
				dateMinute	= I18NDateMinute.from(temporalAccessor);
			}
		}
		return dateMinute;
	}

	/**
	 * This makes the best attempt to retrieve an {@link I18NDateMinute}
	 * from the given {@link TemporalAccessor}
	 * 
	 * @param temporalAccessor
	 * @return the {@link I18NDateMinute} representation or <code>null</code>
	 * @throws DateTimeException
	 */
	public static I18NDateMinute toI18NDateMinute(TemporalAccessor temporalAccessor) throws DateTimeException {
		I18NDateMinute	dateMinute	= null;
		
		if(temporalAccessor != null) {
			dateMinute	= I18NDateMinute.from(temporalAccessor);
		}
		return dateMinute;
	}

	public static I18NDateMinute toI18NDateMinute(Date date) {
		I18NDateMinute	i18nDateMinute	= null;
		if (date != null) {
			i18nDateMinute	= I18NDateMinute.from(date);
		}
		return i18nDateMinute;
	}

	public static I18NDate toI18NDate(Object value) throws ParseException, DateTimeException {
		I18NDate	day	= null;
		
		if(value instanceof CharSequence) {
			CharSequence charSequence = (CharSequence)value; 
			if(charSequence.length() != 0) {
				day	= I18NDate.parse(charSequence);
			}
		} else {
			TemporalAccessor temporalAccessor = toTemporalAccessor(value);
			if(temporalAccessor != null) {
				day	= I18NDate.from(temporalAccessor);
			}
		}
		return day;
	}

	/**
	 * This makes the best attempt to retrieve an {@link I18NDate}
	 * from the given {@link TemporalAccessor}
	 * 
	 * @param temporalAccessor
	 * @return the {@link I18NDate} representation or <code>null</code>
	 * @throws DateTimeException
	 */
	public static I18NDate toI18NDate(TemporalAccessor temporalAccessor) throws DateTimeException {
		I18NDate	day	= null;
		
		if(temporalAccessor != null) {
			day	= I18NDate.from(temporalAccessor);
		}
		return day;
	}

	public static I18NDate toI18NDate(Date date) {
		I18NDate	i18nDate	= null;
		if (date != null) {
			i18nDate	= I18NDate.from(date);
		}
		return i18nDate;
	}

	public static I18NMonth toI18NMonth(Object value) throws ParseException, DateTimeException {
		I18NMonth	month	= null;
		
		if(value instanceof CharSequence) {
			CharSequence charSequence = (CharSequence)value; 
			if(charSequence.length() != 0) {
				month = I18NMonth.parse(charSequence);
			}
		} else {
			TemporalAccessor temporalAccessor = toTemporalAccessor(value);
			if(temporalAccessor != null) {
				month	= I18NMonth.from(temporalAccessor);
			}
		}
		return month;
	}

	/**
	 * This makes the best attempt to retrieve an {@link I18NMonth}
	 * from the given {@link TemporalAccessor}
	 * 
	 * @param temporalAccessor
	 * @return the {@link I18NMonth} representation or <code>null</code>
	 * @throws DateTimeException
	 */
	public static I18NMonth toI18NMonth(TemporalAccessor temporalAccessor) throws DateTimeException {
		I18NMonth	month	= null;
		
		if(temporalAccessor != null) {
			month	= I18NMonth.from(temporalAccessor);
		}
		return month;
	}

	public static I18NMonth toI18NMonth(Date date) {
		I18NMonth	i18nMonth	= null;
		if (date != null) {
			i18nMonth	= I18NMonth.from(date);
		}
		return i18nMonth;
	}

	public static I18NMinute toI18NMinute(Object value) throws ParseException, DateTimeException {
		I18NMinute	minute	= null;
		
		if(value instanceof CharSequence) {
			CharSequence charSequence = (CharSequence)value; 
			if(charSequence.length() != 0) {
				minute = I18NMinute.parse(charSequence);
			}
		} else {
			TemporalAccessor temporalAccessor = toTemporalAccessor(value);
			if(temporalAccessor != null) {
				minute	= I18NMinute.from(temporalAccessor);
			}
		}
		return minute;
	}

	/**
	 * This makes the best attempt to retrieve an {@link I18NMinute}
	 * from the given {@link TemporalAccessor}
	 * 
	 * @param temporalAccessor
	 * @return the {@link I18NMinute} representation or <code>null</code>
	 * @throws DateTimeException
	 */
	public static I18NMinute toI18NMinute(TemporalAccessor temporalAccessor) throws DateTimeException {
		I18NMinute	minute	= null;
		
		if(temporalAccessor != null) {
			minute	= I18NMinute.from(temporalAccessor);
		}
		return minute;
	}

	public static I18NMinute toI18NMinute(Date date) {
		I18NMinute	i18nMinute	= null;
		if (date != null) {
			i18nMinute	= I18NMinute.from(date);
		}
		return i18nMinute;
	}
	
	/**
	 * This makes the best attempt to retrieve an {@link Date}
	 * 
	 * @param value supported types are {@link TemporalAccessor}, 
	 * {@link Date}, {@link String}
	 * @return the {@link Date} in suitable form
	 * @throws ParseException
	 */
	@Deprecated
	public static Date toDate(Object value) throws ParseException {
		Date	dateValue	= null;
		
		if(value != null) {
			if(value instanceof Date) {
				dateValue	= (Date)value;
			} else {
				try {
					ZonedDateTime zonedDateTime	= toZonedDateTime(value);
					if(zonedDateTime != null) {
						dateValue	= toDate(zonedDateTime);
					}
				} catch(DateTimeException e) {
					// Reached when the value cannot be placed on a date, for example a time-only
					// string. In that case it is converted as a local time.
					LocalTime localTime	= toLocalTime(value);
					if(localTime != null) {
						dateValue	= TypeHelper.toDate(localTime);
					}
				}
			}
		}
		return dateValue;
	}
	
	/**
	 * This makes the best attempt to retrieve an {@link Date}
	 * 
	 * @param temporalAccessor
	 * @return the {@link Date}
	 * @throws DateTimeException
	 */
	@Deprecated
	public static Date toDate(TemporalAccessor temporalAccessor) {
		Date	dateValue	= null;
		LocalTime	localTime	= null;
		// Pure times have no date, so they are placed on today's date in the system default zone.
		if(
			(temporalAccessor instanceof LocalTime)
			|| (temporalAccessor instanceof I18NMinute)
		) {
			// In the case of times we have to take the local date in order to build
			// the Date/Calendar
			if(temporalAccessor instanceof LocalTime) {
				localTime	= (LocalTime)temporalAccessor;
			} else {
				I18NMinute i18nMinute = (I18NMinute) temporalAccessor;
				localTime	= i18nMinute.toLocalTime();
			}
			LocalDate localDate	= LocalDate.now();
			dateValue	= DateHelper.getDate(
					localDate.getYear(),
					localDate.getMonthValue(),
					localDate.getDayOfMonth(),
					localTime.getHour(),
					localTime.getMinute(),
					localTime.getSecond(),
					localTime.getNano() / 1000000
			);
		} else {
			if(temporalAccessor != null) {
				ZonedDateTime zonedDateTime	= toZonedDateTime(temporalAccessor);
				dateValue	= toDate(zonedDateTime);
			}
		}
		return dateValue;
	}
	
	@Deprecated
	public static Date toDate(ZonedDateTime zonedDateTime) {
		Date	date	= null;
		if (zonedDateTime != null) {
			Calendar	calendar	= Calendar.getInstance();
			// With a non-lenient calendar, out-of-range fields throw on getTime() instead of
			// rolling over.
			calendar.setLenient(false);
			// set() with six fields leaves MILLISECOND alone, so clear() is needed to drop any
			// value left over from getInstance().
			calendar.clear();
			ZoneOffset	offset	= zonedDateTime.getOffset();
			// Using the fixed offset as the calendar zone keeps the same instant, e.g. +02:00
			// becomes "GMT+02:00".
			TimeZone	timeZone	= TimeZone.getTimeZone(offset);
			calendar.setTimeZone(timeZone);
			calendar.set(
					zonedDateTime.getYear(),
					zonedDateTime.getMonthValue() - 1,
					zonedDateTime.getDayOfMonth(),
					zonedDateTime.getHour(),
					zonedDateTime.getMinute(),
					zonedDateTime.getSecond()
			);
			int	nano	= zonedDateTime.getNano();
			// Sub-millisecond precision is dropped, since Date holds milliseconds only.
			int	milli	= nano / 1000000;
			calendar.set(Calendar.MILLISECOND, milli);
			date = calendar.getTime();
		}
		return date;
	}
	
	public static String toDefaultDateTimeString(TemporalAccessor temporalAccessor) {
		// Null gives an empty string. I18N values use their own default format.
		String	s	= "";
		
		if(temporalAccessor instanceof I18NTemporal) {
			I18NTemporal i18nTemporal = (I18NTemporal)temporalAccessor;
			s	= i18nTemporal.formatDefault();
		} else if(temporalAccessor != null) {
			boolean	withDate	= (
				temporalAccessor.isSupported(ChronoField.YEAR)
				|| temporalAccessor.isSupported(ChronoField.YEAR_OF_ERA)
			);
			boolean	withTime	= (
				temporalAccessor.isSupported(ChronoField.HOUR_OF_DAY)
				|| temporalAccessor.isSupported(ChronoField.CLOCK_HOUR_OF_DAY)
				|| temporalAccessor.isSupported(ChronoField.HOUR_OF_AMPM)
				|| temporalAccessor.isSupported(ChronoField.CLOCK_HOUR_OF_AMPM)
			);
			DateTimeFormatter formatter	= null;
			// The default formatter is chosen by which fields are present. Offset text is only
			// written when the value holds an offset. A value with neither, such as an Instant,
			// writes its own text.
			if(withDate && withTime) {
				formatter	= DEFAULT_DATE_TIME_FORMATTER;
			} else if(withDate) {
				formatter	= DEFAULT_DATE_FORMATTER;
			} else if(withTime) {
				formatter	= DEFAULT_TIME_FORMATTER;
			}
			
			s	= formatter == null ? temporalAccessor.toString() : formatter.format(temporalAccessor);
		}
		return s;
	}
	
	
	/**
	 * Compares the given {@link I18NTemporal}
	 * @param temporal0 the first temporal
	 * @param temporal1 the temporal second
	 * @return a negative integer, zero, or a positive integer as the first temporal is less than, equal to, or greater than the second temporal.
	 */
	public static int compare(I18NTemporal temporal0, I18NTemporal temporal1) {
		// Will be compared by the finest unit that both of them support
		Objects.requireNonNull(temporal0);
		// Null arguments throw NullPointerException.
		Objects.requireNonNull(temporal1);
		
		// Times of day and months have no date-time to place them on: they compare among themselves.
		if(temporal0 instanceof I18NMinute && temporal1 instanceof I18NMinute) {
			return ((I18NMinute)temporal0).compareTo((I18NMinute)temporal1);
		} else if(temporal0 instanceof I18NMonth && temporal1 instanceof I18NMonth) {
			return ((I18NMonth)temporal0).compareTo((I18NMonth)temporal1);
		} else if(
			temporal0.isSupported(ChronoUnit.MILLIS)
			&& temporal1.isSupported(ChronoUnit.MILLIS)
		) {
			I18NTimestamp timestamp0 = TypeHelper.toI18NTimestamp(temporal0);
			I18NTimestamp timestamp1 = TypeHelper.toI18NTimestamp(temporal1);
			return timestamp0.compareTo(timestamp1);
		} else if(
			temporal0.isSupported(ChronoUnit.SECONDS)
			&& temporal1.isSupported(ChronoUnit.SECONDS)
		) {
			I18NDateSecond dateSecond0 = TypeHelper.toI18NDateSecond(temporal0);
			I18NDateSecond dateSecond1 = TypeHelper.toI18NDateSecond(temporal1);
			return dateSecond0.compareTo(dateSecond1);
		} else if(
			temporal0.isSupported(ChronoUnit.MINUTES)
			&& temporal1.isSupported(ChronoUnit.MINUTES)
		) {
			I18NDateMinute dateMinute0 = TypeHelper.toI18NDateMinute(temporal0);
			I18NDateMinute dateMinute1 = TypeHelper.toI18NDateMinute(temporal1);
			return dateMinute0.compareTo(dateMinute1);
		} else {
			I18NDate date0 = TypeHelper.toI18NDate(temporal0);
			I18NDate date1 = TypeHelper.toI18NDate(temporal1);
			return date0.compareTo(date1);
		}
	}
}
