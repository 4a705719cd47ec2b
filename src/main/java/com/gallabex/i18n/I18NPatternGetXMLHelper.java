package com.gallabex.i18n;

import com.gallabex.time.I18NTemporal;
import com.gallabex.util.CurrencyAmount;
import com.gallabex.util.TypeHelper;

import java.lang.reflect.Method;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jdom2.Element;

/**
 * Writes pattern values as JDOM elements. The element names here are the ones
 * I18NPatternSetXMLHelper.getValue reads back, so renaming a tag on one side breaks the round
 * trip.
 */
public class I18NPatternGetXMLHelper {
	/** Constant contains the a map that contains all the special methods to generate an XML element from an object */
	static final Map<Class<?>, Method> CLASS_METHOD_MAP = new HashMap<Class<?>, Method>();
	static {
		// Collects every declared one-argument getElement overload, private ones and
		// getElement(Object) included, keyed by its exact parameter type.
		final Method[] methods = I18NPatternGetXMLHelper.class.getDeclaredMethods();

		for (int i = 0; i < methods.length; i++) {
			final Method method = methods[i];

			if ("getElement".equals(method.getName()) && method.getParameterTypes().length == 1) {
				CLASS_METHOD_MAP.put(method.getParameterTypes()[0], method);
			}
		}
	}

	public I18NPatternGetXMLHelper() {
	}

