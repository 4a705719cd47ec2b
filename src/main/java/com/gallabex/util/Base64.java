/*
 * Static helpers over the JDK Base64 codec: text is turned into bytes before encoding, and
 * decoding drops newlines first so line-wrapped input reaches the basic decoder.
 */
package com.gallabex.util;

/**
 * Base64 representation wrapper.
 *
 */
public class Base64
{

	private Base64()
	{
	}


	public static String encode(final byte[] source)
	{
		return java.util.Base64.getEncoder().encodeToString(source);
	}


	public static String encode(final CharSequence source)
	{
		// Uses the platform default charset, as decodeToString does, so text round-trips only when
		// both run under the same charset.
		final byte[] sourceBytes = source.toString().getBytes();
		return encode(sourceBytes);
	}


	public static byte[] decode(String encoded)
	{
		// The basic decoder throws IllegalArgumentException on line breaks, so they are removed
		// first.
		encoded = StringHelper.replace(encoded, "\n", "");
		return java.util.Base64.getDecoder().decode(encoded);
	}


	public static String decodeToString(final String encoded)
	{
		final byte[] decodedBytes = decode(encoded);
		final String decodedString = new String(decodedBytes);
		return decodedString;
	}
}
