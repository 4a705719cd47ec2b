package com.gallabex.util;

import com.gallabex.i18n.LanguageString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class contains static helper methods in order to deal with the copying
 * suggestions.<br>
 * By "copy" we always denote something like "Copy (2)" or "Name (5)".
 *
 *
 */
public class CopyNameHelper {

	/**
	 * matches() needs the whole string, so "(digits)" must be the very end, with nothing after
	 * ")". The greedy group 1 keeps any blank before "(". "Copy (2)" gives "Copy " and "2", "a (1)
	 * (2)" gives "a (1) " and "2", and "(3)" gives an empty group 1.
	 */
	private static final Pattern ENDING_WITH_COPY_NUMBER_PATTERN = Pattern.compile("(.*)\\((\\d+)\\)");

	/**
	 * Suggests a name for a copy of something with a name. If the name does not
	 * already occur in the Set of names, just return this name. Otherwise find
	 * the next available name for the copy
	 * 
	 * @param name the name of the base component
	 * @param existingNames all some existing names to check for name-clash
	 * @return the newCopyName if appropiate, the name itself if not
	 */
	public static String suggestNameForCopy(String name, Collection<String> existingNames) {
		// A null name is handled as the empty string.
		if (name == null) {
			name = "";
		}

		// If there is no name clash, don't do anything
		if (existingNames.contains(name) == false) {
			return name;
		}

		// The name itself is among the candidates, so copying "Report (2)" when it exists yields
		// at least "Report (3)". Example: "Report" with {"Report", "Report (1)", "Report (4)"}
		// gives max 4 and "Report (5)". Gaps are not refilled.
		int maxNumber = findMaxCopyNumberForName(name, existingNames);
		String baseName = extractBaseName(name);

		// Typically the next number is the maxNumber + 1
		String suggestedName = baseName + " (" + (maxNumber + 1) + ")";
		suggestedName = StringHelper.trim(suggestedName);

		return suggestedName;
	}

	/**
	 * Suggests the name for a copy of a LanguageString.<br> If the value of the
	 * LanguageString name is not contained in the set of the existingNames, it
	 * will be returned.<br> Else it will copy the suggested string of every
	 * language with the strings contained in the set of the existingNames.
	 * suggested string of every language will be assigned to the result.
	 * 
	 * @param name a LanguageString of the entry that shall be copied
	 * @param existingNames a set of LanguageStrings of the already existing
	 *            strings
	 * @return the new suggested LanguageString for a copy
	 */
	public static LanguageString suggestNameForCopy(LanguageString name, Collection<LanguageString> existingNames) {
		if (name == null) {
			name = new LanguageString();
		}

		boolean allValuesDistinct = true;

		// A clash in any single language is enough to rename every language.
		for (String languageCode : name.getLanguageCodes()) {
			final String nameString = name.getString(languageCode);

			// Look for an existing name with the same value in this language
			for (LanguageString existingName : existingNames) {
				// Explicit null checks, existing names and their values may be null
				if (nameString != null && existingName != null) {
					final String existingNameString = existingName.getString(languageCode, false);
					if (nameString.equals(existingNameString)) {
						allValuesDistinct = false;
						// break leaves only the inner loop. The remaining languages are still
						// scanned, though the result can no longer change.
						break;
					}
				}
			}
		}

		// We don't have a clash in any language
		if (allValuesDistinct == true) {
			return name;
		}

		// One number is shared by all languages. It is the highest copy number found in any
		// language of any matching name.
		final int maxNumber = findMaxCopyNumberForName(name, existingNames);
		final LanguageString baseName = extractBaseName(name);

		// Typically the next number is the maxNumber + 1
		final LanguageString suggestedName = baseName.append(" (" + (maxNumber + 1) + ")");
		suggestedName.trim();

		return suggestedName;
	}

