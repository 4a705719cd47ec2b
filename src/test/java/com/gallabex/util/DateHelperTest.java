package com.gallabex.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallabex.time.I18NDate;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * Day and month boundaries, arithmetic, day counts, same-day/overlap/between, time spans,
 * ranges per locale and strict text; and the day counts of I18NDate.
 */
@SuppressWarnings("deprecation")
class DateHelperTest {

	@Test
	void boundariesAndArithmetic() {
		Date day = DateHelper.getDate(2024, 2, 10, 14, 30, 15, 250);
		assertEquals(DateHelper.getDate(2024, 2, 10), DateHelper.firstMilli(day));
		assertEquals(DateHelper.getDate(2024, 2, 10, 23, 59, 59, 999), DateHelper.lastMilli(day));
		assertEquals(DateHelper.getDate(2024, 2, 29, 23, 59, 59, 999), DateHelper.lastMilliOfMonth(day));
		assertEquals(DateHelper.getDate(2024, 2, 29, 23, 59, 59, 999), DateHelper.lastMilliOfMonth("2/24"));
		assertEquals(DateHelper.getDate(2025, 1, 1), DateHelper.firstMilliNextDay(DateHelper.getDate(2024, 12, 31, 18, 0)));
		assertEquals(DateHelper.getDate(2023, 11, 1), DateHelper.firstDayInMonthBeforeDay(11, DateHelper.getDate(2024, 3, 15)));

		assertEquals(DateHelper.getDate(2024, 2, 29), DateHelper.addMonths(DateHelper.getDate(2024, 1, 31), 1));
		assertEquals(DateHelper.getDate(2024, 3, 31, 12, 0), DateHelper.addDays(DateHelper.getDate(2024, 3, 30, 12, 0), 1));
		assertEquals(DateHelper.getDate(2024, 7, 5, 14, 30, 15),
				DateHelper.merge(DateHelper.getDate(2024, 7, 5), DateHelper.getTime(14, 30, 15)));
	}

	@Test
	void dayCountsAcrossDaylightSaving() {
		Date first = DateHelper.getDate(2024, 3, 30, 18, 0);
		Date last = DateHelper.getDate(2024, 4, 1, 6, 0);
		assertEquals(2, DateHelper.dayDiff(first, last));
		assertEquals(-2, DateHelper.dayDiff(last, first));
		assertArrayEquals(new Date[] { DateHelper.getDate(2024, 3, 30), DateHelper.getDate(2024, 3, 31), DateHelper.getDate(2024, 4, 1) },
				DateHelper.getDays(first, last));
	}

	/** Counts all days between the dates, not only the days part of the Period. */
	@Test
	void dayCountsOfI18NDatesSpanMonths() {
		I18NDate first = I18NDate.of(2024, 1, 1);
		I18NDate last = I18NDate.of(2024, 3, 5);
		assertEquals(64, DateHelper.dayDiff(first, last));
		I18NDate[] days = DateHelper.getDays(first, last);
		assertEquals(65, days.length);
		assertEquals(last, days[64]);
	}

	@Test
	void sameDayOverlapAndBetween() {
		assertTrue(DateHelper.isSameDay(DateHelper.getDate(2024, 7, 5, 0, 1), DateHelper.getDate(2024, 7, 5, 23, 59)));
		assertFalse(DateHelper.isSameDay(DateHelper.getDate(2024, 7, 5, 23, 59), DateHelper.getDate(2024, 7, 6, 0, 1)));

		Date nine = DateHelper.getDate(2024, 7, 5, 9, 0);
		Date ten = DateHelper.getDate(2024, 7, 5, 10, 0);
		Date eleven = DateHelper.getDate(2024, 7, 5, 11, 0);
		assertTrue(DateHelper.isOverlapping(nine, eleven, ten, null));
		assertFalse(DateHelper.isOverlapping(nine, ten, ten, eleven));
		assertThrows(IllegalArgumentException.class, () -> DateHelper.isOverlapping(ten, nine, ten, eleven));

		assertTrue(DateHelper.isBetween(I18NDate.of(2024, 7, 5), I18NDate.of(2024, 7, 5), I18NDate.of(2024, 7, 6)));
		assertFalse(DateHelper.isBetween(I18NDate.of(2024, 7, 7), I18NDate.of(2024, 7, 5), I18NDate.of(2024, 7, 6)));
	}

	@Test
	void timeSpans() throws ParseException {
		assertEquals("25:01:01.001", DateHelper.getTimeLagString(90_061_001L));
		assertEquals("-00:01", DateHelper.getTimeLagString(-60_000L, false, false));
		assertEquals("01:30:00.000", DateHelper.getTimeLagString(DateHelper.getDate(2024, 3, 31, 1, 0), DateHelper.getDate(2024, 3, 31, 3, 30)));
		assertEquals(90_061_001L, DateHelper.getMillisFromTimeLagString("25:01:01:001"));
		assertEquals(-1500L, DateHelper.getMillisFromTimeLagString("-0:0:1:500"));
		assertThrows(ParseException.class, () -> DateHelper.getMillisFromTimeLagString("1:3x"));
	}

	@Test
	void rangesPerLocale() {
		Date may3 = DateHelper.getDate(2024, 5, 3, 9, 0);
		assertEquals("03.05. - 15.06.24", DateHelper.formatDate(may3, DateHelper.getDate(2024, 6, 15), Locale.GERMANY));
		assertEquals("03. - 15.05.24", DateHelper.formatDate(may3, DateHelper.getDate(2024, 5, 15), Locale.GERMANY));
		assertEquals("5/3/24 - 6/15/24", DateHelper.formatDate(may3, DateHelper.getDate(2024, 6, 15), Locale.US));
		assertEquals("03.05.24, 09:00 - 17:30", DateHelper.formatDateTime(may3, DateHelper.getDate(2024, 5, 3, 17, 30), Locale.GERMANY));
	}

	@Test
	void strictTextKeepsMillisAndOffset() throws ParseException {
		Date date = DateHelper.getDate(2024, 7, 5, 14, 30, 15, 250);
		String text = DateHelper.formatDateStrict(date);
		assertEquals("2024-07-05 14:30:15 250 +0200", text);
		assertEquals(date, DateHelper.parseDateStrict(text));
		assertEquals(date, DateHelper.parseDateStrict("2024-07-05 12:30:15 250 +0000"));
	}
}
