/*
 * Holds a four-part version number plus a db number for one artefact, loaded from a properties
 * stream or set field by field. Two formatting methods render it: a full dotted form and a short
 * form that drops zero parts. Comparisons ignore db. Compatibility checks main, major and minor,
 * equality also checks build, and the static helpers compare every element of a collection against
 * its first.
 */
package com.gallabex.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Properties;

public class Version implements IVersion, Serializable {

	private static final long serialVersionUID = 1L;

	protected String artefactName;

	protected int main;

	protected int major;

	protected int minor;

	protected int build;

	/**
	 * Read from the stream and exposed through getDB, but it takes no part in formatting or
	 * comparison.
	 */
	protected int db;

	/**
	 * create version information for artefact name
	 */
	public Version(String artefactName) {
		setArtefactName(artefactName);
	}

	/**
	 * init class from version file
	 */
	public void initFromInputStream(InputStream versionFileInputStream) {
		// A null stream leaves all fields unchanged, and each missing key defaults to "0". A
		// non-numeric value throws NumberFormatException, which this catch does not handle, and
		// fields parsed before it keep their new values.
		try {
			if (versionFileInputStream != null) {
				Properties props = new Properties();
				props.load(versionFileInputStream);

				main = Integer.parseInt(props.getProperty("main", "0"));
				major = Integer.parseInt(props.getProperty("major", "0"));
				minor = Integer.parseInt(props.getProperty("minor", "0"));
				build = Integer.parseInt(props.getProperty("build", "0"));
				db = Integer.parseInt(props.getProperty("db", "0"));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/*
	 * (non-Javadoc)
	 *
	 * @see com.gallabex.util.IVersion#getArtefactName()
	 */
	@Override
	public String getArtefactName() {
		return artefactName;
	}

	/**
	 * @param artefactName
	 *            the artefactName to set
	 */
	public void setArtefactName(String artefactName) {
		this.artefactName = artefactName;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.gallabex.util.IVersion#getMain()
	 */
	@Override
	public int getMain() {
		return main;
	}

	/**
	 * @param number
	 *            the main version to set
	 */
	public void setMain(int number) {
		main = number;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.gallabex.util.IVersion#getMajor()
	 */
	@Override
	public int getMajor() {
		return major;
	}

	/**
	 * @param number
	 *            the major to set
	 */
	public void setMajor(int number) {
		major = number;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.gallabex.util.IVersion#getMinor()
	 */
	@Override
	public int getMinor() {
		return minor;
	}

	/**
	 * @param number
	 *            the minor to set
	 */
	public void setMinor(int number) {
		minor = number;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.gallabex.util.IVersion#getBuild()
	 */
	@Override
	public int getBuild() {
		return build;
	}

	/**
	 * @param number
	 *            the build to set
	 */
	public void setBuild(int number) {
		build = number;
	}

	public int getDB() {
		return db;
	}

	public void setDB(int number) {
		db = number;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(main);
		sb.append(".");
		sb.append(major);
		sb.append(".");
		sb.append(minor);
		sb.append(".");
		sb.append(build);

		return sb.toString();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.gallabex.util.IVersion#isCompatible(com.gallabex.util.IVersion)
	 */
	@Override
	public boolean isCompatible(IVersion v) {
		if (getMain() == v.getMain() && getMajor() == v.getMajor() && getMinor() == v.getMinor()) {
			return true;
		}
		else {
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.gallabex.util.IVersion#isEqual(com.gallabex.util.IVersion)
	 */
	@Override
	public boolean isEqual(IVersion v) {
		if (getMain() == v.getMain() && getMajor() == v.getMajor() && getMinor() == v.getMinor()
				&& getBuild() == v.getBuild()) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * check if all versions are compatible
	 */
	public static boolean isAllCompatible(Collection<IVersion> versions) {

		// Null, empty and single-element collections count as compatible.
		if (versions == null || versions.size() <= 1) {
			return true;
		}

		IVersion first = null;
		// Each later element is compared with the first only. That is enough because compatibility
		// is plain field equality, which is transitive.
		for (IVersion version : versions) {
			if (first == null) {
				first = version;
				continue;
			}

			if (first.isCompatible(version) == false) {
				return false;
			}
		}

		return true;
	}

	/**
	 * check if all versions are equal
	 */
	public static boolean isAllEqual(Collection<IVersion> versions) {

		if (versions == null || versions.size() <= 1) {
			return true;
		}

		// Uses the same first-element scheme as isAllCompatible, but with isEqual.
		IVersion first = null;
		for (IVersion version : versions) {
			if (first == null) {
				first = version;
				continue;
			}

			if (first.isEqual(version) == false) {
				return false;
			}
		}

		return true;
	}

	/* (non-Javadoc)
	 * @see com.gallabex.util.IVersion#getVersionNumber()
	 */
	@Override
	public String getVersionNumber() {
		StringBuilder sb = new StringBuilder();
		sb.append(main);
		sb.append(".");
		sb.append(major);
		sb.append(".");
		sb.append(minor);
		sb.append(".");
		sb.append(build);
		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see com.gallabex.util.IVersion#getVersionNumberShort()
	 */
	@Override
	public String getVersionNumberShort() {
		StringBuilder sb = new StringBuilder();
		if (build != 0) {
			sb.insert(0, build);
		}
		if (minor != 0) {
			if (sb.length() > 0) {
				sb.insert(0, ".");
			}

			sb.insert(0, minor);
		}
		if (major != 0) {
			if (sb.length() > 0) {
				sb.insert(0, ".");
			}

			sb.insert(0, major);
		}
		if (main != 0) {
			if (sb.length() > 0) {
				sb.insert(0, ".");
			}

			sb.insert(0, main);
		}

		return sb.toString();
	}
}
