package com.gallabex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * FormatHelper numbers, money, byte sizes and sales titles per locale.
 */
class FormatHelperTest {

	@Test
	void formatsPerLocale() {
		FormatHelper us = new FormatHelper(Locale.US);
		assertEquals("1,234.50", us.format(1234.5));
		assertEquals("1.4", us.formatToRoundedWithOneFractionDigitIfBelow10AndHasFraction(1.4));
		assertEquals("10", us.formatToRoundedWithOneFractionDigitIfBelow10AndHasFraction(9.96));
		assertEquals("7", us.format(Integer.valueOf(7)));
		assertEquals("\u20AC 12.35", us._format(new BigDecimal("12.345"), "EUR", true, true));
		assertEquals("1.234,50 GBP", new FormatHelper(Locale.GERMANY)._format(new BigDecimal("1234.5"), "GBP", false, true));
		assertEquals("00042 - Sales", us.formatSalesTitle(42, "Sales"));
		assertEquals("1.536 kB", FormatHelper.formatBytes(1536));
	}

	@Test
	void eachInstanceKeepsItsOwnLocale() {
		FormatHelper us = new FormatHelper(Locale.US);
		new FormatHelper(Locale.GERMANY);
		assertEquals("1.4", us.formatToRoundedWithOneFractionDigitIfBelow10AndHasFraction(1.4));
		assertEquals("1.5 kB", FileHelper.computeReadableFileSize(1500));
	}
}
