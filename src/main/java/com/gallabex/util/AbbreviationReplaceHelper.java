package com.gallabex.util;

import java.util.Locale;

/**
 * Replaces abbreviations case-insensitively and ignoring special characters, keeping the rest of
 * the text as given.
 */
public class AbbreviationReplaceHelper
{
	// contains the strings which should be replaced
	private String[] whatStrings;
	// contains the string to which the text will be replaced
	private String[] withStrings;
	// stores the locale for the string search
	private Locale locale;


	public AbbreviationReplaceHelper(String[] replacements)
	{
		this(replacements, null);
	}


	/**
	 * replacements is a flat list of pairs: even index is the text to find, the next index is its
	 * replacement, e.g. {"Str.", "Strasse", "Nr.", "Nummer"} gives two pairs.
	 */
	public AbbreviationReplaceHelper(String[] replacements, Locale locale)
	{
		if (locale == null)
		{
			locale = Locale.getDefault();
		}
		this.locale = locale;

		if (replacements == null)
		{
			replacements = new String[0];
		}

		// the two arrays will store half of the whole string
		this.whatStrings = new String[replacements.length / 2];
		this.withStrings = new String[this.whatStrings.length];

		// split the string array in the two arrays
		int i = 0;
		int ii = 0;
		while (i < replacements.length)
		{
			// we store the "what" string in normalized and uppercase representation

			String what = replacements[i++];
			// Uses the same normalization and locale as replace(), so both sides of the
			// comparison are uppercased the same way.
			what = normalizeUpperCase(what);

			String with = replacements[i++];
			this.whatStrings[ii] = what;
			this.withStrings[ii] = with;
			ii++;
		}
	}


	/**
	 * Parameter hepler which replaces the input string.
	 * @param str
	 *            The string to be replaced.
	 * @return
	 *            The replaced string
	 */
	public String replace(String str)
	{
		String result = str;

		if (StringHelper.isNotEmpty(str))
		{
			// we create a normalized and uppercase version of the search string,
			// so that is also possible to find strings with special chars like "í".
			// Positions found in search are used as indices into str, so every character keeps
			// its index.
			String search = normalizeUpperCase(str);

			int fromIndex;
			StringBuilder newStr = new StringBuilder(str.length());
			StringBuilder newSearch = new StringBuilder(str.length());
			// Pairs are applied in array order, and each pair searches the output of the previous
			// ones.
			for (int i = 0; i < this.whatStrings.length; ++i)
			{
				String what = this.whatStrings[i];
				String with = this.withStrings[i];

				// check if we have at least one occurrence of the node's string in the search string
				fromIndex = 0;
				int pos = search.indexOf(what, fromIndex);
				if (pos >= 0)
				{
					newStr.setLength(0);
					newSearch.setLength(0);

					while (pos >= 0)
					{
						if (pos >= 0)
						{
							// take over the string which has no occurrence of the node's string
							newStr.append(str.substring(fromIndex, pos));
							newSearch.append(search.substring(fromIndex, pos));

							// append the replace string
							newStr.append(with);
							// The raw replacement goes into search too, so that search and str
							// keep the same length and positions for the next pair.
							newSearch.append(with);

							// Matches do not overlap; the search continues right after the
							// replaced occurrence.
							fromIndex = pos + what.length();
						}

						// check if there are more occurrences of the node's string in the search string
						pos = search.indexOf(what, fromIndex);
					}
					// take over the string which has no occurrence of the node's string
					newStr.append(str.substring(fromIndex));
					newSearch.append(search.substring(fromIndex));

					// replace the old string and the normalized search string with the processed ones
					str = newStr.toString();
					search = newSearch.toString();
				}
			}
			result = str;
		}

		return result;
	}


	/**
	 * Normalizes and uppercases every character on its own, keeping one character for each, so
	 * that positions in the result are positions in s. A character whose normalized form is not
	 * a single character (e.g. "ß" gives "sz") is only uppercased.
	 */
	private String normalizeUpperCase(String s)
	{
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			String normalized = StringHelper.normalize(String.valueOf(c)).toUpperCase(this.locale);
			sb.append(normalized.length() == 1 ? normalized.charAt(0) : Character.toUpperCase(c));
		}
		return sb.toString();
	}
}
