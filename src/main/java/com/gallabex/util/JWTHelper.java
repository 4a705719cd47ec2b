package com.gallabex.util;

import java.util.Objects;

public class JWTHelper {

	/**
	 * Prints the token, its decoded header and payload and its signature to standard out.
	 */
	public static void printToken(String token) {
		Objects.requireNonNull(token);
		System.out.println(token);

		// The dot is escaped because split takes a regex. Tokens with fewer than three parts throw
		// ArrayIndexOutOfBoundsException below.
		String[] jwtArray = token.split("\\.");
		String encodedHeader = jwtArray[0];
		String encodedPayload = jwtArray[1];
		String signature = jwtArray[2];

		// The URL-safe decoder accepts unpadded input. The bytes are decoded with the platform
		// default charset.
		String header = new String(java.util.Base64.getUrlDecoder().decode(encodedHeader));
		System.out.println(header);
		
		String payload = new String(java.util.Base64.getUrlDecoder().decode(encodedPayload));
		System.out.println(payload);
		
		// The signature is printed still encoded.
		System.out.println(signature);
	}
	
}
