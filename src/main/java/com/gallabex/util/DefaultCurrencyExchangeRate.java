/*
 * Mutable bean holding a currency code, its ratio to the euro and a reference time, which
 * CurrencyConverter reads through the CurrencyExchangeRate interface.
 */
package com.gallabex.util;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class DefaultCurrencyExchangeRate implements Serializable, CurrencyExchangeRate {

	private static final long serialVersionUID = 1L;

	protected String currency;

	protected BigDecimal ratioToEuro;

	protected Date referenceTime;

	/**
	 * Leaves every field null until the setters fill them.
	 */
	public DefaultCurrencyExchangeRate() {
		// NOP
	}

	/**
	 * referenceTime stays null here, so getReferenceTime returns null unless setReferenceTime is
	 * called.
	 */
	public DefaultCurrencyExchangeRate(String currency, BigDecimal ratioToEuro) {
		this.currency = currency;
		this.ratioToEuro = ratioToEuro;
	}

	@Override
	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	@Override
	public BigDecimal getRatioToEuro() {
		return ratioToEuro;
	}

	public void setRatioToEuro(BigDecimal ratioToEuro) {
		this.ratioToEuro = ratioToEuro;
	}

	@Override
	public Date getReferenceTime() {
		return referenceTime;
	}

	public void setReferenceTime(Date referenceTime) {
		this.referenceTime = referenceTime;
	}

}
