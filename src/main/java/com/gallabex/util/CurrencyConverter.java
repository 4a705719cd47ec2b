package com.gallabex.util;

import com.gallabex.util.exception.ErrorMessageException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.Date;
import java.util.Objects;

/**
 * CurrencyConverter for converting different currencies by the use of exchange rates against EURO.
 */
public class CurrencyConverter implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * all currency exchange will be calculated against EURO, so the exchange rate for EURO against EURO will always be 1.
	 */
	private static final String BASE_CURRENCY = "EUR";

	private Collection<? extends CurrencyExchangeRate> currencyExchangeRates = null;

	public CurrencyConverter(Collection<? extends CurrencyExchangeRate> currencyExchangeRates) {
		Objects.requireNonNull(currencyExchangeRates);
		this.currencyExchangeRates = currencyExchangeRates;
	}

	/**
	 * Convert given currencyAmount from its own currency to targetCurrency.
	 *
	 * The calculation of the exchange will be done against EURO.
	 *
	 * For this purpose the given currencyExchangeRates will be searched for the currency of currencyAmount and after this for the targetCurrency. If
	 * one of the currencies is not found, an ErrorMessageException will be thrown.
	 *
	 * The division by the exchange rate of the source currency is rounded half up to 8 decimal places.
	 */
	public CurrencyAmount convertCurrency(CurrencyAmount currencyAmount, String targetCurrency) throws ErrorMessageException {
		Objects.requireNonNull(currencyAmount);
		Objects.requireNonNull(targetCurrency);

		BigDecimal amount = currencyAmount.getAmount();
		String sourceCurrency = currencyAmount.getCurrency();

		// if sourceCurrency is EURO, we don't have to convert anything
		if (!sourceCurrency.equals(BASE_CURRENCY)) {
			CurrencyExchangeRate sourceCurrencyExchangeRate = getCurrencyExchangeRate(sourceCurrency);
			if (sourceCurrencyExchangeRate != null) {
				amount = amount.divide(sourceCurrencyExchangeRate.getRatioToEuro(), 8, RoundingMode.HALF_UP);
			}
		}

		// if targetCurrency is EURO, we don't have to convert to anything
		if (!targetCurrency.equals(BASE_CURRENCY)) {
			CurrencyExchangeRate targetCurrencyExchangeRate = getCurrencyExchangeRate(targetCurrency);
			if (targetCurrencyExchangeRate != null) {
				amount = amount.multiply(targetCurrencyExchangeRate.getRatioToEuro());
			}
		}

		return new CurrencyAmount(amount, targetCurrency);
	}

	/**
	 * get the CurrencyExchangeRate for given currency out of currencyExchangeRates.
	 *
	 * @throws ErrorMessageException if no exchange rate for the currency is available
	 */
	private CurrencyExchangeRate getCurrencyExchangeRate(String currency) throws ErrorMessageException {
		CurrencyExchangeRate currencyExchangeRate = null;

		if (currencyExchangeRates != null) {
			for (CurrencyExchangeRate c : currencyExchangeRates) {
				if (c.getCurrency().equals(currency)) {
					currencyExchangeRate = c;
					break;
				}
			}
		}

		if (currencyExchangeRate == null) {
			throw new ErrorMessageException("Requested currency '" + currency + "' is not available.");
		}

		return currencyExchangeRate;
	}

	/**
	 * get the exchange rate for given currency out of the CurrencyExchangeRate for this currency containing in currencyExchangeRates.
	 *
	 * @throws ErrorMessageException if no exchange rate for the currency is available
	 */
	public BigDecimal getExchangeRate(String currency) throws ErrorMessageException {
		return getCurrencyExchangeRate(currency).getRatioToEuro();
	}

	/**
	 * get the reference time of the data of the exchange rate for given currency.
	 *
	 * @throws ErrorMessageException if no exchange rate for the currency is available
	 */
	public Date getReferenceTime(String currency) throws ErrorMessageException {
		return getCurrencyExchangeRate(currency).getReferenceTime();
	}

}
