/*
 * Checks the shared DefaultLanguageProvider: lookup by code with null for an unknown code, de as
 * the default language, and sorting its list by English name and by code.
 */
package com.gallabex.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The language catalogue, looked up by code and sorted by name and by code.
 */
class DefaultLanguageProviderTest {

	/**
	 * Maps languages to their codes so that an order can be asserted as a plain list of strings.
	 */
	private static List<String> codes(List<Language> languages) {
		return languages.stream().map(Language::getLanguageCode).collect(Collectors.toList());
	}

	@Test
	void catalogueLooksUpAndSorts() {
		DefaultLanguageProvider provider = DefaultLanguageProvider.getInstance();
		assertEquals("french", provider.getLanguageByCode("fr").getLanguageName().getString("en"));
		assertNull(provider.getLanguageByCode("it"));
		assertEquals("de", provider.getDefaultLanguage().getLanguageCode());

		List<Language> languages = new ArrayList<>(provider.getLanguageList());
		// A null entry checks how the comparators treat null; the name comparator puts it first,
		// so codes are read from index 1 on.
		languages.add(null);
		// names in the default language en: english, french, german, spanish
		languages.sort(Language_Name_Comparator.getInstance());
		assertEquals(List.of("en", "fr", "de", "es"), codes(languages.subList(1, 5)));
		assertNull(languages.get(0));
		languages.sort(Language_Code_Comparator.getInstance());
		assertEquals(List.of("de", "en", "es", "fr"), codes(languages.subList(1, 5)));
	}
}
