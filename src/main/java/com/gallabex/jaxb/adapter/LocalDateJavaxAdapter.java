/*
 * Forwards javax.xml.bind calls to LocalDateAdapter, so both binding APIs write and read the same
 * year-month-day text.
 */
package com.gallabex.jaxb.adapter;

import java.time.LocalDate;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * JAXB adapter for model class LocalDate
 *
 *
 */
public final class LocalDateJavaxAdapter extends XmlAdapter<String, LocalDate> {

	/**
	 * One instance is enough, since the delegate is stateless.
	 */
	private static final LocalDateAdapter adapter = new LocalDateAdapter();

	@Override
	public String marshal(LocalDate localDate) throws Exception {
		return adapter.marshal(localDate);
	}

	@Override
	public LocalDate unmarshal(String s) throws Exception {
		return adapter.unmarshal(s);
	}
}
