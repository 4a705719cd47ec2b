package com.gallabex.jaxb.adapter;

import com.gallabex.util.StringHelper;
import com.gallabex.util.TypeHelper;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.util.Date;

/**
 * JAXB adapter to render a java.util.Date as xs:dateTime (yyyy-MM-dd'T'HH:mm:ssXXX), the date-time
 * twin of UtilDateAdapter.
 *
 */
public class UtilDateTimeAdapter extends XmlAdapter<String, Date> {

	@Override
	public String marshal(Date date) throws Exception {
		String result = null;
		if (date != null) {
			// Written in the JVM default time zone with its offset, the same text as
			// ZonedDateTimeAdapter; milliseconds are dropped.
			result = ZonedDateTimeAdapter.toString(TypeHelper.toZonedDateTime(date));
		}

		return result;
	}

	@Override
	public Date unmarshal(String s) throws Exception {

		Date date = null;
		// Null or empty text yields null.
		if (StringHelper.isNotEmpty(s)) {
			date = TypeHelper.toDate(s);
		}

		return date;
	}

}
