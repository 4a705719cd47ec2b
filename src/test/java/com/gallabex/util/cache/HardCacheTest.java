/*
 * Tests HardCache, a size-limited least-recently-used cache that calls its remove listeners on
 * eviction, replacement, removal and clear. It also tests SoftCache, which keeps a null key apart
 * from its counted entries.
 */
package com.gallabex.util.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * HardCache (LRU with remove listeners) and SoftCache.
 */
class HardCacheTest {

	@Test
	void hardCacheEvictsLeastRecentlyUsedAndTellsListeners() {
		HardCache<String> cache = new HardCache<>(2);
		List<String> removed = new ArrayList<>();
		cache.addCacheRemoveListener((key, value) -> removed.add(key + "=" + value));
		cache.put("a", "alpha");
		// A null key and a null value are accepted and count toward the limit of 2.
		cache.put(null, null);
		// Reading a leaves the null entry as the oldest, so putting c evicts null=null.
		cache.get("a");
		cache.put("c", "gamma");
		assertEquals(List.of("null=null"), removed);
		assertTrue(cache.containsKey("a"));
		// Replacing the value of a reports the old pair a=alpha to the listeners.
		cache.put("a", "again");
		cache.remove("c");
		assertEquals(List.of("null=null", "a=alpha", "c=gamma"), removed);
		// clear reports each remaining entry, here only a=again.
		cache.clear();
		assertEquals(List.of("null=null", "a=alpha", "c=gamma", "a=again"), removed);
		assertTrue(cache.isEmpty());
	}

	@Test
	void softCacheHoldsNullKeyApart() {
		SoftCache<String> cache = new SoftCache<>();
		cache.put(null, "none");
		cache.put("a", "alpha");
		assertEquals("none", cache.get(null));
		// getSize counts only a and leaves out the null-key entry.
		assertEquals(1, cache.getSize());
		assertEquals("alpha", cache.remove("a"));
		assertNull(cache.get("a"));
		assertEquals("none", cache.remove(null));
		assertNull(cache.get(null));
	}
}
