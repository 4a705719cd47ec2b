/*
 * Checks parsing, formatting and conversion of the I18N date and time types and their JSON with a
 * plain Jackson ObjectMapper. Parsing accepts ISO, German and English short and medium forms,
 * discards fields finer than the type and rejects text lacking a field the type needs. Some
 * expectations assume Europe/Berlin as the default zone.
 */
package com.gallabex.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.gallabex.util.TypeHelper;

import java.text.ParseException;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/**
 * Parse, format and convert each I18N type, and their JSON through Jackson.
 */
class I18NTypesTest {

	@Test
	void dateParsesLenientlyAndFormatsPerLocale() throws ParseException {
		// Text with a time is accepted and the time dropped, so the date alone remains.
		I18NDate date = I18NDate.parse("5.3.2024, 14:30");
		assertEquals(LocalDate.of(2024, 3, 5), date.toLocalDate());
		assertEquals(date, I18NDate.parse("Mar 5, 2024 2:30 PM"));
		assertEquals("05.03.2024", I18NDate.of(2024, 3, 5).format(Locale.GERMANY));
		// formatDefault is ISO year-month-day and takes no locale.
		assertEquals("2024-03-05", date.formatDefault());
		assertEquals(date, I18NDate.from(I18NDateMinute.of(2024, 3, 5, 23, 59)));
	}

	@Test
	void dateMinuteDropsSeconds() throws ParseException {
		// Single-digit month, day, hour and minute are accepted; the 45 seconds are dropped,
		// giving 09:07.
		I18NDateMinute minute = I18NDateMinute.parse("2024-3-5 9:7:45");
		assertEquals("2024-03-05 09:07", minute.formatDefault());
		// Without an explicit zone the value takes the default zone.
		assertEquals(ZoneId.of("Europe/Berlin"), minute.getZone());
		assertEquals(minute, I18NDateMinute.parse("3/5/24, 9:07 AM"));
	}

	@Test
	void dateSecondNeedsSeconds() throws ParseException {
		I18NDateSecond second = I18NDate.of(2024, 3, 5).atTime(14, 30, 15);
		assertEquals("2024-03-05 14:30:15", second.formatDefault());
		assertEquals(second, I18NDateSecond.parse("5.3.2024 14:30:15"));
		// A text without seconds is a ParseException, and a date-minute cannot supply seconds
		// either, so from throws DateTimeException.
		assertThrows(ParseException.class, () -> I18NDateSecond.parse("2024-03-05 14:30"));
		assertThrows(DateTimeException.class, () -> I18NDateSecond.from(I18NDateMinute.of(2024, 3, 5, 14, 30)));
	}

	@Test
	void minuteReadsTwelveHourClock() throws ParseException {
		I18NMinute minute = I18NMinute.parse("8:32 PM");
		assertEquals(I18NMinute.of(20, 32), minute);
		// The UK format pads the hour to two digits.
		assertEquals("08:32", I18NMinute.of(8, 32).format(Locale.UK));
		assertEquals("20:32", minute.formatDefault());
	}

	@Test
	void englishNoonAndMidnightParse() throws ParseException {
		// 12 PM is noon and 12 AM is midnight, so 12:30 PM stays 12 and 12:05 AM becomes 0:05; the
		// same holds for every type and helper below.
		assertEquals(I18NMinute.of(12, 30), I18NMinute.parse("12:30 PM"));
		assertEquals(I18NMinute.of(0, 5), I18NMinute.parse("12:05 AM"));
		assertEquals(I18NDate.of(2024, 3, 5), I18NDate.parse("3/5/24, 12:30 PM"));
		assertEquals(I18NDateMinute.of(2024, 3, 5, 12, 30), I18NDateMinute.parse("Mar 5, 2024, 12:30 PM"));
		assertEquals(I18NDate.of(2024, 3, 5).atTime(0, 30, 15), I18NDateSecond.parse("3/5/24, 12:30:15 AM"));
		assertEquals(I18NTimestamp.of(2024, 3, 5, 12, 30, 15, 250), I18NTimestamp.parse("3/5/24, 12:30:15.250 PM"));
		assertEquals(LocalTime.of(12, 30), TypeHelper.toLocalTime("12:30 PM"));
		assertEquals(LocalDateTime.of(2024, 3, 5, 0, 5), DateTimeTypeHelper.toLocalDateTime("3/5/24, 12:05 AM"));
	}

