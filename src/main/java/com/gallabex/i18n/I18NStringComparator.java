/*
 * Orders I18NString values by the text each yields for one fixed locale, compared with that
 * locale's StringComparator, with null values sorted before any non-null one. The constructor
 * builds the whole chain once, so compare only delegates to it.
 */
package com.gallabex.i18n;

import com.gallabex.util.StringComparator;

import java.util.Comparator;
import java.util.Locale;
import java.util.function.Function;

public class I18NStringComparator implements Comparator<I18NString> {
	/**
	 * Created on the first no-argument getInstance call with the default locale at that moment;
	 * later changes to the default locale don't affect it.
	 */
	private static I18NStringComparator DEFAULT_INSTANCE;

	private Locale locale;
	private StringComparator stringComparator;
	private Comparator<I18NString> comparator;

	public static I18NStringComparator getInstance() {
		if (DEFAULT_INSTANCE == null) {
			DEFAULT_INSTANCE = new I18NStringComparator(Locale.getDefault());
		}
		return DEFAULT_INSTANCE;
	}

	public static I18NStringComparator getInstance(String language) {
		// A null language falls back to the default locale; each call builds a new comparator.
		Locale locale = language != null ? new Locale(language) : Locale.getDefault();
		return new I18NStringComparator(locale);
	}

	public static I18NStringComparator getInstance(Locale locale) {
		return new I18NStringComparator(locale);
	}

	private I18NStringComparator(Locale locale) {
		this.locale = locale;
		this.stringComparator = StringComparator.getInstance(locale);
		
		Function<I18NString, String> function = new Function<I18NString, String>() {
			@Override
			public String apply(I18NString i18nString) {
				return i18nString.getString(locale);
			}
		};
		comparator = Comparator.comparing(function, stringComparator);
		comparator = Comparator.nullsFirst(comparator);
	}

	@Override
	public int compare(I18NString o1, I18NString o2) {
		return comparator.compare(o1, o2);
	}

	public Locale getLocale() {
		return locale;
	}

	public String getLanguage() {
		return locale.getLanguage();
	}
}
