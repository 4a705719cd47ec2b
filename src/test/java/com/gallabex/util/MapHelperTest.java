/*
 * Checks MapHelper.calcCapacity, the initial map capacity for a given number of entries.
 */
package com.gallabex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * MapHelper capacity.
 */
class MapHelperTest {

	@Test
	void capacityStaysAboveResizeThreshold() {
		assertEquals(15, MapHelper.calcCapacity(10));
		assertEquals(0, MapHelper.calcCapacity(0));
		// With load factor 0.5, 10 entries need more than 20 slots and 22 is returned; zero
		// entries give zero.
		assertEquals(22, MapHelper.calcCapacity(10, 0.5f));
	}
}
