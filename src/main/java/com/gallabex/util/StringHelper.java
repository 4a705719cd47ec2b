package com.gallabex.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * this class provides some methods for String manipulation
 */
public class StringHelper {
	
	private static final StringHelper INSTANCE = new StringHelper();
	
	public static StringHelper getInstance() {
		return INSTANCE;
	}
	
	public static final String EMPTY_STRING = "";
	
	public static final String FUZZY_STR = String.valueOf('\u2248');
	
	public static final char NO_BREAK_SPACE = '\u00A0';
	
	public static final String NEW_LINE = "\n";
	
	public static final char    HYPHEN_MINUS = '\u002D';
	public static final char    HYPHEN= '\u2010';
	public static final char    NON_BREAKING_HYPHEN= '\u2011';
	public static final char    EN_DASH= '\u2013';
	public static final char    EM_DASH= '\u2014';
	public static final char    DEGREE_SIGN= '\u00B0';
	public static final char    LATIN_CAPITAL_LETTER_O_WITH_STROKE= '\u00D8';
	public static final char    LATIN_SMALL_LETTER_O_WITH_STROKE= '\u00F8';
	public static final char    LATIN_SMALL_LETTER_SHARP_S= '\u00DF';
	public static final String  LATIN_SMALL_LETTER_SHARP_S_STRING= "\u00DF";
	public static final String  ELLIPSIS= "\u2026";

	public static String replace(String value, List<String> what, List<String> with) {

		Objects.requireNonNull(what);
		Objects.requireNonNull(with);

		if (value == null) {
			return value;
		}

		if (what.size() != with.size())
			throw new IllegalArgumentException("The number of elements in the paraemters 'what' and 'with' must be equal.");

		String whatArray[] = null;

		if (what != null) {
			whatArray = new String[what.size()];
			int i = 0;
			for (String s : what) {
				whatArray[i++] = s;
			}
		}

		String withArray[] = null;

		if (with != null) {
			withArray = new String[with.size()];
			int i = 0;
			for (String s : with) {
				withArray[i++] = s;
			}
		}

		// The lists are copied into fresh arrays, so the reordering done by the array overload
		// does not touch the caller's lists.
		return replace(value, whatArray, withArray);
	}

	public static String replace(String value, String what[], String with[]) {

		Objects.requireNonNull(what);
		Objects.requireNonNull(with);

		if (value == null) {
			return value;
		}

		if (what.length != with.length)
			throw new IllegalArgumentException("The number of elements in the paraemters 'what' and 'with' must be equal.");

		// sort what & with
		String[][] whatWith = new String[what.length][2];

		for (int i = 0; i < whatWith.length; i++) {
			whatWith[i][0] = what[i];
			whatWith[i][1] = with[i];
		}

		// Pairs are sorted by descending length of the search string, so a longer match wins over
		// a shorter one it begins with. With what {"a", "ab"} and value "abc", "ab" is tried
		// first. Arrays.sort on objects is stable, so equal-length entries keep their given order.
		Arrays.sort(whatWith, new Comparator<String[]>() {
			@Override
			public int compare(String[] first, String[] second) {
				return (second[0].length() - first[0].length());
			}
		});

		// The sorted order is written back into the caller's what and with arrays, so both arrays
		// come back reordered.
		for (int i = 0; i < whatWith.length; i++) {
			what[i] = whatWith[i][0];
			with[i] = whatWith[i][1];
		}

		// replace values
		StringBuilder result = new StringBuilder();
		int valueIdx = 0;

		while (valueIdx < value.length()) {

			char c = value.charAt(valueIdx);
			boolean replaced = false;

			for (int whatIdx = 0; whatIdx < what.length; whatIdx++) {

				// Each search string must be non-empty, because charAt(0) is read. The length test
				// keeps substring inside value: at valueIdx 1 in "abc", "bc" fits because 3 - 1 >
				// 2 - 1.
				if (c == what[whatIdx].charAt(0) && value.length() - valueIdx > what[whatIdx].length()-1
						&& value.substring(valueIdx, valueIdx + what[whatIdx].length()).equals(what[whatIdx])) {

					result.append(with[whatIdx]);
					valueIdx += what[whatIdx].length();
					replaced = true;

					// The first hit in length order is taken, and scanning resumes after it. Text
					// that has been inserted is never searched again.
					break;
				}
			}

			if (!replaced) {
				result.append(c);
				valueIdx++;
			}
		}
		return result.toString();
	}

	/**
	 * get the string {@code value} and replace all occurrences of {@code what}
	 * with {@code with}
	 *
	 * if {@code value == null} return {@code value} if {@code what == null}
	 * return {@code value} if {@code with == null} empty string is used for
	 * replacement
	 *
	 * @param value the string to work on
	 * @param what string to be replaced
	 * @param with string to replace with
	 *
	 * @return the new string value with replacements. Returns null if param value is null.
	 */
	public static String replace(final String value, String what, String with) {

		if (value == null || what == null) {
			return value;
		}

		if (with == null) {
			with = "";
		}

		int lenWhat = what.length();
		// An empty search string must return here. indexOf("") matches at every index, and
		// oldIndex would never move past it.
		if (lenWhat == 0)
			return value;

		StringBuilder result = new StringBuilder();

		int oldIndex = 0;
		int foundIndex = value.indexOf(what);

		// do not change nothing!
		if (foundIndex == -1)
			return value;

		while (foundIndex != -1) {

			result.append(value.substring(oldIndex, foundIndex));
			result.append(with);
			// The search resumes after the match, so matches never overlap. Replacing "aa" with
			// "b" in "aaa" gives "ba".
			oldIndex = foundIndex + lenWhat;
			foundIndex = value.indexOf(what, oldIndex);

		}
		// attach the last token
		result.append(value.substring(oldIndex));

		return result.toString();
	}

	/**
	 * @param value
	 * @param what
	 * @param with
	 * @return the new string value with replacements. Returns null if param value is null.
	 */
	public static String replace(final String value, final char what, final char with) {

		if (value == null) {
			return value;
		}

		final StringBuilder sb = new StringBuilder(value);
		for (int i = 0; i < sb.length(); i++) {
			char c = sb.charAt(i);
			if (c == what) {
				sb.setCharAt(i, with);
			}
		}

		return sb.toString();
	}

