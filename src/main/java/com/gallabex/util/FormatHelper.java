package com.gallabex.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

/**
 * FormatHelper - a class with a set of methods to format various data classes
 * to strings.
 * <p>
 * In client code either use {@link #getDefaultLocaleInstance} and then invoke a
 * method on it or use a dedicated instance for a given {@link Locale}.
 * </p>
 */
public class FormatHelper
{
	/**
	 * Returned by the date methods for a null date. The number methods return a literal ""
	 * instead.
	 */
	protected static String EMPTY_STRING = new String();

	protected static FormatHelper defaultLocaleInstance = null;

	/**
	 * Gets a singleton instance which uses the current local default locale.
	 *
	 * @return a FormatHelper for default locale
	 */
	public static FormatHelper getDefaultLocaleInstance() {

		// Built on the first call, using the default locale of that moment. Later changes to the
		// default locale do not affect this instance.
		if (defaultLocaleInstance == null) {
			defaultLocaleInstance = new FormatHelper();
		}
		return defaultLocaleInstance;
	}

	// instance formatting functions
	protected NumberFormat numberFormat = null;
	protected NumberFormat integerNumberFormat = null;

	protected NumberFormat oneFractionDigitFormat = null;

	protected DateFormat dateFormat = null;
	protected DateFormat timeFormat = null;
	protected DateFormat dateTimeFormat = null;

	protected DecimalFormatSymbols decimalFormatSymbols;

	protected DecimalFormat accountNoFormat;

	/**
	 * Creates a formatting instance for the default locale.
	 */
	public FormatHelper() {
		// The default locale is read once, here. Each formatter below keeps the locale it was
		// created with.
		this(Locale.getDefault());
	}

