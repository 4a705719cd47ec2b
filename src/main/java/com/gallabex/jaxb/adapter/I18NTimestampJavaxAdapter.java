/*
 * Lets javax.xml.bind mappings reuse I18NTimestampAdapter, so the optional seconds, milliseconds
 * and offset are written the same way under both binding APIs.
 */
package com.gallabex.jaxb.adapter;

import com.gallabex.time.I18NTimestamp;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * JAXB adapter for model class I18NTimestamp
 *
 *
 */
public final class I18NTimestampJavaxAdapter extends XmlAdapter<String, I18NTimestamp> {

	/**
	 * Shared delegate; it keeps no instance state.
	 */
	private static final I18NTimestampAdapter adapter = new I18NTimestampAdapter();

	@Override
	public String marshal(I18NTimestamp i18NTimestamp) throws Exception {
		return adapter.marshal(i18NTimestamp);
	}

	@Override
	public I18NTimestamp unmarshal(String s) throws Exception {
		return adapter.unmarshal(s);
	}
}
