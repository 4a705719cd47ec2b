/*
 * Converts LocalTime to and from hour-minute XML text for jakarta JAXB, using one pattern in both
 * directions. toLocalTime parses with FORMATTER and then lets TypeHelper build the LocalTime from
 * the parsed fields.
 */
package com.gallabex.jaxb.adapter;

import com.gallabex.util.StringHelper;
import com.gallabex.util.TypeHelper;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;

public final class LocalMinuteAdapter extends XmlAdapter<String, LocalTime> {
	
	private static final String PATTERN = "HH:mm";
	
	private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern(PATTERN);	

	@Override
    public String marshal(LocalTime localMinute) throws Exception {
		String result = null;
		if (localMinute != null) {
            // Seconds and smaller fields are not written, so they cannot survive a round trip.
            result = FORMATTER.format(localMinute);
		}
		
		return result;
	}

	@Override
    public LocalTime unmarshal(String s) throws Exception {
		
		LocalTime localTime = null;
		if (StringHelper.isNotEmpty(s)) {
			localTime = toLocalTime(s);
		}
		
		return localTime;
	}

	public static String toString(LocalTime localMinute) {
		return FORMATTER.format(localMinute);
	}
	
	public static LocalTime toLocalTime(String s) {
		
		// Text that is not exactly two-digit hours, a colon and two-digit minutes makes parse
		// throw DateTimeParseException.
		TemporalAccessor temporalAccessor = FORMATTER.parse(s);

		return TypeHelper.toLocalTime(temporalAccessor);
	}
}
