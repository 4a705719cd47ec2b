/*
 * Tests ObjectCache, which stores a null key like any other key, and SimpleCache, a bounded cache
 * that drops the least recently used entry when a new entry exceeds its capacity.
 */
package com.gallabex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * ObjectCache and SimpleCache (LRU).
 */
class ObjectCacheTest {

	@Test
	void objectCacheHoldsNullKey() {
		ObjectCache<String, String> cache = new ObjectCache<>();
		cache.put(null, "none");
		cache.put("a", "alpha");
		assertEquals("none", cache.get(null));
		assertEquals("alpha", cache.get("a"));
		cache.remove(null);
		assertFalse(cache.containsKey(null));
		cache.clear();
		// After clear, every lookup gives null.
		assertNull(cache.get("a"));
	}

	@Test
	void simpleCacheDropsLeastRecentlyUsed() {
		SimpleCache<String> cache = new SimpleCache<>(2);
		cache.putElement("a", "alpha");
		cache.putElement("b", "beta");
		// Reading a marks it as recently used, which leaves b as the oldest entry when c arrives.
		assertEquals("alpha", cache.getElement("a"));
		cache.putElement("c", "gamma");
		// keySet runs from least to most recently used, so a comes before c.
		assertEquals(List.of("a", "c"), List.copyOf(cache.keySet()));
		assertNull(cache.getElement("b"));
		assertTrue(cache.containsKey("c"));
	}
}
