/*
 * Converts LocalTime to and from hour-minute-second XML text for jakarta JAXB. toLocalTime parses
 * with the same FORMATTER used for output and hands the parsed fields to TypeHelper to build the
 * LocalTime.
 */
package com.gallabex.jaxb.adapter;

import com.gallabex.util.StringHelper;
import com.gallabex.util.TypeHelper;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;

public final class LocalSecondAdapter extends XmlAdapter<String, LocalTime> {
	
	private static final String PATTERN = "HH:mm:ss";
	
	private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern(PATTERN);	

	@Override
    public String marshal(LocalTime localSecond) throws Exception {
		String result = null;
		if (localSecond != null) {
            // Fractions of a second are not written, so they are lost in a round trip.
            result = FORMATTER.format(localSecond);
		}
		
		return result;
	}

	@Override
    public LocalTime unmarshal(String s) throws Exception {
		
		LocalTime localSecond = null;
		if (StringHelper.isNotEmpty(s)) {
			localSecond = toLocalTime(s);
		}
		
		return localSecond;
	}

	public static String toString(LocalTime localSecond) {
		return FORMATTER.format(localSecond);
	}
	
	public static LocalTime toLocalTime(String s) {
		
		// Input must match HH:mm:ss completely; a missing seconds part makes parse throw
		// DateTimeParseException.
		TemporalAccessor temporalAccessor = FORMATTER.parse(s);

		return TypeHelper.toLocalTime(temporalAccessor);
	}
}