	/**
	 * Checks if a name ends with a copy number like (3)
	 *
	 * @param name the name
	 * @return {@code true}, if it ends with a copy number
	 */
	static boolean isEndingWithCopyNumber(String name) {
		Matcher m = ENDING_WITH_COPY_NUMBER_PATTERN.matcher(name);
		return m.matches();
	}

	/**
	 * Extracts the copy number like (3) from a Name<br>
	 * This method ignores whether the name has blanks before the
	 * copy-number-part. <br>
	 * That is, the method also returns <code>3</code> for "Basis  (3)"
	 *
	 * @param name
	 * @return the number, or 0 if there was no copy number
	 */
	static int extractCopyNumber(String name) {
		final Matcher m = ENDING_WITH_COPY_NUMBER_PATTERN.matcher(name);
		if (m.matches()) {
			final String group = m.group(2);
			try {
				return Integer.parseInt(group);
			}
			catch (NumberFormatException e) {
				// Digit runs beyond the int range count as no copy number.
				return 0;
			}
		}
		return 0;
	}

	/**
	 * Extracts the max copy number like (3) from a LanguageString<br>
	 *
	 * @param languageString the LanguageString
	 * @return the max number, or 0 if there is no copy number
	 */
	static int extractCopyNumber(LanguageString languageString) {
		int max = 0;

		// Takes the maximum across all strings returned by getNames, or 0 if none carries a
		// number.
		for (String name : languageString.getNames()) {
			max = Math.max(max, extractCopyNumber(name));
		}

		return max;
	}

	/**
	 * Extracts the base name by removing the copy number like (3).
	 *
	 * @param name the name with copy number String e.g. "foo (3)"
	 * @return the base name e.g. "foo"
	 */
	static String extractBaseName(String name) {
		final Matcher m = ENDING_WITH_COPY_NUMBER_PATTERN.matcher(name);

		String baseName;
		if (m.matches()) {
			baseName = m.group(1);
		} else {
			baseName = name;
		}

		return StringHelper.avoidNull(StringHelper.trim(baseName));
	}

	/**
	 * Extracts the base name by removing the copy number like (3) of every language.
	 *
	 * @param name the LanguageString of the given name
	 * @return a new LanguageString of non copy strings.
	 */
	static LanguageString extractBaseName(LanguageString name) {
		final LanguageString languageString = new LanguageString();

		if (name != null) {
			for (String languageCode : name.getLanguageCodes()) {
				final String nameString = name.getString(languageCode);

				languageString.put(languageCode, extractBaseName(nameString));
			}
		} else {
			// A null name yields one entry under the language of the JVM default locale, so the
			// result depends on the runtime locale.
			languageString.put(Locale.getDefault().getLanguage(), "");
		}

		return languageString;
	}

