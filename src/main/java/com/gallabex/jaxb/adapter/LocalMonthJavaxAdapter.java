/*
 * Forwards javax.xml.bind calls to LocalMonthAdapter, so both binding APIs store months as
 * first-of-month dates.
 */
package com.gallabex.jaxb.adapter;

import java.time.LocalDate;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * JAXB adapter for model class LocalDate
 *
 *
 */
public final class LocalMonthJavaxAdapter extends XmlAdapter<String, LocalDate> {

	/**
	 * A single shared instance, since the delegate holds no state.
	 */
	private static final LocalMonthAdapter adapter = new LocalMonthAdapter();

	@Override
	public String marshal(LocalDate localMonth) throws Exception {
		return adapter.marshal(localMonth);
	}

	@Override
	public LocalDate unmarshal(String s) throws Exception {
		return adapter.unmarshal(s);
	}
}
