package com.gallabex.util.csv;

import com.gallabex.util.CurrencyAmount;
import com.gallabex.util.StringHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Builds a CSV line supporting safe escape of special characters.
 */
public class CsvLineBuilder
{

	/**
	 * This locale we will use for decimal format symbols.
	 */
	final public static Locale DEFAULT_LOCALE = Locale.ENGLISH;

	final public static String DEFAULT_SEPARATOR = ";";
	final public static String DEFAULT_TEXT_DELIMITER = "\"";
	final public static String DEFAULT_TEXT_DELIMITER_ESCAPE = "\"\"";

	private String separator;
	private String textDelimiter;
	private String textDelimiterEscape;

	/**
	 * If enabled, a <tt>null</tt> text field gets directly two text delimiters.<br/>
	 * <p/>
	 * For example, if enabled, on the call
	 * <pre>
	 * addField((String) null);
	 * addField("abc");
	 * addField("");
	 * </pre>
	 * the builder results in <em>{@code "";"abc";""}</em>, if disabled the result is <em>{@code ;"abc";""}</em>
	 */
	private boolean enforceDelimiterForTextWithoutContent;

	private DecimalFormat amountDecimalFormat;

	/**
	 * The string builder.
	 */
	private StringBuilder sb;

	/**
	 * Tells whether the current line is empty or not.
	 */
	private boolean empty = true;