	/**
	 * Creates a formatting instance for the given locale.
	 * 
	 * @param locale
	 *            the locale to be used by this formatting instance
	 */
	public FormatHelper(Locale locale) {
		super();

		numberFormat = NumberFormat.getNumberInstance(locale);
		// Always exactly two fraction digits, e.g. 3 gives "3.00" and 2.345 gives "2.34"
		// (NumberFormat rounds half-even).
		numberFormat.setMinimumFractionDigits(2);
		numberFormat.setMaximumFractionDigits(2);

		dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, locale);
		timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
		dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale);

		// integerNumberFormat for quantities and such without fraction digits
		integerNumberFormat = NumberFormat.getNumberInstance(locale);
		// No fraction digits, so values are rounded half-even, e.g. 2.6 gives "3" and 2.5 gives
		// "2".
		integerNumberFormat.setMinimumFractionDigits(0);
		integerNumberFormat.setMaximumFractionDigits(0);

		oneFractionDigitFormat = NumberFormat.getNumberInstance(locale);
		oneFractionDigitFormat.setMinimumFractionDigits(1);
		oneFractionDigitFormat.setMaximumFractionDigits(1);

		decimalFormatSymbols = new DecimalFormatSymbols(locale);

		// Pads to at least five digits, e.g. 42 gives "00042". Longer numbers are not cut, e.g.
		// 123456 stays "123456". Grouping is off so no separators appear.
		accountNoFormat = new DecimalFormat("00000");
		accountNoFormat.setGroupingUsed(false);
	}

	/**
	 * Converts a Date to a string in the default format.
	 * 
	 * @param date
	 *            The Date that should be converted to a string
	 * @return The date string or "" if date is null.
	 */
	public String formatDate(Date date) {

		if (date != null) {
			return dateFormat.format(date);
		}
		return EMPTY_STRING;
	}

	/**
	 * Converts a Date to a string in the default time format.
	 * 
	 * @param date
	 *            The Date that should be converted to a string
	 * @return The date string or "" if date is null.
	 */
	public String formatTime(Date date) {

		if (date != null) {
			return timeFormat.format(date);
		}
		return EMPTY_STRING;
	}

	/**
	 * Converts a Date to a single string with date and time.
	 * 
	 * @param date
	 *            The Date that should be converted to a string
	 * @return The date string or "" if date is null.
	 */
	public String formatDateTime(Date date) {

		if (date != null) {
			return dateTimeFormat.format(date);
		}
		return EMPTY_STRING;
	}

	/**
	 * Same as formatDateTime: short date plus medium time, "" for null.
	 */
	public String format(Date date) {
		return formatDateTime(date);
	}

	public String format(double d) {
		return numberFormat.format(d);
	}

	/**
	 * Chosen by the static type of the argument. An Integer typed as Number lands here and gets
	 * "7.00".
	 */
	public String format(Number i) {
		if (i != null) {
			return numberFormat.format(i);
		}
		else {
			return "";
		}
	}

	/**
	 * Integers get no fraction digits, e.g. 7 gives "7".
	 */
	public String format(Integer i) {
		if (i != null) {
			return integerNumberFormat.format(i);
		}
		else {
			return "";
		}
	}

	/**
	 * Any Number is rounded to a whole value, e.g. 3.7 gives "4".
	 */
	public String formatInteger(Number i) {
		if (i != null) {
			return integerNumberFormat.format(i);
		}
		else {
			return "";
		}
	}

	/**
	 * For the given amount and currency code it returns the amount formatted
	 * with currency using the locale of this instance.
	 * 
	 * @param amount
	 *            a BigDecimal number
	 * @param currency
	 *            the currency code
	 * @param isSymbolPrefix
	 *            show the currency as prefix
	 * @param currencyAsSymbol
	 *            if true, a currency like "EUR" will be converted to a sign like
	 *            "€"
	 * @return a String containing the formatted number with currency
	 */
	public String _format(BigDecimal amount, String currency, boolean isSymbolPrefix, boolean currencyAsSymbol) {
		// Rounded half-up to two decimals first, e.g. 2.345 becomes 2.35, so the formatter's
		// half-even rounding never sees a third digit. A null amount throws NullPointerException.
		amount = amount.setScale(2, RoundingMode.HALF_UP);

		if (currency == null) {
			// Without a currency the result is the plain two-digit number.
			return format(amount);
		}
		else {
			StringBuffer sb = new StringBuffer();
			sb.append(numberFormat.format(amount));

			if (currencyAsSymbol) {
				// Only EUR and USD get symbols. Any other code is appended exactly as given.
				if (currency.equalsIgnoreCase("EUR")) {
					currency = "€";
				}
				else if (currency.equalsIgnoreCase("USD")) {
					currency = "$";
				}
			}

			if (isSymbolPrefix) {
				// Inserting the space first and then the currency at index 0 yields "€ 12.50".
				// Swapping the inserts would give " €12.50".
				sb.insert(0, ' ').insert(0, currency);
			}
			else {
				sb.append(' ').append(currency);
			}

			return sb.toString();
		}
	}

	/**
	 * A null number gives just the name, e.g. (42, "Sales") gives "00042 - Sales". A null name is
	 * appended as "null".
	 */
	public String formatSalesTitle(Integer number, String name) {

		String result = null;
		StringBuffer resultBuffer = new StringBuffer();
		if (number != null) {
			resultBuffer.append(accountNoFormat.format(number)).append(" - ");
		}
		resultBuffer.append(name);
		result = resultBuffer.toString();

		return result;
	}

	/**
	 * Formats the given value according to a policy where values below 10
	 * use one fraction digit if they have a non-zero fraction. Otherwise they
	 * are rounded to an integer.
	 * 
	 * @param d
	 *            the double number
	 * @return the formatted string for reports about amounts
	 */
	public String formatToRoundedWithOneFractionDigitIfBelow10AndHasFraction(double d) {

		// If the number is less than 10 and has a non-zero fraction (it differs
		// from its integer part), format it with one fraction digit, e.g. 1.4
		// gives "1.4". Otherwise the number is rounded, e.g. 1.0 gives "1" and
		// 10.6 gives "11".

		String result = null;

		// The cast truncates, so d != (int) d is true for any value with a fractional part, e.g.
		// 1.4 or -3.5.
		if (d < 10 && d != (int) d) {

			result = oneFractionDigitFormat.format(d);

		}

		// The number has no fraction, is not below 10, or its one-digit
		// fraction is zero: return the rounded integer.
		if (result == null || result.endsWith(this.decimalFormatSymbols.getDecimalSeparator() + "0")) {

			// Also catches fractions that round to ".0", e.g. 9.96 gives "10.0" and becomes "10".
			// Math.round rounds half-up, e.g. 10.5 gives "11".
			result = String.valueOf((int) Math.round(d));

		}

		return result;
	}

	public DateFormat getDateFormat() {
		return dateFormat;
	}

	public NumberFormat getNumberFormat() {
		return numberFormat;
	}

	public DateFormat getTimeFormat() {
		return timeFormat;
	}

	/**
	 * Uses the default locale at class loading. Up to three fraction digits, none forced, e.g.
	 * 1536 bytes gives "1.536 kB" in an English locale.
	 */
	private static final NumberFormat BYTES_NUMBER_FORMAT = NumberFormat.getNumberInstance();
	static {
		BYTES_NUMBER_FORMAT.setMinimumIntegerDigits(1);
		BYTES_NUMBER_FORMAT.setMaximumFractionDigits(3);
		BYTES_NUMBER_FORMAT.setMinimumFractionDigits(0);
	}

	/**
	 * Decimal units (powers of 1000), not 1024.
	 */
	private static final long KB = 1000L;
	private static final long MB = KB * KB;
	private static final long GB = KB * MB;

	/**
	 * Formats a byte count as a round number in the best fitting unit system,
	 * e.g. GB, MB, kB, Byte
	 * 
	 * @param byteCount
	 *            The number of bytes
	 * @return The formated string
	 */
	public static String formatBytes(long byteCount) {

		StringBuilder sb = new StringBuilder();

		// The comparisons are strict. Exactly 1000 bytes stays in Byte ("1,000 Byte" in an English
		// locale), and exactly one GB shows as "1,000 MB". Zero and negative counts use Byte.
		if (byteCount > GB) {
			double size = byteCount / (1.0E9);
			sb.append(BYTES_NUMBER_FORMAT.format(size));
			sb.append(" GB");
		}
		else if (byteCount > MB) {
			double size = byteCount / (1.0E6);
			sb.append(BYTES_NUMBER_FORMAT.format(size));
			sb.append(" MB");
		}
		else if (byteCount > KB) {
			double size = byteCount / (1.0E3);
			sb.append(BYTES_NUMBER_FORMAT.format(size));
			sb.append(" kB");
		}
		else {
			double size = byteCount;
			sb.append(BYTES_NUMBER_FORMAT.format(size));
			sb.append(" Byte");
		}

		return sb.toString();
	}

	/**
	 * Formats a byte count as a round number in the best fitting unit system,
	 * e.g. GB, MB, kB, Byte
	 * 
	 * @param byteCount
	 *            The number of bytes
	 * @return The formated string
	 */
	public static String formatBytes(int byteCount) {
		// Widened to long, so both overloads give identical output.
		return formatBytes((long) byteCount);
	}

}
