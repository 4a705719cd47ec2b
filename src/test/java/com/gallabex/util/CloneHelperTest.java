package com.gallabex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/**
 * CloneHelper deep copies of collections and maps.
 */
class CloneHelperTest {

	@Test
	void copiesContainersAndClonesElements() {
		Date date = new Date(1000);
		List<Object> list = new ArrayList<>(List.of("text", date));
		List<Object> listCopy = CloneHelper.deepCloneList(list);
		assertEquals(ArrayList.class, listCopy.getClass());
		assertEquals(list, listCopy);
		assertSame(list.get(0), listCopy.get(0));
		assertNotSame(date, listCopy.get(1));

		Map<String, Date> map = new HashMap<>(Map.of("d", date));
		Map<String, Date> mapCopy = CloneHelper.deepCloneMap(map);
		assertEquals(map, mapCopy);
		assertNotSame(date, mapCopy.get("d"));

		TreeSet<String> set = new TreeSet<>(Comparator.reverseOrder());
		set.addAll(List.of("a", "b"));
		assertEquals(List.of("b", "a"), new ArrayList<>(CloneHelper.deepCloneCollection(set)));
	}

	@Test
	void treeMapCopyKeepsItsComparator() {
		TreeMap<String, Integer> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		map.put("b", 1);
		map.put("A", 2);
		Map<String, Integer> copy = CloneHelper.deepCloneMap(map);
		assertEquals(List.of("A", "b"), new ArrayList<>(copy.keySet()));
		assertEquals(2, copy.get("a"));
	}
}
