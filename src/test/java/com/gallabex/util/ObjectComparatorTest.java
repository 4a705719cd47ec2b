/*
 * Tests ObjectComparator's locale-aware order with nulls first by default or last through
 * nullsLast. It also covers CollectionComparator's element-by-element comparison and
 * TupleComparator ordering by the first and then the second value, or the reverse.
 */
package com.gallabex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * ObjectComparator, CollectionComparator and TupleComparator.
 */
class ObjectComparatorTest {

	@Test
	void sortsLocaleAwareWithNullsFirstOrLast() {
		// German collation treats Ä like a at the first level, so Äpfel precedes apple because f
		// sorts before p; Zebra follows the lowercase words.
		List<Object> list = new ArrayList<>(Arrays.asList("Zebra", null, "apple", "\u00C4pfel"));
		list.sort(ObjectComparator.getInstance(Locale.GERMAN));
		assertEquals(Arrays.asList(null, "\u00C4pfel", "apple", "Zebra"), list);
		// The language tag de gives the same order, and nullsLast moves null to the end.
		list.sort(ObjectComparator.getInstance("de").nullsLast());
		assertEquals(Arrays.asList("\u00C4pfel", "apple", "Zebra", null), list);
		// Numbers compare by value, not as text, so 2 comes before 10.
		assertTrue(ObjectComparator.getInstance().compare(2, 10) < 0);
	}

	@Test
	void collectionsCompareElementByElement() {
		CollectionComparator comparator = CollectionComparator.getInstance(Locale.ENGLISH);
		assertTrue(comparator.compare(List.of("a", "b"), List.of("a", "c")) < 0);
		// A list that is a prefix of the other sorts first.
		assertTrue(comparator.compare(List.of("a"), List.of("a", "b")) < 0);
		assertEquals(0, comparator.compare(List.of("a", "b"), List.of("a", "b")));
	}

	@Test
	void tuplesSortByAOrByB() {
		Tuple<String, Integer> a1b2 = new Tuple<>("a", 2);
		Tuple<String, Integer> b1 = new Tuple<>("b", 1);
		Tuple<String, Integer> a1b1 = new Tuple<>("a", 1);
		List<Tuple<String, Integer>> tuples = new ArrayList<>(List.of(b1, a1b2, a1b1));
		// The AB order sorts by the first value, then the second.
		tuples.sort(TupleComparator.buildABInstance());
		assertEquals(List.of(a1b1, a1b2, b1), tuples);
		// The BA order sorts by the second value first, so both tuples with 1 come before a with
		// 2.
		tuples.sort(TupleComparator.buildBAInstance());
		assertEquals(List.of(a1b1, b1, a1b2), tuples);
	}
}
