package com.gallabex.util;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;

public class UtilsVersionFactory {

	/**
	 * name of artefact
	 */
	public static final String ARTEFACT_NAME = "com.gallabex.util";

	/**
	 * name of version file
	 */
	public static final String VERSION_FILE_NAME = "com.gallabex.util.version.txt";

	/**
	 * create version object by reading project version file
	 */
	public static Version getInstance() {

		Version version = new Version(ARTEFACT_NAME);

		// get this class via method handles lookup
		final Class<?> thisClass = MethodHandles.lookup().lookupClass();

		// The leading slash makes the lookup start at the classpath root, not this package. A
		// missing file leaves every number at 0.
		try (final InputStream versionFileInputStream = thisClass.getResourceAsStream("/" + VERSION_FILE_NAME)) {
			if (versionFileInputStream != null) {
				version.initFromInputStream(versionFileInputStream);
			} else {
				System.err.println("File " + VERSION_FILE_NAME + " not found");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return version;
	}

}
