/*
 * Converts I18NMinute values to and from hour-minute XML text for jakarta JAXB. Null and empty
 * input map to null, and non-empty text is parsed by TypeHelper rather than by FORMATTER.
 */
package com.gallabex.jaxb.adapter;

import com.gallabex.time.I18NMinute;
import com.gallabex.util.StringHelper;
import com.gallabex.util.TypeHelper;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.time.format.DateTimeFormatter;

public final class I18NMinuteAdapter extends XmlAdapter<String, I18NMinute> {
	
	/**
	 * HH is the two-digit 24-hour clock, so half past nine in the evening becomes 21:30.
	 */
	private static final String PATTERN = "HH:mm";
	
	private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern(PATTERN);	

	@Override
    public String marshal(I18NMinute i18NMinute) throws Exception {
		String result = null;
		if (i18NMinute != null) {
            result = FORMATTER.format(i18NMinute);
		}
		
		return result;
	}

	@Override
    public I18NMinute unmarshal(String s) throws Exception {
		
		I18NMinute i18NMinute = null;
		if (StringHelper.isNotEmpty(s)) {
			i18NMinute = TypeHelper.toI18NMinute(s);
		}
		
		return i18NMinute;
	}

	public static String toString(I18NMinute i18NMinute) {
		return FORMATTER.format(i18NMinute);
	}
}
