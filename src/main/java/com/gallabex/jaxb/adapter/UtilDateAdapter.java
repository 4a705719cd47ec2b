/*
 * Writes java.util.Date as day-only text for jakarta JAXB and reads such text back through
 * TypeHelper.toDate. Null or empty values come out as null.
 */
package com.gallabex.jaxb.adapter;

import com.gallabex.util.StringHelper;
import com.gallabex.util.TypeHelper;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * JAXB adapter to render a java.util.Date as xs:date (yyyy-MM-dd).
 *
 */
public class UtilDateAdapter extends XmlAdapter<String, Date> {

	/**
	 * SimpleDateFormat holds mutable state, so each thread gets its own instance. It formats in
	 * the JVM default time zone, which decides the day written.
	 */
	private final static ThreadLocal<DateFormat> DATE_FORMAT =
			new ThreadLocal<DateFormat>() {
		    @Override
			protected DateFormat initialValue() {
		        return new SimpleDateFormat("yyyy-MM-dd");
		    }
		};
		
	
    @Override
    public String marshal(Date date) throws Exception {
		String result = null;
		if (date != null) {
			result = DATE_FORMAT.get().format(date);
		}
		
		return result;
	}

	@Override
    public Date unmarshal(String s) throws Exception {
		
		Date date = null;
		if (StringHelper.isNotEmpty(s)) {
			date = TypeHelper.toDate(s);
		}
		
		return date;
	}
	
}
