/*
 * Bridges the javax.xml.bind adapter API to I18NDateMinuteAdapter, so javax and jakarta mappings
 * write and read the same minute-precision text.
 */
package com.gallabex.jaxb.adapter;

import com.gallabex.time.I18NDateMinute;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * JAXB adapter for model class I18NDateMinute
 *
 *
 */
public final class I18NDateMinuteJavaxAdapter extends XmlAdapter<String, I18NDateMinute> {

	/**
	 * Shared instance; the delegate holds only static formatter state.
	 */
	private static final I18NDateMinuteAdapter adapter = new I18NDateMinuteAdapter();

	@Override
	public String marshal(I18NDateMinute i18NDateMinute) throws Exception {
		return adapter.marshal(i18NDateMinute);
	}

	@Override
	public I18NDateMinute unmarshal(String s) throws Exception {
		return adapter.unmarshal(s);
	}
}
