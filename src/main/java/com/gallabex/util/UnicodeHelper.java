/*
 * Classifies chars by fixed UTF-16 code unit ranges and builds string tests on top of them. The
 * per-char predicates feed the contains, count and majority methods, each of which walks the
 * string's char array. The majority checks keep a running balance over letters only, so digits,
 * spaces and punctuation never change the result. Two wrappers convert between strings and UTF-8
 * bytes.
 */
package com.gallabex.util;

import java.io.UnsupportedEncodingException;

/**
 * Helper class for Unicode and character helpers.
 *
 */
public class UnicodeHelper {

	public static final char BULLET = (char) 0x2022;
	
	/**
	 * Each range is inclusive at both ends. isCJK tests the three CJK ranges, and isJapanese tests
	 * those plus the two Japanese ranges.
	 */
	public static final char CJK_BEGIN_1 = (char) 0x4E00;
	public static final char CJK_RANGE_END_1 = (char) 0x9FFF;

	public static final char CJK_RANGE_BEGIN_2 = (char) 0x3400;
	public static final char CJK_RANGE_END_2 = (char) 0x4DFF;

	public static final char CJK_RANGE_BEGIN_3 = (char) 0xF900;
	public static final char CJK_RANGE_END_3 = (char) 0xFAFF;
	
	/**
	 * Japanese letter range part 1
	 */
	public static final char JAPANESE_RANGE_BEGIN_1 = (char) 0x3000;
	public static final char JAPANESE_RANGE_END_1 = (char) 0x30FF;
	
	/**
	 * Japanese letter range part 2
	 */
	public static final char JAPANESE_RANGE_BEGIN_2 = (char) 0xFF65;
	public static final char JAPANESE_RANGE_END_2 = (char) 0xFF9F;
	
	public static final char MIN_ASCII = (char) 0x0000;
	public static final char MAX_ASCII = (char) 0x007F;
	
	/**
	 * ASCII letter detection
	 */
	public static boolean isASCII(char c) {
		// Only the 52 Latin letters pass, so digits and punctuation up to MAX_ASCII return false.
		if (
				(c >= 'a') && (c <= 'z')
		        ||
		        (c >= 'A') && (c <= 'Z')
		    ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Contains ASCII detection
	 */
	public static boolean containsASCII(String s) {
		for (char c : s.toCharArray()) {
			if (isASCII(c)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Count ASCII characters
	 */
	public static int countASCII(String s) {
		int c = 0;
		for (char character : s.toCharArray()) {
			if (isASCII(character)) {
				c++;
			}
		}
		return c;
	}
	
	/**
	 * Check for more ASCII than Japanese
	 */
	public static boolean isMoreASCII(String s) {
		// Japanese letters add one and Latin letters subtract one, so the result is true only when
		// Latin letters outnumber Japanese ones. For example, "abc日" ends at -2 and returns true,
		// while a tie stays at 0 and returns false.
		int balance = 0;
		if (StringHelper.isNotEmpty(s)) {
			for (char c : s.toCharArray()) {
				// Chars inside the ranges that are not letters, such as ideographic punctuation in
				// the first Japanese range, are skipped here.
				if (Character.isLetter(c)) {
					if (UnicodeHelper.isJapanese(c)) {
						balance++;
					} else if (UnicodeHelper.isASCII(c)) {
						balance--;
					}
				}
			}
		}
		if (balance < 0) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * CJK detection
	 */
	public static boolean isCJK(char c) {
		if (
				(c >= CJK_BEGIN_1) && (c <= CJK_RANGE_END_1)
				||
				(c >= CJK_RANGE_BEGIN_2) && (c <= CJK_RANGE_END_2)
				||
				(c >= CJK_RANGE_BEGIN_3) && (c <= CJK_RANGE_END_3)
		    ) {
			return true;
		}
		
		return false;
	}
	
	public static boolean containsCJK(String s) {
		for (char c : s.toCharArray()) {
			if (isCJK(c)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Count CJK characters
	 */
	public static int countCJK(String s) {
		int c = 0;
		for (char character : s.toCharArray()) {
			if (isCJK(character)) {
				c++;
			}
		}
		return c;
	}
	
	/**
	 * Check for more CJK than ASCII
	 */
	public static boolean isMoreCJK(String s) {
		// Uses the same balance as isMoreASCII with the sign flipped: CJK letters add, Latin
		// letters subtract, and a strictly positive total is needed.
		int balance = 0;
		if (StringHelper.isNotEmpty(s)) {
			for (char c : s.toCharArray()) {
				if (Character.isLetter(c)) {
					if (UnicodeHelper.isCJK(c)) {
						balance++;
					} else if (UnicodeHelper.isASCII(c)) {
						balance--;
					}
				}
			}
		}
		if (balance > 0) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Japanese detection
	 */
	public static boolean isJapanese(char c) {
		// Covers every CJK range, so any char that isCJK accepts is also Japanese, but kana is
		// Japanese without being CJK.
		if (
				(c >= CJK_BEGIN_1) && (c <= CJK_RANGE_END_1)
				||
				(c >= CJK_RANGE_BEGIN_2) && (c <= CJK_RANGE_END_2)
				||
				(c >= CJK_RANGE_BEGIN_3) && (c <= CJK_RANGE_END_3)
				||
				(c >= JAPANESE_RANGE_BEGIN_1) && (c <= JAPANESE_RANGE_END_1)
				||
				(c >= JAPANESE_RANGE_BEGIN_2) && (c <= JAPANESE_RANGE_END_2)
		    ) {
			return true;
		}
		
		return false;
	}
	
	public static boolean containsJapanese(String s) {
		for (char c : s.toCharArray()) {
			if (isJapanese(c)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Count Japanese characters
	 */
	public static int countJapanese(String s) {
		int c = 0;
		for (char character : s.toCharArray()) {
			if (isJapanese(character)) {
				c++;
			}
		}
		return c;
	}
	
	/**
	 * Check for more Japanese than ASCII
	 */
	public static boolean isMoreJapanese(String s) {
		// For example, "ab漢字" gives 2 - 2 = 0 and returns false, while "a漢字" gives 1 and returns
		// true.
		int balance = 0;
		if (StringHelper.isNotEmpty(s)) {
			for (char c : s.toCharArray()) {
				if (Character.isLetter(c)) {
					if (UnicodeHelper.isJapanese(c)) {
						balance++;
					} else if (UnicodeHelper.isASCII(c)) {
						balance--;
					}
				}
			}
		}
		if (balance > 0) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Create UTF-8 bytes for Unicode
	 */
	public static byte[] unicodeToUTF8(String unicode) {
		byte[] utf8 = null;
		try {
			// Every Java platform must support UTF-8, so this catch branch, which would leave
			// null, is not expected to run.
			utf8 = unicode.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return utf8;
	}
	
	/**
	 * Create Unicode string for UTF-8
	 */
	public static String uft8ToUnicode(byte[] utf8)	{
		String unicode = null;
		try {
			// A null array throws NullPointerException, and malformed byte sequences are replaced
			// rather than rejected.
			unicode = new String(utf8, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return unicode;
	}
	
}
