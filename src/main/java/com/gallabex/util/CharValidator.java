package com.gallabex.util;

/**
 * Decides whether a single character is valid.
 */
public interface CharValidator {

    /**
     * Judges one character alone; no position or surrounding text is passed.
     */
    boolean isValid(char c);

}
