/*
 * Tests TupleContainer, a two-way index of pairs that lists the B values of an A value and the A
 * values of a B value. Removing on one side must update the other, and clone must give a copy that
 * later removals leave intact.
 */
package com.gallabex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The many-to-many index behind the CacheModel listeners.
 */
class TupleContainerTest {

	@Test
	void keepsBothIndexesInStepAndClonesDeeply() {
		TupleContainer<String, Integer> container = new TupleContainer<>();
		container.put("a", 1);
		container.put("a", 2);
		container.put("b", 1);
		container.put(null, 3);
		TupleContainer<String, Integer> copy = container.clone();

		assertEquals(Set.of(1, 2), new HashSet<>(container.getBValues("a")));
		assertEquals(Set.of("a", "b"), new HashSet<>(container.getAValues(1)));
		// The pair with a null A does not make 3 count as a contained B value.
		assertFalse(container.containsB(3));

		// Removing a drops its pairs from both indexes, so 2, which was paired only with a,
		// disappears.
		container.removeA("a");
		assertFalse(container.containsB(2));
		assertEquals(Set.of("b"), new HashSet<>(container.getAValues(1)));
		container.remove("b", 1);
		assertTrue(container.isEmpty());

		// The clone made before the removals still holds the original pairs.
		assertEquals(Set.of("a", "b"), new HashSet<>(copy.getAValues(1)));
		assertEquals(Set.of(1, 2), new HashSet<>(copy.getBValues("a")));
	}
}
