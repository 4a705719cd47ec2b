package com.gallabex.util;

import java.math.BigDecimal;
import java.util.Date;

/**
 * CurrencyExchangeRate is the base interface for all Objects containing information about a currency exchange rate
 *
 * The ratioToEuro value must be provided from outside. It is the amount of the given currency that corresponds to 1 EURO.
 */
public interface CurrencyExchangeRate {

	public String getCurrency();

	public BigDecimal getRatioToEuro();

	public Date getReferenceTime();

}
