/*
 * Converts I18NDateSecond values to and from XML text for jakarta JAXB. Output carries the date
 * and time to the second and an optional offset, while non-empty input is parsed by TypeHelper.
 */
package com.gallabex.jaxb.adapter;

import com.gallabex.time.I18NDateSecond;
import com.gallabex.util.StringHelper;
import com.gallabex.util.TypeHelper;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.time.format.DateTimeFormatter;

public final class I18NDateSecondAdapter extends XmlAdapter<String, I18NDateSecond> {
	
	private static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss[XXX]";
	
	private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern(PATTERN);	

	@Override
    public String marshal(I18NDateSecond i18NDateSecond) throws Exception {
		String result = null;
		if (i18NDateSecond != null) {
            result = FORMATTER.format(i18NDateSecond);
		}
		
		return result;
	}

	@Override
    public I18NDateSecond unmarshal(String s) throws Exception {
		
		I18NDateSecond i18NDateSecond = null;
		// Empty or null text yields null instead of a parse error; which formats are accepted is
		// decided by TypeHelper, not by PATTERN.
		if (StringHelper.isNotEmpty(s)) {
			i18NDateSecond = TypeHelper.toI18NDateSecond(s);
		}
		
		return i18NDateSecond;
	}

	public static String toString(I18NDateSecond i18NDateSecond) {
		return FORMATTER.format(i18NDateSecond);
	}
}
