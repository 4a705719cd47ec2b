package com.gallabex.util;

import com.gallabex.time.I18NDate;
import com.gallabex.time.TimeFormatter;
import com.gallabex.time.TimeParser;

import java.text.DateFormat;
import java.text.ParseException;
import java.time.chrono.IsoEra;
import java.time.temporal.ChronoField;
import java.time.temporal.Temporal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Date and Time helper class
 *
 */
public class DateHelper {

	private static final DateHelper INSTANCE = new DateHelper();

	public static DateHelper getInstance() {
		return INSTANCE;
	}


	/**
	 * The pattern includes milliseconds and the zone offset, so formatDateStrict and
	 * parseDateStrict can round-trip a Date. Both must use the same pattern.
	 */
	private static final TimeFormatter STRICT_TIME_FORMATTER = TimeFormatter
			.getInstance("yyyy-MM-dd HH:mm:ss SSS Z");

	private static final TimeParser STRICT_TIME_PARSER = TimeParser.getInstance("yyyy-MM-dd HH:mm:ss SSS Z");

	/**
	 * Use this method to serialize a {@link Date} object into a string without losing
	 * its time zone.
	 */
	public static String formatDateStrict(final Date date) {
		return STRICT_TIME_FORMATTER.format(date);
	}

	/**
	 * Use this method to reconstruct a {@link Date} object including its time zone from
	 * the string representation returned by the {@link #formatDateStrict(Date)} method.
	 */
	public static Date parseDateStrict(final String yyyy_MM_dd_HH_mm_ss_SSS_Z) throws ParseException {
		return STRICT_TIME_PARSER.toDate(yyyy_MM_dd_HH_mm_ss_SSS_Z);
	}


	public static Date truncMilli(final Date day) {
		if (day == null) {
			return null;
		} else {
			final Calendar cal = Calendar.getInstance();
			cal.setTime(day);
			cal.set(Calendar.MILLISECOND, 0);
			return cal.getTime();
		}
	}


	public static Date firstMilli(final Date day) {
		if (day != null) {
			final Calendar cal = Calendar.getInstance();
			// The fields are applied in the default time zone, and the non-lenient calendar
			// rejects a result that does not exist.
			cal.setLenient(false);
			cal.setTime(day);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			return cal.getTime();
		} else {
			return null;
		}
	}


	public static Date firstMilliNextDay(final Date day) {
		if (day != null) {
			final Calendar cal = Calendar.getInstance();
			cal.setTime(day);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			// The day is added after truncation, so 31 December rolls over to 1 January 00:00 of
			// the next year.
			cal.add(Calendar.DAY_OF_MONTH, 1);
			return cal.getTime();
		} else {
			return null;
		}
	}


	public static Date lastMilli(final Date day) {
		if (day != null) {
			final Calendar cal = Calendar.getInstance();
			cal.setLenient(false);
			cal.setTime(day);
			// The maxima are 23, 59, 59 and 999, which gives the last millisecond of the day.
			cal.set(Calendar.HOUR_OF_DAY, cal.getMaximum(Calendar.HOUR_OF_DAY));
			cal.set(Calendar.MINUTE, cal.getMaximum(Calendar.MINUTE));
			cal.set(Calendar.SECOND, cal.getMaximum(Calendar.SECOND));
			cal.set(Calendar.MILLISECOND, cal.getMaximum(Calendar.MILLISECOND));
			return cal.getTime();
		} else {
			return null;
		}
	}


	public static Date lastMilliOfMonth(final Date day) {
		if (day != null) {
			final Calendar cal = Calendar.getInstance();
			cal.setLenient(false);
			cal.setTime(day);
			// The actual maximum depends on the date's own month, so February 2024 ends on the
			// 29th.
			cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
			cal.set(Calendar.HOUR_OF_DAY, cal.getMaximum(Calendar.HOUR_OF_DAY));
			cal.set(Calendar.MINUTE, cal.getMaximum(Calendar.MINUTE));
			cal.set(Calendar.SECOND, cal.getMaximum(Calendar.SECOND));
			cal.set(Calendar.MILLISECOND, cal.getMaximum(Calendar.MILLISECOND));
			return cal.getTime();
		} else {
			return null;
		}
	}


	/**
	 * Expects a string of the form M/YY or MM/YY (any single separator character).
	 */
	public static Date lastMilliOfMonth(final String monthYear) {
		Date date = null;
		if (monthYear != null) {
			// The month has one or two digits and is followed by exactly one separator character.
			// "3/24" reads month 3 and year 24, and "12/24" reads month 12 and year 24. A null
			// string gives null.
			int pos = 1;
			if (Character.isDigit(monthYear.charAt(1))) {
				pos = 2;
			}
			final Integer month = Integer.valueOf(monthYear.substring(0, pos));
			pos++;
			final Integer year = Integer.valueOf(monthYear.substring(pos));
			date = lastMilliOfMonth(month, year);
		}

		return date;
	}