	/**
	 * The first matching instanceof branch wins, so the order matters for values that match
	 * several types. Null input returns null.
	 */
	public static Element getElement(final Object value) {
		Element element = null;
		if (value != null) {
			if (value instanceof String) {
				return I18NPatternGetXMLHelper.getElement((String) value);
			} else if (value instanceof LanguageString) {
				return I18NPatternGetXMLHelper.getElement((LanguageString) value);
			} else if (value instanceof I18NPattern) {
				return I18NPatternGetXMLHelper.getElement((I18NPattern) value);
			} else if (value instanceof I18NTemporal) {
				return I18NPatternGetXMLHelper.getElement((I18NTemporal) value);
			} else if (value instanceof ZonedDateTime) {
				return I18NPatternGetXMLHelper.getElement((ZonedDateTime) value);
			} else if (value instanceof Date) {
				return I18NPatternGetXMLHelper.getElement((Date) value);
			} else if (value instanceof CurrencyAmount) {
				return I18NPatternGetXMLHelper.getElement((CurrencyAmount) value);
			} else if (value instanceof Number) {
				return I18NPatternGetXMLHelper.getElement((Number) value);
			} else if (value instanceof Map) {
				return I18NPatternGetXMLHelper.getElement((Map) value);
			} else {
				final Class<? extends Object> valueClass = value.getClass();
				// The lookup is by exact runtime class, so a subclass of a registered type does
				// not match here.
				if (I18NPatternGetXMLHelper.CLASS_METHOD_MAP.containsKey(valueClass)) {
					final Method method = I18NPatternGetXMLHelper.CLASS_METHOD_MAP.get(valueClass);
					try {
						// A reflection failure is printed and leaves the element null, so callers
						// skip the value.
						element = (Element) method.invoke(null, value);
					} catch (final Exception e) {
						e.printStackTrace();
					}
				} else if (value instanceof I18NString && value instanceof Enum) {
					element = new Element("i18nStringEnum");
					try {
						Method nameMethod = valueClass.getMethod("name");
						String enumName = (String) nameMethod.invoke(value);
						element.setText(enumName);
						element.setAttribute("class", ((Enum<?>) value).getDeclaringClass().getName());
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				} else {
					// object is handled as string
					element = I18NPatternGetXMLHelper.getElement(value.toString());
					element.setAttribute("unkown", value.getClass().getName());
				}
			}
		}

		return element;
	}

	/** Creates a new element with name s and the string as content
	 * @param value The string
	 * @return The resulting element */
	public static Element getElement(final String value) {
		final Element element = new Element("s");
		element.setText(value);
		return element;
	}

	/** Creates a new element with name i18nPattern and all replacements of this i18n as sub-element and the map as sub-element
	 * @param pattern The i18n pattern which to save
	 * @return The resulting element */
	@SuppressWarnings("unchecked")
	public static Element getElement(final I18NPattern pattern) {
		final Element element = new Element("i18nPattern");
		final Iterator<?> patternIt = pattern.iterator();
		while (patternIt.hasNext()) {
			final Object i18nItem = patternIt.next();
			// Null items, and items that produce no element, are dropped rather than written
			// empty.
			if (i18nItem != null) {
				final Element elem = I18NPatternGetXMLHelper.getElement(i18nItem);
				if (elem != null) {
					element.addContent(elem);
				}
			}
		}
		// The replacement map goes after the items. The reader accepts a replacementList at any
		// position among the children.
		final Map<String, Object> replacementsMap = pattern.getReplacementsMap();
		if (replacementsMap != null) {
			final Element mapElement = I18NPatternGetXMLHelper.getElement(replacementsMap);
			if (mapElement != null) {
				element.addContent(mapElement);
			}
		}
		return element;
	}

	/** Creates a new element with name ls and the data string as content
	 * @param languageString The language string which to save
	 * @return The resulting element */
	public static Element getElement(final LanguageString languageString) {
		final Element element = new Element("ls");
		element.setText(languageString.getDataString());
		return element;

	}

	/** Creates a new element with name i18nDate and the generated string
	 * @param i18nTemporal The i18nDate (Day + Time + Time zone) which to save
	 * @return The resulting element */
	public static Element getElement(final I18NTemporal i18nTemporal) {
		// Writes no format attributes, so the reader takes its TypeHelper.toI18NTemporal path for
		// this text.
		final String elementText = i18nTemporal.formatDefault();
		final Element element = new Element("i18nDate");
		element.setText(elementText);
		return element;
	}

	/** Creates a new element with name date and the generated string
	 * @param zonedDateTime The date with time which to save
	 * @return The resulting element */
	private static Element getElement(final ZonedDateTime zonedDateTime) {
		final String dateText = TypeHelper.toString(zonedDateTime);
		final Element element = new Element("date");
		element.setText(dateText);
		return element;
	}

	/** Creates a new element with name date and the generated string
	 * @param date The date with time which to save
	 * @return The resulting element */
	@Deprecated
	private static Element getElement(final Date date) {
		// A Date is written as the same "date" element as a ZonedDateTime, so it always reads back
		// as a ZonedDateTime.
		final ZonedDateTime zonedDateTime = TypeHelper.toZonedDateTime(date);
		return I18NPatternGetXMLHelper.getElement(zonedDateTime);
	}

	/** Creates a new element with name cur with the currency as attribute and the amount as text
	 * @param currencyAmount The currency amount which to save
	 * @return The resulting element */
	private static Element getElement(final CurrencyAmount currencyAmount) {
		final Element element = new Element("cur");
		element.setText(currencyAmount.getAmount().toString());
		element.setAttribute("cur", currencyAmount.getCurrency());
		return element;
	}

	/** Creates a new element with name num and the number as text
	 * @param value The number which to save
	 * @return The resulting element */
	private static Element getElement(final Number value) {
		final Element element = new Element("num");
		// The reader parses "num" as a BigDecimal whatever the original Number type, so an Integer
		// 5 comes back as BigDecimal 5.
		element.setText(value.toString());
		return element;
	}

	/** Creates a new element with name replacementList and all replacements of the key-value pair with a placeholder element named replacement, a placeholder
	 * element named placeholder with the key and a value element with the generated elements from the value
	 * @param replacements The map which to save
	 * @return The resulting element */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Element getElement(final Map replacements) {
		// Keys must be Strings. Entries with a null value, or whose value yields no element, are
		// omitted.
		Element element = null;
		if (replacements != null) {
			element = new Element("replacementList");
			final Set keySet = replacements.keySet();
			final Iterator<String> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				final String key = iterator.next();
				final Object object = replacements.get(key);
				if (object != null) {
					final Element elem = I18NPatternGetXMLHelper.getElement(object);
					if (elem != null) {
						final Element keyElement = new Element("placeholder");
						keyElement.setText(key);
						final Element value = new Element("value");
						value.addContent(elem);
						// The placeholder must come before the value, because handleMap reads the
						// entry's children by position.
						final Element entry = new Element("replacement");
						entry.addContent(keyElement);
						entry.addContent(value);
						element.addContent(entry);
					}
				}
			}
		}
		return element;
	}
}
