/*
 * Tests that NullProcessingConcurrentHashMap accepts null keys and values, which a plain
 * ConcurrentHashMap rejects. It reports them back through get, containsKey, containsValue, keySet
 * and remove.
 */
package com.gallabex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Null keys and values on a ConcurrentHashMap.
 */
class NullProcessingConcurrentHashMapTest {

	@Test
	void holdsNullKeysAndValues() {
		NullProcessingConcurrentHashMap<String, String> map = new NullProcessingConcurrentHashMap<>();
		map.put(null, "none");
		map.put("empty", null);
		assertEquals("none", map.get(null));
		assertTrue(map.containsKey("empty"));
		assertTrue(map.containsValue(null));
		// get gives null for a stored null value as it would for a missing key, so containsKey is
		// what tells the two apart.
		assertNull(map.get("empty"));

		Map<String, String> expected = new HashMap<>();
		expected.put(null, "none");
		expected.put("empty", null);
		// keySet must contain the null key itself, matching a HashMap with the same entries.
		assertEquals(expected.keySet(), map.keySet());
		assertEquals("none", map.remove(null));
		// Removing the null key leaves only the entry whose value is null.
		assertEquals(1, map.size());
	}
}
