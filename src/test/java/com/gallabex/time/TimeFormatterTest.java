package com.gallabex.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallabex.util.DateHelper;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.time.format.FormatStyle;
import java.util.Date;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * Compact date and date-time ranges, and cached pattern formatters and parsers.
 */
@SuppressWarnings("deprecation")
class TimeFormatterTest {

	@Test
	void dateRangesShowSharedPartsOnce() {
		I18NDate may3 = I18NDate.of(2024, 5, 3);
		assertEquals("03.05. - 15.06.2024", TimeFormatter.formatDate(may3, I18NDate.of(2024, 6, 15), Locale.GERMANY));
		assertEquals("03. - 15.05.2024", TimeFormatter.formatDate(may3, I18NDate.of(2024, 5, 15), Locale.GERMANY));
		assertEquals("03.05.2024 - 15.06.2025", TimeFormatter.formatDate(may3, I18NDate.of(2025, 6, 15), Locale.GERMANY));
		assertEquals("03.05.2024", TimeFormatter.formatDate(may3, may3, Locale.GERMANY));
		assertEquals("May 3, 2024 - Jun 15, 2024", TimeFormatter.formatDate(may3, I18NDate.of(2024, 6, 15)));
		assertEquals("Jun 15, 2024", TimeFormatter.formatDate(null, I18NDate.of(2024, 6, 15)));
	}

	@Test
	void dateTimeRangesShowTheDayOnce() {
		I18NDateMinute start = I18NDateMinute.of(2024, 5, 3, 9, 0);
		assertEquals("03.05.2024, 09:00 - 17:30",
				TimeFormatter.formatDateTime(start, I18NDateMinute.of(2024, 5, 3, 17, 30), Locale.GERMANY));
		assertEquals("03.05.2024, 09:00 - 04.05.2024, 17:30",
				TimeFormatter.formatDateTime(start, I18NDateMinute.of(2024, 5, 4, 17, 30), Locale.GERMANY));
		assertEquals("03.05.2024, 09:00", TimeFormatter.formatDateTime(start, start, Locale.GERMANY));
	}

	@Test
	void cachedFormattersAndParsers() {
		Date date = DateHelper.getDate(2024, 7, 5, 14, 30);
		ZonedDateTime zoned = ZonedDateTime.of(2024, 7, 5, 14, 30, 0, 0, ZoneId.of("Europe/Berlin"));

		assertEquals("05.07.2024 14:30", TimeFormatter.getInstance("dd.MM.yyyy HH:mm").format(zoned));
		assertEquals("05.07.2024 14:30", TimeFormatter.getInstance("dd.MM.yyyy HH:mm").format(date));
		assertEquals("05.07.24", TimeFormatter.getDateInstance(FormatStyle.SHORT, Locale.GERMANY).format(zoned));
		assertEquals("05.07.2024 14:30+0200", TimeFormatHelper.format(date, "dd.MM.yyyy HH:mmZ"));
		assertTrue(TimeFormatHelper.getTimestampString().matches("\\d{4}(-\\d{2}){5}-\\d{3}"));
		assertSame(DateTimeFormatterCache.getDateTimeFormatter("dd.MM.yyyy HH:mm"),
				DateTimeFormatterCache.getDateTimeFormatter("dd.MM.yyyy HH:mm", Locale.getDefault()));

		TimeParser parser = TimeParser.getInstance("yyyy-MM-dd HH:mm");
		assertEquals(zoned, parser.toZonedDateTime("2024-07-05 14:30"));
		assertEquals(LocalDate.of(2024, 7, 5), parser.toLocalDate("2024-07-05 14:30"));
		assertEquals(LocalTime.of(14, 30), parser.toLocalTime("2024-07-05 14:30"));
		assertEquals(date, parser.toDate("2024-07-05 14:30"));
		assertThrows(DateTimeParseException.class, () -> parser.toDate("5.7.2024 14:30"));

		ZonedDateTime withOffset = TimeParser.getInstance("yyyy-MM-dd HH:mmXXX").toZonedDateTime("2024-07-05 12:30Z");
		assertEquals(ZoneOffset.UTC, withOffset.getOffset());
		assertEquals(date, TimeParseHelper.toDate("yyyy-MM-dd HH:mmXXX", "2024-07-05 12:30Z"));
	}

	/** In the autumn overlap the parsed Date keeps the offset of the ZonedDateTime. */
	@Test
	void parsedDateInTheOverlapKeepsTheOffset() {
		TimeParser parser = TimeParser.getInstance("yyyy-MM-dd HH:mm");
		assertEquals(parser.toZonedDateTime("2024-10-27 02:30").toInstant(), parser.toDate("2024-10-27 02:30").toInstant());
	}
}
