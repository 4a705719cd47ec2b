/*
 * Marshals a LanguageString field through LanguageStringAdapter for jakarta JAXB and
 * LanguageStringJavaxAdapter for javax JAXB, checks the exact XML, and reads it back into an equal
 * value.
 */
package com.gallabex.jaxb.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.gallabex.i18n.LanguageString;

import de.brirotra.util.JakartaXmlHelper;
import de.brirotra.util.JavaxXmlHelper;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.junit.jupiter.api.Test;

/**
 * A LanguageString through jakarta and javax JAXB as <CODE>&lt;entry lang=".."&gt;</CODE>
 * elements, and back.
 */
class LanguageStringAdapterTest {

	/**
	 * Expected form: one entry element per language with a lang attribute, the & of the text
	 * escaped as &amp;.
	 */
	private static final String XML = "<product><name><entry lang=\"de\">Haus</entry><entry lang=\"en\">house &amp; garden</entry></name></product>";

	/**
	 * Product carries both APIs' annotations so that the same class and the same XML serve both
	 * round trips.
	 */
	@XmlRootElement(name = "product")
	@XmlAccessorType(XmlAccessType.FIELD)
	@javax.xml.bind.annotation.XmlRootElement(name = "product")
	@javax.xml.bind.annotation.XmlAccessorType(javax.xml.bind.annotation.XmlAccessType.FIELD)
	public static class Product {
		@XmlJavaTypeAdapter(LanguageStringAdapter.class)
		@javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter(LanguageStringJavaxAdapter.class)
		LanguageString name;
	}

	/**
	 * Wraps a name in a fresh Product for marshalling.
	 */
	private static Product product(LanguageString name) {
		Product product = new Product();
		product.name = name;
		return product;
	}

	@Test
	void jakartaRoundTrip() throws Exception {
		LanguageString name = new LanguageString("de=\"Haus\";en=\"house & garden\"");
		assertEquals(XML, JakartaXmlHelper.toXML(product(name)).trim());
		assertEquals(name, JakartaXmlHelper.createFromXML(XML, Product.class).name);
		// A LanguageString without entries writes no name element at all.
		assertEquals("<product/>", JakartaXmlHelper.toXML(product(new LanguageString())).trim());
	}

	@Test
	void javaxRoundTrip() throws Exception {
		LanguageString name = new LanguageString("de=\"Haus\";en=\"house & garden\"");
		assertEquals(XML, JavaxXmlHelper.toXML(product(name)).trim());
		assertEquals(name, JavaxXmlHelper.createFromXML(XML, Product.class).name);
		// Reading a product without a name element leaves the field null rather than an empty
		// LanguageString.
		assertNull(JavaxXmlHelper.createFromXML("<product/>", Product.class).name);
	}
}
