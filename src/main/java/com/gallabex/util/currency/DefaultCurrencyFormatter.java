/*
 * Formats amounts with a locale-dependent number format fixed at two decimals and labels them with
 * the ISO code, which also serves as symbol and HTML entity. The short form and formatForHTML both
 * put the code after the amount with a space. The four-argument form only picks the spacing and
 * then delegates to the five-argument form, which builds the string. A null code yields just the
 * number.
 */
package com.gallabex.util.currency;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class DefaultCurrencyFormatter implements ICurrencyFormatter
{
	private static final long serialVersionUID = 1L;

	private String isoCode;

	public DefaultCurrencyFormatter(String isoCode)
	{
		this.isoCode = isoCode;
	}

	@Override
	public String format(BigDecimal amount, Locale locale)
	{
		return format(amount, locale, false, false);
	}

	@Override
	public String format(BigDecimal amount, Locale locale, boolean prefix, boolean currencyAsSymbol)
	{
		// The space is dropped only when a symbol is prefixed. Because the sign here is always the
		// code, prefix=true with currencyAsSymbol=true gives "XYZ12.00" for code XYZ in Locale.US.
		boolean withSpace = !currencyAsSymbol || !prefix;
		return format(amount, locale, prefix, currencyAsSymbol, withSpace);
	}

	@Override
	public String format(BigDecimal amount, Locale locale, boolean prefix, boolean currencyAsSymbol,
		boolean withSpace)
	{
		String spaceOrNot = withSpace ? " " : "";

		NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
		// With exactly two digits, 3.456 prints as 3.46 and 5 prints as 5.00 in Locale.US.
		numberFormat.setMinimumFractionDigits(2);
		numberFormat.setMaximumFractionDigits(2);

		// Create the amount string
		String strAmount = numberFormat.format(amount);

		// Create the complete string
		String result = null;
		if (isoCode != null)
		{
			if (prefix)
			{
				result = isoCode + spaceOrNot + strAmount;
			} else
			{
				result = strAmount + spaceOrNot + isoCode;
			}
		} else
		{
			result = strAmount;
		}
		return result;
	}

	@Override
	public String formatForHTML(BigDecimal amount, Locale locale)
	{
		// No HTML entity or non-breaking space is used; the result matches format, e.g. "12.00
		// XYZ".
		return format(amount, locale);
	}

	@Override
	public String formatForLegalTexts(BigDecimal amount, Locale locale)
	{
		NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
		numberFormat.setMinimumFractionDigits(2);
		numberFormat.setMaximumFractionDigits(2);

		// Create the amount string
		String strAmount = numberFormat.format(amount);

		// Create the complete string
		String result = null;
		if (isoCode != null)
		{
			// Legal texts always put the code first with a space, e.g. "XYZ 1,234.50" in
			// Locale.US.
			result = isoCode + " " + strAmount;
		} else
		{
			result = strAmount;
		}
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
		return isoCode;
	}

	@Override
	public String getHTMLEntity()
	{
		return isoCode;
	}
}
