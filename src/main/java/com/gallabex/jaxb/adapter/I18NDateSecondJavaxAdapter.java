/*
 * Routes javax.xml.bind marshalling through I18NDateSecondAdapter, so both binding APIs produce
 * identical second-precision text and share its null handling.
 */
package com.gallabex.jaxb.adapter;

import com.gallabex.time.I18NDateSecond;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * JAXB adapter for model class I18NDateSecond
 *
 *
 */
public final class I18NDateSecondJavaxAdapter extends XmlAdapter<String, I18NDateSecond> {

	/**
	 * The delegate keeps no instance fields, so one static copy is enough.
	 */
	private static final I18NDateSecondAdapter adapter = new I18NDateSecondAdapter();

	@Override
	public String marshal(I18NDateSecond i18NDateSecond) throws Exception {
		return adapter.marshal(i18NDateSecond);
	}

	@Override
	public I18NDateSecond unmarshal(String s) throws Exception {
		return adapter.unmarshal(s);
	}
}