	public static Date lastMilliOfMonth(final Integer month, Integer year) {
		// check parameters and throw exceptions
		Objects.requireNonNull(month, "Parameter 'month' must not be null.");

		Objects.requireNonNull(year, "Parameter 'year' must not be null.");

		if (month.intValue() < 1) {
			throw new IllegalArgumentException("Parameter 'month' must not be smaller than 1.");
		}
		if (month.intValue() > 12) {
			throw new IllegalArgumentException("Parameter 'month' must not be greater than 12.");
		}
		if (year.intValue() < 0) {
			throw new IllegalArgumentException("Parameter 'year' must not be smaller than 0.");
		}

		// two-digit years are interpreted as 20xx
		if (year.intValue() < 100) {
			year = year.intValue() + 2000;
		}

		final Calendar cal = Calendar.getInstance();

		// The day is reset to 1 before the month is changed, so that a current day such as the
		// 31st cannot roll a short month over into the next one before the month's actual maximum
		// is read.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.YEAR, year.intValue());
		cal.set(Calendar.MONTH, month.intValue() - 1);

		// The result is 23:59:59.999 on the last day of the month in the default time zone. Month
		// 2 with year 24 gives 2024-02-29 23:59:59.999.
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		cal.set(Calendar.HOUR_OF_DAY, cal.getMaximum(Calendar.HOUR_OF_DAY));
		cal.set(Calendar.MINUTE, cal.getMaximum(Calendar.MINUTE));
		cal.set(Calendar.SECOND, cal.getMaximum(Calendar.SECOND));
		cal.set(Calendar.MILLISECOND, cal.getMaximum(Calendar.MILLISECOND));
		final Date d = cal.getTime();
		return d;
	}


