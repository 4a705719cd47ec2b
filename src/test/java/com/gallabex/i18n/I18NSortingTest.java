/*
 * Checks that localised values and plain strings sort by their text in a given language with null
 * first, and that I18NCollator compares by toString when a Comparable meets text.
 */
package com.gallabex.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallabex.util.ObjectComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * Sorting localised values with I18NStringComparator, I18NCollator and ObjectComparator,
 * also mixed (I18NString against String, Comparable against text).
 */
class I18NSortingTest {

	/**
	 * Three fruits whose German and English orders differ: Äpfel, Birne, Zitrone versus apples,
	 * lemon, pear.
	 */
	private final LanguageString apples = new LanguageString("de=\"Äpfel\";en=\"apples\"");
	private final LanguageString pear = new LanguageString("de=\"Birne\";en=\"pear\"");
	private final LanguageString lemon = new LanguageString("de=\"Zitrone\";en=\"lemon\"");

	@Test
	void i18nStringsSortByTextOfLanguage() {
		List<I18NString> list = new ArrayList<>(Arrays.asList(lemon, pear, null, apples));
		list.sort(I18NStringComparator.getInstance("de"));
		// German collation places Äpfel before Birne, treating the umlaut like its base letter
		// rather than sorting it after Z.
		assertEquals(Arrays.asList(null, apples, pear, lemon), list);
		list.sort(I18NStringComparator.getInstance("en"));
		assertEquals(Arrays.asList(null, apples, lemon, pear), list);
	}

	@Test
	void objectComparatorMixesI18NStringsAndText() {
		List<Object> list = new ArrayList<>(Arrays.asList("Zitrone", pear, null, "Äpfel"));
		list.sort(ObjectComparator.getInstance("de"));
		assertEquals(Arrays.asList(null, "Äpfel", pear, "Zitrone"), list);
		// A LanguageString also compares with plain text; both Birne and pear sort after Apple.
		assertTrue(pear.compareTo("Apple") > 0);
	}

	@Test
	void collatorComparesTextOfAnyValue() {
		I18NCollator collator = new I18NCollator(Locale.GERMAN);
		List<Object> list = new ArrayList<>(Arrays.asList(lemon, "Birne", null, apples));
		list.sort(collator);
		assertEquals(Arrays.asList(null, apples, "Birne", lemon), list);
	}

	@Test
	void collatorComparesComparableWithTextByToString() {
		I18NCollator collator = new I18NCollator(Locale.GERMAN);
		// The number 5 is compared as the text 5, which sorts before a, and the sign flips with
		// the argument order.
		assertTrue(collator.compare(5, "a") < 0);
		assertTrue(collator.compare("a", 5) > 0);
	}
}