	/**
	 * Checks if a name is potentially a copy of a given base name
	 *
	 * @param basename the base name
	 * @param name the name that should be checked if it is a copy of the
	 *            basename
	 * @return true if the name is a potential copy of the basename, false
	 *         otherwise.
	 */
	static boolean isBaseNameOf(String basename, String name) {
		if (name != null) {
			Matcher m = ENDING_WITH_COPY_NUMBER_PATTERN.matcher(name);
			if (m.matches()) {
				String group1 = m.group(1);
				// Only zero or one blank before "(" matches. "Copy(2)" and "Copy (2)" count as
				// copies of "Copy", but "Copy  (2)" does not. basename is expected trimmed, as
				// extractBaseName returns it.
				if (group1.equals(basename) || group1.equals(basename + " ")) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Checks if a name is potentially a copy of a given base name
	 *
	 * @param basename the base name
	 * @param name the name that should be checked if it is a copy of the
	 *            basename
	 * @return true if the name is a potential copy of the basename, false
	 *         otherwise.
	 */
	static boolean isBaseNameOf(LanguageString basename, LanguageString name) {
		// Only the languages used by basename are checked, and one matching language makes name
		// count as a copy.
		for (String languageCode : basename.getUsedLanguageCodes()) {
			final String baseNameString = basename.getString(languageCode);

			final String nameString = name.getString(languageCode);
			if (isBaseNameOf(baseNameString, nameString) == true) {
				return true;
			}

		}

		return false;
	}

	/**
	 * Find the maximal copy number of the name set together with the potential
	 * copies
	 * 
	 * @param name the LanguageString of the entry that shall be copied.
	 * @param potentialCopyNames a list of all LanguageStrings of the already
	 *            exisiting LanguageStrings that may be counted.
	 * @return the highest copy number for the new name.
	 */
	static int findMaxCopyNumberForName(LanguageString name, Collection<LanguageString> potentialCopyNames) {
		// The copy keeps the caller's collection unchanged when name is added. name is added so
		// that its own copy number counts.
		ArrayList<LanguageString> potentialCopyNameArrayList = new ArrayList<>(potentialCopyNames);

		potentialCopyNameArrayList.add(name);

		final LanguageString baseName = extractBaseName(name);

		return findMaxCopyNumberForBaseName(baseName, potentialCopyNameArrayList);
	}

	/**
	 * Find the maximal copy number of the name set together with the potential
	 * copies
	 * 
	 * @param name the name of the entry that shall be copied
	 * @param potentialCopyNames a list of all Strings of the already exisiting
	 *            names that may be counted.
	 * @return the highest copy number for the new name.
	 */
	static int findMaxCopyNumberForName(String name, Collection<String> potentialCopyNames) {
		ArrayList<String> potentialCopyNameArrayList = new ArrayList<>(potentialCopyNames);
		if (name != null) {
			potentialCopyNameArrayList.add(name);
		}

		final String baseName = extractBaseName(name);

		return findMaxCopyNumberForBaseName(baseName, potentialCopyNameArrayList);
	}

	/**
	 * Find the maximal copy number of the name
	 * 
	 * @param baseName the base name for the all potential copies
	 * @param potentialCopyNames the List of possible copies of the base name.
	 * @return the highest copy number for the new name. If there are none,
	 *         return 0.
	 */
	static int findMaxCopyNumberForBaseName(String baseName, Collection<String> potentialCopyNames) {
		int max = 0;

		for (String potentialCopyName : potentialCopyNames) {
			if (isBaseNameOf(baseName, potentialCopyName)) {
				int copyNumber = extractCopyNumber(potentialCopyName);
				max = Math.max(max, copyNumber);
			}
		}

		return max;
	}

	/**
	 * Find the maximal copy number of the name
	 * 
	 * @param baseName the base name for the all potential copies
	 * @param potentialCopyNameArray the List of possible copies of the base
	 *            name.
	 * @return the highest copy number for the new name. If there are none,
	 *         return 0.
	 */
	static int findMaxCopyNumberForBaseName(LanguageString baseName, LanguageString... potentialCopyNameArray) {
		// To allow a nice and short way to enter a list of values
		return findMaxCopyNumberForBaseName(baseName, Arrays.asList(potentialCopyNameArray));
	}

	/**
	 * Find the maximal copy number of the name
	 * 
	 * @param baseName the base name for the all potential copies
	 * @param potentialCopyNames the List of possible copies of the base name.
	 * @return the highest copy number for the new name. If there are none,
	 *         return 0.
	 */
	static int findMaxCopyNumberForBaseName(LanguageString baseName, Collection<LanguageString> potentialCopyNames) {
		int max = 0;

		for (LanguageString potentialCopyName : potentialCopyNames) {
			// Null entries are skipped. The String variant relies on isBaseNameOf returning false
			// for null.
			if (potentialCopyName != null && isBaseNameOf(baseName, potentialCopyName)) {
				int copyNumber = extractCopyNumber(potentialCopyName);
				max = Math.max(max, copyNumber);
			}
		}

		return max;
	}

}