	/**
	 * Returns the first day of the given month (1-based) that is not after the
	 * month of the given day, going back into the previous year if necessary.
	 */
	public static Date firstDayInMonthBeforeDay(int month, final Date day) {
		if (month < 1 || month > 12) {
			throw new IllegalArgumentException(
					"The value of the parameter 'month' has to be between 1 and 12.");
		}
		Objects.requireNonNull(day, "Parameter 'day' must not be null.");
		// Calendar months are 0-based. The day is set to 1 before the month changes, so the
		// non-lenient calendar never has to resolve a day such as February 31.
		month--;
		Calendar cal;
		cal = Calendar.getInstance();
		cal.setLenient(false);
		cal.setTime(day);
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		// Only a target month later in the year than the given day's month goes back a year. Month
		// 11 with 2024-03-15 gives 2023-11-01. Month 3 with the same day gives 2024-03-01.
		if (cal.get(Calendar.MONTH) < month) {
			cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 1);
		}
		cal.set(Calendar.MONTH, month);
		return cal.getTime();
	}


	/**
	 * Difference between firstDay and lastDay in days
	 */
	public static int dayDiff(final I18NDate firstDay, final I18NDate lastDay) {
		// A missing date on either side gives 0 rather than an error.
		if (firstDay == null || lastDay == null) {
			return 0;
		}

		return (int) (lastDay.toEpochDay() - firstDay.toEpochDay());
	}


	/**
	 * Difference between firstDay and lastDay in days
	 */
	public static int dayDiff(Date firstDay, Date lastDay) {

		if (firstDay == null || lastDay == null) {
			return 0;
		}

		firstDay = firstMilli(firstDay);
		lastDay = firstMilli(lastDay);

		long diffTime;

		final long firstDayTime = firstDay.getTime();
		final long lastDayTime = lastDay.getTime();

		diffTime = lastDayTime - firstDayTime;

		if (diffTime < 0) {
			// Both days were truncated to midnight, so the difference is a whole number of days
			// give or take the one hour a daylight-saving change adds or removes. Pushing the
			// value one hour and one second away from zero keeps the integer division from cutting
			// off a short day. A 23 hour spring day is 82,800,000 ms, plus 3,601,000 gives
			// 86,401,000, which is 1 day. A 25 hour autumn day is 90,000,000 plus 3,601,000, which
			// is still 1 day. Negative differences are pushed the other way because the division
			// truncates toward zero.
			diffTime -= 1 * MILLIS_PER_HOUR + MILLIS_PER_SECOND; // 1
			// hour
			// more
			// is
			// correct
			// in
			// winter
			// time
			// and
			// this
			// removes
			// the
			// minus
		} else {
			diffTime += 1 * MILLIS_PER_HOUR + MILLIS_PER_SECOND; // +1000 is no error!
			// Fehler in der Zeitumstellung- 1
			// Stunde mehr im Winter ist
			// korrekt dann spielt das
			// aber keine Rolle und das
			// eine Stunde mehr im Winter
			// rauscht raus
		}

		final int days = (int) (diffTime / MILLIS_PER_DAY);

		return days;
	}


	public static Date[] getDays(final Date firstDay, final Date lastDay) {

		Date[] days = null;

		if (firstDay == null && lastDay == null) {
			days = new Date[0];
		} else if (firstDay == null) {
			days = new Date[] { lastDay };
		} else if (lastDay == null) {
			days = new Date[] { firstDay };
		} else {

			// Both ends are included and each entry is at midnight, so the 1st and the 3rd give
			// three dates. When only one date is non-null, it is returned as given without
			// truncation.
			final int dayCount = dayDiff(firstDay, lastDay) + 1;
			days = new Date[dayCount];

			final Calendar cal = Calendar.getInstance();
			cal.setTime(firstDay);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);

			for (int i = 0; i < days.length; i++) {
				if (i > 0) {
					cal.add(Calendar.DAY_OF_MONTH, 1);
				}
				days[i] = cal.getTime();
			}
		}

		return days;
	}


	public static I18NDate[] getDays(final I18NDate firstDay, final I18NDate lastDay) {

		I18NDate[] days = null;

		if (firstDay == null && lastDay == null) {
			days = new I18NDate[0];
		} else if (firstDay == null) {
			days = new I18NDate[]{ lastDay };
		} else if (lastDay == null) {
			days = new I18NDate[]{ firstDay };
		} else {

			// Both ends are included, so equal dates give one entry.
			final int dayCount = dayDiff(firstDay, lastDay) + 1;
			days = new I18NDate[dayCount];

			I18NDate day = firstDay;
			for (int i = 0; i < days.length; i++) {
				days[i] = day;
				day = day.plusDays(1L);
			}
		}

		return days;
	}


	public static String getTimeLagString(final Date startTime, final Date endTime) {
		return getTimeLagString(startTime, endTime, true, true);
	}


	public static String getTimeLagString(final Date startTime, final Date endTime,
			final boolean withSeconds, final boolean withMillis) {
		long diffTime = 0;
		// If either date is null the lag is 0, which formats as "00:00:00.000" with both flags
		// set.
		if (startTime != null && endTime != null) {
			final long startMilli = startTime.getTime();
			final long endMilli = endTime.getTime();
			diffTime = endMilli - startMilli;
		}
		return getTimeLagString(diffTime, withSeconds, withMillis);
	}


	@Deprecated
	public static String timeDiffAsString(final Date startTime, final Date endTime) {
		return getTimeLagString(startTime, endTime);
	}


	public static final long MILLIS_PER_SECOND = 1000;
	public static final long MILLIS_PER_MINUTE = MILLIS_PER_SECOND * 60;
	public static final long MILLIS_PER_HOUR = MILLIS_PER_MINUTE * 60;
	/**
	 * 86,400,000 ms. dayDiff divides by this after its daylight-saving adjustment.
	 */
	public static final long MILLIS_PER_DAY = MILLIS_PER_HOUR * 24;

	/**
	 * This method calculates the time lag string (Zeitspanne) for given time
	 * lag milliseconds (e.g. the difference of two dates).<br>
	 * The time lag string usually is from the kind [HH]HH:MM:SS.mmm where 'H'
	 * means hour, 'M' minutes, 'S' seconds and 'm' milliseconds.<br>
	 * This method is equivalent to {@link #getTimeLagString(long, boolean, boolean)}
	 * called with (true, true) paramaters.
	 */
	public static String getTimeLagString(final long timeInMillis) {
		return getTimeLagString(timeInMillis, true, true);
	}


	/**
	 * This method calculates the time lag string (Zeitspanne) for given time
	 * lag milliseconds (e.g. the difference of two dates).<br>
	 * The time lag string usually is from the kind [HH]HH:MM:SS.mmm where 'H'
	 * means hour, 'M' minutes, 'S' seconds and 'm' milliseconds.<br>
	 * With parameters 'withSeconds' and 'withMillis' you can get different
	 * representations of the time String. E.g. it is reasonable to show only
	 * minutes in some cases. Another example is that milliseconds information
	 * but leading dot should not occur in the string.
	 */
	public static String getTimeLagString(long timeInMillis, final boolean withSeconds,
			final boolean withMillis) {
		long h = 0;
		long m = 0;
		long s = 0;
		long ms = 0;

		// The sign is handled separately so the division and remainder below work only on
		// non-negative values. Hours are not capped at 24, so 90,061,001 ms gives "25:01:01.001".
		final boolean negative = timeInMillis < 0;
		if (negative) {
			timeInMillis = -timeInMillis;
		}

		h = timeInMillis / MILLIS_PER_HOUR;
		timeInMillis = timeInMillis % MILLIS_PER_HOUR;

		m = timeInMillis / MILLIS_PER_MINUTE;
		timeInMillis = timeInMillis % MILLIS_PER_MINUTE;

		s = timeInMillis / MILLIS_PER_SECOND;
		ms = timeInMillis % MILLIS_PER_SECOND;

		final StringBuilder sb = new StringBuilder(15);
		if (negative) {
			sb.append('-');
		}
		if (h < 10) {
			sb.append('0');
		}
		sb.append(h);
		sb.append(':');
		if (m < 10) {
			sb.append('0');
		}
		sb.append(m);
		if (withSeconds) {
			sb.append(':');
			if (s < 10) {
				sb.append('0');
			}
			sb.append(s);
			if (withMillis) {
				sb.append('.');
				// Milliseconds are padded to three digits, so 7 becomes ".007" and 42 becomes
				// ".042".
				if (ms < 10) {
					sb.append("00");
				} else if (ms < 100) {
					sb.append('0');
				}
				sb.append(ms);
			}
		}

		return sb.toString();
	}


	/**
	 * This method calculates the time lag milliseconds from a given time lag
	 * string (Zeitspanne). The time lag string is of the kind
	 * [HH]HH:MM:SS:mmm where 'H' means hour, 'M' minutes, 'S' seconds and 'm'
	 * milliseconds.<br> They are separated from each other by ':'. If
	 * the string contains other characters or some problem occurs, a
	 * ParseException is thrown.
	 */
	public static long getMillisFromTimeLagString(String timeLagString) throws ParseException {
		long millis = 0;
		timeLagString = StringHelper.trim(timeLagString);

		if (timeLagString != null) {

			final char[] chars = timeLagString.toCharArray();
			int startIndex = 0;
			boolean negative = false;

			if (chars[0] == '-') {
				negative = true;
				startIndex++;
			}

			String digitStr;
			int index = startIndex;
			int intValue;
			int doublePointCounter = 0;
			try {

				// The loop runs one step past the last character so the final segment is handled
				// like one ending in ':'. Segments are hours, minutes, seconds and millis in that
				// order. "1:30" gives 5,400,000 and "-0:0:1:500" gives -1500. An empty segment
				// adds nothing but still counts as a position, so "::5" means 5 seconds. Segments
				// after the fourth are read and ignored.
				for (; index <= chars.length; index++) {

					if (index == chars.length || chars[index] == ':') {

						if (index > startIndex) {
							digitStr = new String(chars, startIndex, index - startIndex);
							intValue = Integer.parseInt(digitStr);

							switch (doublePointCounter) {
							case 0: // hours
								millis += intValue * MILLIS_PER_HOUR;
								break;

							case 1: // minutes
								millis += intValue * MILLIS_PER_MINUTE;
								break;

							case 2: // seconds
								millis += intValue * MILLIS_PER_SECOND;
								break;

							case 3: // millis
								millis += intValue;
								break;

							// more input strings than needed
							default:
								break;
							}
						}

						startIndex = index + 1;
						doublePointCounter++;

					} else if (!Character.isDigit(chars[index])) {
						// Any character other than a digit or ':' fails with its index as the
						// error offset. The '-' is only accepted as the very first character.
						throw new ParseException(timeLagString, index);
					}
				}

			} catch (final ParseException e) {
				throw new ParseException(timeLagString, index);
			}

			if (negative) {
				// invert
				millis = -millis;
			}
		}

		return millis;
	}


	public static boolean isSameDay(final Date day1, final Date day2) {
		// Null inputs give false rather than an error.
		if (day1 == null || day2 == null) {
			return false;
		} else {
			final Calendar cal = Calendar.getInstance();

			cal.setTime(day1);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			final long milli1 = cal.getTimeInMillis();

			cal.setTime(day2);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			final long milli2 = cal.getTimeInMillis();

			if (milli1 == milli2) {
				return true;
			} else {
				return false;
			}
		}
	}


	public static boolean isSameTime(final Date time1, final Date time2) {
		if (time1 == null || time2 == null) {
			return false;
		} else {
			final Calendar cal = Calendar.getInstance();

			// Only hour, minute and second are compared, so the date part and milliseconds are
			// ignored.
			cal.setTime(time1);
			final int hour1 = cal.get(Calendar.HOUR_OF_DAY);
			final int minute1 = cal.get(Calendar.MINUTE);
			final int second1 = cal.get(Calendar.SECOND);

			cal.setTime(time2);
			final int hour2 = cal.get(Calendar.HOUR_OF_DAY);
			final int minute2 = cal.get(Calendar.MINUTE);
			final int second2 = cal.get(Calendar.SECOND);

			if (hour1 == hour2 && minute1 == minute2 && second1 == second2) {
				return true;
			} else {
				return false;
			}
		}
	}


	public static boolean isSameTimeMinute(final Date time1, final Date time2) {
		if (time1 == null || time2 == null) {
			return false;
		} else {
			final Calendar cal = Calendar.getInstance();

			cal.setTime(time1);
			final int hour1 = cal.get(Calendar.HOUR_OF_DAY);
			final int minute1 = cal.get(Calendar.MINUTE);

			cal.setTime(time2);
			final int hour2 = cal.get(Calendar.HOUR_OF_DAY);
			final int minute2 = cal.get(Calendar.MINUTE);

			if (hour1 == hour2 && minute1 == minute2) {
				return true;
			} else {
				return false;
			}
		}
	}


	public static boolean isSameMinute(final Date date1, final Date date2) {
		if (date1 == null || date2 == null) {
			return false;
		} else {
			final Calendar cal = Calendar.getInstance();

			// The full instant, date included, is truncated to the minute before comparing.
			cal.setTime(date1);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			final long milli1 = cal.getTimeInMillis();

			cal.setTime(date2);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			final long milli2 = cal.getTimeInMillis();

			if (milli1 == milli2) {
				return true;
			} else {
				return false;
			}
		}
	}


	public static boolean isSameSecond(final Date date1, final Date date2) {
		if (date1 == null || date2 == null) {
			return false;
		} else {
			final Calendar cal = Calendar.getInstance();

			cal.setTime(date1);
			cal.set(Calendar.MILLISECOND, 0);
			final long milli1 = cal.getTimeInMillis();

			cal.setTime(date2);
			cal.set(Calendar.MILLISECOND, 0);
			final long milli2 = cal.getTimeInMillis();

			if (milli1 == milli2) {
				return true;
			} else {
				return false;
			}
		}
	}


	/**
	 * The default method to compare two dates. This method returns <code>true</code>
	 * if both dates are equal down to the second. Milliseconds
	 * are ignored.<br>
	 * This method calls {@link #isSameSecond(Date, Date)}.
	 *
	 * If you need another tolerance, several methods offer this possibility.
	 * Go and take a look at them.
	 */
	public static boolean isSame(final Date day1, final Date day2) {
		return isSameSecond(day1, day2);
	}


	public static boolean isSame(final Date date1, final Date date2, final long toleranceMillis) {
		if (date1 == null || date2 == null) {
			return false;
		} else {
			final long time1 = date1.getTime();
			final long time2 = date2.getTime();

			final long diff = Math.abs(time1 - time2);

			// The tolerance is inclusive, so a difference exactly equal to toleranceMillis still
			// counts as the same.
			final boolean same = diff <= toleranceMillis;
			return same;
		}
	}


	public static String formatDate(final Date time) {
		return formatDate(time, (Locale) null);
	}


	public static String formatDate(final Date time, Locale locale) {
		String dateStr = null;
		if (time != null) {
			// A null time gives null. A null locale falls back to the JVM default.
			if (locale == null) {
				locale = Locale.getDefault();
			}
			final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, locale);
			dateStr = dateFormat.format(time);
		}
		return dateStr;
	}


	public static boolean isOverlapping(final Date start1, final Date end1, final Date start2,
			final Date end2) throws IllegalArgumentException {
		if (start1 == null) {
			throw new IllegalArgumentException("start1 == null");
		}
		if (start2 == null) {
			throw new IllegalArgumentException("start2 == null");
		}
		Date end_1 = end1;
		Date end_2 = end2;

		// use 1 millisecond as lower precision
		if (end_1 == null) {
			end_1 = new Date(start1.getTime() + 1);
		}
		if (end_2 == null) {
			end_2 = new Date(start2.getTime() + 1);
		}

		if (end_1.before(start1)) {
			throw new IllegalArgumentException("end1 before start1");
		}
		if (end_2.before(start2)) {
			throw new IllegalArgumentException("end2 before start2");
		}

		// Intervals that only touch, where end1 equals start2, do not count as overlapping. Equal
		// starts or equal ends always count, even for zero-length intervals.
		if (start1.after(start2) && start1.before(end_2)
				||
				end_1.after(start2) && end_1.before(end_2)
				||
				start2.after(start1) && start2.before(end_1)
				||
				end_2.after(start1) && end_2.before(end_1)
				||
				start1.equals(start2) || end_1.equals(end_2)) {
			return true;
		}
		return false;
	}


	public static boolean isBetween(final Date date, final Date begin, final Date end) {

		// contains also the case == begin == end; both begin and end are included
		final boolean result = date.equals(begin) || date.equals(end) || date.after(begin) && date.before(end);

		return result;
	}


	public static boolean isBetween(final I18NDate date, final I18NDate begin, final I18NDate end) {

		// contains also the case == begin == end; both begin and end are included
		final boolean result = date.equals(begin) || date.equals(end) || date.isAfter(begin) && date.isBefore(end);

		return result;
	}


	/**
	 * Builds a date/time string similar to {@link #formatDate(Date)} but
	 * regarded the passed date/times ...
	 *
	 * @deprecated not locale sensitive; please use {@link #formatDateTime(Date, Date, Locale)} instead
	 */
	@Deprecated
	public static String formatDateTime(final Date startTime, final Date endTime) {
		return formatDateTime(startTime, endTime, null);
	}


	public static void main(final String[] args) {
		System.out.println(formatDateTime(getDate(1971, 1, 17, 18, 15), getDate(1971, 1, 21, 11, 30)));
		System.out.println(formatDateTime(getDate(1971, 1, 17, 18, 15), getDate(1971, 1, 17, 20, 30)));

	}


	/**
	 * Builds a date/time string similar to {@link #formatDate(Date)} but
	 * regarded the passed date/times ...
	 */
	@Deprecated
	public static String formatDateTime(final Date startTime, final Date endTime,
			Locale locale) {

		if (locale == null) {
			locale = Locale.getDefault();
		}

		final StringBuffer sb = new StringBuffer();
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT,
			DateFormat.SHORT, locale);

		if (startTime != null) {
			sb.append(dateFormat.format(startTime));
		}

		// An end equal to the start is not printed. On the same day only the end's time is
		// appended. A null start is never the same day, so the end then keeps the full date-time
		// format.
		if (endTime != null && !endTime.equals(startTime)) {
			if (sb.length() > 0) {
				sb.append(" - ");
			}
			if (isSameDay(startTime, endTime)) {
				dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
			}
			sb.append(dateFormat.format(endTime));
		}
		return sb.toString();
	}


	/**
	 * Computes a date string representing the date span between the two
	 * passed dates, based upon the current default Locale.
	 */
	@Deprecated
	public static String formatDate(final Date startTime, final Date endTime) {

		return formatDate(startTime, endTime, null);
	}


	/**
	 * @see #formatDate(Date, Date)
	 */
	@Deprecated
	public static String formatDate(final Date startTime, final Date endTime, Locale locale) {

		if (locale == null) {
			locale = Locale.getDefault();
		}

		final StringBuffer sb = new StringBuffer();
		final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, locale);

		final Locale germanLocale = new Locale("de", "DE");
		// if only one of the dates is set the formatted date string for
		// the other can be skipped
		if (startTime != null || endTime != null) {

			if (startTime == null) {
				sb.append(dateFormat.format(endTime));
			} else if (endTime == null) {
				sb.append(dateFormat.format(startTime));
			} else {

				final Calendar cal = Calendar.getInstance();
				cal.setTime(startTime);
				final int startYear = cal.get(Calendar.YEAR);
				final int startMonth = cal.get(Calendar.MONTH);
				final int startDay = cal.get(Calendar.DAY_OF_MONTH);

				cal.setTime(endTime);
				final int endYear = cal.get(Calendar.YEAR);
				final int endMonth = cal.get(Calendar.MONTH);
				final int endDay = cal.get(Calendar.DAY_OF_MONTH);

				// Only the exact de_DE locale shortens the start date. With a short date such as
				// 17.01.71, cutting 2 characters drops the year ("17.01. - 03.02.71") and cutting
				// 5 keeps only the day ("17. - 21.01.71"). Any other locale prints both full dates
				// unless they fall on the same calendar day.
				if (locale.equals(germanLocale)) {

					if (startYear != endYear) {
						sb.append(dateFormat.format(startTime));
						sb.append(" - ");
						sb.append(dateFormat.format(endTime));

					} else if (startMonth != endMonth) {
						String startStr = dateFormat.format(startTime);
						startStr = startStr.substring(0, startStr.length() - 2);
						sb.append(startStr);
						sb.append(" - ");
						sb.append(dateFormat.format(endTime));

					} else if (startDay != endDay) {
						String startStr = dateFormat.format(startTime);
						startStr = startStr.substring(0, startStr.length() - 5);
						sb.append(startStr);
						sb.append(" - ");
						sb.append(dateFormat.format(endTime));
					} else {
						sb.append(dateFormat.format(startTime));
					}

				} else {
					sb.append(dateFormat.format(startTime));
					if (startYear != endYear || startMonth != endMonth || startDay != endDay) {
						sb.append(" - ");
						sb.append(dateFormat.format(endTime));
					}
				}
			}
		}
		return sb.toString();
	}


	/**
	 * This method creates a {@link Date} object for the given date values. It
	 * is equivalent to
	 *
	 * <pre>
	 * LocalDate.of(year, month, day)
	 * 	.atStartOfDay()
	 * 	.atZone(ZoneId.systemDefault())
	 * 	.toInstant();
	 * </pre>
	 */
	public static Date getDate(final int year, final int month, final int day) {
		final Calendar cal = Calendar.getInstance();
		// Clearing drops the current time of day and milliseconds, so the result is midnight in
		// the default time zone.
		cal.clear();
		cal.set(year, month - 1, day);
		return cal.getTime();
	}


	/**
	 * This method creates a {@link Date} object for the given date values. It
	 * is equivalent to
	 *
	 * <pre>
	 * LocalDate.of(year, month, day)
	 * 	.atStartOfDay()
	 * 	.atZone(ZoneId.of(timeZoneId))
	 * 	.toInstant();
	 * </pre>
	 *
	 * This method does <em>not</em> interpret the Date as java.time.LocalDate
	 * but as a date wrt. {@link SimpleDateFormat}.
	 *
	 * @param month
	 * 	1-based month number (1 for January)
	 * @param timeZone
	 * 	can be {@code null} for the system default time zone
	 */
	public static Date getDate(final int year, final int month, final int day, TimeZone timeZone) {
		final Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, day);

		// No time has been computed from the fields yet, so setting the zone here makes the fields
		// above be read as local time in that zone.
		if (timeZone != null) {
			cal.setTimeZone(timeZone);
		}
		return cal.getTime();
	}


	/**
	 * This method creates a {@link Date} object for the given date values. It
	 * is equivalent to
	 *
	 * <pre>
	 * LocalDate.of(year, month, day)
	 * 	.atTime(LocalTime.of(hour, minute))
	 * 	.atZone(ZoneId.systemDefault())
	 * 	.toInstant();
	 * </pre>
	 *
	 * @param month
	 * 	1-based month number (1 for January)
	 */
	public static Date getDate(final int year, final int month, final int day, final int hour,
			final int minute) {
		final Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, day, hour, minute, 0);
		return cal.getTime();
	}


	/**
	 * This method creates a {@link Date} object for the given date values. It
	 * is equivalent to
	 *
	 * <pre>
	 * LocalDate.of(year, month, day)
	 * 	.atTime(LocalTime.of(hour, minute))
	 * 	.atZone(ZoneId.of(timeZoneId))
	 * 	.toInstant();
	 * </pre>
	 *
	 * This method does <em>not</em> interpret the Date as java.time.LocalDate
	 * but as a date wrt. {@link SimpleDateFormat}.
	 *
	 * @param month
	 * 	1-based month number (1 for January)
	 * @param timeZone
	 * 	can be {@code null} for the system default time zone
	 */
	public static Date getDate(final int year, final int month, final int day, final int hour,
			final int minute, TimeZone timeZone) {
		final Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, day, hour, minute, 0);

		if (timeZone != null) {
			cal.setTimeZone(timeZone);
		}
		return cal.getTime();
	}


	/**
	 * This method creates a {@link Date} object for the given date values. It
	 * is equivalent to
	 *
	 * <pre>
	 * LocalDate.of(year, month, day)
	 * 	.atTime(LocalTime.of(hour, minute, second))
	 * 	.atZone(ZoneId.systemDefault())
	 * 	.toInstant();
	 * </pre>
	 *
	 * @param month
	 * 	1-based month number (1 for January)
	 */
	public static Date getDate(final int year, final int month, final int day, final int hour,
			final int minute, final int second) {
		final Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, day, hour, minute, second);
		return cal.getTime();
	}


	/**
	 * This method creates a {@link Date} object for the given date values. It
	 * is equivalent to
	 *
	 * <pre>
	 * LocalDate.of(year, month, day)
	 * 	.atTime(LocalTime.of(hour, minute, second))
	 * 	.atZone(ZoneId.of(timeZoneId))
	 * 	.toInstant();
	 * </pre>
	 *
	 * This method does <em>not</em> interpret the Date as java.time.LocalDate
	 * but as a date wrt. {@link SimpleDateFormat}.
	 *
	 * @param month
	 * 	1-based month number (1 for January)
	 * @param timeZone
	 * 	can be {@code null} for the system default time zone
	 */
	public static Date getDate(final int year, final int month, final int day, final int hour,
			final int minute, final int second, TimeZone timeZone) {
		final Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, day, hour, minute, second);

		if (timeZone != null) {
			cal.setTimeZone(timeZone);
		}
		return cal.getTime();
	}


	/**
	 * This method creates a {@link Date} object for the given date values. It
	 * is equivalent to
	 *
	 * <pre>
	 * LocalDate.of(year, month, day)
	 * 	.atTime(LocalTime.of(hour, minute, second))
	 * 	.atZone(ZoneId.systemDefault())
	 * 	.toInstant();
	 * </pre>
	 *
	 * with millisecond handling which is not covered by the Java 8 date/time
	 * handling.
	 *
	 * This method uses the system default time zone for construction of the Date. For other
	 * Timezones, please use {@link #getDate(int, int, int, int, int, int, int, TimeZone)}.
	 *
	 * @param month
	 * 	1-based month number (1 for January)
	 */
	public static Date getDate(final int year, final int month, final int day, final int hour,
			final int minute, final int second, final int millisecond) {
		final Calendar cal = Calendar.getInstance();
		// Unlike the lenient overloads, out-of-range values such as month 13 or millisecond 1000
		// throw when getTime is called. A lenient overload turns getDate(2024, 13, 1) into
		// 2025-01-01.
		cal.setLenient(false);
		// Clear ensures that for instance the current millisecond is not used.
		cal.clear();

		cal.set(year, month - 1, day, hour, minute, second);

		cal.set(Calendar.MILLISECOND, millisecond);

		return cal.getTime();
	}


	/**
	 * This method creates a {@link Date} object for the given date values. It
	 * is equivalent to
	 *
	 * <pre>
	 * LocalDate.of(year, month, day)
	 * 	.atTime(LocalTime.of(hour, minute, second))
	 * 	.atZone(ZoneId.of(timeZoneId))
	 * 	.toInstant();
	 * </pre>
	 *
	 * with millisecond handling which is not covered by the Java 8 date/time
	 * handling.
	 *
	 * This method does <em>not</em> interpret the Date as java.time.LocalDate
	 * but as a date wrt. {@link SimpleDateFormat}.
	 *
	 * @param month
	 * 	1-based month number (1 for January)
	 * @param timeZone
	 * 	can be {@code null} for the system default time zone
	 */
	public static Date getDate(final int year, final int month, final int day, final int hour,
			final int minute, final int second, final int millisecond, TimeZone timeZone) {
		final Calendar cal = Calendar.getInstance();
		cal.setLenient(false);
		// Clear ensures that for instance the current millisecond is not used.
		cal.clear();

		if (timeZone != null) {
			cal.setTimeZone(timeZone);
		}

		cal.set(year, month - 1, day, hour, minute, second);

		cal.set(Calendar.MILLISECOND, millisecond);

		return cal.getTime();
	}


	public static Date getTime(final int hour, final int minute, final int second) {
		final Calendar cal = Calendar.getInstance();
		// The cleared calendar starts at 1970-01-01, so only the time of day is meaningful. It is
		// read in the default time zone.
		cal.clear();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, second);
		return cal.getTime();
	}


	public static Date getTime(final int hour, final int minute) {
		final Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		return cal.getTime();
	}


	public static Date addMillis(final Date date, final int millisToAdd) {
		final Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.MILLISECOND, millisToAdd);
		return cal.getTime();
	}


	public static Date addSeconds(final Date date, final int secondsToAdd) {
		final Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.SECOND, secondsToAdd);
		return cal.getTime();
	}


	public static Date addMinutes(final Date date, final int minutesToAdd) {
		final Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.MINUTE, minutesToAdd);
		return cal.getTime();
	}


	public static Date addHours(final Date date, final int hoursToAdd) {
		final Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.HOUR_OF_DAY, hoursToAdd);
		return cal.getTime();
	}


	public static Date addDays(final Date date, final int daysToAdd) {
		final Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_MONTH, daysToAdd);
		return cal.getTime();
	}


	public static Date addMonths(final Date date, final int monthsToAdd) {
		final Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar arithmetic clamps to the end of a shorter month, so 31 January plus one month
		// gives the last day of February.
		cal.add(Calendar.MONTH, monthsToAdd);
		return cal.getTime();
	}


	public static Date addYears(final Date date, final int yearsToAdd) {
		final Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.YEAR, yearsToAdd);
		return cal.getTime();
	}


	public static Date ensureAD(final Date date) {
		final Calendar cal = Calendar.getInstance();

		cal.setTime(date);
		final int era = cal.get(Calendar.ERA);
		// The era is switched while the year number stays the same, so 44 BC becomes 44 AD. AD
		// dates are returned as the same instance.
		if (era == GregorianCalendar.BC) {
			cal.set(Calendar.ERA, GregorianCalendar.AD);
			final Date dateAD = cal.getTime();
			return dateAD;
		} else {
			return date;
		}
	}


	/**
	 * Ensures that a java.time date gets changed to AD era if it was BC before.
	 *
	 * @return the temporal itself or a new temporal instance
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Temporal> T ensureAD(T temporal) {
		// In ISO chronology BCE is era 0 and CE is era 1. A temporal without an ERA field throws
		// here.
		int era = temporal.get(ChronoField.ERA);
		if (IsoEra.BCE.getValue() == era) {
			temporal = (T) temporal.with(ChronoField.ERA, IsoEra.CE.getValue());
		}
		return temporal;
	}


	public static Date merge(final Date date, final Date time) {
		final Calendar cal = Calendar.getInstance();

		cal.setTime(date);
		final int year = cal.get(Calendar.YEAR);
		final int month = cal.get(Calendar.MONTH);
		final int day = cal.get(Calendar.DAY_OF_MONTH);

		cal.setTime(time);
		final int hour = cal.get(Calendar.HOUR_OF_DAY);
		final int min = cal.get(Calendar.MINUTE);
		final int second = cal.get(Calendar.SECOND);
		final int millisecond = cal.get(Calendar.MILLISECOND);

		// The date and time fields are copied out before clearing, because clear() also drops the
		// time zone's leftover fields. Both inputs are read in the default time zone, and the
		// non-lenient calendar rejects impossible combinations.
		cal.setLenient(false);
		cal.clear();

		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, day);

		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, min);
		cal.set(Calendar.SECOND, second);
		cal.set(Calendar.MILLISECOND, millisecond);

		return cal.getTime();
	}


	public static int getYear(final Date date) {
		final Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		final int year = cal.get(Calendar.YEAR);
		return year;
	}
}
