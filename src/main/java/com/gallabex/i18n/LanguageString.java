/*
 * Holds one text in several languages as an insertion-ordered map from trimmed language code to
 * text, with lookups that fall back to another language when the requested one has no text. Values
 * come from the constructors, from put, or from parsing a data string of the form
 * en="...";de="...", and getDataString writes the same format back, caching it in dataString. The
 * mutating methods call clearCache so that the cached text is rebuilt on the next getDataString.
 * getString picks the language from LocaleHelper, the JVM default locale or the argument, then
 * uses getDefaultEntry when that language holds no text.
 */
package com.gallabex.i18n;

import com.gallabex.util.CloneHelper;
import com.gallabex.util.CollectionsHelper;
import com.gallabex.util.EqualsHelper;
import com.gallabex.util.EqualsHelperExclusion;
import com.gallabex.util.ObjectComparator;
import com.gallabex.util.StringHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LanguageString implements Serializable, EqualsHelperExclusion,
		Cloneable, I18NString, Comparable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Languages tried in this order when a requested language has no text, and the only languages
	 * read when copying from a non-LanguageString source or from a resource bundle.
	 */
	public final static String[] DEFAULT_LANGUAGES = {"en", "de", "fr", "es", "it"};
	
	/**
	 * Language code to text; insertion order decides the last fallback in getDefaultEntry and the
	 * order of getDataString and toStringArray. put never stores a null text or a blank code.
	 */
	protected LinkedHashMap<String, String> map = null;
	
	/**
	 * Cached result of getDataString; null means it must be rebuilt.
	 */
	protected String dataString = null;
	
	protected void clearCache() {
		this.dataString = null;
	}
		
	public LanguageString() {
		super();
		this.map = new LinkedHashMap<String, String>();
	}

	public LanguageString(String languageCode, String s) {
		this();
		put(languageCode, s);
	}
	
	/** 
	 * All registered DEFAULT_LANGUAGES are taken into account
	 */
	public LanguageString(I18NString i18nString) {
		this();
		
		if (i18nString == null) {
			return;
		}
		
		// A LanguageString source is copied entry by entry with all its languages; any other
		// source is only asked for the default languages.
		if (i18nString instanceof LanguageString) {
			LanguageString ls = (LanguageString) i18nString;
			for (Map.Entry<String, String> entry : ls.map.entrySet()) {
				String language = entry.getKey();
				String value = entry.getValue();
				
				put(language, value);
			}
		} else {
			for (int i = 0; i < DEFAULT_LANGUAGES.length; ++i) {
				String lang = DEFAULT_LANGUAGES[i];
				String s = i18nString.getString(lang);
				if (s != null) {
					put(lang, s);
				}
			}
		}
	}
	
	public LanguageString(I18NString i18nString, Collection<String> languages, String defaultLanguage) {
		this();
		
		if (i18nString == null) {
			return;
		}
		
		// For each wanted language, a missing or empty text is replaced by the text of
		// defaultLanguage, and languages that still have no text are left out. When the source is
		// a LanguageString, its getString already falls back through getDefaultEntry, so
		// defaultLanguage only helps when that also returns empty.
		for (String lang : languages) {
			String s = i18nString.getString(lang);
			
			if (StringHelper.isEmpty(s) && StringHelper.isNotEmpty(defaultLanguage)) {
				s = i18nString.getString(defaultLanguage);
			}
			
			if (StringHelper.isNotEmpty(s)) {
				put(lang, s);
			}
		}
	}
	
	public LanguageString(I18NString i18nString, Collection<String> languages) {
		this(i18nString, languages, null);
	}
	
	
	public LanguageString(I18NString i18nString, String[] languages) {
		this(i18nString, CollectionsHelper.createArrayList(languages));
	}
	
	public LanguageString(String data) {
		this();
		
		// Null or empty data gives an empty object; otherwise putDataString parses it and keeps
		// the raw text under the default language if parsing fails.
		if (data != null && data.length() > 0) {
			putDataString(data);
		}
	}

	/** Construct a new object from a copy of the passed LinkedHashMap.
	 * 
	 * @param hashMap
	 */
	protected LanguageString(LinkedHashMap<String, String> hashMap) {
		this();
		if (hashMap != null) {
			// The copy keeps insertion order and is not affected by later changes to the caller's
			// map; unlike put, entries are taken as they are, without trimming or null checks.
			this.map = new LinkedHashMap<String, String> (hashMap);
		} else {
			this.map = new LinkedHashMap<String, String>();
		}
	}
	
	/**
	 * Each element of the array is a pair of language code and value.
	 */
	public LanguageString(String[][] stringArray) {
		this();
		if (stringArray != null)  {
			for (int i = 0; i < stringArray.length; ++i) {
				// Rows that are null or not exactly a code and text pair are skipped, e.g.
				// {{"en","Hi"},{"de"}} keeps only en.
				if (stringArray[i] == null || stringArray[i].length != 2) {
					continue;
				}
				String languageCode = stringArray[i][0];
				String value = stringArray[i][1];
				put(languageCode, value);
			}
		} else {
			return;
		}
	}
		
	public LanguageString(String key, String bundleName, ClassLoader classLoader) {
		this();
		// Looks up the key in the bundle once per default language; languages for which the helper
		// returns null are left out.
		for (int i = 0; i < DEFAULT_LANGUAGES.length; ++i) {
			String lang = DEFAULT_LANGUAGES[i];
			String s = I18NStringHelper.getString(bundleName, key, new Locale(lang), classLoader);
			if (s != null) {
				put(lang, s);
			}
		}
	}

	public LanguageString(String key, String bundleName, ClassLoader classLoader, List<String> requiredLanguages) {
		this();
		// Same lookup, but for the given languages; requiredLanguages must not be null, since it
		// is iterated directly.
		for (String lang : requiredLanguages) {
			String s = I18NStringHelper.getString(bundleName, key, new Locale(lang), classLoader);
			if (s != null) {
				put(lang, s);
			}
		}
	}
	
	public static LanguageString cloneIfNotNull(LanguageString original) {
		LanguageString clone = null;
		if (original != null) {
			clone = original.clone();
		}
		return clone;
	}
	
	/** Creates and returns a copy of this object with a deep copy of the map. */
	@Override
	public LanguageString clone() {
		try {
			LanguageString clone = (LanguageString) super.clone();
			// super.clone copies fields shallowly, so the map is replaced by a copy to keep the
			// clone's later changes out of this object.
			clone.map = CloneHelper.deepCloneLinkedHashMap(this.map);
			return clone;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			// The exception is rethrown unchecked so that clone needs no throws clause.
			throw new RuntimeException(e);
		}
	}
	
	public void clear() {
		this.map.clear();
		clearCache();
	}
	
	/** Returns true, if there is an entry for the given language code
	 * 
	 * @param iso639LanguageCode
	 * @return
	 */
	public boolean containsLanguage(String iso639LanguageCode) {
		return this.map.containsKey(iso639LanguageCode);
	}
	
	public boolean containsString(String value) {
		return this.map.containsValue(value);
	}
	
	public Set<Map.Entry<String, String>> entrySet() {
		return this.map.entrySet();
	}
	
	/** Return all registered language codes, including the
	 * language codes that belong to a null value
	 */
	public Collection<String> getLanguageCodes() {
		// Returns the live key view, so removing a code from it removes the entry from this
		// object.
		return this.map.keySet();
	}
	
	/** Returns all languages that actually hold a value 
	 * 
	 * @return
	 */
	public List<String> getUsedLanguageCodes() {
		// Codes are listed in insertion order.
		List<String> usedLanguageCodes = CollectionsHelper.createArrayList(this.map.size());
		for (Map.Entry<String, String> entry : this.map.entrySet()) {
			String languageCode = entry.getKey();
			String string = entry.getValue();
			if (string != null) {
				usedLanguageCodes.add(languageCode);
			}
		}
		return usedLanguageCodes;
	}
	
	/** Returns all strings that are connected to a language code, all
	 * strings including the null value
	 * 
	 * @return all strings of this LanguageString, including null values
	 */
	public Collection<String> strings() {
		return this.map.values();
	}
	
	/** Returns the string of the current language OR a default value
	 * OR null if none can be found
	 */
	@Override
	public String getString() {
		// Uses the locale set for this thread through LocaleHelper, else the JVM default.
		Locale locale = LocaleHelper.get();
		return getString(locale);
	}
	
	@Override
	public String getString(String iso639LanguageCode) {
		return getString(iso639LanguageCode, true);
	}
	
	public String getString(String language, boolean withDefault) {
		// A null language means the JVM default locale's language.
		if (language == null) {
			language = Locale.getDefault().getLanguage();
		}
		
		String result = this.map.get(language);
		
		// Both a missing and an empty text trigger the fallback; with an empty map the result
		// stays null. E.g. {de:"Hallo"} asked for "fr" returns "Hallo" through getDefaultEntry.
		if (StringHelper.isEmpty(result) && withDefault && !this.map.isEmpty())  {
			String[] defaultEntry = getDefaultEntry();
			result = defaultEntry[1];
		}
		return result;
	}
	
	/**
	 * Picks the fallback entry: the JVM default language, then DEFAULT_LANGUAGES in order, then
	 * the first entry in insertion order, stopping at the first non-empty text. E.g. with default
	 * locale en and map {it:"Ciao", fr:""}, en is missing, the loop passes en, de, fr (empty) and
	 * es, and stops at it, giving ["it","Ciao"]. If no language has text, the first entry is
	 * returned even when empty; an empty map gives [null, null].
	 */
	public String[] getDefaultEntry() {
		String[] defaultEntry = new String[2];

		if (!this.map.isEmpty()) {
			// take the current language
			defaultEntry[0] = Locale.getDefault().getLanguage();
			defaultEntry[1] = this.map.get(defaultEntry[0]);
			
			// no code for the current language? Take the first registered default language
			if (StringHelper.isEmpty(defaultEntry[1])) {
				for (String lang : DEFAULT_LANGUAGES) {
					defaultEntry[0] = lang;
					defaultEntry[1] = this.map.get(defaultEntry[0]);
					if (StringHelper.isNotEmpty(defaultEntry[1])) {
						break;
					}
				}
			}

			// No default language found? Take the first one available
			if (StringHelper.isEmpty(defaultEntry[1])) {
				// The map is not empty here, so next() has an element.
				Map.Entry<String, String> mapEntry = this.map.entrySet().iterator().next();
				defaultEntry[0] = mapEntry.getKey();
				defaultEntry[1] = mapEntry.getValue();
			} 				
		}
		
		return defaultEntry;
	}
	
	@Override
	public String getString(Locale locale) {
		// Only the language part of the locale is used, so en_US and en_GB read the same entry.
		if (locale == null) {
			locale = Locale.getDefault();
		}
		return getString(locale.getLanguage());
	}

	public boolean isEmpty() {
		// True when no text has any characters, which includes an empty map.
		for (String s : this.map.values()) {
			if (s.length() > 0) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Null counts as empty.
	 */
	public static boolean isEmpty(LanguageString languageString) {
		if (languageString != null && ! languageString.isEmpty()) {
			return false;
		}
		
		return true;
	}
	
	/** 
	 * 
	 * @param languageCode
	 * @param value
	 * @return this instance, for chaining
	 */
	public LanguageString put(String languageCode, String value) {
		if (languageCode != null) {
			// Codes are trimmed, so " en " and "en" share one entry; null or blank codes and null
			// texts are ignored without error, and the cache is only cleared when something is
			// stored.
			languageCode = languageCode.trim();
			if (languageCode.length() > 0) {
				if (value != null) {
					this.map.put(languageCode, value);
					clearCache();
				}
			}
		}
		return this;
	}
	
	public String remove(String languageCode) {
		// The cache is cleared even when the code was absent.
		clearCache();
		String removedValue = this.map.remove(languageCode);
		return removedValue;
	}
	
	public int size() {
		return this.map.size();
	}
	
	/** Appends the given string to all language strings of this
	 * language string
	 * 
	 * @param s
	 * @return this language string
	 */
	public LanguageString append(String s) {
		if (s != null && s.length() > 0) {
			clearCache();
			// Putting an existing key into a LinkedHashMap only replaces its value, so writing
			// while iterating does not throw ConcurrentModificationException and keeps the order.
			for (Map.Entry<String, String> entry : this.map.entrySet())  {
				String language = entry.getKey();
				String newValue = entry.getValue();
				newValue += s;
				this.map.put(language, newValue);
			}
		}
		return this;
	}
	
	/** Appends the given (post) string to all language strings of this
	 * language string
	 * 
	 * @param i18nString
	 * @return this language string
	 */
	public LanguageString append(I18NString i18nString) {
		if (i18nString != null) {
			clearCache();
			for (Map.Entry<String, String> entry : this.map.entrySet())  {
				String language = entry.getKey();
				String newValue = entry.getValue();
				// Each language receives the other string's text for the same code, which for a
				// LanguageString source may be its fallback text; it passes through
				// avoidNullNoTrim before concatenation.
				String postString = i18nString.getString(language);
				newValue += StringHelper.avoidNullNoTrim(postString); 
				this.map.put(language, newValue);
			}
		}
		return this;
	}
	
	/** Prepends the given string to all language strings of this
	 * language string
	 * 
	 * @param string
	 * @return this language string
	 */
	public LanguageString prepend(String string) {
		// Unlike append(String), an empty prefix still runs the loop and clears the cache, leaving
		// the texts unchanged.
		if (string != null) {
			clearCache();
			for (Map.Entry<String, String> entry : this.map.entrySet())  {
				String language = entry.getKey();
				String newValue = entry.getValue();
				newValue = string + newValue; 
				this.map.put(language, newValue);
			}
		}
		return this;
	}
	
	/** Prepends the given (pre) string to all language strings of this
	 * language string
	 * 
	 * @param i18nString
	 * @return this language string
	 */
	public LanguageString prepend(I18NString i18nString) {
		if (i18nString != null) {
			clearCache();
			for (Map.Entry<String, String> entry : this.map.entrySet())  {
				String language = entry.getKey();
				String newValue = entry.getValue();
				// Codes missing from this object are never added, as in append(I18NString).
				String preString = i18nString.getString(language);
				newValue = StringHelper.avoidNullNoTrim(preString) + newValue; 
				this.map.put(language, newValue);
			}
		}
		return this;
	}
	
	/** Replaces all matches of the regex in all language strings of this
	 * language string
	 * 
	 * @param regex
	 * @param replacement
	 * @return this language string
	 */
	public LanguageString replace(String regex, String replacement) {
		if (regex != null && regex.length() > 0) {
			clearCache();
			// A null replacement removes each match; replaceAll rules apply, so '$' and backslash
			// in the replacement keep their group and escape meaning.
			if (replacement == null) {
				replacement = "";
			}
			for (Map.Entry<String, String> entry : this.map.entrySet())  {
				String newValue = entry.getValue();
				newValue = newValue.replaceAll(regex, replacement);
				this.map.put(entry.getKey(), newValue);
			}
		}
		return this;
	}
	
	/**
	 * Builds code="text" pairs joined by ';' in insertion order, skipping empty texts, and escapes
	 * quote and backslash with a backslash so parseDataString can read the result back. E.g. en
	 * holding a"b gives en="a\"b", and an empty de entry is left out. The result is cached until
	 * the next change.
	 */
	public String getDataString() {
		if (this.dataString == null) {
			StringBuffer result = new StringBuffer();
			for (Map.Entry<String, String> entry : entrySet()) {
				String languageCode = entry.getKey();
				String content = entry.getValue();
				if (content != null && content.length() > 0) {
					// The separator goes before every pair but the first.
					if (result.length() > 0) {
						result.append(";");
					}
					result.append(languageCode);
					result.append("=\"");
					content = entry.getValue().toString();
					for (int i = 0; i < content.length(); ++i) {
						char c = content.charAt(i);
						if (c == '"') {
							result.append("\\\"");
						} else if (c == '\\') {
							result.append("\\\\");
						} else {
							result.append(c);
						}
					}
					result.append("\"");
				}
			}
			this.dataString = result.toString();
		}
		return this.dataString;
	}
	
	/** Puts data of this string into the LanguageString 
	 * 
	 * @param data
	 * @throws IllegalArgumentException
	 */
	public void putDataString(String data) throws IllegalArgumentException {
		ArrayList<String> dataList = null;
		try {
			// Any parse failure, not only IllegalArgumentException, keeps the whole input as one
			// text under the JVM default language, so bad data is stored rather than rejected.
			dataList = parseDataString(data);
		} catch (Throwable t) {
			t.printStackTrace();
			dataList = CollectionsHelper.createArrayList(2);
			dataList.add(Locale.getDefault().getLanguage());
			dataList.add(data);
		}
		Iterator<String> i = dataList.iterator();
		// The list holds code and text in turn, so each step reads two elements.
		while (i.hasNext()) {
			String key = i.next();
			String value = i.next();
			
			if (key != null) {
				key = key.trim();
				if (key.length() > 0) {
					put(key, value);
				}
			}
		}
	}
	
	/**
	 * Reads pairs of two-character codes and quoted texts into a flat list [code, text, code,
	 * text, ...] with a state machine that moves through key, '=', opening quote and content. E.g.
	 * en="Hi"; de="Hallo" gives [en, Hi, de, Hallo].
	 */
	private ArrayList<String> parseDataString(String data) throws IllegalArgumentException {
		ArrayList<String> result = new ArrayList<String>();
		if (data == null) {
			return result;
		}
		
		// Inputs under 6 characters, or whose third character is not '=', are rejected before
		// scanning, so the first code must start at position 0.
		if (data.length() < 6) {
			throw new IllegalArgumentException("Data to short to be valid: " + data);
		}
		if (data.charAt(2) != '=') {
			throw new IllegalArgumentException("'=' expected at position " + 2 + ": " + data);
		}
		
		final int MODE_KEY = 0;
		final int MODE_EQUAL = 1;
		final int MODE_BEGIN_QUOTE = 2;
		final int MODE_CONTENT = 3;
		
		int mode = MODE_KEY;
		boolean escape = false;
		
		String key = null;
		StringBuilder value = new StringBuilder();

		for (int i = 0; i < data.length(); ++i) {
			char  c = data.charAt(i);
			
			if (mode == MODE_KEY) {
				// Whitespace and ';' are skipped before a code; a code is exactly two letters or
				// digits, and after the second one the state moves straight to MODE_EQUAL, so only
				// whitespace or '=' may follow.
				if (key == null) {
					if (Character.isWhitespace(c) || (c == ';')) {
						// skip
					} else if (Character.isLetter(c) || Character.isDigit(c)) {
						key = String.valueOf(c);
					} else {
						throw new IllegalArgumentException("Letter or space expected at position " + i + ", data:" + data);
					}
				} else {
					if (Character.isLetter(c) || Character.isDigit(c)) {
						key += c;
						mode = MODE_EQUAL;
					} else {
						throw new IllegalArgumentException("Letter expected at position " + i + ", data: " + data);
					}
				}
			} else if (mode == MODE_EQUAL) {
				if (Character.isWhitespace(c)) {
					// skip
				} else  if (c == '=') {
					mode = MODE_BEGIN_QUOTE ;
				} else {
					throw new IllegalArgumentException("Letter or '=' expected at position " + i + ", data: " + data);
				}
			} else if (mode == MODE_BEGIN_QUOTE) {
				if (Character.isWhitespace(c)) {
					// skip
				} else  if (c == '"') {
					mode = MODE_CONTENT;
				} else {
					throw new IllegalArgumentException("Letter or '\"' expected at position " + i + ", data: " + data);
				}
			} else if (mode == MODE_CONTENT) {
				// Inside quotes a backslash starts an escape: two backslashes give one,
				// backslash-quote gives a quote, and a backslash before any other character is
				// kept together with that character.
				if (c == '\\') {
					if (escape) {
						value.append('\\');
					}
					escape = !escape; // if true: possible escape for "
				} else if (c == '"') {
					if (escape) {
						value.append('"');
						escape = false;
					} else {
						// An unescaped quote ends the text; the pair is stored and the state
						// resets for the next code. Text after a final opening quote that is never
						// closed is not added.
						result.add(key);
						result.add(value.toString());
						
						mode = MODE_KEY;
						
						key = null;
						value.setLength(0);
					}
				} else {
					if (escape) {
						value.append('\\');
						escape = false;
					}
					value.append(c);
				}
			}
		}
		
		return result;
	}	
	
	public List<String> getNames() {
		// Returns the non-empty texts in insertion order, without their codes.
		List<String> names = CollectionsHelper.createArrayList(this.map.size());
		for (String s : this.map.values()) {
			if (s.length() > 0) {
				names.add(s);
			}
		}
		return names;
	}

	public boolean isMatching(I18NString i18nString) {
		if (this == i18nString) {
			return true;
		}
		// Only this object's languages are checked, each against the other's getString for that
		// code, so extra languages on the other side are ignored, and a LanguageString there may
		// answer with its fallback text.
		for (Map.Entry<String, String> entry : this.map.entrySet()) {
			String lang = entry.getKey();
			String thisValue = entry.getValue();
			String otherValue = i18nString.getString(lang);
			
			if (! EqualsHelper.isEqual(thisValue, otherValue)) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
			
		if (! (other instanceof LanguageString)) {
			return false;
		}
		LanguageString that = (LanguageString) other;
		
		// Equality depends only on the maps, not on the cached data string.
		if (! EqualsHelper.isEqual(this.map, that.map)) {
			return false;
		}
		
		return true;
	}
	

	@Override
	public int hashCode() {
		// Built from every key and value, summed so that the order does not matter, as in equals.
		int result = 37; // initial value
		for (String str : this.map.keySet()) {
			result += str.hashCode() ^ this.map.get(str).hashCode();
		}
		
		return result;
	}
	
	@Override
	public String toString() {
		// Text for the thread's or default locale, with fallback; null for an empty object.
		return getString();
	}

	public int length() {
		// Measures the encoded data string, not any single text; e.g. {en:"Hi"} encodes to en="Hi"
		// and gives 7.
		int length = 0;
		String dataString = getDataString();
		if (dataString != null) {
			length = dataString.length();
		}
		return length;
	}

	public String[][] toStringArray() {
		// One [code, text] row per entry, in insertion order.
		String[][] strArray = new String[this.map.size()][2];
		int i = 0;
		for (Map.Entry<String, String> entry : this.map.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			
			strArray[i][0] = key;
			strArray[i][1] = value;
			
			++i;
		}
		
		return strArray;
	}
	
	/** Trims the values of the language strings of all language 
	 * strings of this object. If a value is null, it 
	 * will be set to an empty string.
	 */
	public void trim() {
		if (this.map != null) {
			clearCache();
			for (Iterator<Map.Entry<String, String>> it = this.map.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry<String, String> entry = it.next();
				String value = entry.getValue();
				if (value == null) {
					value = "";
				} else {
					value = value.trim();
				}
				// setValue replaces the text without a structural change, so the iteration is not
				// disturbed.
				entry.setValue(value);
			}
		}
	}
	
	@Override
	public int compareTo(Object other)  {
		return ObjectComparator.getInstance().compare(this, other);
	}

	public static String toStringAvoidNull(I18NString ls) {
		if (ls == null) {
			return "";
		} 
		// Uses the thread's or default locale through getString(); a null argument gives an empty
		// string.
		String string = ls.getString();
		return StringHelper.avoidNull(string); 
	}
	
	public static void trim(LanguageString ls) {
		if (ls != null) {
			ls.trim();
		}
	}
	
	public static List<LanguageString> fromDataStrings(List<String> dataStringList) {
		List<LanguageString> result = new ArrayList<LanguageString>();
		// Each entry goes through the String constructor, so null or empty entries give empty
		// objects and unparsable ones keep their raw text under the default language;
		// dataStringList itself must not be null.
		for (String dataString : dataStringList) {
			result.add(new LanguageString(dataString));
		}
		return result;
	}
	
}
