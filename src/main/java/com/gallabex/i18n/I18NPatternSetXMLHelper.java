package com.gallabex.i18n;

import com.gallabex.time.I18NDate;
import com.gallabex.time.I18NDateMinute;
import com.gallabex.time.I18NMinute;
import com.gallabex.time.I18NTemporal;
import com.gallabex.util.CurrencyAmount;
import com.gallabex.util.StringHelper;
import com.gallabex.util.TypeHelper;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.ParseException;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.jdom2.Element;

/**
 * Rebuilds an I18NPattern from the elements written by I18NPatternGetXMLHelper.
 */
public class I18NPatternSetXMLHelper {
	private static final String OLD_I18N_DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss:SSS z";
	/**
	 * Used only when an i18nDate carries format attributes. The English locale makes "z" zone
	 * names parse the same whatever the default locale is.
	 */
	private static final DateTimeFormatter DATE_TIME_PARSER = DateTimeFormatter.ofPattern(OLD_I18N_DATE_TIME_PATTERN).withLocale(Locale.ENGLISH);

	public I18NPatternSetXMLHelper() {
	}

	/** Handles the case that the XML tag is i18nPattern
	 *
	 * @param element The i18nPattern XML tag
	 * @return The I18NPattern with all replacements */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static I18NPattern handleI18NPattern(final Element element) {
		// Children are added in document order. Unknown tags yield null from getValue and are
		// skipped.
		final I18NPattern pattern = new I18NPattern();
		final List<Element> children = element.getChildren();
		final Iterator<?> childIt = children.iterator();
		while (childIt.hasNext()) {
			final Element childElement = (Element) childIt.next();
			if (childElement != null) {
				final String elementName = childElement.getName();
				if (elementName != null) {
					if (elementName.equals("replacementList")) {
						I18NPatternSetXMLHelper.handleMap(pattern, childElement);
					} else {
						final Object value = I18NPatternSetXMLHelper.getValue(childElement);
						if (value != null) {
							pattern.add(value);
						}
					}
				}
			}
		}
		return pattern;
	}

	/** Converts an XML tag to the Java object
	 *
	 * @param element The XML element
	 * @return The Java object */
	private static Object getValue(final Element element) {
		// "dbl" and "flt" are read like "num", and all three yield a BigDecimal. Any unlisted name
		// returns null.
		Object value = null;
		if (element != null) {
			final String elementName = element.getName();
			if (elementName != null) {
				if (elementName.equals("date")) {
					value = I18NPatternSetXMLHelper.handleDate(element);
				} else if (elementName.equals("cur")) {
					value = I18NPatternSetXMLHelper.handleCurrencyAmount(element);
				} else if (elementName.equals("num") || elementName.equals("dbl") || elementName.equals("flt")) {
					value = I18NPatternSetXMLHelper.handleNumber(element);
				} else if (elementName.equals("i18nDate")) {
					value = I18NPatternSetXMLHelper.handleI18NDate(element);
				} else if (elementName.equals("i18nPattern")) {
					value = I18NPatternSetXMLHelper.handleI18NPattern(element);
				} else if (elementName.equals("ls")) {
					value = I18NPatternSetXMLHelper.handleLanguageString(element);
				} else if (elementName.equals("i18nStringEnum")) {
					value = I18NPatternSetXMLHelper.handleI18NStringEnum(element);
				} else if (elementName.equals("s")) {
					value = I18NPatternSetXMLHelper.handleString(element);
				}
			}
		}
		return value;
	}

	/** Converts an ls (LanguageString) XML element to the LanguageString
	 *
	 * @param element The ls XML element
	 * @return The LanguageString */
	private static LanguageString handleLanguageString(final Element element) {
		final LanguageString languageString = new LanguageString(element.getText());
		return languageString;
	}

