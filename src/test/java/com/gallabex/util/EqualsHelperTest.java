package com.gallabex.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.gallabex.i18n.LanguageString;

/**
 * EqualsHelper deep equality.
 */
class EqualsHelperTest {

	enum Colour {
		RED, GREEN
	}

	static class Bean {
		String name;
		BigDecimal amount;
		List<String> tags;
		Date changed;
		Colour colour = Colour.RED;

		Bean(String name, String amount, List<String> tags, long changed) {
			this.name = name;
			this.amount = new BigDecimal(amount);
			this.tags = tags;
			this.changed = new Date(changed);
		}
	}

	@Test
	void valuesAcrossTypes() {
		assertTrue(EqualsHelper.isEqual(1, 1L));
		assertTrue(EqualsHelper.isEqual((Object) new BigDecimal("2.50"), (Object) 2.5d));
		assertFalse(EqualsHelper.isEqual(1, 2L));
		assertTrue(EqualsHelper.isEqual(new Date(1000), new Date(1999)));
		assertFalse(EqualsHelper.isEqual(new Date(999), new Date(1000)));
		assertTrue(EqualsHelper.isEqual((Object) null, new ArrayList<String>()));
		assertTrue(EqualsHelper.isEqual((Object) null, new LanguageString()));
		assertTrue(EqualsHelper.isEqual(new BigDecimal("1.00"), new BigDecimal("1.04"), null, 0.05));
		assertFalse(EqualsHelper.isEqual(new BigDecimal("1.00"), new BigDecimal("1.06"), null, 0.05));
	}

	@Test
	void beansFieldByField() {
		Bean bean = new Bean("a", "1.0", null, 5000);
		assertTrue(EqualsHelper.isEqual(bean, new Bean("a", "1.00", new ArrayList<>(), 5300)));
		assertFalse(EqualsHelper.isEqual(bean, new Bean("b", "1.0", null, 5000)));
		assertTrue(EqualsHelper.isEqual(bean, new Bean("b", "1.0", null, 5000), new String[] { "name" }));
	}

	@Test
	void beansWithDifferentEnumFieldsAreUnequal() {
		// Enum constants are compared by identity, not field by field, which Java 17 refuses
		// for java.lang.Enum's fields.
		Bean green = new Bean("a", "1", null, 0);
		green.colour = Colour.GREEN;
		assertFalse(EqualsHelper.isEqual(new Bean("a", "1", null, 0), green));
	}

	@Test
	void unorderedCollectionsForgetFailedCandidates() {
		// The names "b" and "a" do not stay a visited pair after the first bean failed against
		// the second, so the bean named "a" does not later match one named "b".
		ArrayDeque<Bean> beans1 = new ArrayDeque<>(List.of(new Bean("b", "5", null, 0), new Bean("a", "1", null, 0)));
		ArrayDeque<Bean> beans2 = new ArrayDeque<>(List.of(new Bean("b", "5", null, 0), new Bean("b", "1", null, 0)));
		assertFalse(EqualsHelper.isEqual(beans1, beans2));
	}

	@Test
	void unorderedCollectionsCountRepeatedElements() {
		assertFalse(EqualsHelper.isEqual(new ArrayDeque<>(List.of("a", "a", "b")), new ArrayDeque<>(List.of("a", "b", "b"))));
	}

	@Test
	void toleranceReachesContainers() {
		assertTrue(EqualsHelper.isEqual(List.of(1.01), List.of(1.02), null, 0.1));
		assertTrue(EqualsHelper.isEqual(Map.of("k", 1.01), Map.of("k", 1.02), null, 0.1));
		assertTrue(EqualsHelper.isEqual(new double[] { 1.01 }, new double[] { 1.02 }, null, 0.1));
	}
}
