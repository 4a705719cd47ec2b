package com.gallabex.util.currency;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * This class can be used as a base class for other specific currency formatters. It can also be used directly to create
 * a simple currency formatter for a specific currency.
 */
public class GenericCurrencyFormatter implements ICurrencyFormatter
{
	private static final long serialVersionUID = 1L;

	protected String symbol;
	protected boolean prefix;
	protected String htmlEntity;
	protected String isoCode;

	/**
	 * formatForHTML inserts htmlEntity as is, so it must already be valid HTML text.
	 */
	public GenericCurrencyFormatter(String symbol, boolean prefix, String isoCode, String htmlEntity)
	{
		this.symbol = symbol;
		this.prefix = prefix;
		this.isoCode = isoCode;
		this.htmlEntity = htmlEntity;
	}

	/**
	 * Without an explicit entity, the symbol doubles as the HTML text.
	 */
	public GenericCurrencyFormatter(String symbol, boolean prefix, String isoCode)
	{
		this(symbol, prefix, isoCode, symbol);
	}

	@Override
	public String format(BigDecimal amount, Locale locale)
	{
		// Uses the currency's own placement and its symbol. GBP gives "£12.00" with no space; EUR
		// gives "12,00 €" for Locale.GERMANY.
		return format(amount, locale, prefix, true);
	}

	@Override
	public String format(BigDecimal amount, Locale locale, boolean prefix, boolean currencyAsSymbol)
	{
		// The space is omitted only when a symbol is prefixed; ISO codes and suffixes always get
		// one.
		boolean withSpace = !currencyAsSymbol || !prefix;
		return format(amount, locale, prefix, currencyAsSymbol, withSpace);
	}

	@Override
	public String format(BigDecimal amount, Locale locale, boolean prefix, boolean currencyAsSymbol,
		boolean withSpace)
	{
		String spaceOrNot = withSpace ? " " : "";

		NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
		numberFormat.setMinimumFractionDigits(2);
		numberFormat.setMaximumFractionDigits(2);

		// Create the amount string
		String strAmount = numberFormat.format(amount);

		// Create the complete string
		// Take either the symbol or the ISO code as sign
		String sign = isoCode;
		if (currencyAsSymbol)
		{
			sign = symbol;
		}

		String result = null;
		// The prefix parameter shadows the field, so callers can override the currency's
		// placement.
		if (prefix)
		{
			result = sign + spaceOrNot + strAmount;
		} else
		{
			result = strAmount + spaceOrNot + sign;
		}
		return result;
	}

	@Override
	public String formatForHTML(BigDecimal amount, Locale locale)
	{
		// Create the amount string
		NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
		numberFormat.setMinimumFractionDigits(2);
		numberFormat.setMaximumFractionDigits(2);
		String strAmount = numberFormat.format(amount);

		// Create the complete string
		String result = null;
		// A prefixed entity touches the amount. A suffix is joined by a non-breaking space so it
		// stays on one line, e.g. "12,00&nbsp;&euro;".
		if (prefix)
		{
			result = htmlEntity + strAmount;
		} else
		{
			result = strAmount + "&nbsp;" + htmlEntity;
		}
		return result;
	}

	@Override
	public String formatForLegalTexts(BigDecimal amount, Locale locale)
	{
		// Create the amount string
		NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
		numberFormat.setMinimumFractionDigits(2);
		numberFormat.setMaximumFractionDigits(2);

		String strAmount = numberFormat.format(amount);

		// Create the complete string
		String result = isoCode + " " + strAmount;
		return result;
	}

	@Override
	public String getISOCode()
	{
		return isoCode;
	}

	@Override
	public String getSymbol()
	{
		return symbol;
	}

	@Override
	public String getHTMLEntity()
	{
		return htmlEntity;
	}
}
