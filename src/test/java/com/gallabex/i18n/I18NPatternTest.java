/*
 * Builds an I18NPattern from text with ${...} placeholders, a LanguageString, plain text and a
 * number, then checks its rendering per language and that a pattern built from getXML renders the
 * same text again.
 */
package com.gallabex.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gallabex.util.CurrencyAmount;

import java.math.BigDecimal;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * Messages from parts and placeholders per language, saved to and read from XML.
 */
class I18NPatternTest {

	/**
	 * Each placeholder gets a value whose rendering depends on the language, so one pattern yields
	 * different German and English text.
	 */
	private static I18NPattern invoice() {
		I18NPattern pattern = new I18NPattern("Total ${sum}, due ${day}, ");
		pattern.add(new LanguageString("de=\"Posten\";en=\"items\""));
		pattern.add(": ");
		pattern.add(new BigDecimal("1234.5"));
		pattern.putReplacement("${sum}", new CurrencyAmount(new BigDecimal("1234.50"), "EUR"));
		pattern.putReplacement("${day}", ZonedDateTime.of(2024, 3, 5, 14, 30, 0, 0, ZoneId.of("Europe/Berlin")));
		return pattern;
	}

	@Test
	void rendersPerLanguage() {
		I18NPattern pattern = invoice();
		// German groups with dots and uses a decimal comma, so 1234.50 becomes 1.234,50; the plain
		// BigDecimal keeps its single decimal as 1.234,5.
		assertEquals("Total 1.234,50 €, due 05.03.2024, Posten: 1.234,5", pattern.getString("de"));
		assertEquals("Total 1,234.50 €, due Mar 5, 2024, items: 1,234.5", pattern.getString("en"));
	}

	@Test
	void xmlRoundTripKeepsText() {
		I18NPattern pattern = invoice();
		I18NPattern copy = new I18NPattern(pattern.getXML());
		assertEquals(pattern.getString("de"), copy.getString("de"));
		assertEquals(pattern.getString("en"), copy.getString("en"));
		// The number element itself survives the XML round trip, not only the rendered text.
		assertEquals(1, copy.getElementCount(new BigDecimal("1234.5")));
	}

	/** An I18NString enum whose constant declares its own class body. */
	enum Fruit implements I18NString {
		APPLE {
			@Override
			public String getString(String language) {
				return "de".equals(language) ? "Apfel" : "apple";
			}
		};

		@Override
		public String getString(Locale locale) {
			return getString(locale.getLanguage());
		}

		@Override
		public String getString() {
			return getString(Locale.getDefault());
		}
	}

	@Test
	void xmlRoundTripKeepsEnumConstantWithBody() {
		// its runtime class is an anonymous subclass, not the enum class itself
		I18NPattern pattern = new I18NPattern();
		// APPLE.getClass() differs from Fruit.class; the count of one shows the read-back element
		// still equals the constant.
		pattern.add(Fruit.APPLE);
		assertEquals(1, new I18NPattern(pattern.getXML()).getElementCount(Fruit.APPLE));
	}
}
