package com.gallabex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.gallabex.util.currency.CurrencyFormatterFactory;
import com.gallabex.util.exception.ErrorMessageException;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * Conversion of CurrencyAmount through rates against EUR, and formatting.
 */
class CurrencyConverterTest {

	private final CurrencyConverter converter = new CurrencyConverter(List.of(
			new DefaultCurrencyExchangeRate("USD", new BigDecimal("1.10")),
			new DefaultCurrencyExchangeRate("GBP", new BigDecimal("0.85"))));

	@Test
	void convertsThroughEuro() throws ErrorMessageException {
		CurrencyAmount pounds = converter.convertCurrency(new CurrencyAmount(new BigDecimal("110"), "USD"), "GBP");
		assertEquals("GBP", pounds.getCurrency());
		assertEquals(0, new BigDecimal("85").compareTo(pounds.getAmount()));
		assertEquals("£85.00", pounds.format("en", true, true));

		CurrencyAmount euros = new SingleCurrencyConverter(converter, "EUR").convert(new CurrencyAmount(new BigDecimal("22"), "USD"));
		assertEquals(0, new BigDecimal("20").compareTo(euros.getAmount()));
	}

	@Test
	void unknownCurrencyIsRefused() {
		assertThrows(ErrorMessageException.class,
				() -> converter.convertCurrency(new CurrencyAmount(BigDecimal.ONE, "EUR"), "JPY"));
	}

	@Test
	void formatsPerCurrencyAndLocale() {
		assertEquals("1.234,50 €", new CurrencyAmount(new BigDecimal("1234.5"), "EUR").format("de", false, true));
		assertEquals("1.234,50 EUR", new CurrencyAmount(new BigDecimal("1234.5"), "EUR").format("de", false, false));
		assertEquals("£12.00", CurrencyFormatterFactory.getCurrencyFormatter("gbp").format(new BigDecimal("12"), Locale.UK));
		assertEquals("1.234,50&nbsp;&euro;", CurrencyFormatterFactory.getCurrencyFormatter("EUR").formatForHTML(new BigDecimal("1234.5"), Locale.GERMANY));
		assertEquals("EUR 1.234,50", CurrencyFormatterFactory.getCurrencyFormatter("EUR").formatForLegalTexts(new BigDecimal("1234.5"), Locale.GERMANY));
	}
}
