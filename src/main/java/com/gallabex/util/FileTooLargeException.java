package com.gallabex.util;

import java.io.IOException;

/**
 * Thrown when a file is too large to be held in a byte array.
 */
public class FileTooLargeException extends IOException {

	private static final long serialVersionUID = 1L;

	public FileTooLargeException() {
		super();
	}
}
