/*
 * Maps an ISO currency code to a formatter. A code matching one of six shared predefined
 * formatters, compared case-insensitively, returns that shared instance. Any other code, including
 * null, gets a new DefaultCurrencyFormatter built from the code on each call.
 */
package com.gallabex.util.currency;

public class CurrencyFormatterFactory
{
	private static final ICurrencyFormatter CHF =        new GenericCurrencyFormatter("SFr.", false, "CHF");
	private static final ICurrencyFormatter DEM =        new GenericCurrencyFormatter("DM",   false, "DEM");
	private static final ICurrencyFormatter EUR =        new GenericCurrencyFormatter("€",    false, "EUR", "&euro;");
	private static final ICurrencyFormatter GBP =        new GenericCurrencyFormatter("£",    true,  "GBP", "&pound;");
	private static final ICurrencyFormatter SGD =        new GenericCurrencyFormatter("S$",   true,  "SGD");
	private static final ICurrencyFormatter USD =        new GenericCurrencyFormatter("$",    true,  "USD");

	private static final ICurrencyFormatter[] ALL = {CHF, DEM, EUR, GBP, SGD, USD};

	public static ICurrencyFormatter getCurrencyFormatter(String isoCode)
	{
		ICurrencyFormatter currencyFormatter = null;
		// Check if its one of the predefined currencies
		if (isoCode != null)
		{
			for (int i = 0; i < ALL.length; i++)
			{
				// Case is ignored, so "usd" finds the USD formatter; the loop does not stop at a
				// match, but the six codes are distinct.
				if (isoCode.equalsIgnoreCase(ALL[i].getISOCode()))
				{
					currencyFormatter = ALL[i];
				}
			}
		}
		// Otherwise customize our DefaultCurrencyFormatter
		if (currencyFormatter == null)
		{
			// A null code also lands here, and the resulting formatter then prints the bare
			// amount.
			currencyFormatter = new DefaultCurrencyFormatter(isoCode);
		}
		return currencyFormatter;
	}
}
