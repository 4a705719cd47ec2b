/*
 * Checks that FormDecoder turns URL-encoded form data into a map of decoded pairs, and that
 * UrlHelper's UTF-8 coding round-trips and gives empty text for null.
 */
package com.gallabex.http;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Decoding form data with UrlHelper's UTF-8 URL coding.
 */
class FormDecoderTest {

	@Test
	void decodesPairsAndDropsMalformedOnes() {
		// Only well-formed pairs survive: flag, x= and k=1=2 are absent from the expected map,
		// while %26 and %3D decode to & and = inside a value.
		String data = "name=" + UrlHelper.encodeURL("Jürgen M") + "&q=a%26b%3Dc&flag&x=&k=1=2&name2=b";
		assertEquals(Map.of("name", "Jürgen M", "q", "a&b=c", "name2", "b"), FormDecoder.decode(data));
	}

	@Test
	void urlCodingRoundTripAndNull() {
		assertEquals("J%C3%BCrgen+M", UrlHelper.encodeURL("Jürgen M"));
		assertEquals("Jürgen M", UrlHelper.decodeURL("J%C3%BCrgen+M"));
		assertEquals("", UrlHelper.encodeURL(null));
		assertEquals("", UrlHelper.decodeURL(null));
	}
}
