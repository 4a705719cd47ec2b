package com.gallabex.util.geom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * Distances in a unit, converted and parsed.
 */
class DistanceTest {

	@Test
	void convertsBetweenUnits() {
		assertEquals("250.0cm", new Distance(2.5, DistanceUnit.m).convertUnit(DistanceUnit.cm).toString());
		assertEquals(0.01, DistanceUnit.mm.getFactor(DistanceUnit.dm));
	}

	@Test
	void parsesLengthAndSymbol() {
		assertEquals(new Distance(180, DistanceUnit.mm), Distance.valueOf("180 mm"));
		assertEquals(new Distance(1.5, DistanceUnit.cm), Distance.valueOf("1.5cm"));
		// an unknown or missing symbol gives no unit, not mm
		assertNull(Distance.valueOf("180").getUnit());
		assertThrows(IllegalArgumentException.class, () -> Distance.valueOf("-1 mm"));
	}
}
