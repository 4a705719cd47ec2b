/*
 * Binds a CurrencyConverter to one fixed target currency, so callers can convert amounts and query
 * the exchange rate and reference time without passing the currency code each time. Each method
 * forwards to the wrapped converter with the stored target and lets its ErrorMessageException
 * through.
 */
package com.gallabex.util;

import com.gallabex.util.exception.ErrorMessageException;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Objects;

public class SingleCurrencyConverter {

	private CurrencyConverter currencyConverter;
	private String targetCurrency;


	public SingleCurrencyConverter(
			final CurrencyConverter currencyConverter,
			final String targetCurrency) {


		// Checking both here makes a null fail at construction rather than on the first
		// conversion.
		Objects.requireNonNull(currencyConverter);
		Objects.requireNonNull(targetCurrency);

		this.currencyConverter = currencyConverter;
		this.targetCurrency  = targetCurrency;
	}


	public CurrencyAmount convert(final CurrencyAmount currencyAmount) throws ErrorMessageException {
		return this.currencyConverter.convertCurrency(currencyAmount, this.targetCurrency);
	}


	/**
	 * @return The target currency
	 */
	public String getCurrency() {
		return this.targetCurrency;
	}

	public BigDecimal getExchangeRate() throws ErrorMessageException {
		return this.currencyConverter.getExchangeRate(this.targetCurrency);
	}

	public Date getReferenceTime() throws ErrorMessageException {
		return this.currencyConverter.getReferenceTime(this.targetCurrency);
	}


	@Override
	public String toString() {
		return "SingleCurrencyConverter [targetCurrency=" + targetCurrency + "]";
	}
}
