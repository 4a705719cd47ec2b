package com.gallabex.util;

import com.gallabex.i18n.LocaleHelper;
import com.gallabex.util.currency.CurrencyFormatterFactory;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An amount of money in one currency (ISO 4217 code, e.g. "EUR").
 */
public class CurrencyAmount implements Serializable {
	private static final long serialVersionUID = 1L;

	private BigDecimal amount;
	private String currency;

	public CurrencyAmount(BigDecimal amount, String currency) {
		this.amount = amount;
		this.currency = currency;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public String getCurrency() {
		return currency;
	}

	/**
	 * Formats the amount with the formatter of its currency (see CurrencyFormatterFactory).
	 * 
	 * @param language
	 *            the language whose locale formats the number; null takes the default locale
	 * @param prefix
	 *            true puts the currency before the amount
	 * @param currencyAsSymbol
	 *            true writes the symbol (e.g. "€"), false the ISO code
	 * @return e.g. "1.234,50 €" for "de"
	 */
	public String format(String language, boolean prefix, boolean currencyAsSymbol) {
		return CurrencyFormatterFactory.getCurrencyFormatter(currency).format(amount, LocaleHelper.getLocaleByLangauge(language), prefix, currencyAsSymbol);
	}
}
