/*
 * Contract for turning a BigDecimal amount into locale-formatted currency text in plain, HTML and
 * legal-text forms, and for exposing the currency's ISO code, symbol and HTML entity;
 * implementations are serializable.
 */
package com.gallabex.util.currency;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Locale;

public interface ICurrencyFormatter extends Serializable
{
	String format(BigDecimal amount, Locale locale);

	String format(BigDecimal amount, Locale locale, boolean prefix, boolean currencyAsSymbol);

	String format(BigDecimal amount, Locale locale, boolean prefix, boolean currencyAsSymbol, boolean withSpace);

	String formatForHTML(BigDecimal amount, Locale locale);

	String formatForLegalTexts(BigDecimal amount, Locale locale);

	String getISOCode();

	String getSymbol();

	String getHTMLEntity();
}
