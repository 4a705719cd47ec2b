/*
 * Stores a month as a LocalDate for jakarta JAXB. marshal writes only the year and month, and
 * unmarshal parses that text itself and pins the day to the first, so any day of a month reads
 * back as day 1.
 */
package com.gallabex.jaxb.adapter;

import com.gallabex.util.StringHelper;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;

public final class LocalMonthAdapter extends XmlAdapter<String, LocalDate> {

	private static final String PATTERN = "yyyy-MM";

	private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern(PATTERN);

	@Override
	public String marshal(LocalDate localMonth) throws Exception {
		String result = null;
		if (localMonth != null) {
			result = FORMATTER.format(localMonth);
		}

		return result;
	}

	@Override
	public LocalDate unmarshal(String s) throws Exception {

		LocalDate localDate = null;
		if (StringHelper.isNotEmpty(s)) {
			localDate = toLocalDate(s);
		}

		return localDate;
	}

	public static String toString(LocalDate localDate) {
		return FORMATTER.format(localDate);
	}

	public static LocalDate toLocalDate(String s) {
		// Parsing throws DateTimeParseException unless the whole text matches the yyyy-MM pattern;
		// the year and month fields are then read from the result.
		final TemporalAccessor temporalAccessor = FORMATTER.parse(s);
		LocalDate localDate = LocalDate.of(temporalAccessor.get(ChronoField.YEAR),
				temporalAccessor.get(ChronoField.MONTH_OF_YEAR), 1);

		return localDate;
	}
}
