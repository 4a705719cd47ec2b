/*
 * Writes XML through XMLBuffer's tag and PCDATA methods and parses the text with XMLContainer.
 * Every value must come back exactly as written, so the escaping of quotes, apostrophes, < and &
 * must hold.
 */
package com.gallabex.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;

/**
 * XML written by hand with escaped attributes and text, parsed back.
 */
class XMLBufferTest {

	@Test
	void writesEscapedXmlThatParsesBack() {
		XMLBuffer buffer = new XMLBuffer();
		// A null entry in the attribute array is skipped.
		buffer.appendStartTag("order", new XMLAttribute[] { new XMLAttribute("note", "a<b & \"c\" 'd'"), null });
		buffer.appendPCDATA("item", "x<y & \"z\"");
		// An empty value writes no element, so getChild("empty") returns null.
		buffer.appendPCDATA("empty", "");
		// Each pair in the list becomes a child element; the empty zip is left out, leaving only
		// city.
		buffer.appendPCDATA("address", List.of(new XMLAttribute("city", "Köln"), new XMLAttribute("zip", "")));
		buffer.appendEndTag("order");

		Element order = new XMLContainer(buffer.toString()).getDocument().getRootElement();
		assertEquals("a<b & \"c\" 'd'", order.getAttributeValue("note"));
		assertEquals("x<y & \"z\"", order.getChildText("item"));
		assertNull(order.getChild("empty"));
		assertEquals("Köln", order.getChild("address").getChildText("city"));
		assertEquals(1, order.getChild("address").getChildren().size());
	}
}
