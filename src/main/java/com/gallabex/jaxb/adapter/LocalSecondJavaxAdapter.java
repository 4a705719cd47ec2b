/*
 * Gives javax.xml.bind mappings LocalSecondAdapter's hour-minute-second conversion by forwarding
 * both directions to it.
 */
package com.gallabex.jaxb.adapter;

import java.time.LocalTime;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * JAXB adapter for model class LocalTime
 *
 *
 */
public final class LocalSecondJavaxAdapter extends XmlAdapter<String, LocalTime> {

	/**
	 * Shared across calls; the delegate keeps no instance state.
	 */
	private static final LocalSecondAdapter adapter = new LocalSecondAdapter();

	@Override
	public String marshal(LocalTime localtime) throws Exception {
		return adapter.marshal(localtime);
	}

	@Override
	public LocalTime unmarshal(String s) throws Exception {
		return adapter.unmarshal(s);
	}
}
