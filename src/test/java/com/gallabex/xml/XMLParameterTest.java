/*
 * Sets typed values as root attributes and root child elements of an XMLParameter, then turns it
 * into text. It parses that text into a new XMLParameter and reads each value back with the
 * matching typed getter, so every type must be written in a form its getter can parse.
 */
package com.gallabex.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.gallabex.time.I18NDate;
import com.gallabex.time.I18NDateMinute;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * Typed values in attributes and child elements, read back from the XML text.
 */
class XMLParameterTest {

	/**
	 * Round trip through toString and a new XMLContainer, so only what is in the text survives.
	 */
	private static XMLParameter reread(XMLParameter parameter) {
		return new XMLParameter(new XMLContainer(parameter.toString()));
	}

	@Test
	void typedValuesSurviveTheXmlText() throws Exception {
		XMLParameter parameter = new XMLParameter("order");
		parameter.setRootAttribute("paid", Boolean.TRUE);
		parameter.setRootAttribute("count", Integer.valueOf(3));
		// 12345678901 is beyond int range, so it has to be read with the Long getter.
		parameter.setRootAttribute("id", Long.valueOf(12345678901L));
		parameter.setRootAttribute("day", I18NDate.of(2024, 3, 5));
		// BigDecimal equals also compares scale, so 1234.50 must keep its trailing zero.
		parameter.setRootChildElementValue("total", new BigDecimal("1234.50"));
		// A date with minutes is read back through the general temporal getter and must equal the
		// parsed original.
		parameter.setRootChildElementValue("due", I18NDateMinute.parse("2024-03-05 14:30"));
		// The < must be escaped in the element text and restored when read.
		parameter.setRootChildElementValue("note", "x<y");

		XMLParameter read = reread(parameter);
		assertEquals("order", read.getRootElement().getName());
		assertEquals(Boolean.TRUE, read.getRootAttributeAsBoolean("paid"));
		assertEquals(Integer.valueOf(3), read.getRootAttributeAsInteger("count"));
		assertEquals(Long.valueOf(12345678901L), read.getRootAttributeAsLong("id"));
		assertEquals(I18NDate.of(2024, 3, 5), read.getRootAttributeAsI18NDate("day"));
		assertEquals(new BigDecimal("1234.50"), read.getRootChildElementValueAsBigDecimal("total"));
		assertEquals(I18NDateMinute.parse("2024-03-05 14:30"), read.getRootChildElementValueAsI18NTemporal("due"));
		assertEquals("x<y", read.getRootChildElementValue("note"));
		// An absent attribute gives null, not an exception.
		assertNull(read.getRootAttributeAsInteger("missing"));
		// The reread parameter must equal the original as a whole.
		assertEquals(parameter, read);
	}

	@Test
	void bigDecimalAttributeKeepsFraction() {
		XMLParameter parameter = new XMLParameter("order");
		parameter.setRootAttribute("total", new BigDecimal("12.50"));
		// In an attribute too, 12.50 must keep its scale of 2.
		assertEquals(new BigDecimal("12.50"), reread(parameter).getRootAttributeAsBigDecimal("total"));
	}
}
