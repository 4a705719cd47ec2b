/*
 * Checks LanguageString text lookup, its data string form, the per-thread locale of LocaleHelper,
 * LanguageStringBuilder, appending and equality independent of entry order.
 */
package com.gallabex.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * Text per language with fallback, locale per thread and LanguageStringBuilder.
 */
class LanguageStringTest {

	private final LanguageString house = new LanguageString("de=\"Haus\";en=\"house\"");

	@Test
	void getStringFallsBackToDefaultLanguage() {
		assertEquals("Haus", house.getString("de"));
		// fr has no entry, so the English text comes back.
		assertEquals("house", house.getString("fr"));
		assertEquals("de=\"Haus\";en=\"house\"", house.getDataString());
	}

	@Test
	void threadLocaleChoosesText() {
		LocaleHelper.setForThread(Locale.GERMANY);
		try {
			assertEquals("Haus", house.getString());
		} finally {
			// Removing the thread locale in finally keeps it from leaking into later tests on this
			// thread.
			LocaleHelper.removeForThread();
		}
		assertEquals("house", house.getString());
	}

	@Test
	void builderFillsOnlyItsLanguages() {
		LanguageStringBuilder builder = new LanguageStringBuilder("en", List.of("de", "fr"));
		LanguageString built = builder.build(new LanguageString("de=\"Haus\";en=\"house\";es=\"casa\""));
		// The builder keeps de, fills fr from the en text and drops en and es, since only de and
		// fr are its target languages.
		assertEquals("de=\"Haus\";fr=\"house\"", built.getDataString());
	}

	@Test
	void equalStringsInOtherOrderHaveOneHashCode() {
		LanguageString reversed = new LanguageString("en=\"house\";de=\"Haus\"");
		assertEquals(house, reversed);
		// Equal entries in another order must give equal hash codes, or the set would hold two
		// elements.
		assertEquals(1, new HashSet<>(List.of(house, reversed)).size());
	}

	@Test
	void appendingStringWithoutTextAddsNothing() {
		assertEquals("de=\"Haus\";en=\"house\"", house.clone().append(new LanguageString()).getDataString());
	}

	@Test
	void prependingStringWithoutTextAddsNothing() {
		assertEquals("de=\"Haus\";en=\"house\"", house.clone().prepend(new LanguageString()).getDataString());
	}

}