	/** Converts an i18nStringEnum XML element to the I18NString
	 * @param element The i18nStringEnum XML element
	 * @return The I18NString */
	private static I18NString handleI18NStringEnum(final Element element) {
		// Returns null if the class is not found or no constant has the stored name. The cast of
		// the constant array only holds if the enum implements I18NString.
		I18NString enumValue = null;
		final String className = element.getAttributeValue("class");
		final String enumName = element.getText();

		ClassLoader contextClassLoader;
		try {
			// The context class loader lets enum classes from the calling application's loader be
			// found.
			contextClassLoader = Thread.currentThread().getContextClassLoader();
			final Class enumClass = Class.forName(className, true, contextClassLoader);
			final I18NString[] enumConstants = (I18NString[]) enumClass.getEnumConstants();
			for (int i = 0; i < enumConstants.length; i++) {
				try {
					Method nameMethod = enumClass.getMethod("name");
					final String currentEnumName = (String) nameMethod.invoke(enumConstants[i]);
					if (enumName.equals(currentEnumName)) {
						enumValue = enumConstants[i];
						break;
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}

		} catch (final ClassNotFoundException e) {
			e.printStackTrace(); // TODO throw exception
		}

		return enumValue;
	}

	/** Converts an plain String XML element to the java string
	 *
	 * @param element The s XML element
	 * @return The Java string */
	private static String handleString(final Element element) {
		final String value = new String(element.getText());
		return value;
	}

	/** Converts an i18nDate XML element to the I18NDate
	 * @param element The i18nDate XML element
	 * @return The I18NDate */
	private static I18NTemporal handleI18NDate(final Element element) {
		// The attribute names differ in case ("dateformat" and "timeFormat") and must match
		// exactly. Both present gives a date-minute, date only a date, time only a minute.
		final String dateFormat = element.getAttributeValue("dateformat");
		final boolean withDateFormat = StringHelper.isNotEmpty(dateFormat);

		final String timeFormat = element.getAttributeValue("timeFormat");
		final boolean withTimeFormat = StringHelper.isNotEmpty(timeFormat);

		I18NTemporal i18nTemporal = null;
		final String elementText = element.getText();
		// Empty text yields null. Any parse failure is rethrown unchecked.
		if (StringHelper.isNotEmpty(elementText)) {
			try {
				if (withDateFormat && withTimeFormat) {
					i18nTemporal = I18NDateMinute.parse(elementText, DATE_TIME_PARSER);
				} else if (withDateFormat) {
					i18nTemporal = I18NDate.parse(elementText, DATE_TIME_PARSER);
				} else if (withTimeFormat) {
					i18nTemporal = I18NMinute.parse(elementText, DATE_TIME_PARSER);
				} else {
					i18nTemporal = TypeHelper.toI18NTemporal(elementText);
				}
			} catch (Exception e) {
				// TODO throw exception
				throw new RuntimeException(e);
			}
		}

		return i18nTemporal;
	}

	/** Converts an date XML element to the ZonedDateTime
	 * @param element The date XML element
	 * @return The ZonedDateTime */
	private static ZonedDateTime handleDate(final Element element) {
		ZonedDateTime dateTime = null;
		try {
			// Unlike number parsing, a malformed date aborts the whole read with an unchecked
			// exception.
			dateTime = TypeHelper.toZonedDateTime(element.getText());
		} catch (final ParseException e) {
			e.printStackTrace(); // TODO throw exception
			throw new RuntimeException(e);
		}
		return dateTime;
	}

	/** Converts an cur XML element to the CurrencyAmount object
	 * @param element The cur XML element (including the currency attribute)
	 * @return The new CurrencyAmount object */
	private static CurrencyAmount handleCurrencyAmount(final Element element) {
		CurrencyAmount value = null;
		try {
			// A malformed amount prints the error and returns null, so the replacement is dropped.
			// A missing "cur" attribute passes a null currency.
			final BigDecimal amount = new BigDecimal(element.getText());
			final String currency = element.getAttributeValue("cur");
			value = new CurrencyAmount(amount, currency);
		} catch (final NumberFormatException e) {
			e.printStackTrace(); // TODO throw exception
		}
		return value;
	}

	/** Converts an num XML element to the Number object
	 * @param element The num XML element
	 * @return The new Number object */
	private static BigDecimal handleNumber(final Element element) {
		BigDecimal value = null;
		try {
			// A malformed number returns null, and the item or replacement is then skipped.
			value = new BigDecimal(element.getText());
		} catch (final NumberFormatException e) {
			e.printStackTrace(); // TODO throw exception
		}
		return value;
	}

	/** Converts an replacementList (map) XML element to the map in the i18n pattern
	 * @param pattern The i18n pattern in which the replacements are inserted
	 * @param element The replacementList XML element which has a list of replacement XML elements, where each entry consist of a placeholder and a value */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void handleMap(final I18NPattern pattern, final Element element) {
		// Each replacement is read by position: the first child is the key, and the first child of
		// the second child is the value. Element names are not checked.
		final List<Element> children = element.getChildren();
		final Iterator<?> childIt = children.iterator();
		while (childIt.hasNext()) {
			final Element map = (Element) childIt.next();

			final Iterator mapIterator = map.getChildren().iterator();

			Element key = null;
			if (mapIterator.hasNext()) {
				key = (Element) mapIterator.next();
			}

			Element value = null;
			Object object = null;
			if (mapIterator.hasNext()) {
				value = (Element) mapIterator.next();
				final Iterator valueIterator = value.getChildren().iterator();
				Element elem = null;
				if (valueIterator.hasNext()) {
					elem = (Element) valueIterator.next();
					object = I18NPatternSetXMLHelper.getValue(elem);
				}
			}

			// Key is non-null here, since a value exists only if a second child exists. Value
			// types not listed below are dropped.
			if (object != null) {
				if (object instanceof String) {
					pattern.putReplacement(key.getText(), (String) object);
				} else if (object instanceof I18NString) {
					pattern.putReplacement(key.getText(), (I18NString) object);
				} else if (object instanceof Number) {
					pattern.putReplacement(key.getText(), (Number) object);
				} else if (object instanceof ZonedDateTime) {
					pattern.putReplacement(key.getText(), (ZonedDateTime) object);
				} else if (object instanceof Date) {
					final Date date = (Date) object;
					final ZonedDateTime dateTime = TypeHelper.toZonedDateTime(date);
					pattern.putReplacement(key.getText(), dateTime);
				} else if (object instanceof CurrencyAmount) {
					pattern.putReplacement(key.getText(), (CurrencyAmount) object);
				}
			}
		}
	}
}
