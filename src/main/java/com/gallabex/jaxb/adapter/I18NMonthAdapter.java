/*
 * Converts I18NMonth values to and from year-month XML text for jakarta JAXB. It formats through a
 * shared immutable DateTimeFormatter and delegates non-empty input to TypeHelper.
 */
package com.gallabex.jaxb.adapter;

import com.gallabex.time.I18NMonth;
import com.gallabex.util.StringHelper;
import com.gallabex.util.TypeHelper;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.time.format.DateTimeFormatter;

public final class I18NMonthAdapter extends XmlAdapter<String, I18NMonth> {
	
	private static final String PATTERN = "yyyy-MM";
	
	private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern(PATTERN);	

	@Override
    public String marshal(I18NMonth i18NMonth) throws Exception {
		String result = null;
		if (i18NMonth != null) {
            result = FORMATTER.format(i18NMonth);
		}
		
		return result;
	}

	@Override
    public I18NMonth unmarshal(String s) throws Exception {
		
		I18NMonth i18NMonth = null;
		if (StringHelper.isNotEmpty(s)) {
			i18NMonth = TypeHelper.toI18NMonth(s);
		}
		
		return i18NMonth;
	}

	/**
	 * Needs a non-null argument: unlike marshal, it does not check for null before formatting.
	 */
	public static String toString(I18NMonth i18NMonth) {
		return FORMATTER.format(i18NMonth);
	}
}
