/*
 * Converts I18NDate values to and from XML text for jakarta JAXB. marshal and toString render
 * year-month-day through one shared formatter, while unmarshal hands non-empty text to TypeHelper.
 */
package com.gallabex.jaxb.adapter;

import com.gallabex.time.I18NDate;
import com.gallabex.util.StringHelper;
import com.gallabex.util.TypeHelper;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.time.format.DateTimeFormatter;

public final class I18NDateAdapter extends XmlAdapter<String, I18NDate> {

	private static final String PATTERN = "yyyy-MM-dd";

	private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern(PATTERN);

	@Override
	public String marshal(I18NDate i18NDate) throws Exception {
		String result = null;
		if (i18NDate != null) {
            result = FORMATTER.format(i18NDate);
		}

		return result;
	}

	@Override
	public I18NDate unmarshal(String s) throws Exception {

		I18NDate i18NDate = null;
		if (StringHelper.isNotEmpty(s)) {
			i18NDate = TypeHelper.toI18NDate(s);
		}

		return i18NDate;
	}

	/**
	 * Formats without a null check, so the caller must pass a value; marshal is the path that
	 * tolerates null.
	 */
	public static String toString(I18NDate i18NDate) {
		return FORMATTER.format(i18NDate);
	}
}
