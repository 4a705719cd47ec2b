/*
 * Gives javax-based bindings the same ZonedDateTime string conversion as the jakarta
 * ZonedDateTimeAdapter by delegating both directions to one shared instance of it.
 */
package com.gallabex.jaxb.adapter;

import java.time.ZonedDateTime;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public final class ZonedDateTimeJavaxAdapter
		extends XmlAdapter<String, ZonedDateTime>
{

	/**
	 * Holds no per-call state, so a single instance serves every call.
	 */
	private static final ZonedDateTimeAdapter adapter = new ZonedDateTimeAdapter();

	public ZonedDateTimeJavaxAdapter()
	{
	}

	@Override
	public String marshal(ZonedDateTime zonedDateTime) throws Exception
	{
		return adapter.marshal(zonedDateTime);
	}

	@Override
	public ZonedDateTime unmarshal(String string) throws Exception
	{
		return adapter.unmarshal(string);
	}

}
