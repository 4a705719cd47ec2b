/*
 * Forwards javax.xml.bind marshalling to I18NMonthAdapter, so both binding APIs agree on
 * year-month text.
 */
package com.gallabex.jaxb.adapter;

import com.gallabex.time.I18NMonth;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * JAXB adapter for model class I18NMonth
 *
 *
 */
public final class I18NMonthJavaxAdapter extends XmlAdapter<String, I18NMonth> {

	/**
	 * A single instance suffices because the delegate is stateless.
	 */
	private static final I18NMonthAdapter adapter = new I18NMonthAdapter();

	@Override
	public String marshal(I18NMonth i18NMonth) throws Exception {
		return adapter.marshal(i18NMonth);
	}

	@Override
	public I18NMonth unmarshal(String s) throws Exception {
		return adapter.unmarshal(s);
	}
}
