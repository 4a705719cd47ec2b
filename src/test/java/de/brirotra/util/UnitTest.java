/*
 * Checks that Unit names come from its bundle: by language code, by default, and through toString.
 */
package de.brirotra.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Unit names from the Unit bundle.
 */
class UnitTest {

	@Test
	void namesComeFromBundle() {
		assertEquals("m²", Unit.sqm.getString("de"));
		assertEquals("part", Unit.part.getString());
		assertEquals("kg", Unit.kg.toString());
	}
}
