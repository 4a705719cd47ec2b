/*
 * Adapts a locale-bound JDK Collator so it can compare arbitrary objects. compare(Object, Object)
 * turns each side into a localized string or keeps it as a Comparable. It then collates two
 * strings, compares a mixed pair with plain String.compareTo against the Comparable's toString, or
 * uses Comparable.compareTo for two Comparables. The String overloads and collation keys delegate
 * directly to the wrapped collator.
 */
package com.gallabex.i18n;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Locale;

public class I18NCollator extends Collator {
	
	private Locale locale;
	private Collator collator;
	
	
	public I18NCollator(){
		this(null);
	}
	
	public I18NCollator(Locale locale){
		// A null locale falls back to the JVM default, so later locale.getLanguage calls always
		// have a locale.
		if(locale == null){
			locale = Locale.getDefault();
		}
		this.locale = locale;
		this.collator = Collator.getInstance(locale);
	}

	@Override
	public int compare(final Object o1, final Object o2) {
		String s1 = null;
		String s2 = null;
		
		Comparable c1 = null;
		Comparable c2 = null;
		
        // This method uses instanceof to find what type of object we have to return the correct String representation, so that we can compare
		
		if(o1 == null){
			s1 = "";
		} else if (o1 instanceof LanguageString) {
			s1 = ((LanguageString) o1).getString(locale);
		} else if (o1 instanceof I18NPattern) {
			s1 = ((I18NPattern) o1).getString(locale.getLanguage());
		} else if (o1 instanceof String) {
			s1 = (String) o1;
		} else if (o1 instanceof Comparable) {
			c1 = (Comparable) o1;
		} else {
			s1 = o1.toString();
		}
		
		if (o2 == null) {
			s2 = "";
		} else if (o2 instanceof LanguageString) {
			s2 = ((LanguageString) o2).getString(locale);
        } else if (o2 instanceof I18NPattern) {
            s2 = ((I18NPattern) o2).getString(locale.getLanguage());
        } else if (o2 instanceof String) {
			s2 = (String) o2;
		} else if (o2 instanceof Comparable) {
			c2 = (Comparable) o2;
		} else {
			s2 = o2.toString();
		}

		// Example: comparing "10" with Integer 9 takes the mixed branch, giving
		// "10".compareTo("9"), which is negative because characters are compared, not numbers.
		if(s1 != null){
			if (s2 == null) {
				return s1.compareTo(c2.toString());
			}
			return collator.compare(s1, s2);
		}
		if(s2 != null) {
			return c1.toString().compareTo(s2);
		}
		// Null inputs were already mapped to empty strings, so reaching here means both c1 and c2
		// are set.
		return c1.compareTo(c2);
	}

	@Override
	public int compare(String source, String target) {
		return collator.compare(source, target);
	}

	@Override
	public CollationKey getCollationKey(String source) {
		return collator.getCollationKey(source);
	}

	@Override
	public int hashCode() {
		return collator.hashCode();
	}
	
	
}
