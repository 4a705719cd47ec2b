package com.gallabex.time;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

/**
 * Some useful time zone constants
 */
public class TimeZoneConstants {
	/**
	 * Server Time Zone as String in the form +01:00
	 */
	public static final String SYSTEM_ZONE_STR;

	/**
	 * Server Time Zone as String +1 hour
	 */
	public static final String SYSTEM_ZONE_PLUS_1_STR;

	/**
	 * Server Time Zone as String -1 hour
	 */
	public static final String SYSTEM_ZONE_MINUS_1_STR;

	/**
	 * Server Time Zone ID
	 */
	public static final ZoneId SYSTEM_ZONE_ID;

	/**
	 * Server Time Zone Offset
	 */
	public static final ZoneOffset SYSTEM_ZONE_OFFSET;

	/**
	 * Server Time Zone Offset plus one hour
	 */
	public static final ZoneOffset SYSTEM_ZONE_PLUS_1_OFFSET;

	/**
	 * Server Time Zone Offset minus one hour
	 */
	public static final ZoneOffset SYSTEM_ZONE_MINUS_1_OFFSET;

	/**
	 * Server Time Zone as Time Zone
	 */
	public static final TimeZone SYSTEM_TIME_ZONE;

	/**
	 * Server Time Zone as Time Zone +1 hour
	 */
	public static final TimeZone SYSTEM_TIME_ZONE_PLUS_1;

	/**
	 * Server Time Zone as Time Zone -1 hour
	 */
	public static final TimeZone SYSTEM_TIME_ZONE_MINUS_1;

	static {
		// All constants are derived from this single instant and fixed at class load. A
		// daylight-saving switch later on does not update them.
		ZonedDateTime now = ZonedDateTime.now();

		// Server Time Zone
		SYSTEM_ZONE_ID = ZoneId.systemDefault();
		// This is the offset at load time, e.g. +01:00 in winter even if the zone later uses
		// +02:00.
		SYSTEM_ZONE_OFFSET = now.getOffset();

		// Server Time Zone +/- 1 hour
		int offsetSeconds = SYSTEM_ZONE_OFFSET.getTotalSeconds();
		int secondsOfHour = 3600;
		// For example, +01:00 is 3600 s, so plus one hour gives 7200 s (+02:00) and minus one hour
		// gives 0 s (+00:00).
		SYSTEM_ZONE_PLUS_1_OFFSET = ZoneOffset.ofTotalSeconds(offsetSeconds + secondsOfHour);
		SYSTEM_ZONE_MINUS_1_OFFSET = ZoneOffset.ofTotalSeconds(offsetSeconds - secondsOfHour);

		// corresponding time zones
		SYSTEM_TIME_ZONE = TimeZone.getTimeZone(SYSTEM_ZONE_ID);
		// These are fixed-offset time zones with no daylight-saving rules, unlike
		// SYSTEM_TIME_ZONE.
		SYSTEM_TIME_ZONE_PLUS_1 = TimeZone.getTimeZone(SYSTEM_ZONE_PLUS_1_OFFSET);
		SYSTEM_TIME_ZONE_MINUS_1 = TimeZone.getTimeZone(SYSTEM_ZONE_MINUS_1_OFFSET);

		// as string
		DateTimeFormatter zoneFormatter = DateTimeFormatter.ofPattern("xxxxx");
		// Lowercase "xxxxx" prints a zero offset as "+00:00" rather than "Z". Seconds appear only
		// when they are non-zero.
		SYSTEM_ZONE_STR = now.format(zoneFormatter);

		// Moving to the fixed offset only serves to render that offset in the same format.
		SYSTEM_ZONE_PLUS_1_STR = now.withZoneSameInstant(SYSTEM_ZONE_PLUS_1_OFFSET).format(zoneFormatter);

		SYSTEM_ZONE_MINUS_1_STR = now.withZoneSameInstant(SYSTEM_ZONE_MINUS_1_OFFSET).format(zoneFormatter);
	}

	/**
	 * To print all time zones which are available on the system.
	 *
	 * @param args arguments
	 */
	public static void main(String[] args) {
		// Prints each available zone ID, its ZoneId and its offset at the current instant.
		for (String zone : ZoneId.getAvailableZoneIds()) {
			System.out.println(zone);

			ZoneId zoneId = ZoneId.of(zone);
			System.out.println(zoneId);
			ZoneOffset zoneOffset = zoneId.getRules().getOffset(Instant.now());
			System.out.println(zoneOffset);
		}
	}
}
