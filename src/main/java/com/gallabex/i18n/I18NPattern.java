package com.gallabex.i18n;

import com.gallabex.time.DateTimeFormatterCache;
import com.gallabex.util.CloneHelper;
import com.gallabex.util.CurrencyAmount;
import com.gallabex.util.EqualsHelper;
import com.gallabex.util.ObjectComparator;
import com.gallabex.util.StringHelper;
import com.gallabex.util.TypeHelper;
import com.gallabex.xml.XMLContainer;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Class to create a pattern out of multiple objects. Filling placeholders is also possible with available replacements. (e.g. "Test ${placeholder1} ${placeholder2}"). Allows localized output using any available object.<br>
 * <br>
 * In {@link #getString(String)} the objects placed inside the list or replacements map will also be resolved.<br>
 */
public class I18NPattern implements Cloneable, Serializable, I18NString, Comparable<I18NPattern> {

	private static final long serialVersionUID = 1L;
	
	

	/**
	 * Element Name for the XMLContainer
	 */
	public static final String I18N_PATTERN_ELEMENT = "i18nPattern";
	
	/**
	 * Element Name for the XMLContainer
	 */
	public static final String I18N_STRING_ENUM = "i18nStringEnum";
	
	/**
	 * Element Name for the XMLContainer
	 */
	public static final String STRING_ELEMENT = "s";
	
	/**
	 * Element Name for the XMLContainer
	 */
	public static final String LANGUAGE_STRING_ELEMENT = "ls";
	
	/**
	 * Element Name for the XMLContainer
	 */
	public static final String I18N_DATE_ELEMENT = "i18nDate";
	
	/**
	 * Element Name for the XMLContainer
	 */
	public static final String DATE_ELEMENT = "date";
	
	/**
	 * Element Name for the XMLContainer
	 */
	public static final String CURRENCY_AMOUNT_ELEMENT = "cur";
	
	/**
	 * Attribute for the XMLContainer
	 */
	public static final String CURRENCY_ATTRIBUTE = "cur"; 
	
	/**
	 * Element Name for the XMLContainer
	 */
	public static final String NUMBER_ELEMENT = "num";
	
	/**
	 * Element Name for the XMLContainer
	 */
	@Deprecated
	public static final String DOUBLE_ELEMENT = "dbl";
	
	/**
	 * Element Name for the XMLContainer
	 */
	@Deprecated
	public static final String FLOAT_ELEMENT = "flt";
	
	/**
	 * Element Name for the XMLContainer
	 */
	public static final String REPLACEMENT_LIST_ELEMENT = "replacementList";
	
	/**
	 * Element Name for the XMLContainer
	 */
	public static final String REPLACEMENT_ELEMENT = "replacement";

	/**
	 * Element Name for the XMLContainer
	 */
	public static final String REPLACEMENT_PLACEHOLDER_ELEMENT = "placeholder";
	
	/**
	 * Element Name for the XMLContainer
	 */
	public static final String REPLACEMENT_VALUE_ELEMENT = "value";

	/**
	 * Parts are rendered in list order; null parts render as nothing.
	 */
	protected List<Object> list;
	/**
	 * Created lazily by getReplacementsMap. Null and an empty map render and hash the same.
	 */
	protected HashMap<String, Object> replacements = null;

	/**
	 * Per-instance cache that is rebuilt when the language changes. It is transient, so a
	 * deserialized pattern starts without it and recreates it.
	 */
	private transient NumberFormat numberFormat = null;
	private transient String lastNumberFormatLanguage = null;

	public I18NPattern() {
		list = new ArrayList<Object>();
	}

	public I18NPattern(final int size) {
		list = new ArrayList<Object>(size);
	}

	public I18NPattern(final String s) {
		this();
		list.add(s);
	}

	public I18NPattern(final I18NString i18nString) {
		this();
		list.add(i18nString);
	}

	public I18NPattern(final I18NPattern i18nPattern) {
		// A null source gives an empty pattern. Parts and replacement values are copied by
		// reference; clone() copies deeper.
		this(i18nPattern != null ? i18nPattern.size() : 10);

		if (i18nPattern != null) {
			list.addAll(i18nPattern.list);
			if (i18nPattern.replacements != null) {
				this.getReplacementsMap().putAll(i18nPattern.replacements);
			}
		}
	}

	public I18NPattern(final XMLContainer container) {
		this();
		setXML(container);
	}

	public NumberFormat getNumberFormat(final String language) {
		// Rebuilds on first use or when the language differs from the last one, so alternating
		// languages rebuild every time. new Locale(null) throws, so a null language fails once a
		// number is rendered.
		if (numberFormat == null || (this.lastNumberFormatLanguage == null ? language != null : !lastNumberFormatLanguage.equals(language))) {
			lastNumberFormatLanguage = language;
			final Locale locale = new Locale(language);
			numberFormat = NumberFormat.getInstance(locale);
		}
		return numberFormat;
	}

	/**
	 * Returns a String representation of the I18NPattern, formatted depending
	 * on the default locale.
	 * 
	 * @return String representation of the object
	 */
	@Override
	public String getString() {
		final Locale locale = Locale.getDefault();
		return getString(locale);
	}

  /**
   * Returns a String representation of the I18NPattern (or subclass), formatted depending
   * on the given locale.
   * 
   * @param locale the locale for which the string representation should be formatted
   * 
   * @return String representation of the object
   */
  @Override
  public String getString(Locale locale) {
    // locale must not be null. Only its language is used, so en_US and en_GB give the same output.
    return getString(locale.getLanguage());
  }

  /**
	 * Returns a String representation of the I18NPattern (or subclass), formatted depending
	 * on the given language.
	 * 
	 * @param language the language to format the string representation
	 * 
	 * @return String representation of the object
	 */
	@Override
	public String getString(final String language) {
		final StringBuffer result = new StringBuffer();

		// Only ZonedDateTime and Date are formatted as dates here. Other temporal types, such as
		// LocalDate, fall through to toString(), unlike in the replacements below.
		for (Object element : list) {
			if (element instanceof I18NString) {
				final I18NString i18nString = (I18NString) element;
				result.append(i18nString.getString(language));
			}
			else if (element instanceof ZonedDateTime) {
				final ZonedDateTime zonedDateTime = (ZonedDateTime) element;
				result.append(format(zonedDateTime, language));
			}
			else if (element instanceof Date) {
				final Date date = (Date) element;
				final ZonedDateTime zonedDateTime = TypeHelper.toZonedDateTime(date);
				result.append(format(zonedDateTime, language));
			}
			else if (element instanceof Number) {
				final Number number = (Number) element;
				// Numbers pass through doubleValue() and the default NumberFormat, which keeps at
				// most three fraction digits: 1.23456 gives "1.235" for "en" and "1,235" for "de".
				// Longs above 2^53 lose precision.
				final String numberString = getNumberFormat(language).format(number.doubleValue());
				result.append(numberString);
			}
			else if (element instanceof CurrencyAmount) {
				final CurrencyAmount currencyAmount = (CurrencyAmount) element;
				final String currencyAmountString = currencyAmount.format(language, false, true);
				result.append(currencyAmountString);
			}
			else if (element != null) {
				result.append(element.toString());
			}
		}

		// replacements
		if (replacements != null && !replacements.isEmpty()) {
			for (final Map.Entry<String, Object> entry : replacements.entrySet()) {
				String pattern = entry.getKey();
				Object value = entry.getValue();
				// A null value replaces its placeholder with "".
				String strValue = "";

				if (value instanceof I18NString) {
					final I18NString i18nString = (I18NString) value;
					strValue = i18nString.getString(language);
				}
				else if (value instanceof TemporalAccessor) {
					final TemporalAccessor dateTime = (TemporalAccessor) value;
					strValue = format(dateTime, language);
				}
				else if (value instanceof Date) {
					final Date date = (Date) value;
					final ZonedDateTime zonedDateTime = TypeHelper.toZonedDateTime(date);
					strValue = format(zonedDateTime, language);
				}
				else if (value instanceof Number) {
					final Number number = (Number) value;
					strValue = this.getNumberFormat(language).format(number.doubleValue());
				}
				else if (value instanceof CurrencyAmount) {
					final CurrencyAmount currencyAmount = (CurrencyAmount) value;
					strValue = currencyAmount.format(language, false, true);
				}
				else if (value != null) {
					strValue = value.toString();
				}

				// Null or empty keys are skipped.
				if (pattern != null && pattern.length() > 0) {
					if (value == null) {
						value = "";
					}

					StringHelper.replace(result, pattern, strValue);
				}
			}
		}
		return result.toString();
	}

	/**
	 * Dates use the MEDIUM style for the language's locale.
	 */
	private String format(final TemporalAccessor dateTime, final String language) {
		final Locale locale = LocaleHelper.getLocaleByLangauge(language);
		final DateTimeFormatter formatter = DateTimeFormatterCache.getDateFormatter(FormatStyle.MEDIUM, locale);
		return formatter.format(dateTime);
	}

	/**
	 * Creates a clone of the {@link I18NPattern}. If one of the contained
	 * objects has a public method clone(), then that method is applied on
	 * that object; otherwise the object itself is added.
	 */
	@Override
	public I18NPattern clone() {
		// Parts with a public clone() are cloned reflectively. Any other part, including one whose
		// clone() throws, is shared with the original. For a null part, getClass() throws inside
		// the try, so the part is kept as null.
		final I18NPattern clone = new I18NPattern(size());
		for (final Object element : list) {
			try {
				final Method method = element.getClass().getMethod("clone");
				clone.add(method.invoke(element));
			}
			catch (final Exception e) {
				clone.add(element);
			}
		}
		// clone replacements
		if (replacements != null) {
			try {
				// Replacement values are deep-cloned by the helper; a failure becomes an unchecked
				// exception.
				clone.replacements = CloneHelper.deepCloneHashMap(replacements);
			}
			catch (final CloneNotSupportedException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
		return clone;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Null and empty collections hash alike.
		result = prime * result + ((list != null && !list.isEmpty()) ? list.hashCode() : 0);
		result = prime * result + ((replacements != null && !replacements.isEmpty()) ? replacements.hashCode() : 0);
		
		return result;		
	}

	@Override
	public boolean equals(final Object other) {
		if (other instanceof I18NPattern) {
			final I18NPattern otherI18NPattern = (I18NPattern) other;

			final boolean listEqual = EqualsHelper.isEqual(list, otherI18NPattern.list);
			if (listEqual) {
				final boolean replacementsEqual = EqualsHelper.isEqual(replacements, otherI18NPattern.replacements);
				return replacementsEqual;
			}
		}
		return false;
	}

	/**
	 * Allocates the map on the first call, so reading through this method leaves an empty map
	 * behind.
	 */
	protected Map<String, Object> getReplacementsMap() {
		if (replacements == null) {
			replacements = new HashMap<String, Object>();
		}
		return replacements;
	}

	/**
	 * All placeholders with a replacement in the same {@link I18NPattern} will be replaced.
	 * @param pattern Placeholder pattern name
	 * @param value value to replace
	 * @return this pattern
	 */
	public I18NPattern putReplacement(final String pattern, final String value) {
		// Returns this for chaining. An existing value under the same key is overwritten.
		getReplacementsMap().put(pattern, value);
		return this;
	}
	
	/**
	 * All placeholders with a replacement in the same {@link I18NPattern} will be replaced.
	 * @param pattern Placeholder pattern name
	 * @param value value to replace
	 * @return this pattern
	 */
	public I18NPattern putReplacement(final String pattern, final I18NString value) {
		getReplacementsMap().put(pattern, value);
		return this;
	}

	/**
	 * All placeholders with a replacement in the same {@link I18NPattern} will be replaced.
	 * @param pattern Placeholder pattern name
	 * @param value value to replace
	 * @return this pattern
	 */
	public I18NPattern putReplacement(final String pattern, final Number value) {
		getReplacementsMap().put(pattern, value);
		return this;
	}
	
	/**
	 * All placeholders with a replacement in the same {@link I18NPattern} will be replaced.
	 * @param pattern Placeholder pattern name
	 * @param value value to replace
	 * @return this pattern
	 */
	public I18NPattern putReplacement(final String pattern, final ZonedDateTime value) {
		getReplacementsMap().put(pattern, value);
		return this;
	}
	
	/**
	 * All placeholders with a replacement in the same {@link I18NPattern} will be replaced.
	 * @param pattern Placeholder pattern name
	 * @param value value to replace
	 * @return this pattern
	 * @deprecated Use {@link ZonedDateTime} instead.
	 */
	@Deprecated
	public I18NPattern putReplacement(final String pattern, final Date value) {
		getReplacementsMap().put(pattern, value);
		return this;
	}
	
	/**
	 * All placeholders with a replacement in the same {@link I18NPattern} will be replaced.
	 * @param pattern Placeholder pattern name
	 * @param value value to replace
	 * @return this pattern
	 */
	public I18NPattern putReplacement(final String pattern, final CurrencyAmount value) {
		getReplacementsMap().put(pattern, value);
		return this;
	}

	public XMLContainer getXML() {
		final Element root = I18NPatternGetXMLHelper.getElement(this);
		final Document document = new Document(root);
		return new XMLContainer(document);
	}

	public void setXML(final XMLContainer container) {
		// Existing content is cleared first, so this replaces rather than appends.
		this.clear();
		final Document document = container.getDocument();
		final Element rootElement = document.getRootElement();
		final I18NPattern pattern = I18NPatternSetXMLHelper.handleI18NPattern(rootElement);
		
		list.addAll(pattern.list);
		if (pattern.replacements != null) {
			this.getReplacementsMap().putAll(pattern.replacements);
		}
	}

	@Override
	public String toString() {
		return getString();
	}

	/**
	 * Adds an object to the I18NPattern which will be localized.
	 * @param part object to localize
	 * @return the modified I18NPattern
	 */
	public I18NPattern append(final Object part) {
		// Any object, null included, is accepted. Types that getString does not handle render
		// through toString().
		list.add(part);
		return this;
	}

	/**
	 * Only forwards to nested patterns; this class keeps no class loader of its own.
	 */
	public void setClassLoader(final ClassLoader classLoader) {
		for (final Object o : list) {
			if (o instanceof I18NPattern) {
				final I18NPattern i18nPattern = (I18NPattern) o;
				i18nPattern.setClassLoader(classLoader);
			}
		}
	}

	@Override
	public int compareTo(final I18NPattern other) {
		return ObjectComparator.getInstance().compare(this, other);
	}

	
	
	/**
	 * Counts the contained elements that are equal to the given element.
	 */
	public int getElementCount(final Object element) {
		int count = 0;
		for (final Object o : list) {
			if (EqualsHelper.isEqual(o, element)) {
				count++;
			}
		}
		return count;
	}

	public boolean add(final Object element) {
		return list.add(element);
	}

	public void add(final int index, final Object element) {
		list.add(index, element);
	}

	/**
	 * Adds all elements of the given pattern. Its replacements are added as well.
	 */	
	public boolean addAll(final I18NPattern i18nPattern) {
		// Replacements from the other pattern overwrite those with the same key here.
		if (i18nPattern.replacements != null) {
			this.getReplacementsMap().putAll(i18nPattern.replacements);
		}
		return list.addAll(i18nPattern.list);
	}

	/**
	 * Only elements are added, not replacements.
	 */
	public boolean addAll(final Collection<? extends Object> col) {
		return list.addAll(col);
	}

	public void clear() {
		this.list.clear();
		// The map instance is kept and only emptied.
		if (replacements != null) {
			this.replacements.clear();
		}
	}

	public boolean isEmpty() {
		return list.isEmpty();
	}

	public Iterator<Object> iterator() {
		return list.iterator();
	}

	public int size() {
		return list.size();
	}	

}
