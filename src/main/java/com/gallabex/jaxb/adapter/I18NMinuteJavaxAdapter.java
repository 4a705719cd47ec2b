/*
 * Gives javax.xml.bind mappings the same hour-minute conversion as the jakarta I18NMinuteAdapter
 * by forwarding both directions to it.
 */
package com.gallabex.jaxb.adapter;

import com.gallabex.time.I18NMinute;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * JAXB adapter for model class I18NMinute
 *
 *
 */
public final class I18NMinuteJavaxAdapter extends XmlAdapter<String, I18NMinute> {

	/**
	 * Reused across calls; the delegate has no per-instance state.
	 */
	private static final I18NMinuteAdapter adapter = new I18NMinuteAdapter();

	@Override
	public String marshal(I18NMinute i18NMinute) throws Exception {
		return adapter.marshal(i18NMinute);
	}

	@Override
	public I18NMinute unmarshal(String s) throws Exception {
		return adapter.unmarshal(s);
	}
}
