package com.gallabex.util;

/**
 * A version made of four numbers: main, major, minor and build. The interface does not fix how
 * isCompatible and isEqual relate to each other or to these numbers.
 */
public interface IVersion {
	
	/**
	 * Gets the artifact name.
	 */
	public String getArtefactName();
	
	/**
	 * Gets the main version number.
	 * @return The main version number
	 */
	public int getMain();
	
	/**
	 * Gets the major version number.
	 * @return The major version number
	 */
	public int getMajor();		
	
	/**
	 * Gets the minor version number.
	 * @return The minor version number
	 */
	public int getMinor();
	
	/**
	 * Gets the build number.
	 * @return The build number
	 */
	public int getBuild();
	
	/**
	 * Build and returns the version number of this object.
	 * @return The full version string
	 */
	public String getVersionNumber();

	/**
	 * Build and returns the short version number of this object.
	 * @return The short version string
	 */
	public String getVersionNumberShort();

	/**
	 * Tells whether the given version is compatible with the possessor.
	 * @param other The other version
	 * @return true if they are compatible
	 */
	public boolean isCompatible(IVersion other);
	
	/**
	 * Tells whether the version aspects are identical.
	 * @param other The other version
	 * @return true if they are equal
	 */
	public boolean isEqual(IVersion other);
	
}
