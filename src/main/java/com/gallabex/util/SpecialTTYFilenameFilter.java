package com.gallabex.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * SpecialTTYFilenameFilter returns true if the file name starts with "tty", but is not a usual tty-file
 */
public class SpecialTTYFilenameFilter implements FilenameFilter {


	// tty can be like File "ttyS0" or "tty0"
	private static Pattern NORMAL_TTY_FILE_PATTERN
		= Pattern.compile("ttyS?\\d*");


	@Override
	public boolean accept(final File dir, final String name) {

		boolean isTTY = name.startsWith("tty");
		// matches() needs the whole name. "tty", "tty0", "ttyS" and "ttyS0" count as normal, while
		// names such as "ttyUSB0" are special.
		boolean isNormalTTY = NORMAL_TTY_FILE_PATTERN.matcher(name).matches();

		boolean isSpecialTTY = isTTY && !isNormalTTY;

		return isSpecialTTY;
	}
}
