/*
 * Compares two collections element by element in iteration order, handing each pair to an
 * ObjectComparator bound to one locale, and the first non-zero result decides. If one collection
 * runs out first, its missing elements are compared as null.
 */
package com.gallabex.util;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

public class CollectionComparator implements Comparator<Collection<?>> {

	private static CollectionComparator DEFAULT_INSTANCE;

	public static CollectionComparator getInstance() {
		// The shared instance is created on first use, so it keeps whatever default locale was set
		// at that moment.
		if (DEFAULT_INSTANCE == null) {
			DEFAULT_INSTANCE = new CollectionComparator(Locale.getDefault());
		}
		return DEFAULT_INSTANCE;
	}

	public static CollectionComparator getInstance(String language) {
		// A null language falls back to the default locale, and each call builds a new comparator.
		Locale locale = (language != null) ? new Locale(language) : Locale.getDefault();
		return new CollectionComparator(locale);
	}

	public static CollectionComparator getInstance(Locale locale) {
		return new CollectionComparator(locale);
	}

	private ObjectComparator objectComparator;

	private CollectionComparator(Locale locale) {
		objectComparator = ObjectComparator.getInstance(locale);
	}

	@Override
	public int compare(Collection<?> col1, Collection<?> col2) {
		int result = 0;
		if (col1 == null || col2 == null) {
			result = ObjectComparator.getInstance().compare(col1, col2);
		}
		else {
			Iterator<?> it1 = col1.iterator();
			Iterator<?> it2 = col2.iterator();
			// Runs until a pair differs or both iterators are exhausted, e.g. [a, b] against [a]
			// compares a with a, then b with null.
			while (result == 0 && (it1.hasNext() || it2.hasNext())) {
				Object elem1 = it1.hasNext() ? it1.next() : null;
				Object elem2 = it2.hasNext() ? it2.next() : null;

				result = objectComparator.compare(elem1, elem2);
			}
		}

		return result;
	}

}
