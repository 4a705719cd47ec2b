/*
 * Reads PEM key text, builds an RSA private key from PKCS#8 bytes, and encrypts or decrypts with a
 * plain "RSA" cipher. The usual path is readKeyFromPEM, then buildRSAPrivateKey, then encrypt or
 * decrypt, whose String variants wrap the byte variants with UTF-8 and base64. Checked crypto
 * exceptions are rethrown as RuntimeException.
 */
package com.gallabex.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Helper class for RSA key generation and key reading.
 */
public class RSAHelper {

	/**
	 * Extracts the base64 key content from the given PEM stream,
	 * skipping the lines that start with "-".
	 */
	public static String readKeyFromPEM(InputStream pemInputStream) throws IOException {
		// StreamHelper.getString decodes with the platform default charset and does not close the
		// stream.
		String pemString = StreamHelper.getString(pemInputStream);
		return readKeyFromPEM(pemString);
	}

	/**
	 * Extracts the base64 key content from the given PEM content,
	 * skipping the lines that start with "-".
	 */
	public static String readKeyFromPEM(String pemString) throws IOException {

		List<String> pemLines = StringHelper.getLines(pemString);

		// Lines starting with a dash, such as the BEGIN and END markers, are dropped, and the rest
		// are joined with no separator, giving one base64 string; the input length is an upper
		// bound on its size.
		StringBuilder key = new StringBuilder(pemString.length());
		for (String line : pemLines) {
			if (!line.startsWith("-")) {
				key.append(line);
			}
		}

		return key.toString();
	}


	/**
	 * To build the RSA private key from the given PKCS#8 base64 key content.
	 *
	 * The <code>keyContent</code> can be read from a *.pem file.
	 */
	public static RSAPrivateKey buildRSAPrivateKey(String keyContent) {
		try {
			// The basic decoder throws IllegalArgumentException on characters outside the base64
			// alphabet, spaces and line breaks included, and that exception is not caught here.
			byte[] keyBytes = java.util.Base64.getDecoder().decode(keyContent);

			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
			RSAPrivateKey privateKey = (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			return privateKey;
		} catch (InvalidKeySpecException | NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}


	public static byte[] encrypt(byte[] data, Key key) {
		try {
			// Plain "RSA" leaves mode and padding to the provider defaults, and decrypt asks for
			// the same name so both sides match; doFinal takes one block, so data too long for the
			// key fails with IllegalBlockSizeException.
			Cipher encryptCipher = Cipher.getInstance("RSA");
			encryptCipher.init(Cipher.ENCRYPT_MODE, key);

			byte[] encryptedMessageBytes = encryptCipher.doFinal(data);
			return encryptedMessageBytes;
		} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
				| IllegalBlockSizeException | BadPaddingException e) {
			throw new RuntimeException(e);
		}
	}

	public static byte[] decrypt(byte[] encryptedData, Key key) {
		try {
			Cipher decryptCipher = Cipher.getInstance("RSA");
			decryptCipher.init(Cipher.DECRYPT_MODE, key);

			byte[] decryptedData = decryptCipher.doFinal(encryptedData);
			return decryptedData;
		} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
				| IllegalBlockSizeException | BadPaddingException e) {
			throw new RuntimeException(e);
		}
	}


	public static String encrypt(String message, Key key) {

		// Base64 output lets the ciphertext travel as text; decrypt(String, Key) undoes base64 and
		// then UTF-8.
		byte[] messageBytes = message.getBytes(StandardCharsets.UTF_8);
		byte[] encryptedMessageBytes = encrypt(messageBytes, key);
		String encryptedMessage = java.util.Base64.getEncoder().encodeToString(encryptedMessageBytes);
		return encryptedMessage;
	}

	public static String decrypt(String encryptedMessage, Key key) {

		byte[] encryptedMessageBytes = java.util.Base64.getDecoder().decode(encryptedMessage);
		byte[] decryptedMessageBytes = decrypt(encryptedMessageBytes, key);
		String decryptedMessage = new String(decryptedMessageBytes, StandardCharsets.UTF_8);
		return decryptedMessage;
	}
}
