/*
 * Checks Version comparison, where versions differing only in build number are compatible but not
 * equal. It also checks the short version string and that UtilsVersionFactory reads this library's
 * name and number from the version file.
 */
package com.gallabex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Version compare and format, UtilsVersionFactory from the version file.
 */
class VersionTest {

	/**
	 * Builds a version named test with all four parts set.
	 */
	private static Version version(int main, int major, int minor, int build) {
		Version version = new Version("test");
		version.setMain(main);
		version.setMajor(major);
		version.setMinor(minor);
		version.setBuild(build);
		return version;
	}

	@Test
	void factoryReadsProjectVersion() {
		Version version = UtilsVersionFactory.getInstance();
		assertEquals("com.gallabex.util", version.getArtefactName());
		// The version file is expected to hold 1.0.0.0.
		assertEquals("1.0.0.0", version.getVersionNumber());
	}

	@Test
	void compareVersions() {
		assertTrue(version(1, 2, 3, 4).isCompatible(version(1, 2, 3, 5)));
		assertFalse(version(1, 2, 3, 4).isEqual(version(1, 2, 3, 5)));
		assertTrue(Version.isAllCompatible(List.of(version(1, 2, 3, 4), version(1, 2, 3, 9))));
		assertFalse(Version.isAllEqual(List.of(version(1, 2, 3, 4), version(1, 2, 3, 9))));
	}

	@Test
	void shortVersionNumberKeepsPartOrder() {
		assertEquals("1.2.3.45", version(1, 2, 3, 45).getVersionNumberShort());
		assertEquals("12.3", version(12, 0, 3, 0).getVersionNumberShort());
	}
}
