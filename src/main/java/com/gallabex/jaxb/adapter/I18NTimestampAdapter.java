/*
 * Converts I18NTimestamp values to and from XML timestamp text for jakarta JAXB. Output uses a
 * pattern with nested optional parts, and unmarshal passes non-empty text to TypeHelper.
 */
package com.gallabex.jaxb.adapter;

import com.gallabex.time.I18NTimestamp;
import com.gallabex.util.StringHelper;
import com.gallabex.util.TypeHelper;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.time.format.DateTimeFormatter;

public final class I18NTimestampAdapter extends XmlAdapter<String, I18NTimestamp> {
	
	/**
	 * When formatting, each bracketed part is printed only if the value supports all of its
	 * fields, so the seconds with milliseconds, and the offset, each appear or drop out as a unit.
	 */
	private static final String PATTERN = "yyyy-MM-dd'T'HH:mm[:ss[.SSS]][XXX]";
	
	private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern(PATTERN);	

	@Override
    public String marshal(I18NTimestamp i18NTimestamp) throws Exception {
		String result = null;
		if (i18NTimestamp != null) {
            result = FORMATTER.format(i18NTimestamp);
		}
		
		return result;
	}

	@Override
    public I18NTimestamp unmarshal(String s) throws Exception {
		
		I18NTimestamp i18NTimestamp = null;
		if (StringHelper.isNotEmpty(s)) {
			i18NTimestamp = TypeHelper.toI18NTimestamp(s);
		}
		
		return i18NTimestamp;
	}

	public static String toString(I18NTimestamp i18NTimestamp) {
		return FORMATTER.format(i18NTimestamp);
	}
}
