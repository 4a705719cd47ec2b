package com.gallabex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.gallabex.i18n.LanguageString;

/**
 * CopyNameHelper names for copies.
 */
class CopyNameHelperTest {

	@Test
	void suggestsNextFreeCopyNumber() {
		assertEquals("Report (5)", CopyNameHelper.suggestNameForCopy("Report", List.of("Report", "Report (1)", "Report (4)")));
		assertEquals("Report (3)", CopyNameHelper.suggestNameForCopy("Report (2)", List.of("Report (2)")));
		assertEquals("Other", CopyNameHelper.suggestNameForCopy("Other", List.of("Report")));
	}

	@Test
	void suggestsCopyForEveryLanguage() {
		LanguageString name = new LanguageString("de=\"Bericht\";en=\"Report\"");
		LanguageString copy = CopyNameHelper.suggestNameForCopy(name,
				List.of(new LanguageString("en", "Report"), new LanguageString("de", "Bericht (2)")));
		assertEquals("Bericht (3)", copy.getString("de"));
		assertEquals("Report (3)", copy.getString("en"));
	}
}
