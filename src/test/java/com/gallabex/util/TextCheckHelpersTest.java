/*
 * Covers text checks. These include the share of CJK and Japanese characters in a string and
 * credit card validation by the Luhn check, with type detection and masking. They also cover name
 * case correction, parsing address lists with non-ASCII domains, replacing abbreviations, and
 * building Code 128 strings for a barcode font.
 */
package com.gallabex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Locale;

import javax.mail.internet.InternetAddress;

import org.junit.jupiter.api.Test;

/**
 * UnicodeHelper, CreditCardHelper, AbbreviationReplaceHelper, AutoCorrectionHelper,
 * InternetAddressHelper and BarCodeHelper.
 */
class TextCheckHelpersTest {

	@Test
	void unicodeScripts() {
		// The result is true when CJK characters outnumber the others: two of three here, but only
		// two of four on the next line.
		assertTrue(UnicodeHelper.isMoreCJK("\u4E2D\u6587a"));
		assertFalse(UnicodeHelper.isMoreCJK("ab\u4E2D\u6587"));
		// Three hiragana against one Latin letter.
		assertTrue(UnicodeHelper.isMoreJapanese("\u3072\u3089\u304Cx"));
		assertEquals(2, UnicodeHelper.countCJK("x\u4E2D\u6587"));
		// A round trip through UTF-8 bytes gives back ü.
		assertEquals("\u00FC", UnicodeHelper.uft8ToUnicode(UnicodeHelper.unicodeToUTF8("\u00FC")));
	}

	@Test
	void creditCards() {
		// Spaces are ignored, and changing the last digit breaks the Luhn sum.
		assertTrue(CreditCardHelper.isValid("4111 1111 1111 1111"));
		assertFalse(CreditCardHelper.isValid("4111 1111 1111 1112"));
		// Hyphens between digit groups are ignored as well.
		assertTrue(CreditCardHelper.isValidCreditCardNumber("5500-0000-0000-0004"));
		// The type follows the leading digits: 55 for Mastercard, 4 for Visa.
		assertEquals(CreditCardHelper.CARD_TYPE_MASTER, CreditCardHelper.getCreditCardType("5500000000000004"));
		assertEquals(CreditCardHelper.CARD_TYPE_VISA, CreditCardHelper.getCreditCardType("4111111111111111"));
		// Every digit but the last four becomes a star, and the length stays the same.
		assertEquals("************1111", CreditCardHelper.replaceAllButLast4DigitsByStar("4111111111111111"));
	}

	@Test
	void creditCardWithoutDigitsIsInvalid() {
		// Input with no digits is invalid, even though an empty Luhn sum of zero would otherwise
		// divide by 10.
		assertFalse(CreditCardHelper.isValid(""));
		assertFalse(CreditCardHelper.isValid("abc"));
		assertFalse(CreditCardHelper.checkLuhn10(""));
	}

	@Test
	void fourteenDigitDinersClubCards() {
		// A 14-digit number starting with 30 is valid and recognised as Diners Club.
		assertTrue(CreditCardHelper.isValidCreditCardNumber("3056 930902 5904"));
		assertEquals(CreditCardHelper.CARD_TYPE_DINERS, CreditCardHelper.getCreditCardType("30569309025904"));
	}

	@Test
	void nameCaseAndAddresses() throws Exception {
		// Particles such as von and der stay lowercase, GmbH keeps its mixed case, and other words
		// get a capital initial.
		assertEquals("Hans von der Meyer GmbH", AutoCorrectionHelper.correct("hans VON der meyer gmbh"));
		// After Mac the next letter is capitalised, and each part of a hyphenated name is
		// capitalised.
		assertEquals("MacDonald", AutoCorrectionHelper.correct("macdonald"));
		assertEquals("Jean-Luc", AutoCorrectionHelper.correct("JEAN-luc"));
		// The list is split at the semicolon, and the domain with an umlaut is converted to its
		// Punycode form with the xn-- prefix.
		List<InternetAddress> addresses = InternetAddressHelper.getInternetAddresses("a@m\u00FCller.de; b@example.org");
		assertEquals("a@xn--mller-kva.de", addresses.get(0).getAddress());
		assertEquals("b@example.org", addresses.get(1).getAddress());
	}

	@Test
	void abbreviationsReplacedIgnoringCaseAndAccents() {
		// Abbreviations and their replacements alternate in one flat array.
		AbbreviationReplaceHelper helper = new AbbreviationReplaceHelper(
				new String[] { "Str.", "Strasse", "Nr.", "Nummer" }, Locale.GERMANY);
		// Matches ignore case and are found inside words, so str. in Hauptstr. and NR. are both
		// replaced.
		assertEquals("HauptStrasse Nummer 5", helper.replace("Hauptstr. NR. 5"));
		// Accented letters and ß elsewhere in the text stay unchanged.
		assertEquals("Caf\u00E9 Strasse 1", helper.replace("Caf\u00E9 Str. 1"));
		assertEquals("Fu\u00DFweg Strasse 5", helper.replace("Fu\u00DFweg Str. 5"));
	}

	@Test
	void code128Strings() {
		// Check value (104 + 33) mod 103 = 34 is written as 'B'.
		assertEquals("\u00CCAB\u00CE ", BarCodeHelper.getBarcodeCode128BIDAutomation("A"));
		// Empty input gives only the trailing space, with no start, check or stop character.
		assertEquals(" ", BarCodeHelper.getBarcodeCode128BIDAutomation(""));
	}

	@Test
	void code128CUsesLatin1ForPairValues() {
		// Start C (105) and stop (106) add 100 as in the B variant. Pair 00 becomes byte 194 ("\u00C2" in
		// ISO-8859-1) as a check value 0 does, pair 12 becomes ','; check value 26 gives ':'.
		assertEquals("\u00CD\u00C2,:\u00CE ", BarCodeHelper.getBarcodeCode128CIDAutomation("0012"));
	}

	@Test
	void code128CPairValuesAbove94MapAsCheckValues() {
		// Pairs 95 and 99 add 100 (195, 199); check (105 + 95 + 2 * 99) mod 103 = 89 gives 'y'.
		assertEquals("\u00CD\u00C3\u00C7y\u00CE ", BarCodeHelper.getBarcodeCode128CIDAutomation("9599"));
	}
}
