/*
 * Checks DateTimeTypeHelper and TypeHelper: picking the I18N type that matches a text's precision,
 * converting between text, Date, java.time and I18N types, default text that parses back to an
 * equal value of the same class, comparing mixed precisions, and the TimeZoneConstants values and
 * both main methods. Several expected values assume the JVM default zone is Europe/Berlin.
 */
package com.gallabex.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallabex.util.DateHelper;
import com.gallabex.util.TypeHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.time.DateTimeException;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Convert, best I18N type, default text and compare through DateTimeTypeHelper and TypeHelper,
 * the zone constants and the two main methods.
 */
class DateTimeTypeHelperTest {

	private static final ZoneId BERLIN = ZoneId.of("Europe/Berlin");

	@Test
	void bestTypeForText() {
		// The type follows the finest field present: offset and milliseconds give a timestamp,
		// seconds a date-second, and so on down to a month or a bare time.
		assertInstanceOf(I18NTimestamp.class, TypeHelper.toI18NTemporal("2024-03-05 14:30:15.250+01:00"));
		assertInstanceOf(I18NDateSecond.class, TypeHelper.toI18NTemporal("2024-03-05 14:30:15"));
		assertEquals(I18NDateMinute.of(2024, 3, 5, 14, 30), TypeHelper.toI18NTemporal("2024-03-05 14:30"));
		assertEquals(I18NDate.of(2024, 3, 5), TypeHelper.toI18NTemporal("2024-03-05"));
		assertEquals(I18NMonth.of(2024, 3), TypeHelper.toI18NTemporal("2024-03"));
		assertEquals(I18NMinute.of(14, 30), TypeHelper.toI18NTemporal("14:30"));
		// Blank text gives null, while text that is not a date throws DateTimeException.
		assertNull(TypeHelper.toI18NTemporal(" "));
		assertThrows(DateTimeException.class, () -> TypeHelper.toI18NTemporal("soon"));
	}

	@Test
	void convertsTextDatesAndTemporals() throws ParseException {
		ZonedDateTime summer = ZonedDateTime.of(2024, 7, 5, 14, 30, 0, 0, BERLIN);
		// 12:30Z is 14:30 in Berlin summer time at +02:00, so the instants match.
		assertEquals(summer.toInstant(), TypeHelper.toZonedDateTime("2024-07-05T12:30Z").toInstant());
		// 3/5/24 is read month first, giving 5 March 2024.
		assertEquals(LocalDate.of(2024, 3, 5), TypeHelper.toLocalDate("3/5/24"));
		assertEquals(LocalTime.of(20, 32), TypeHelper.toLocalTime("8:32 PM"));
		assertEquals(DateHelper.getDate(2024, 7, 5, 14, 30), TypeHelper.toDate(I18NDateMinute.of(2024, 7, 5, 14, 30)));
		// The 23:59 is dropped, not rounded up to the next day.
		assertEquals(I18NDate.of(2024, 7, 5), TypeHelper.toI18NDate(DateHelper.getDate(2024, 7, 5, 23, 59)));
		// The Date is read in the default zone, so the result equals the Berlin value, zone
		// included.
		assertEquals(summer, DateTimeTypeHelper.toZonedDateTime(DateHelper.getDate(2024, 7, 5, 14, 30)));
		assertNull(TypeHelper.toI18NDateMinute(""));
		// A time of day alone is placed on today (DateTimeTypeHelper.toDate hands it to TypeHelper.toDate).
		LocalDate before = LocalDate.now();
		Date today = TypeHelper.toDate("14:30");
		assertEquals(LocalTime.of(14, 30), DateTimeTypeHelper.toLocalTime(today));
		// Today is taken before the call and again here, so the check still holds if midnight
		// passes in between.
		assertTrue(List.of(before, LocalDate.now()).contains(DateTimeTypeHelper.toLocalDate(today)));
	}

	@Test
	void defaultTextReadsBack() throws ParseException {
		Date date = DateHelper.getDate(2024, 7, 5, 14, 30, 15, 250);
		String dateText = TypeHelper.toString(date);
		// Default text is date, time with milliseconds and the offset of that day, here +02:00.
		assertEquals("2024-07-05 14:30:15.250+02:00", dateText);
		assertEquals(date, TypeHelper.toDate(dateText));

		ZonedDateTime zoned = ZonedDateTime.of(2024, 3, 5, 14, 30, 15, 0, BERLIN);
		assertEquals(zoned.toInstant(), TypeHelper.toZonedDateTime(TypeHelper.toString(zoned)).toInstant());

		List<I18NTemporal> values = List.of(
				I18NTimestamp.of(2024, 3, 5, 14, 30, 15, 0),
				I18NDateSecond.of(2024, 3, 5, 14, 30, 15),
				I18NDateMinute.of(2024, 3, 5, 14, 30),
				I18NDate.of(2024, 3, 5),
				I18NMonth.of(2024, 3),
				I18NMinute.of(14, 30));
		for (I18NTemporal value : values) {
			String text = TypeHelper.toString(value);
			assertEquals(value.formatDefault(), text);
			I18NTemporal back = TypeHelper.toI18NTemporal(text);
			// Each default text parses back to the same I18N class, not merely to an equal moment.
			assertEquals(value.getClass(), back.getClass(), text);
			assertEquals(value, back, text);
		}
	}

