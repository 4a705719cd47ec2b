package com.gallabex.util;

import com.gallabex.i18n.I18NString;
import com.gallabex.i18n.I18NStringComparator;
import com.gallabex.time.I18NTemporal;

import java.util.Comparator;
import java.util.Locale;

/**
 * This class compares <em>any</em> object by its content. It delegates
 * the string comparison to a StringComparator.
 *
 * @see StringComparator
 * @see I18NStringComparator
 */
public class ObjectComparator implements Comparator<Object> {

	/**
	 * The shared instance uses the default string comparators and sorts nulls first. Each language
	 * or locale overload builds a new instance instead.
	 */
	public final static ObjectComparator DEFAULT_INSTANCE = new ObjectComparator(
			StringComparator.getInstance(), I18NStringComparator.getInstance());

	private StringComparator stringComparator;
	private I18NStringComparator i18nStringComparator;
	private boolean nullsFirst = true;

	
	public static ObjectComparator getInstance() {
		return DEFAULT_INSTANCE;
	}

	public static ObjectComparator getInstance(final String language) {
		return new ObjectComparator(
				StringComparator.getInstance(language), I18NStringComparator.getInstance(language));
	}

	public static ObjectComparator getInstance(final Locale locale) {
		return new ObjectComparator(
				StringComparator.getInstance(locale), I18NStringComparator.getInstance(locale));
	}

	private ObjectComparator(final StringComparator stringComparator,
			final I18NStringComparator i18nStringComparator) {
		this.stringComparator = stringComparator;
		this.i18nStringComparator = i18nStringComparator;
	}

	/**
	 * Creates a new {@link ObjectComparator} that puts nulls as last,
	 * None-null values as first when comparing.
	 *
	 * @return A new {@link ObjectComparator} that puts null values last.
	 */
	public ObjectComparator nullsLast() {
		ObjectComparator nullLastObjectComparator =
				new ObjectComparator(this.stringComparator, this.i18nStringComparator);
		// Only the copy changes, so DEFAULT_INSTANCE and any other shared instance keep sorting
		// nulls first.
		nullLastObjectComparator.nullsFirst = false;
		return nullLastObjectComparator;
	}

	/**
	 * Compares two Objects. Both objects may be <code>null</code>, but if both
	 * are instances of {@link String},{@link I18NString},{@link Comparable}
	 * they are compared conclusively. Otherwise they are compared by comparing
	 * their concatenation of class name and toString() value.
	 */
	@Override
	public int compare(final Object o1, final Object o2) {

		int result;

		// Two nulls are equal. A single null sorts before or after any non-null value, depending
		// on nullsFirst.
		if (o1 == null && o2 == null) {
			result = 0;
		} else if (o1 == null && o2 != null) {
			if (this.nullsFirst) {
				result = -1;
			} else {
				result = 1;
			}
		} else if (o1 != null && o2 == null) {
			if (this.nullsFirst) {
				result = 1;
			} else {
				result = -1;
			}
		} else if (o1 instanceof String && o2 instanceof String) {
			result = stringComparator.compare((String) o1, (String) o2);
		} else if ((o1 instanceof I18NTemporal) && (o2 instanceof I18NTemporal)) {
			result = ((Comparable) o1).compareTo(o2);
		} else if ((o1 instanceof I18NString) && (o2 instanceof I18NString)) {
			result = this.i18nStringComparator.compare((I18NString) o1, (I18NString) o2);
		} else if ((o1 instanceof Comparable) && (o2 instanceof Comparable) && !(o1 instanceof I18NString) && !(o2 instanceof I18NString)) {
			// Two Comparables of unrelated types reach compareTo as they are, and compareTo may
			// then throw ClassCastException.
			result = ((Comparable) o1).compareTo(o2);
		} else {

			// Mixed or non-comparable pairs are compared as text, using the strings built below.
			String s1 = buildGenericCompareValue(o1);
			String s2 = buildGenericCompareValue(o2);
			result = stringComparator.compare(s1, s2);
		}

		return result;
	}

	/**
	 * An I18NString becomes its text in the comparator's language, and a String stays as it is.
	 * Any other object becomes "className#toString()", so equal toString values of different
	 * classes still differ.
	 */
	private String buildGenericCompareValue(final Object o) {

		String compareValue;

		if (o instanceof I18NString) {
			String lang = this.i18nStringComparator.getLocale().getLanguage();
			compareValue = ((I18NString) o).getString(lang);
		} else if (o instanceof String) {
			compareValue = (String) o;
		} else {
			compareValue = o.toString();

			// sometimes "toString()" does not contain the class name - so the
			// comparator
			// cannot differentiate between different object classes (i.e. same
			// "toString()" values
			// for different object types).
			// OK if the value already has the class name as prefix
			String className = o.getClass().getName();
			// The prefix is added only when it is missing. For example, Object.toString() already
			// gives "java.lang.Object@1f" and is kept unchanged.
			if (!compareValue.startsWith(className)) {
				compareValue = o.getClass().getName() + '#' + compareValue;
			}
		}

		return compareValue;
	}
}