	/**
	 * @param value
	 * @return a new String removing all kinds of whitespace from {@code string}. Returns null if param value is null.
	 */
	public static String removeWhitespace(final String value) {

		if (value == null) {
			return value;
		}

		final StringBuilder sb = new StringBuilder(value.length());

		for  (char c : value.toCharArray()) {
			if (!Character.isWhitespace(c)) {
				sb.append(c);
			}
		}

		return sb.toString();
	}

	/**
	 * removes line breaks and surplus spaces that might be created this way
	 *
	 * @param s the string
	 * @return the input string {@code s} with line breaks removed and surplus
	 *         spaces removed
	 */
	public static String removeLineBreaks(String s) {

		if (s != null) {
			// "(\n" is handled first so that no space appears right after an opening parenthesis.
			s = s.replace("(\n", "(");
			s = s.replace("\n", " ");
			// This is a single pass: a run of four spaces becomes two, and a run of three becomes
			// two.
			s = s.replace("  ", " ");
			s = s.trim();
		}

		return s;
	}

	/**
	 * Removes the part of a string between and including a start evil substring and an end evil substring.
	 * @param string
	 * @param evilStart
	 * @param evilEnd
	 * @return string that has no more evil substrings
	 */
	public static String removeAnythingBetweenAndIncluding(String string, String evilStart, String evilEnd) {
		if (!isEmpty(string) && !isEmpty(evilStart) && !isEmpty(evilEnd)) {
			int startIndexOfEvilStart = string.indexOf(evilStart);
			int startIndexOfEvilEnd = string.indexOf(evilEnd);
			// Only the first occurrence of each marker counts. If the first end comes before the
			// first start, nothing is removed, even when a later end follows.
			if (startIndexOfEvilStart > -1 && startIndexOfEvilEnd > -1 && startIndexOfEvilEnd > startIndexOfEvilStart) {
				String stringBefore = string.substring(0, startIndexOfEvilStart);
				String stringAfter = string.substring(startIndexOfEvilEnd + evilEnd.length());
				string = stringBefore + stringAfter;
			}
		}
		return string;
	}
	
	/**
	 * Extracts the substring from between start and end. Can be used e.g. for extracting substring between (( and )).
	 * @param string
	 * @param start
	 * @param end
	 * @return substring between start and end, null if one of the three parameters is null or empty
	 */
	public static String extractFromBetween(String string, String start, String end) {
		if (!isEmpty(string) && !isEmpty(start) && !isEmpty(end)) {
			int startIndex = string.indexOf(start);
			// The end marker is searched from startIndex + 1, so an end marker equal to the start
			// marker is not found at the same position. "((x))" with "((" and "))" gives start 0,
			// end 3 and inner start 2, which yields "x".
			int endIndex = string.indexOf(end, startIndex + 1); // we know, that start must have a length of at least 1, otherwise we might get the wrong end index
			int innerStartIndex = startIndex + start.length();
			// An end marker that overlaps the start marker leaves innerStartIndex past endIndex,
			// and null is returned.
			if (startIndex > -1 && endIndex > -1 && innerStartIndex <= endIndex) {
				return string.substring(innerStartIndex, endIndex);
			}
			return null;
			
		}
		return null;
	}

