/*
 * Exercises StringHelper text utilities: multi-pattern replace, whitespace cleanup, trimming,
 * padding, HTML stripping and shortening. It also covers line access, enumerations, hex
 * conversion, number and segment extraction, accent folding, name initials and substring counting.
 */
package com.gallabex.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * StringHelper text work.
 */
class StringHelperTest {

	@Test
	void replaceTakesLongestMatchFirst() {
		// At position 0 both a and ab match, and the longer ab wins to give 2c; the lone a after
		// the dash becomes 1.
		assertEquals("2c-1", StringHelper.replace("abc-a", new String[] { "a", "ab" }, new String[] { "1", "2" }));
		assertEquals("x_y_z", StringHelper.replace("x y z", " ", "_"));
	}

	@Test
	void cleanUpTrimAndPad() {
		assertEquals("a b", StringHelper.normalizeWhiteSpace("  a \t\n b  "));
		// The no-break space and CRLF are trimmed too, and all-blank input gives null rather than
		// an empty string.
		assertEquals("text", StringHelper.trim(" \u00A0text\r\n"));
		assertNull(StringHelper.trim("   "));
		assertEquals("00042", StringHelper.padLeft("42", '0', 5));
		assertEquals("Hello", StringHelper.stripHtml("<b>Hello</b>"));
		// The first 3 characters are kept and a single ellipsis character is appended.
		assertEquals("abc\u2026", StringHelper.shorten("abcdef", 3));
	}

	@Test
	void linesAndJoins() {
		// Both CRLF and LF end a line.
		assertEquals(List.of("a", "b", "c"), StringHelper.getLines("a\r\nb\nc"));
		assertEquals("Mr\nMrs\n\nMiss", StringHelper.setLine("Mr\nMrs", 3, "Miss"));
		assertEquals("Miss\nMrs", StringHelper.setLine("Mr\nMrs", 0, "Miss"));
		// Null items are skipped, and the items are joined by commas, with the given word before
		// the last.
		assertEquals("Documents a, b or c",
				StringHelper.createEnumeration("Documents ", "or", Arrays.asList("a", null, "b", "c")));
	}

	@Test
	void hexExtractionFoldingAndInitials() {
		byte[] bytes = { 0, 15, -1, 127 };
		// Uppercase, two digits per byte, so -1 becomes FF; parsing also accepts lowercase.
		assertEquals("000FFF7F", StringHelper.bytesToHexString(bytes));
		assertArrayEquals(bytes, StringHelper.hexStringToBytes("000fff7f"));
		// The minus before 345 is not read as a sign.
		assertEquals(List.of(12L, 345L), StringHelper.extractLongValues("a12b-345"));
		// Commas, semicolons, pipes and the spaces around them all separate segments.
		assertEquals(List.of("a", "b", "c", "d"), StringHelper.getSegments(" a, b;c|d"));
		// ß becomes sz, Ø becomes O and é becomes e.
		assertEquals("Fuszweg Ole", StringHelper.normalize("Fu\u00DFweg \u00D8l\u00E9"));
		// Each name part becomes its capitalised initial with a dot, and hyphens are kept, so
		// jean-luc gives J.-L.
		assertEquals("J.-L. P.", StringHelper.abbreviateName("jean-luc Picard"));
	}

	@Test
	void countEmptySearchEnds() {
		// An empty search string counts 0 and does not loop forever on the empty match.
		assertEquals(0, assertTimeoutPreemptively(Duration.ofSeconds(5), () -> StringHelper.count("abc", "")));
	}
}