	@Test
	void monthParsesAndNamesTheMonth() throws ParseException {
		I18NMonth month = I18NMonth.parse("7/2006");
		assertEquals(I18NMonth.of(2006, 7), month);
		assertEquals("July 2006", month.format(Locale.UK));
		// getString and formatDefault differ: MM/yyyy versus ISO yyyy-MM.
		assertEquals("07/2006", month.getString());
		assertEquals("2006-07", month.formatDefault());
	}

	/** A month adjusted to its last day keeps day 1 and equals the same month. */
	@Test
	void monthAdjustedToItsLastDayIsTheMonth() {
		// February 2024 has 29 days, yet the adjusted month still equals one built from year and
		// month alone.
		I18NMonth lastDay = I18NMonth.of(2024, 2).with(TemporalAdjusters.lastDayOfMonth());
		assertEquals(lastDay, I18NMonth.of(2024, 2));
		assertEquals(I18NMonth.of(2024, 2).hashCode(), lastDay.hashCode());
	}

	/** Equal values in two zones hash alike. */
	@Test
	void sameInstantInTwoZonesHashesAlike() {
		I18NTimestamp timestamp = I18NTimestamp.of(2024, 7, 5, 14, 30, 15, 250);
		// Equality compares the instant, so the same moment in UTC equals the Berlin value and
		// must hash alike.
		assertEquals(timestamp, timestamp.withZoneSameInstant(ZoneOffset.UTC));
		assertEquals(timestamp.hashCode(), timestamp.withZoneSameInstant(ZoneOffset.UTC).hashCode());
		I18NDateSecond second = I18NDateSecond.of(2024, 7, 5, 14, 30, 15);
		assertEquals(second.hashCode(), second.withZoneSameInstant(ZoneOffset.UTC).hashCode());
		I18NDateMinute minute = I18NDateMinute.of(2024, 7, 5, 14, 30);
		assertEquals(minute.hashCode(), minute.withZoneSameInstant(ZoneOffset.UTC).hashCode());
	}

	@Test
	void timestampKeepsMillisAndOffset() throws ParseException {
		String text = "2024-03-05 14:30:15.250+01:00";
		I18NTimestamp timestamp = I18NTimestamp.parse(text);
		assertEquals(text, timestamp.formatDefault());
		// 12:30:15.250Z is 14:30:15.250 in Berlin summer time.
		assertEquals(I18NTimestamp.of(2024, 7, 5, 14, 30, 15, 250), I18NTimestamp.parse("2024-07-05T12:30:15.250Z"));
	}

	@Test
	void jsonRoundTripInBerlinAndUtc() throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		// No extra module is registered on the mapper, and an I18NDate is written as a plain ISO
		// date string.
		assertEquals("\"2024-03-05\"", mapper.writeValueAsString(I18NDate.of(2024, 3, 5)));
		assertEquals(I18NDate.of(2024, 3, 5), mapper.readValue("\"2024-03-05\"", I18NDate.class));

		// The default zone is set per loop pass and restored in finally, since it is global to the
		// JVM.
		TimeZone defaultZone = TimeZone.getDefault();
		try {
			for (String zone : List.of("Europe/Berlin", "UTC")) {
				TimeZone.setDefault(TimeZone.getTimeZone(zone));
				List<I18NTemporal> values = List.of(
						I18NDate.of(2024, 7, 5),
						I18NDateMinute.of(2024, 7, 5, 14, 30),
						I18NDateSecond.of(2024, 7, 5, 14, 30, 15),
						I18NTimestamp.of(2024, 7, 5, 14, 30, 15, 250),
						I18NMinute.of(8, 32),
						I18NMonth.of(2006, 7));
				for (I18NTemporal value : values) {
					String json = mapper.writeValueAsString(value);
					// Each value must read back equal to itself as its own class in both zones.
					assertEquals(value, mapper.readValue(json, value.getClass()), zone + " " + json);
				}
			}
		} finally {
			TimeZone.setDefault(defaultZone);
		}
	}

	/** The JSON value drops its seconds and equals the same minute. */
	@Test
	void jsonDateMinuteDropsSeconds() throws Exception {
		// The +02:00 offset matches Berlin in July, so the result is 14:30 local time.
		I18NDateMinute minute = new ObjectMapper().readValue("\"2024-07-05T14:30:15+02:00\"", I18NDateMinute.class);
		assertEquals(minute, I18NDateMinute.of(2024, 7, 5, 14, 30));
	}
}
