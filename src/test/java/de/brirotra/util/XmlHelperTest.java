/*
 * Checks XmlHelper round trips for two beans of the same shape, one with jakarta annotations and
 * one with javax annotations, and checks that both give the same errors for broken input.
 */
package de.brirotra.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallabex.util.exception.ErrorMessageException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Objects to XML and back through XmlHelper, which picks the jakarta or the javax
 * JAXB helper by the root annotation of the class.
 */
class XmlHelperTest {

	/**
	 * With field access, the public fields map to child elements in declaration order.
	 */
	@jakarta.xml.bind.annotation.XmlRootElement(name = "book")
	@jakarta.xml.bind.annotation.XmlAccessorType(jakarta.xml.bind.annotation.XmlAccessType.FIELD)
	public static class JakartaBook {
		public String title;
		public int pages;
	}

	/**
	 * Mirrors JakartaBook, so the same XML text must serve both annotation families.
	 */
	@javax.xml.bind.annotation.XmlRootElement(name = "book")
	@javax.xml.bind.annotation.XmlAccessorType(javax.xml.bind.annotation.XmlAccessType.FIELD)
	public static class JavaxBook {
		public String title;
		public int pages;
	}

	/**
	 * Has no XML header, and the ampersand is escaped as &amp; and must read back as "Faust & Co".
	 */
	private static final String XML = "<book><title>Faust &amp; Co</title><pages>12</pages></book>";

	@Test
	void jakartaBeanRoundTrip() throws Exception {
		JakartaBook book = new JakartaBook();
		book.title = "Faust & Co";
		book.pages = 12;
		// The single-argument toXML gives compact output with no declaration.
		assertEquals(XML, XmlHelper.toXML(book));

		JakartaBook read = XmlHelper.createFromXML(XML, JakartaBook.class);
		assertEquals("Faust & Co/12", read.title + "/" + read.pages);
	}

	@Test
	void javaxBeanRoundTrip() throws Exception {
		JavaxBook book = new JavaxBook();
		book.title = "Faust & Co";
		book.pages = 12;
		// Passing true indents child elements four spaces on new lines.
		String pretty = XmlHelper.toXML(book, true);
		assertTrue(pretty.startsWith("<book>\n    <title>"), pretty);

		InputStream in = new ByteArrayInputStream(pretty.getBytes(StandardCharsets.UTF_8));
		// The indented text must parse back from a stream to the same values.
		JavaxBook read = XmlHelper.createFromXML(in, JavaxBook.class);
		assertEquals("Faust & Co/12", read.title + "/" + read.pages);
	}

	@Test
	void brokenXmlAndMissingStream() throws Exception {
		// An unclosed root raises ErrorMessageException for either annotation family.
		assertThrows(ErrorMessageException.class, () -> XmlHelper.createFromXML("<book>", JakartaBook.class));
		assertThrows(ErrorMessageException.class, () -> XmlHelper.createFromXML("<book>", JavaxBook.class));
		// A null stream yields null instead of an exception.
		assertNull(XmlHelper.createFromXML((InputStream) null, JavaxBook.class));
		// Strips XML_HEADER and the line break after it.
		assertEquals("<a/>", XmlHelper.removeXmlHeader(XmlHelper.XML_HEADER + "\n<a/>"));
	}
}