	@Test
	void compareUsesFinestCommonUnit() {
		I18NTimestamp timestamp = I18NTimestamp.of(2024, 3, 5, 14, 30, 15, 250);
		// Timestamp and date-second compare at whole seconds, so the 250 ms are ignored and the
		// result is 0.
		assertEquals(0, DateTimeTypeHelper.compare(timestamp, I18NDateSecond.of(2024, 3, 5, 14, 30, 15)));
		// At minute precision 14:29 is before 14:30, whatever the seconds.
		assertTrue(DateTimeTypeHelper.compare(I18NDateMinute.of(2024, 3, 5, 14, 29), timestamp) < 0);
		// A date compares at day precision, so any time on 5 March equals it, and 6 March is
		// later.
		assertEquals(0, DateTimeTypeHelper.compare(I18NDate.of(2024, 3, 5), timestamp));
		assertTrue(DateTimeTypeHelper.compare(I18NDate.of(2024, 3, 6), timestamp) > 0);
	}

	/** Two minutes or two months compare with each other. */
	@Test
	void compareTwoMinutesOrTwoMonths() {
		assertTrue(DateTimeTypeHelper.compare(I18NMinute.of(8, 32), I18NMinute.of(20, 32)) < 0);
		assertEquals(0, DateTimeTypeHelper.compare(I18NMinute.of(8, 32), I18NMinute.of(8, 32)));
		assertTrue(DateTimeTypeHelper.compare(I18NMonth.of(2006, 8), I18NMonth.of(2006, 7)) > 0);
	}

	/** Summer and winter dates each get the offset of their own date and keep their instant. */
	@Test
	void offsetDateTimeOfDateKeepsTheInstant() {
		Date summer = DateHelper.getDate(2024, 7, 5, 14, 30);
		Date winter = DateHelper.getDate(2024, 1, 5, 14, 30);
		assertEquals(summer.toInstant(), DateTimeTypeHelper.toOffsetDateTime(summer).toInstant());
		// July gives +02:00; the winter value is checked by instant only.
		assertEquals(ZoneOffset.ofHours(2), DateTimeTypeHelper.toOffsetDateTime(summer).getOffset());
		assertEquals(winter.toInstant(), DateTimeTypeHelper.toOffsetDateTime(winter).toInstant());
	}

	/** The second 02:30 of the autumn change keeps its instant. */
	@Test
	void zonedDateTimeOfDateKeepsTheInstantInTheOverlap() {
		// 01:30 UTC on that day is 02:30 at +01:00, the later of two local 02:30s; a conversion
		// through the local time alone would take the earlier +02:00 offset and move the instant
		// by an hour.
		Date later = Date.from(Instant.parse("2024-10-27T01:30:00Z"));
		assertEquals(later.toInstant(), DateTimeTypeHelper.toZonedDateTime(later).toInstant());
	}

	/** A value without date and time fields writes its own text. */
	@Test
	void defaultTextOfAnInstant() {
		assertEquals("2024-03-05T09:15:30Z", TypeHelper.toString(Instant.parse("2024-03-05T09:15:30Z")));
	}

	@Test
	void zoneConstantsAndMains() throws ParseException {
		assertEquals(BERLIN, TimeZoneConstants.SYSTEM_ZONE_ID);
		ZoneOffset offset = TimeZoneConstants.SYSTEM_ZONE_OFFSET;
		// The offset depends on the season when the test runs, +01:00 in winter and +02:00 in
		// summer.
		assertTrue(Set.of(ZoneOffset.ofHours(1), ZoneOffset.ofHours(2)).contains(offset));
		assertEquals(offset.getTotalSeconds() + 3600, TimeZoneConstants.SYSTEM_ZONE_PLUS_1_OFFSET.getTotalSeconds());
		assertEquals(offset.getTotalSeconds() - 3600, TimeZoneConstants.SYSTEM_ZONE_MINUS_1_OFFSET.getTotalSeconds());
		assertEquals(offset.getId(), TimeZoneConstants.SYSTEM_ZONE_STR);
		assertEquals(TimeZoneConstants.SYSTEM_ZONE_PLUS_1_OFFSET.getId(), TimeZoneConstants.SYSTEM_ZONE_PLUS_1_STR);
		assertEquals("Europe/Berlin", TimeZoneConstants.SYSTEM_TIME_ZONE.getID());
		// getRawOffset is in milliseconds, so with +01:00 the minus-one zone gives 0 and with
		// +02:00 it gives 3600000.
		assertEquals((offset.getTotalSeconds() - 3600) * 1000, TimeZoneConstants.SYSTEM_TIME_ZONE_MINUS_1.getRawOffset());

		String zones = printed(() -> TimeZoneConstants.main(new String[0]));
		// The zone list is printed one id per line.
		assertTrue(zones.contains("Europe/Berlin" + System.lineSeparator()), "zone list");

		String now = printed(() -> DateTimeTypeHelper.main(new String[0])).trim();
		Duration age = Duration.between(TypeHelper.toZonedDateTime(now), ZonedDateTime.now());
		// main prints the current time in the default text form, which must parse back to a moment
		// less than a minute old.
		assertTrue(!age.isNegative() && age.getSeconds() < 60, now);
	}

	/**
	 * Captures System.out as UTF-8 while the runnable runs and restores the old stream in finally,
	 * even if it throws.
	 */
	private static String printed(Runnable runnable) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
		try {
			runnable.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString(StandardCharsets.UTF_8);
	}
}