	/**
	 * Constructor with defaults.
	 */
	public CsvLineBuilder(final Locale locale)
	{
		this.separator = DEFAULT_SEPARATOR;
		this.textDelimiter = DEFAULT_TEXT_DELIMITER;
		this.textDelimiterEscape = DEFAULT_TEXT_DELIMITER_ESCAPE;
		this.enforceDelimiterForTextWithoutContent = false;

		this.sb = new StringBuilder();
		this.amountDecimalFormat = new DecimalFormat();
		// The locale only supplies the symbols. Output has no grouping and exactly two decimals;
		// with English, 1234.567 becomes "1234.57" and 0.5 becomes "0.50".
		this.amountDecimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(locale));
		this.amountDecimalFormat.setGroupingUsed(false);
		this.amountDecimalFormat.setMinimumIntegerDigits(1);
		this.amountDecimalFormat.setMinimumFractionDigits(2);
		this.amountDecimalFormat.setMaximumFractionDigits(2);
	}


	/**
	 * Constructor with defaults. The locale used by the decimal format symbols is {@link CsvLineBuilder#DEFAULT_LOCALE}.
	 */
	public CsvLineBuilder()
	{
		this(DEFAULT_LOCALE);
	}


	/**
	 * Allows to set a new separator.
	 *
	 * @param separator New separator
	 */
	public void setSeparator(final String separator)
	{
		this.separator = separator;
	}

	/**
	 * Allows to set a new text delimiter<p>.
	 * In addition, sets the delimiter escape strings on the delimiter, followed by the delimiter again.
	 *
	 * @param delimiter New delimiter
	 */
	public void setTextDelimiter(final String delimiter)
	{
		this.textDelimiter = delimiter;
		// The escape is the delimiter doubled, e.g. "'" becomes "''".
		this.textDelimiterEscape = delimiter + delimiter;
	}

	/**
	 * Allows to set a new text delimiter
	 *
	 * @param delimiter                New delimiter
	 * @param textDelimiterEscape New delimiter escape
	 */
	public void setTextDelimiter(final String delimiter, final String textDelimiterEscape)
	{
		this.textDelimiter = delimiter;
		this.textDelimiterEscape = textDelimiterEscape;
	}


	/**
	 * Sets the flag if <tt>null</tt> text fields shall get directly two text delimiters.<br/>
	 * <p/>
	 * For example, if enabled, on the call
	 * <pre>
	 * addField((String) null);
	 * addField("abc");
	 * addField("");
	 * </pre>
	 * the builder results in <em>{@code "";"abc";""}</em>, if disabled the result is <em>{@code ;"abc";""}</em>
	 * 
	 * @param enforce the new state
	 */
	public void setEnforceDelimiterForTextWithoutContent(boolean enforce)
	{
		enforceDelimiterForTextWithoutContent = enforce;
	}

	public void setDecimalFormatSymbols(final DecimalFormatSymbols symbols)
	{
		this.amountDecimalFormat.setDecimalFormatSymbols(symbols);
	}

	/**
	 * Checks if this line builder is empty.
	 *
	 * @return True if empty, false otherwise
	 */
	public boolean isEmpty()
	{
		return this.empty;
	}

	/**
	 * Resets the currently built CSV string.
	 */
	public void reset()
	{
		// Keeps the buffer's capacity for the next line.
		this.sb.setLength(0);
		this.empty = true;
	}

	/**
	 * Returns the built line and resets the line builder with {@link #reset()}.
	 */
	public String build()
	{
		// getLine runs before reset, so if the separator check throws, the built line is kept.
		final String line = getLine();
		reset();
		return line;
	}

	/**
	 * Returns the built line.
	 */
	public String getLine()
	{
		// The decimal separator must differ from the field separator
		final char decimalSeparator = this.amountDecimalFormat.getDecimalFormatSymbols().getDecimalSeparator();
		// Checked when the line is read, not in the setters, so they can be called in any order.
		// Only one-character separators are compared. A German locale with a "," separator throws
		// here; the default ";" never collides with "." or ",".
		if(this.separator.length() == 1 && decimalSeparator == this.separator.charAt(0))
		{
			throw new RuntimeException("The decimal separator and the separator must not be equal.");
		}

		// Return the line
		return this.sb.toString();
	}

	/**
	 * Protected method which must be called at the beginning of every add method.<br/>
	 * If it is not empty, the separator is appended.
	 */
	protected CsvLineBuilder separate()
	{
		// The first field gets no separator; later ones are prefixed. Example:
		// addField(1).addField(2) gives "1;2". An empty field still marks the line non-empty, so
		// addField() twice gives ";".
		if (!this.empty)
		{
			this.sb.append(this.separator);
		}
		else
		{
			this.empty = false;
		}
		return this;
	}

	/**
	 * Just appends nothing but separates the field from the neighbor fields.
	 */
	public CsvLineBuilder addField()
	{
		separate();
		return this;
	}

	/**
	 * Adds an {@link int} field
	 *
	 * @param i The int to add.
	 */
	public CsvLineBuilder addField(final int i)
	{
		this.separate();
		this.sb.append(i);
		return this;
	}


	/**
	 * Adds an {@link Integer} field.
	 *
	 * @param i The int to add.
	 */
	public CsvLineBuilder addField(final Integer i)
	{
		this.separate();
		if (i != null)
		{
			this.sb.append(i);
		}
		return this;
	}

	/**
	 * Adds an {@link long} field.
	 *
	 * @param l The long to add.
	 */
	public CsvLineBuilder addField(final long l)
	{
		this.separate();
		this.sb.append(l);
		return this;
	}

	/**
	 * Adds an {@link Long} field
	 *
	 * @param l The long to add.
	 */
	public CsvLineBuilder addField(final Long l)
	{
		this.separate();
		if (l != null)
		{
			this.sb.append(l);
		}
		return this;
	}

	/**
	 * Adds a {@link String} field.
	 *
	 * @param str               String to add.
	 * @param useQuote True if the string should be enclosed in text delimiters, otherwise false.
	 */
	public CsvLineBuilder addField(String str, final boolean useQuote)
	{
		this.separate();

		// A null string writes nothing, except an empty quoted field when the enforce flag and
		// useQuote are both set.
		if (str != null)
		{
			// Delimiters are escaped even when the field is not quoted: ab"c becomes ab""c.
			str = StringHelper.replace(str, this.textDelimiter, this.textDelimiterEscape);

			if (useQuote)
			{
				this.sb.append(this.textDelimiter);
			}

			this.sb.append(str);

			if (useQuote)
			{
				this.sb.append(this.textDelimiter);
			}
		}
		else if (this.enforceDelimiterForTextWithoutContent && useQuote)
		{
			// the text is null
			this.sb.append(this.textDelimiter);
			this.sb.append(this.textDelimiter);
		}
		return this;
	}

	/**
	 * Adds a {@link String} field.
	 *
	 * @param str String to add
	 */
	public CsvLineBuilder addField(String str)
	{
		// This overload always quotes.
		this.addField(str, true);
		return this;
	}

	/**
	 * Adds a {@link BigDecimal} field.
	 *
	 * @param amount the amount
	 */
	public CsvLineBuilder addField(BigDecimal amount)
	{
		this.separate();

		if (amount != null)
		{
			final String amountStr = this.amountDecimalFormat.format(amount);
			this.sb.append(amountStr);
		}

		return this;
	}


	/**
	 * Adds currency amount as one field (that is only the amount), if not null.
	 */
	public CsvLineBuilder addField(CurrencyAmount cur)
	{
		if (cur != null)
		{
			// Only the amount is written. A null amount inside the currency amount still gives an
			// empty field through addField(BigDecimal).
			addField(cur.getAmount());
		}
		else
		{
			separate();
		}
		return this;
	}


	/**
	 * Adds the absolute using a {@link CsvLineBuilder#addField(BigDecimal)}, if not null
	 */
	public CsvLineBuilder addAbsoluteAmount(BigDecimal amount)
	{
		if (amount != null)
		{
			// Example: -12.5 is written as "12.50".
			addField(amount.abs());
		}
		else
		{
			separate();
		}
		return this;
	}


	/**
	 * Simply calls {@link #build()}.
	 */

	public String toString()
	{
		// Calling toString resets the builder, so a second call returns an empty string.
		return build();
	}
}
