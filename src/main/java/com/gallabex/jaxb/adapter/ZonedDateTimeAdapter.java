/*
 * Converts ZonedDateTime values to and from XML strings. Marshalling formats with a fixed
 * second-precision pattern that includes the offset. Unmarshalling hands the text to TypeHelper.
 */
package com.gallabex.jaxb.adapter;

import com.gallabex.util.TypeHelper;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public final class ZonedDateTimeAdapter extends XmlAdapter<String, ZonedDateTime>
{
	private static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ssXXX";

	private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern(PATTERN);

	@Override
	public String marshal(ZonedDateTime timestamp) throws Exception
	{
		String result = null;
		// A null timestamp marshals to null instead of reaching the formatter.
		if (timestamp != null)
		{
			result = FORMATTER.format(timestamp);
		}

		return result;
	}

	@Override
	public ZonedDateTime unmarshal(String timestamp) throws Exception
	{
		return TypeHelper.toZonedDateTime(timestamp);
	}

	/**
	 * Unlike marshal, this has no null guard, so value must not be null. Fractions of a second are
	 * dropped, and a zero offset prints as Z.
	 */
	public static String toString(ZonedDateTime value)
	{
		return FORMATTER.format(value);
	}
}
