/*
 * Tests XMLContainer equality and hashing, which ignore whitespace between elements, and its
 * compact and pretty output.
 */
package com.gallabex.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashSet;
import java.util.List;

import org.jdom2.JDOMException;
import org.junit.jupiter.api.Test;

/**
 * Holds, compares and prints XML.
 */
class XMLContainerTest {

	@Test
	void comparesAndPrintsIgnoringIndentation() throws JDOMException {
		XMLContainer indented = new XMLContainer("<a>\n  <b x=\"1\">t</b>\n</a>");
		XMLContainer flat = new XMLContainer("<a><b x=\"1\">t</b></a>");
		// Equal despite the newline and indentation, while a different attribute value makes two
		// containers unequal.
		assertEquals(indented, flat);
		assertNotEquals(flat, new XMLContainer("<a><b x=\"2\">t</b></a>"));
		assertEquals("<a><b x=\"1\">t</b></a>", indented.getCompactSource().trim());
		// Pretty output indents by two spaces and ends lines with CRLF; trim strips only the
		// surrounding whitespace.
		assertEquals("<a>\r\n  <b x=\"1\">t</b>\r\n</a>", flat.getPrettySource().trim());
	}

	@Test
	void equalContainersHaveOneHashCode() {
		XMLContainer indented = new XMLContainer("<a>\n  <b x=\"1\">t</b>\n</a>");
		XMLContainer flat = new XMLContainer("<a><b x=\"1\">t</b></a>");
		// The HashSet keeps one of the two, so equal containers must hash alike.
		assertEquals(1, new HashSet<>(List.of(indented, flat)).size());
	}

	@Test
	void malformedXmlIsRejected() {
		// An unclosed element makes the constructor throw IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> new XMLContainer("<a>"));
	}
}
