/*
 * Follows a throwable's cause chain to its deepest cause, stopping at a self-referencing cause.
 */
package com.gallabex.util;

public class ThrowableHelper {
	
	public static Throwable findRootThrowable(final Throwable topThrowable) {
		
		Throwable root = topThrowable;
		
		while ((root.getCause() != null) && (root != root.getCause())) {
			root = root.getCause();
		}
		
		return root;
	}
}