	/**
	 * Replaces all consecutive whitespace in the given string with a single
	 * space
	 *
	 * @param value the string
	 * @return
	 */
	public static String normalizeWhiteSpace(String value) {
		if (value == null) {
			return value;
		}
		StringBuilder sb = new StringBuilder(value.length());
		// Starting as true drops leading whitespace. A trailing run has already added one space,
		// and that space is removed below.
		boolean wasWhiteSpace = true;
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (Character.isWhitespace(c)) {
				if (!wasWhiteSpace) {
					sb.append(' ');
				}
				wasWhiteSpace = true;
			} else {
				sb.append(c);
				wasWhiteSpace = false;
			}
		}
		if (wasWhiteSpace) {
			if (sb.length() > 0) {
				sb.setLength(sb.length() - 1);
			}
		}
		return sb.toString();
	}

	/**
	 * replace all occurrences of what with the value of with in string sb of
	 * class StringBuilder
	 * @param sb the string buidler
	 * @param what string to be replaced
	 * @param with string to replace
	 */
	public static void replace(StringBuilder sb, String what, String with) {
		// do nothing, if sb or what is null
		if (sb == null || what == null) {
			return;
		}
		if (with == null) {
			with = "";
		}

		int lenWhat = what.length();
		if (lenWhat == 0) {
			return;
		}
		int lenWith = with.length();

		int idx = sb.indexOf(what);
		while (idx > -1) {
			sb.replace(idx, idx + lenWhat, with);
			// The search skips past the inserted text, so a replacement that contains what (for
			// example "a" to "aa") is not matched again, and the loop ends.
			idx += lenWith;
			idx = sb.indexOf(what, idx);
		}
	}

	/**
	 * replace all occurrences of what with the value of with in string sb of
	 * class StringBuffer
	 *
	 * @param sb the string buffer
	 * @param what string to be replaced
	 * @param with string to replace
	 */
	public static void replace(StringBuffer sb, String what, String with) {
		// do nothing, if sb or what is null
		if (sb == null || what == null) {
			return;
		}
		if (with == null) {
			with = "";
		}

		int lenWhat = what.length();
		if (lenWhat == 0) {
			return;
		}
		int lenWith = with.length();

		int idx = sb.indexOf(what);
		while (idx > -1) {
			sb.replace(idx, idx + lenWhat, with);
			// The search skips past the inserted text for the same reason as the StringBuilder
			// overload.
			idx += lenWith;
			idx = sb.indexOf(what, idx);
		}
	}

	/**
	 * Replace invalid characters in {@code str} with {@code replacement}
	 * ("special Character" As soon as someone defines "special character"
	 * correctly this can be improved)
	 * @param str the input-string to check
	 * @param replacement the replacement string
	 * @return the string with replaced characters
	 */
	public static String replaceSpecialCharacters(String str, String replacement) {
		if (str == null) {
			return null;
		}
		StringBuilder resultStr = new StringBuilder(str.length());
		int strLength = str.length();
		for(int i = 0; i < strLength; i++) {
			char c = str.charAt(i);
			// Only ASCII letters and digits are kept. Each other UTF-16 unit is replaced by the
			// whole replacement string, so a surrogate pair gets two replacements.
			if (((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z')) || ((c >= '0') && (c <= '9'))) {
				resultStr.append(c);
			}
			else {
				resultStr.append(replacement);
			}
		}
		return resultStr.toString();
	}

	/**
	 * @param string
	 * @param padChar
	 * @param length
	 * @return input pad at start by padChar to get length.
	 */
	public static String padLeft(String string, char padChar, int length) {

		String result = null;
		// A string that is already long enough is returned unchanged and never cut. A null string
		// throws.
		if (string.length() < length) {

			final StringBuilder sb = new StringBuilder(length);

			for (int i = 0; i < length - string.length(); i++)
				sb.append(padChar);

			sb.append(string);
			result = sb.toString();

		} else {
			result = string;
		}

		return result;
	}

	/**
	 * @param string
	 * @param padChar
	 * @param length
	 * @return input pad at end by padChar to get length.
	 */
	@Deprecated
	public static String pad(String string, char padChar, int length) {
		return padRight(string, padChar, length);
	}

	/**
	 * @param string
	 * @param padChar
	 * @param length
	 * @return input pad at end by padChar to get length.
	 */
	public static String padRight(String string, char padChar, int length) {

		String result = null;
		if (string.length() < length) {

			final StringBuilder sb = new StringBuilder(length);

			sb.append(string);
			while (sb.length() < length)
				sb.append(padChar);

			result = sb.toString();

		} else {
			result = string;
		}

		return result;
	}

	/**
	 * counts the occurrences of {@code what} in {@code value}; an empty {@code what} occurs 0 times.
	 *
	 * @param value the input string to be searched
	 * @param what the string we are looking for
	 * @return the number of occurrences
	 */
	public static int count(String value, String what) {

		int count = 0;

		// Matches are counted without overlap: "aa" occurs once in "aaa".
		int index = what.isEmpty() ? -1 : value.indexOf(what);

		while (index != -1) {
			count++;

			index += what.length();
			index = value.indexOf(what, index);
		}

		return count;
	}

	/**
	 * Trims {@code value} by throwing away leading or trailing whitespace also
	 * {@code '\r'} and &nbsp; are removed. If the string is empty, a null-value
	 * is returned.
	 */
	public static String trim(String value) {
		return trim(value, false, true);
	}

	/**
	 * Trims {@code value} by throwing away leading or trailing whitespace also
	 * {@code '\r'} and and leading/ trailing &nbsp; are removed.
	 * If the string is empty, a null-value is returned.
	 * Line breaks are either removed or replaced by blanks
	 */
	public static String trim(String value, boolean removeLineBreak) {
		return trim(value, removeLineBreak, true);
	}

	/**
	 * Trims {@code value} by throwing away leading or trailing whitespace also
	 * {@code '\r'} are removed. If the string is empty, a null-value is
	 * returned. Leading or trailing &nbsp; are replaced by whitespace.
	 *
	 * @param value the String to trim
	 * @param removeLineBreak set if you want to remove line breaks or to replace
	 *            them by single spaces.
	 * @return the trimmed string
	 */
	public static String trim(String value, boolean removeLineBreak, boolean removeLeadingTrailingNbsp) {
		if (value == null) {
			return null;
		} else {
			// Line breaks are handled before trim(), so a "\n" that has become a space at either
			// end is trimmed as well. Without removeLineBreak only '\r' is dropped and inner '\n'
			// stay.
			if (removeLineBreak) {
				value = removeLineBreak(value);
			} else {
				value = removeCarriageReturn0D(value);
			}

			value = value.trim();

			if (removeLeadingTrailingNbsp) {
				value = removeLeadingTrailingNbsp(value);
			}
			// An empty result becomes null, including input that contained only whitespace or
			// no-break spaces.
			if (value.length() == 0) {
				return null;
			} else {
				return value;
			}
		}
	}

	/**
	 * @param value
	 * @return a new String removing all carriage returns from {@code string}. Returns null if param value is null.
	 */
	public static String removeCarriageReturn0D(final String value) {

		if (value == null) {
			return value;
		}

		// Without a '\r' the same instance is returned.
		if (!value.contains("\r")) {
			return value;
		}

		final StringBuilder sb = new StringBuilder(value.length());

		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c != '\r') {
				sb.append(c);
			}
		}

		return sb.toString();
	}

	/**
	 * @param value
	 * @return a new String replacing all kinds of linebreaks from {@code string} by a single whitespace.
	 * 			Returns null if param value is null.
	 */
	public static String removeLineBreak(final String value) {

		if (value == null) {
			return value;
		}

		final StringBuilder sb = new StringBuilder(value.length());

		char c;
		for (int i = 0; i < value.length(); i++) {
			c = value.charAt(i);
			if (c == '\n') {
				sb.append(' ');
			} else {
				// '\r' is dropped and '\n' becomes a space, so "\r\n" yields one space and a lone
				// '\r' joins the text on both sides.
				if (c != '\r') {
					sb.append(c);
				}
			}
		}

		return sb.toString();
	}

	private static String removeLeadingTrailingNbsp(final String string) {

		int len = string.length();
		int st = 0;

		char[] val = null;

		while (st < len) {
			char c = string.charAt(st);
			if (c == NO_BREAK_SPACE) {
				if (val == null)
					val = string.toCharArray();

				val[st] = ' ';
				st++;
				continue;
			}

			if (c <= ' ') {
				st++;
				continue;
			}

			break;
		}

		while (st < len) {

			len--;
			char c = string.charAt(len);
			if (c == NO_BREAK_SPACE) {
				if (val == null)
					val = string.toCharArray();

				val[len] = ' ';
				continue;
			}

			if (c <= ' ') {
				continue;
			}

			break;
		}

		// The char array is created only when a no-break space is found at an edge. Otherwise the
		// input instance is returned as it is.
		if (val == null)
			return string;

		final String replacementString = new String(val);

		return replacementString.trim();
	}

	/**
	 * remove chars after {@code maxlength} of the input string. if
	 * value.length() of parameter {@code value} is less than parameter {@code
	 * maxlength}, then returns parameter {@code value}
	 *
	 * @param value the input string
	 * @param maxlength - the prune length
	 * @return the pruned string. If argument {@code value} is null, returns
	 *         null.
	 */
	public static String prune(String value, int maxlength) {
		String result = value;

		// A negative maxlength leaves the value unchanged.
		if (value != null && maxlength >= 0) {
			if (value.length() > maxlength) {
				result = value.substring(0, maxlength);
			}
		}

		return result;
	}

	/**
	 * Calls {@code { trim(value); prune(maxlength); trim(); avoidNull(); }} to
	 * ensure a String not longer than {@code maxlength} without leading
	 * or trailing whitespace and no null value.
	 *
	 * @param value
	 * @param maxlength
	 * @return the trimmed string, maximal of length maxlength. non-null
	 */
	public static String trimPruneTrim(String value, int maxlength) {

		String trimmed = StringHelper.trim(value);
		String trimmedPruned = StringHelper.prune(trimmed, maxlength);
		// The second trim is needed because pruning can leave whitespace at the end: "ab cd"
		// pruned to 3 is "ab ", which trims to "ab". avoidNull turns the null from an empty trim
		// back into "".
		String trimmedPrunedTrimmed = StringHelper.trim(trimmedPruned);
		String result = StringHelper.avoidNull(trimmedPrunedTrimmed);

		return result;
	}

	/**
	 * @param o
	 * @return A String representing the given Object, empty string
	 *         {@code ""}, if Object is null
	 */
	public static String avoidNull(Object o) {
		if (o != null) {
			// Unlike toString(Object), the result here is trimmed.
			return avoidNull(o.toString());
		}
		return "";

	}

	/**
	 * @param text the String
	 * @return A trimmed representative of the given String, empty string {@code
	 *         ""}, if string is null
	 */
	public static String avoidNull(String text) {
		if (text != null) {
			text = text.trim();
		} else {
			text = "";
		}
		return text;
	}

	/**
	 * @param text the String
	 * @return non-null representative of the given String, empty string {@code
	 *         ""}, if string is null
	 */
	public static String avoidNullNoTrim(String text) {
		if (text == null) {
			text = "";
		}
		return text;
	}

	public static String toString(Object o) {
		String s = null;
		if (o != null) {
			s = o.toString();
		} else {
			s = "";
		}
		return s;
	}

	public static String valueOf(Object[] objects) {

		StringBuilder sb = new StringBuilder();

		if (objects != null) {
			for (int i = 0; i < objects.length; i++) {
				// The separator depends on the builder length, so an element that prints as empty
				// gets no comma after it. {"", "b"} gives "b", and null elements print as "null".
				if (sb.length() > 0)
					sb.append(", ");
				sb.append(objects[i]);
			}
		}

		return sb.toString();
	}

	/**
	 * Compares two Strings considering {@code null}s
	 *
	 * @param s1
	 * @param s2
	 * @return true if both are {@code null} or {@code equals()}
	 */
	public static boolean isEqual(String s1, String s2) {
		// whatever seems to be valid or not, we do threat an empty string as null
		boolean equal = false;
		// Empty strings are treated as null, so "" and null compare as equal.
		if (s1 != null && s1.length()  == 0) {
			s1 = null;
		}
		if (s2 != null && s2.length()  == 0) {
			s2 = null;
		}

		equal = EqualsHelper.isEqual(s1, s2);

		return equal;
	}

	/**
	 * @param s input value
	 * @return true, if input value is null or empty
	 */
	public static boolean isEmpty(final CharSequence s) {

		// trim() only strips chars <= ' ', so a string of whitespace counts as empty but a string
		// of no-break spaces does not.
		if (s != null && s.toString().trim().length() != 0) {
			return false;
		}

		return true;
	}

	/**
	 * @param value the input value
	 * @return true if it is not null and not empty. Returns false if the
	 *         argument is a whitespace-only string.
	 */
	public static boolean isNotEmpty(final CharSequence value) {
		return !isEmpty(value);
	}

	/**
	 * reverses a string
	 * @param text string to reverse
	 * @return reversed string
	 */
	public static String reverse(final String text) {
		if (text == null) {
			return null;
		}
		char[] chars = text.toCharArray();
		char c;
		// Swapping chars also reverses the two halves of a surrogate pair.
		for (int i = 0; i < chars.length / 2; i++) {
			c = chars[i];
			chars[i] = chars[chars.length - 1 - i];
			chars[chars.length - 1 - i] = c;
		}
		return String.valueOf(chars);
	}

	/**
	 * see {@link #bytesToHexString(byte[], boolean)}
	 */
	public static String bytesToHexString(final byte[] binValue) {
		return bytesToHexString(binValue, true);
	}

	/**
	 * Konvertiert einen byte-Array in einen String mit Hex-Zeichen, ohne Freizei-
	 * chen.
	 *
	 * @param binValue byte-Array
	 * @param upperCase set if hex values should be upper case or to lower case
	 * @return String (hex characters)
	 */
	public static String bytesToHexString(final byte[] binValue, final boolean upperCase) {
		if (binValue == null)
			return null;

		final char hexLetterA;
		final char hexLetterB;
		final char hexLetterC;
		final char hexLetterD;
		final char hexLetterE;
		final char hexLetterF;

		if (upperCase) {
			hexLetterA = 'A';
			hexLetterB = 'B';
			hexLetterC = 'C';
			hexLetterD = 'D';
			hexLetterE = 'E';
			hexLetterF = 'F';
		} else {
			hexLetterA = 'a';
			hexLetterB = 'b';
			hexLetterC = 'c';
			hexLetterD = 'd';
			hexLetterE = 'e';
			hexLetterF = 'f';
		}
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < binValue.length; ++i) {
			// Masking with 240 removes the sign extension of negative bytes, so high is always
			// 0..15. Byte -1 gives high 15 and low 15, which prints as "FF". Each byte always
			// yields two characters.
			final int high = (binValue[i] & 240) >> 4;
			final int low = binValue[i] & 15;
			switch (high) {
			case 0:
				sb.append('0');
				break;
			case 1:
				sb.append('1');
				break;
			case 2:
				sb.append('2');
				break;
			case 3:
				sb.append('3');
				break;
			case 4:
				sb.append('4');
				break;
			case 5:
				sb.append('5');
				break;
			case 6:
				sb.append('6');
				break;
			case 7:
				sb.append('7');
				break;
			case 8:
				sb.append('8');
				break;
			case 9:
				sb.append('9');
				break;
			case 10:
				sb.append(hexLetterA);
				break;
			case 11:
				sb.append(hexLetterB);
				break;
			case 12:
				sb.append(hexLetterC);
				break;
			case 13:
				sb.append(hexLetterD);
				break;
			case 14:
				sb.append(hexLetterE);
				break;
			case 15:
				sb.append(hexLetterF);
				break;
			default:
				break;
			}
			switch (low) {
			case 0:
				sb.append('0');
				break;
			case 1:
				sb.append('1');
				break;
			case 2:
				sb.append('2');
				break;
			case 3:
				sb.append('3');
				break;
			case 4:
				sb.append('4');
				break;
			case 5:
				sb.append('5');
				break;
			case 6:
				sb.append('6');
				break;
			case 7:
				sb.append('7');
				break;
			case 8:
				sb.append('8');
				break;
			case 9:
				sb.append('9');
				break;
			case 10:
				sb.append(hexLetterA);
				break;
			case 11:
				sb.append(hexLetterB);
				break;
			case 12:
				sb.append(hexLetterC);
				break;
			case 13:
				sb.append(hexLetterD);
				break;
			case 14:
				sb.append(hexLetterE);
				break;
			case 15:
				sb.append(hexLetterF);
				break;
			default:
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * Konvertiert einen String mit Hex-Zeichen in einen byte-Array, Umkehrfunktion
	 * von bytesToHexString
	 *
	 * @param str String (hex characters)
	 * @return byte-Array
	 */
	public static byte[] hexStringToBytes(final String str) {
		if (str == null) {
			return null;
		}
		// Odd lengths are rejected because every byte needs two characters.
		if (str.length() % 2 > 0) {
			throw new IllegalArgumentException("ung\u00fcltiger String an String2ToByte \u00fcbergeben");
		}
		final byte[] result = new byte[str.length() / 2];
		final char[] chars = str.toUpperCase().toCharArray();
		for (int i = 0; i < result.length; ++i) {
			byte high = 0;
			byte low = 0;
			switch (chars[i * 2]) {
			case '0':
				high = 0;
				break;
			case '1':
				high = 1;
				break;
			case '2':
				high = 2;
				break;
			case '3':
				high = 3;
				break;
			case '4':
				high = 4;
				break;
			case '5':
				high = 5;
				break;
			case '6':
				high = 6;
				break;
			case '7':
				high = 7;
				break;
			case '8':
				high = 8;
				break;
			case '9':
				high = 9;
				break;
			case 'A':
			case 'a':
				high = 10;
				break;
			case 'B':
			case 'b':
				high = 11;
				break;
			case 'C':
			case 'c':
				high = 12;
				break;
			case 'D':
			case 'd':
				high = 13;
				break;
			case 'E':
			case 'e':
				high = 14;
				break;
			case 'F':
			case 'f':
				high = 15;
				break;
			// A character that is not a hex digit leaves the nibble at 0 without an error.
			default:
				break;
			}
			switch (chars[i * 2 + 1]) {
			case '0':
				low = 0;
				break;
			case '1':
				low = 1;
				break;
			case '2':
				low = 2;
				break;
			case '3':
				low = 3;
				break;
			case '4':
				low = 4;
				break;
			case '5':
				low = 5;
				break;
			case '6':
				low = 6;
				break;
			case '7':
				low = 7;
				break;
			case '8':
				low = 8;
				break;
			case '9':
				low = 9;
				break;
			case 'A':
			case 'a':
				low = 10;
				break;
			case 'B':
			case 'b':
				low = 11;
				break;
			case 'C':
			case 'c':
				low = 12;
				break;
			case 'D':
			case 'd':
				low = 13;
				break;
			case 'E':
			case 'e':
				low = 14;
				break;
			case 'F':
			case 'f':
				low = 15;
				break;
			default:
				break;
			}
			// "FF" gives (15 << 4) | 15 = 255, which the cast stores as byte -1.
			result[i] = (byte) ((high << 4) | low);
		}
		return result;
	}

	/**
	 * separates a String to several Strings at every line break ("\n", "\r" or
	 * "\r\n"). If last line in parameter {@code multiLineString} ends with a line
	 * break then resulting {@code List} will have an empty last entry For example the
	 * String "abc\t\ndef" will give the List ("abc\t", "def").
	 *
	 * @param multiLineString
	 * @return
	 */
	public static List<String> getLines(String multiLineString) {
		List<String> lines = new ArrayList<>();

		StringBuilder line = new StringBuilder();
		int i = 0;
		while (i < multiLineString.length()) {
			char c = multiLineString.charAt(i++);
			if (c == '\n') {
				lines.add(line.toString());
				line.setLength(0);
			} else if (c == '\r') {
				if (i < multiLineString.length()) {
					if (multiLineString.charAt(i) == '\n') {
						i++;
					}
				}
				lines.add(line.toString());
				line.setLength(0);
			} else {
				line.append(c);
			}
		}
		lines.add(line.toString());
		return lines;
	}

	/**
	 * Returns the first non-empty line in a string
	 *
	 * @param multiLineString
	 * @return the first non-empty line
	 */
	public static String getFirstNonEmptyLine(String multiLineString) {
		List<String> lines = getLines(multiLineString);
		for (String line : lines) {
			// Whitespace-only lines are skipped, and the found line is returned untrimmed.
			if (isNotEmpty(line)) {
				return line;
			}
		}
		return "";
	}

	/**
	 * get list of strings, return one concatenated String
	 *
	 * @param stringList the List to concatenate
	 * @return one concatenated String separated with newline character
	 */
	public static String concatenateLines(List<String> stringList) {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < stringList.size(); i++) {
			line.append(stringList.get(i));
			if (i < stringList.size() - 1) {
				line.append('\n');
			}
		}
		return line.toString();
	}

	/**
	 * get list of strings, return one concatenated String
	 *
	 * @param stringList the List to concatenate
	 * @return one concatenated String separated with newline character
	 */
	public static String concatenateLines(String[] stringList) {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < stringList.length; i++) {
			// Empty entries before the first non-empty one add no line break here. {"", "b"} gives
			// "b", while the List overload gives "\nb".
			if (line.length() > 0) {
				line.append("\n");
			}
			line.append(stringList[i]);
		}
		return line.toString();
	}

	/**
	 * append a string to a stringbuilder if string is not the end
	 *
	 * @param builder builder in which the string is to be inserted
	 * @param string string to be inserted
	 */
	public static void appendIfNeeded(StringBuilder builder, String string) {
		if (builder != null) {
			int length = builder.length();
			if (length == 0)
				return;

			// test string has to be appended
			if (length >= string.length()) {
				// is string already there, don't append and just return
				String endOfBuilder = builder.substring(length - string.length());
				if (endOfBuilder.equals(string)) {
					return;
				}
			}

			// append string
			builder.append(string);
		}
	}

	/**
	 * Extracts String tokens consisting of any nuber of subsequent digits as long
	 * integer values from a given string not caring about any other characters
	 * in-between or surrounding.
	 *
	 * @param s
	 * @return all found long values
	 */
	public static List<Long> extractLongValues(String s) {

		List<Long> longValues = new ArrayList<>();

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Character.isDigit also accepts non-ASCII digits, and Long.valueOf parses them. Signs
			// are ignored, so "-5" yields 5. A run too large for a long throws
			// NumberFormatException.
			if (Character.isDigit(c)) {
				sb.append(c);
				continue;
			}

			if (sb.length() > 0) {
				Long l = Long.valueOf(sb.toString());
				longValues.add(l);
				sb.setLength(0);
			}
		}

		if (sb.length() > 0) {
			Long l = Long.valueOf(sb.toString());
			longValues.add(l);
		}

		return longValues;
	}

	/**
	 * Try to get rid of non-asciis like e.g. umlauts. Returns a space for any
	 * non-ascii character remaining.
	 *
	 * @param c the character to be normalized
	 * @return the normalized character
	 */
	public static char normalize(char c) {
		// ß, ø and Ø are mapped by hand because NFD decomposition leaves them unchanged, and the
		// ASCII filter would drop them. Only one char can be returned, so ß becomes 's' here but
		// "sz" in normalize(String).
		if (c == LATIN_SMALL_LETTER_SHARP_S)
			return 's';
		if (c == LATIN_SMALL_LETTER_O_WITH_STROKE)
			return 'o';
		if (c == LATIN_CAPITAL_LETTER_O_WITH_STROKE)
			return 'O';

		String s = String.valueOf(c);

		// NFD splits 'é' into 'e' and a combining accent, and the accent is then removed by the
		// ASCII filter.
		s = decomp(s);

		// that's about as good as it gets
		s = s.replaceAll("[^\\p{ASCII}]", "");

		if (s.length() > 0) {
			return s.charAt(0);
		}

		return ' ';
	}

	/**
	 * Try to get rid of non-asciis like e.g. umlauts in the given string
	 *
	 * @param s the input string to be normalized
	 * @return the normalized string
	 * @see #normalize(char)
	 */
	public static String normalize(String s) {

		// ß --> sz
		// ø -> o
		// Ø -> O

		s = s.replaceAll(LATIN_SMALL_LETTER_SHARP_S_STRING, "sz");
		s = s.replace(LATIN_CAPITAL_LETTER_O_WITH_STROKE, 'O');
		s = s.replace(LATIN_SMALL_LETTER_O_WITH_STROKE, 'o');

		s = decomp(s);

		// that's about as good as it gets
		s = s.replaceAll("[^\\p{ASCII}]", "");

		return s;
	}

	/**
	 * Helper method for decomposition of unicode strings
	 *
	 * @param s the string to decompose
	 * @return the decomposed string
	 */
	private static String decomp(String s) {

		// The Normalizer class is looked up by reflection and picked according to java.version.
		if (System.getProperty("java.version").startsWith("1.5")) {
			// for Java 5
			try {
				Class<?> normalizerModeClass = Class.forName("sun.text.Normalizer$Mode");
				Class<?> normalizerClass = Class.forName("sun.text.Normalizer");
				Class<?>[] parameterClasses = { String.class, normalizerModeClass, int.class };
				Method normalizeMethod = normalizerClass.getMethod("normalize", parameterClasses);

				Field normalizerModeField = normalizerClass.getDeclaredField("DECOMP");
				Object normalizerModeFieldValue = normalizerModeField.get(null);

				s = (String) normalizeMethod.invoke(null, s, normalizerModeFieldValue, 0);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// for Java 6+
			try {
				Class<?> normalizerFormClass = Class.forName("java.text.Normalizer$Form");
				Class<?> normalizerClass = Class.forName("java.text.Normalizer");
				Class<?>[] parameterClasses = { CharSequence.class, normalizerFormClass };
				Method normalizeMethod = normalizerClass.getMethod("normalize", parameterClasses);

				Field normalizerFormField = normalizerFormClass.getDeclaredField("NFD");
				Object normalizerFormFieldValue = normalizerFormField.get(null);

				s = (String) normalizeMethod.invoke(null, s, normalizerFormFieldValue);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return s;
	}

	/**
	 * Creates an enumeration such as "a, b or c" from a given collection
	 *
	 * @param prefix the prefix, e.g. "Documents "
	 * @param or the localized version of "or"
	 * @param things any number 0, 1, n of items
	 * @return the resulting enumeration String
	 */
	public static String createEnumeration(String prefix, String or, Collection<?> things) {

		// A null collection returns prefix as it is, which may be null.
		if (things == null) {
			return prefix;
		}

		StringBuilder sb = new StringBuilder();
		if (prefix != null) {
			sb.append(prefix);
		}

		List<Object> items = CollectionsHelper.createArrayList(things.size());
		for (Object thing : things) {
			if (thing != null) {
				items.add(thing);
			}
		}

		// Null items are dropped before counting. Zero items give just the prefix, two give "a or
		// b", and three give "a, b or c".
		if (items.size() == 1) {
			sb.append(items.get(0));
		} else {
			for (int i = 0; i < items.size(); i++) {
				Object item = items.get(i);
				sb.append(item);

				if (i < items.size() - 2) {
					sb.append(", ");
				} else if (i == items.size() - 2) {
					sb.append(" ");
					sb.append(or);
					sb.append(" ");
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Removes lines matching a regular expression from a text
	 *
	 * @param text the text
	 * @param regexp the regular expression
	 * @return the text with removed lines
	 */
	public static String removeLineByRegExp(final String text, final String regexp) {
		Pattern p = Pattern.compile(regexp);

		StringBuilder sb = new StringBuilder(text.length());

		List<String> lines = StringHelper.getLines(text);

		for (String line : lines) {
			Matcher m = p.matcher(line);
			// matches() tests the whole line, so the pattern must cover the full line and not just
			// part of it.
			if (m.matches() == false) {
				// Kept lines are joined with '\n', so "\r\n" endings become '\n'. Leading empty
				// lines collapse because no separator is added while sb is empty.
				if (sb.length() > 0) {
					sb.append('\n');
				}
				sb.append(line);
			}
		}

		return sb.toString();
	}

	/**
	 * Returns the substring given the start and end index.
	 *
	 * <p>
	 * This method guarantees that a string is returned whenever this is possible.
	 * It returns null only if the string is null and returns an empty string if
	 * beginIdx &gt; endIdx or beginIdx &gt;= s.length().
	 * </p>
	 *
	 * <p>
	 * Also, it does not throw IndexOutOfBoundsExceptions
	 * </p>
	 *
	 * @param s
	 * @param beginIdx
	 * @param endIdx
	 * @return the string or an empty string, null only if it has to be null
	 * @see String#substring(int, int)
	 */
	public static String substring(String s, int beginIdx, int endIdx) {
		String result = null;

		if (s != null) {
			// All indices are clamped instead of throwing. (-5, -2) passes this test, begin is
			// raised to 0, end follows to 0, and the result is "".
			if (beginIdx > endIdx || beginIdx >= s.length()) {
				result = "";
			} else {

				// normalize beginIdx
				if (beginIdx < 0)
					beginIdx = 0;

				// normalize endIdx
				if (endIdx < beginIdx)
					endIdx = beginIdx;

				// normalize endIdx
				if (endIdx > s.length())
					endIdx = s.length();

				result = s.substring(beginIdx, endIdx);
			}
		}

		return result;
	}

	/**
	 * Concatenates any number of Strings. Ignores {@code null}-values and
	 * returns an empty String instead of {@code null}.
	 *
	 * @param ss
	 * @return the String concatenation of the given Strings, empty String if all
	 *         Strings are null
	 */
	public static String concat(String... ss) {
		if (ss == null || ss.length == 0) {
			return "";
		}

		int length = 0;
		for (int i = 0; i < ss.length; i++) {
			if (ss[i] != null) {
				length += ss[i].length();
			}
		}

		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < ss.length; i++) {
			if (ss[i] != null) {
				sb.append(ss[i]);
			}
		}

		return sb.toString();
	}

	/**
	 * Concatenates any number of Strings, ignoring any empty String or null
	 * passed.
	 *
	 * @param delim
	 * @param ss
	 *
	 * @return the concatenated string
	 */
	public static String concatIfNotEmpty(String delim, String... ss) {

		if (ss == null || ss.length == 0) {
			return "";
		}

		if (delim == null) {
			delim = "";
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ss.length; i++) {
			// Whitespace-only entries are skipped, but kept entries are appended untrimmed.
			if (isNotEmpty(ss[i])) {
				if (sb.length() > 0) {
					sb.append(delim);
				}

				sb.append(ss[i]);
			}
		}

		return sb.toString();
	}

	/**
	 * Concatenates any number of Strings, ignoring any empty String or null
	 * passed.
	 *
	 * @param delim
	 * @param collection
	 *
	 * @return the concatenated string
	 */
	public static String concatIfNotEmpty(final String delim, final Collection<?> collection) {

		if (collection == null || collection.size() == 0) {
			return "";
		}

		String delimLocal = delim;
		if (delimLocal == null) {
			delimLocal = "";
		}

		StringBuilder sb = new StringBuilder();
		for (Object o : collection) {
			if (o == null)
				continue;

			final String string = String.valueOf(o);
			if (isNotEmpty(string)) {
				if (sb.length() > 0) {
					sb.append(delimLocal);
				}

				sb.append(string);
			}
		}

		return sb.toString();
	}

	/**
	 * Concatenates the given String {@code s} (themself) {@code count} times.
	 *
	 * @param s
	 * @param count
	 * @return
	 */
	public static String times(String s, int count) {
		if (s == null || count < 0) {
			return null;
		}

		StringBuilder sb = new StringBuilder(s.length() * count);
		for (int i = 0; i < count; i++) {
			sb.append(s);
		}

		return sb.toString();
	}

	/**
	 * Checks for a string consisting of Digits only
	 *
	 * @param s
	 * @return true if only digits are found
	 */
	public static boolean isDigitsOnly(String s) {
		boolean result = true;

		if (s != null) {
			// Null and "" both return true, and non-ASCII digits count as digits.
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (Character.isDigit(c) == false) {
					result = false;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Checks for a string consisting of letters only
	 *
	 * @param s
	 * @return true if only letters are found
	 */
	public static boolean isLettersOnly(String s) {
		boolean result = true;

		if (s != null) {
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (Character.isLetter(c) == false) {
					result = false;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Returns the leading digits of the passed string. It does so by getting the
	 * digits until a non digit char is reached. So for example the string "1234ABC"
	 * will return "1234".
	 *
	 * <p>
	 * Note: Please note, that the returned string is not a number. Therefore, if
	 * one uses the string "0123" as input, the output will be a string with the
	 * actual four chars "0", "1", "2" and "3" and not the number 123 with leading
	 * zeroes ignored.
	 * </p>
	 *
	 *
	 * @param s
	 * @return
	 * @throws NullPointerException if s == null
	 */
	public static String leadingDigits(String s) {
		Objects.requireNonNull(s);

		if (s.isEmpty()) {
			return "";
		}

		StringBuilder leadingDigits = new StringBuilder(s.length());

		for (char c : s.toCharArray()) {
			if (!Character.isDigit(c)) {
				break;
			}
			leadingDigits.append(c);
		}

		return leadingDigits.toString();
	}

	/**
	 * Returns the string without the HTML tags <br>
	 *
	 *
	 * @param s
	 * @return string without html tags
	 */
	public static String stripHtml(final String s) {
		String result = s;
		if (s != null) {
			// The reluctant match ends at the first '>'. Since '.' does not match line breaks, a
			// tag spanning lines is kept.
			result = s.replaceAll("\\<.*?>", "");
		}
		return result;
	}

	/**
	 * Returns the string shortend after 'length' chars by appending an ellipsis
	 *
	 * @param s
	 * @param length
	 * @return the shortened string
	 */
	public static String shorten(final String s, int length) {
		String result = s;
		if (s != null && s.length() > length) {
			// The ellipsis is added after length characters, so the result is length + 1
			// characters long.
			result = s.subSequence(0, length) + "…";
		}

		return result;
	}

	public static List<String> getSegments(String line) {

		final List<String> segments = new ArrayList<String>();

		if (line != null) {
			// The class splits on comma, semicolon, space and '|', and consecutive separators
			// count as one. A leading separator gives an empty first token, which the length check
			// drops.
			String[] result = line.split("[,|;| |\\|]+");
			for (int i = 0; i < result.length; i++) {
				String segment = result[i].trim();
				if (segment.length() > 0) {
					segments.add(segment);
				}
			}
		}

		return segments;
	}

	/**
	 *
	 * @param text the text to search
	 * @param terms any number of terms to look for
	 * @return true if "text" contains any of "terms"
	 */
	public static boolean containsAny(String text, Collection<? extends CharSequence> terms) {
		Objects.requireNonNull(text);
		Objects.requireNonNull(terms);

		// Empty terms give false, and an empty term matches any text.
		for (CharSequence term : terms) {
			if (text.contains(term)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Abbreviates a name like "MBA MA CSC Thomas Jefferson" to "M. M. C. T. J."
	 *
	 * @param name
	 * @return
	 */

	public static String abbreviateName(String name) {
		if (name == null) {
			return null;
		}

		StringBuilder abbr = new StringBuilder();

		char c;
		boolean lastCharLetter = false;
		int i = 0;
		while (i < name.length()) {
			c = name.charAt(i++);
			// Each run of letters gives one uppercase initial followed by '.'. Hyphens and spaces
			// are copied only after the first initial, so "Jean-Luc" becomes "J.-L.". Other
			// characters end a run and print nothing.
			if (Character.isLetter(c)) {
				if (lastCharLetter == false) {
					c = Character.toUpperCase(c);

					abbr.append(c);
					abbr.append('.');
				}
				lastCharLetter = true;

			} else if (c == '-' || c == ' ') {
				if (abbr.length() > 0) {
					abbr.append(c);
				}
				lastCharLetter = false;

			} else {
				lastCharLetter = false;
			}
		}

		return abbr.toString();
	}

	/**
	 * Sets the line number lineIdx in string s. If the String has not enough lines,
	 * empty lines will get inserted.
	 * <p>
	 * Example 1:
	 * setLine("Mr\nMrs", 3, "Miss") will set the string for the 4th line to "Miss" and will change the string from "Mr\nMrs" to "Mr\nMrs\n\nMiss"
	 * <p>
	 * Example 2:
	 * setLine("Mr\nMrs", 0, "Miss") will set the string for the 1st line to "Miss" and will change the string from "Mr\nMrs" to "Miss\nMrs"
	 *
	 * @param s
	 * @param lineIdx
	 * @param line
	 * @return
	 */
	public static String setLine(String s, int lineIdx, String line) {
		s = avoidNullNoTrim(s);
		line = avoidNullNoTrim(line);

		StringBuilder result = new StringBuilder(s.length() + line.length() + 20);

		int lineCount = 0;
		int sIdx = 0;

		// number of trailing line breaks that are not followed by any content
		int emptyLineAtEnd = 0;

		// The copy stops right after the newline that starts line lineIdx. It also stops at the
		// end of s if there are fewer lines.
		while (sIdx < s.length() && lineCount < lineIdx) {
			char c = s.charAt(sIdx++);
			if (c == '\n') {
				lineCount++;
			}
			result.append(c);
		}

		// add empty lines if string has not enough lines
		for (int i = lineCount; i < lineIdx; i++) {
			result.append('\n');
			emptyLineAtEnd++;
		}

		// set line, line breaks in it are replaced by blanks
		char c;
		if (line != null) {
			for (int i = 0; i < line.length(); i++) {
				c = line.charAt(i);
				if (c == '\n') {
					result.append(' ');
				} else {
					result.append(c);
					emptyLineAtEnd = 0;
				}
			}
		}

		// append the lines following the replaced one
		while (sIdx < s.length()) {
			c = s.charAt(sIdx++);
			if (c == '\n') {
				lineCount++;
			}
			// Characters of the old target line are skipped. The newline that ends it raises
			// lineCount above lineIdx and is copied, together with everything after it.
			if (lineCount > lineIdx) {
				result.append(c);
				emptyLineAtEnd = 0;
			}
		}

		// Padding newlines that were added and not followed by content are removed again.
		// setLine("Mr", 3, "") pads to "Mr\n\n\n" and returns "Mr".
		result.setLength(result.length() - emptyLineAtEnd);
		return result.toString();
	}

}
