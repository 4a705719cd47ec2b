/*
 * Converts ZonedDateTime values to and from XML strings with one pattern whose seconds,
 * milliseconds and offset are optional. Parsing produces a partial temporal that TypeHelper turns
 * into a ZonedDateTime, so input without an offset still parses. Formatting a ZonedDateTime fills
 * every optional section, printing the full form, such as 14:07:09.000+01:00.
 */
package com.gallabex.jaxb.adapter;

import com.gallabex.util.TypeHelper;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;

public final class ZonedTimestampAdapter extends XmlAdapter<String, ZonedDateTime>
{
	// Seconds, milliseconds and offset are optional when parsing
	private static final String PATTERN = "yyyy-MM-dd'T'HH:mm[:ss[.SSS]][XXX]";

	private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern(PATTERN);

	@Override
	public String marshal(ZonedDateTime timestamp) throws Exception
	{
		String result = null;
		// A null timestamp marshals to null.
		if (timestamp != null)
		{
			result = FORMATTER.format(timestamp);
		}

		return result;
	}

	@Override
	public ZonedDateTime unmarshal(String timestamp) throws Exception
	{
		return toZonedDateTime(timestamp);
	}

	public static String toString(ZonedDateTime value)
	{
		return FORMATTER.format(value);
	}

	public static ZonedDateTime toZonedDateTime(String value)
	{
		// Throws DateTimeParseException on text that fits none of the optional forms, for example
		// a value missing the minutes.
		TemporalAccessor temporal = FORMATTER.parse(value);

		return TypeHelper.toZonedDateTime(temporal);
	}
}
