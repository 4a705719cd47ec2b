package com.gallabex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * CollectionsHelper create, test, edit and reorder, with ListSet.
 */
class CollectionsHelperTest {

	@Test
	void listSetKeepsOrderAndIgnoresDuplicates() {
		ListSet<String> listSet = CollectionsHelper.createListSet("b", "a", "b", "c");
		assertEquals(List.of("b", "a", "c"), listSet);
		assertFalse(listSet.add("a"));
		listSet.addAll(0, List.of("c", "d"));
		assertEquals(List.of("d", "b", "a", "c"), listSet);
	}

	@Test
	void reorderListSet() {
		List<String> list = CollectionsHelper.createListSet("a", "b", "c", "d");
		assertEquals(List.of("b", "a", "d", "c"), CollectionsHelper.moveUp(list, List.of("b", "d")));
		list = CollectionsHelper.createListSet("a", "b", "c", "d");
		assertEquals(List.of("b", "d", "a", "c"), CollectionsHelper.moveFirst(list, List.of("d", "b")));
		assertEquals(List.of("b", "d", "c", "a"), CollectionsHelper.moveLast(list, 2));
	}

	@Test
	void testsOnCollections() {
		assertTrue(CollectionsHelper.isEqualAnyOrder(List.of("a", "b"), List.of("b", "a")));
		assertFalse(CollectionsHelper.isEqualSameOrder(List.of("a", "b"), List.of("b", "a")));
		assertTrue(CollectionsHelper.isEqualAnyOrder(null, List.of()));
		assertTrue(CollectionsHelper.containsAny(List.of("a", "b"), List.of("x", "b")));
		assertEquals(2, CollectionsHelper.getDuplicateCount(List.of("A", "A", "A", "B")));
		List<String> withDuplicates = CollectionsHelper.createArrayList("b", "a", "b", "c", "a");
		CollectionsHelper.removeDuplicates(withDuplicates);
		assertEquals(List.of("b", "a", "c"), withDuplicates);
	}

	@Test
	void anyOrderCountsRepeatedElements() {
		assertFalse(CollectionsHelper.isEqualAnyOrder(List.of("a", "a", "b"), List.of("a", "b", "b")));
	}

	@Test
	void sameOrderAcceptsNullElements() {
		assertTrue(CollectionsHelper.isEqualSameOrder(Arrays.asList("a", null), Arrays.asList("a", null)));
		assertFalse(CollectionsHelper.isEqualSameOrder(Arrays.asList("a", null), Arrays.asList("a", "b")));
	}
}
