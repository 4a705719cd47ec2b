/*
 * Groups small checks: LambdaHelper's list mapping and filtering, ThrowableHelper's walk to the
 * innermost cause, MonitorSupport dividing work into steps, Permutator, UtilLabel lookups by
 * language code and Locale, and DescribedByteArray's data check.
 */
package com.gallabex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * LambdaHelper, ThrowableHelper, MonitorSupport, Permutator, UtilLabel, DescribedByteArray.
 */
class SmallToolsTest {

	@Test
	void lambdaHelpers() {
		List<String> list = Arrays.asList("a", null, "bb");
		// map keeps null results in place, mapOmitNulls drops them, and sublist keeps only the
		// elements the predicate accepts.
		assertEquals(Arrays.asList("A", null, "BB"), LambdaHelper.map(list, s -> s == null ? null : s.toUpperCase()));
		assertEquals(List.of(1, 2), LambdaHelper.mapOmitNulls(list, s -> s == null ? null : s.length()));
		assertEquals(List.of("bb"), LambdaHelper.sublist(list, s -> s != null && s.length() > 1));
	}

	@Test
	void rootCauseWorkSplitAndPermutations() {
		IOException root = new IOException("root");
		// The cause chain is followed two levels down to the exception that has no cause.
		assertSame(root, ThrowableHelper.findRootThrowable(new RuntimeException(new IllegalStateException(root))));

		// Ten units in three steps: getWork(1) gives 3, then 3, and the last step takes the
		// remaining 4, leaving nothing.
		MonitorSupport monitor = new MonitorSupport(10, 3);
		assertEquals(List.of(3, 3, 4), List.of(monitor.getWork(1), monitor.getWork(1), monitor.getWork(1)));
		assertEquals(0, monitor.getWorkLeft());

		Object[][] permutations = new Permutator().permute(new Object[] { "a", "b", "c" });
		assertEquals(6, permutations.length);
		// 3! = 6 arrays, and all of them differ.
		assertEquals(6, Arrays.stream(permutations).map(Arrays::toString).distinct().count());
		// A null element is refused with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> new Permutator().permute(new Object[] { null }));
	}

	@Test
	void labelsAndDescribedBytes() {
		assertEquals("Yes", UtilLabel.Yes.getString("en"));
		assertEquals("Copy of", UtilLabel.CopyOf.getString(java.util.Locale.ENGLISH));
		// An empty byte array reports no data.
		assertFalse(new DescribedByteArray(new byte[0], "empty", 0).hasData());
	}
}
