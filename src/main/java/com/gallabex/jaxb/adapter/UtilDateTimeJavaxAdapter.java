/*
 * Bridges the javax XML binding API to a shared UtilDateTimeAdapter, forwarding each
 * Date-to-String marshal and unmarshal call to it unchanged.
 */
package com.gallabex.jaxb.adapter;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class UtilDateTimeJavaxAdapter extends XmlAdapter<String, Date>
{
	private static final UtilDateTimeAdapter adapter = new UtilDateTimeAdapter();

	@Override
	public String marshal(Date v) throws Exception
	{
		return adapter.marshal(v);
	}

	@Override
	public Date unmarshal(String v) throws Exception
	{
		return adapter.unmarshal(v);
	}
}
