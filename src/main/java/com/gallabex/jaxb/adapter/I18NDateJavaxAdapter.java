/*
 * Lets javax.xml.bind mappings reuse the jakarta I18NDateAdapter, so both binding APIs write and
 * accept the same date text.
 */
package com.gallabex.jaxb.adapter;

import com.gallabex.time.I18NDate;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * JAXB adapter for model class I18NDate
 *
 *
 */
public final class I18NDateJavaxAdapter extends XmlAdapter<String, I18NDate> {

	/**
	 * One instance serves every call, since the delegate keeps no instance state.
	 */
	private static final I18NDateAdapter adapter = new I18NDateAdapter();

	@Override
	public String marshal(I18NDate i18NDate) throws Exception {
		return adapter.marshal(i18NDate);
	}

	@Override
	public I18NDate unmarshal(String s) throws Exception {
		return adapter.unmarshal(s);
	}
}
