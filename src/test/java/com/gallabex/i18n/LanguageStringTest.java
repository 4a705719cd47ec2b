package com.gallabex.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * Jobs I1 (text per language with fallback), I5 (locale per thread) and I9 (LanguageStringBuilder).
 */
class LanguageStringTest {

	private final LanguageString house = new LanguageString("de=\"Haus\";en=\"house\"");

	@Test
	void getStringFallsBackToDefaultLanguage() {
		assertEquals("Haus", house.getString("de"));
		assertEquals("house", house.getString("fr"));
		assertEquals("de=\"Haus\";en=\"house\"", house.getDataString());
	}

	@Test
	void threadLocaleChoosesText() {
		LocaleHelper.setForThread(Locale.GERMANY);
		try {
			assertEquals("Haus", house.getString());
		} finally {
			LocaleHelper.removeForThread();
		}
		assertEquals("house", house.getString());
	}

	@Test
	void builderFillsOnlyItsLanguages() {
		LanguageStringBuilder builder = new LanguageStringBuilder("en", List.of("de", "fr"));
		LanguageString built = builder.build(new LanguageString("de=\"Haus\";en=\"house\";es=\"casa\""));
		assertEquals("de=\"Haus\";fr=\"house\"", built.getDataString());
	}

}
