/*
 * Orders Language objects by their language name, comparing names with ObjectComparator, through
 * one shared instance that is created on first use.
 */
package com.gallabex.i18n;

import com.gallabex.util.ObjectComparator;

import java.util.Comparator;

public class Language_Name_Comparator implements Comparator<Language>{
	private static Language_Name_Comparator DEFAULT_INSTANCE;
	
	private Comparator<Language> comparator = Comparator.comparing(Language::getLanguageName, ObjectComparator.getInstance());
	
	public static Language_Name_Comparator getInstance() {
		if (DEFAULT_INSTANCE == null) {
			DEFAULT_INSTANCE = new Language_Name_Comparator();
		}
		return DEFAULT_INSTANCE;
	}
	
	private Language_Name_Comparator() {
		// Wrapping with nullsFirst makes null Language values sort before all others.
		comparator = Comparator.nullsFirst(comparator);
	}
	
	@Override
	public int compare(Language value1, Language value2) {
		return comparator.compare(value1, value2);
	}
}
