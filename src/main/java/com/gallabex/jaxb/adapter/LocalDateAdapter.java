/*
 * Converts java.time.LocalDate to and from year-month-day XML text for jakarta JAXB. marshal
 * writes via FORMATTER, while unmarshal gives non-empty text to TypeHelper.toLocalDate, where the
 * reading rules live.
 */
package com.gallabex.jaxb.adapter;

import com.gallabex.util.StringHelper;
import com.gallabex.util.TypeHelper;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public final class LocalDateAdapter extends XmlAdapter<String, LocalDate> {
	
	private static final String PATTERN = "yyyy-MM-dd";
	
	private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern(PATTERN);	
	

	@Override
    public String marshal(LocalDate localDate) throws Exception {
		String result = null;
		if (localDate != null) {
            result = FORMATTER.format(localDate);
		}
		
		return result;
	}

	@Override
    public LocalDate unmarshal(String s) throws Exception {
		
		LocalDate localDate = null;
		if (StringHelper.isNotEmpty(s)) {
			localDate = TypeHelper.toLocalDate(s);
		}
		
		return localDate;
	}

	/**
	 * There is no null guard here: pass a date, or use marshal, which returns null for null.
	 */
	public static String toString(LocalDate localDate) {
		return FORMATTER.format(localDate);
	}
}
