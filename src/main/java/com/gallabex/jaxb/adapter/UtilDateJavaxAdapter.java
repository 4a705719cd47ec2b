/*
 * Lets javax.xml.bind mappings reuse UtilDateAdapter, so dates are written the same way under both
 * binding APIs and its per-thread formatter still applies.
 */
package com.gallabex.jaxb.adapter;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * JAXB adapter to render a java.util.Date as xs:date (yyyy-MM-dd).
 *
 */
public class UtilDateJavaxAdapter extends XmlAdapter<String, Date> {

	private static final UtilDateAdapter adapter = new UtilDateAdapter();

	@Override
	public String marshal(Date date) throws Exception {
		return adapter.marshal(date);
	}

	@Override
	public Date unmarshal(String s) throws Exception {
		return adapter.unmarshal(s);
	}
}
