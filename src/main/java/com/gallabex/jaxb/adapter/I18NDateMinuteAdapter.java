/*
 * Converts I18NDateMinute values to and from XML text for jakarta JAXB. Output is the date and
 * time to the minute plus an optional offset, and parsing of non-empty input is delegated to
 * TypeHelper.
 */
package com.gallabex.jaxb.adapter;

import com.gallabex.time.I18NDateMinute;
import com.gallabex.util.StringHelper;
import com.gallabex.util.TypeHelper;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.time.format.DateTimeFormatter;

public final class I18NDateMinuteAdapter extends XmlAdapter<String, I18NDateMinute> {
	
	/**
	 * The bracketed XXX offset is printed only when the value supplies an offset, giving for
	 * example a trailing Z or +02:00.
	 */
	private static final String PATTERN = "yyyy-MM-dd'T'HH:mm[XXX]";
	
	private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern(PATTERN);	

	@Override
    public String marshal(I18NDateMinute i18NDateMinute) throws Exception {
		String result = null;
		if (i18NDateMinute != null) {
            result = FORMATTER.format(i18NDateMinute);
		}
		
		return result;
	}

	@Override
    public I18NDateMinute unmarshal(String s) throws Exception {
		
		I18NDateMinute i18NDateMinute = null;
		if (StringHelper.isNotEmpty(s)) {
			i18NDateMinute = TypeHelper.toI18NDateMinute(s);
		}
		
		return i18NDateMinute;
	}

	public static String toString(I18NDateMinute i18NDateMinute) {
		return FORMATTER.format(i18NDateMinute);
	}
}
