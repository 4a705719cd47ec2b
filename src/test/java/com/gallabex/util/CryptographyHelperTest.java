package com.gallabex.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;

import org.junit.jupiter.api.Test;

/**
 * RSAHelper, CryptographyHelper, EncryptionDecryptionHelper, Base64 and JWTHelper.
 */
class CryptographyHelperTest {

	private static KeyPair keyPair(int size) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(size);
		return generator.generateKeyPair();
	}

	@Test
	void rsaWithKeyReadFromPem() throws Exception {
		KeyPair keyPair = keyPair(2048);
		String pem = "-----BEGIN PRIVATE KEY-----\n"
				+ java.util.Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII))
						.encodeToString(keyPair.getPrivate().getEncoded())
				+ "\n-----END PRIVATE KEY-----\n";
		String keyContent = RSAHelper.readKeyFromPEM(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
		RSAPrivateKey privateKey = RSAHelper.buildRSAPrivateKey(keyContent);

		String encrypted = RSAHelper.encrypt("Gr\u00FC\u00DFe", keyPair.getPublic());
		assertEquals("Gr\u00FC\u00DFe", RSAHelper.decrypt(encrypted, privateKey));
		assertThrows(RuntimeException.class, () -> RSAHelper.decrypt(encrypted, keyPair(2048).getPrivate()));
	}

	@Test
	void privateKeyEncryptToWrappedHexPublicKeyDecrypt() throws Exception {
		KeyPair keyPair = keyPair(1024);
		String text = "a licence text that is longer than one block of sixty-four bytes, so it takes two";
		String encrypted = CryptographyHelper.encrypt(text, keyPair.getPrivate());
		assertTrue(encrypted.contains("\n"));
		assertEquals(text, CryptographyHelper.decrypt(encrypted, keyPair.getPublic()));
	}

	@Test
	void passwordEncryptionAndBase64() throws Exception {
		EncryptionDecryptionHelper helper = EncryptionDecryptionHelper.getInstance();
		String encrypted = helper.encrypt("secret text", "password");
		assertNotEquals("secret text", encrypted);
		assertEquals("secret text", helper.decrypt(encrypted, "password"));

		byte[] bytes = { 0, -1, 42 };
		assertArrayEquals(bytes, Base64.decode(Base64.encode(bytes)));
		assertEquals("aGVsbG8=", Base64.encode("hello"));
		assertEquals("hello", Base64.decodeToString("aGVs\nbG8="));
	}

	@Test
	void printsDecodedToken() {
		java.util.Base64.Encoder encoder = java.util.Base64.getUrlEncoder().withoutPadding();
		String token = encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
				+ encoder.encodeToString("{\"sub\":\"me\"}".getBytes(StandardCharsets.UTF_8)) + ".sig";
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			JWTHelper.printToken(token);
		} finally {
			System.setOut(out);
		}
		String expected = token + "\n{\"alg\":\"none\"}\n{\"sub\":\"me\"}\nsig\n";
		assertEquals(expected.replace("\n", System.lineSeparator()), printed.toString());
	}
}
