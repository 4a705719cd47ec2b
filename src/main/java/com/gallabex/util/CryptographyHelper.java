/*
 * Turns text into hex by RSA-encrypting it with a caller's private key, and turns that hex back
 * into text by decrypting with a public key, either passed in or the one built into the class.
 * encrypt feeds the bytes through the cipher in chunks of 64, finishing each chunk with doFinal,
 * then hex-encodes through StringHelper and wraps the result at 60 characters. decrypt reverses
 * this: it strips the line breaks, hex-decodes, and reads 128-byte chunks, finishing each the same
 * way, so it expects every encrypted chunk to be exactly 128 bytes long.
 */
package com.gallabex.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class CryptographyHelper {

	/**
	 * Hex form of an X.509-encoded RSA public key, parsed by the one-argument decrypt on every
	 * call.
	 */
	private static String publicKeyHexString = "30819F300D06092A864886F70D010101050003818D0030818902818100C4913BA6285259E85DE905"
			+ "CBDD3EDC699F723277D7D5A04BD23A44FE41494E04CE14F4ECF4011473D7E666CE" + "7A742F2987D4F7C11F113B3A29A48472266C246DABE5EB8A39C1619DDB3ABE4D9EDF3"
			+ "EA5AECE850140F6C9656B488E4352DBFED2BF59B844D82F5AF9293AAF93B7BC00E9" + "F68D23CDD38040F917BC6C732EB681690203010001";

	/**
	 * Encrypts the string with the private key in blocks of 64 bytes and returns the result as hex string,
	 * wrapped every 60 characters.
	 */
	public static String encrypt(String originalString, PrivateKey privateKey) throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException, BadPaddingException, IOException {
		// getBytes uses the platform default charset, and decrypt rebuilds the String with the
		// default charset too, so both ends need matching defaults for non-ASCII text.
		ByteArrayInputStream bis = new ByteArrayInputStream(originalString.getBytes());
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.ENCRYPT_MODE, privateKey);

		// A 100-byte input is read as a 64-byte chunk and then a 36-byte chunk; each is encrypted
		// on its own, and the output is the two ciphertexts one after the other.
		byte[] block = new byte[64];
		int i;
		while ((i = bis.read(block)) != -1) {
			byte[] encrypted = cipher.update(block, 0, i);
			baos.write(encrypted);
			// doFinal completes the current chunk and resets the cipher, so the next chunk starts
			// fresh.
			encrypted = cipher.doFinal();
			baos.write(encrypted);
		}
		baos.flush();
		baos.close();
		byte[] encryptedBytes = baos.toByteArray();
		String encryptedString = StringHelper.bytesToHexString(encryptedBytes);
		String wrappedEncryptedString = fillWithLineBreaks(encryptedString);
		return wrappedEncryptedString;
	}

	/**
	 * Decrypts the string with the built-in public key.
	 */
	public static String decrypt(String encodedString) throws InvalidKeySpecException, NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IOException, IllegalBlockSizeException, BadPaddingException {
		// The key is decoded from hex again on every call; nothing is cached.
		byte[] publicKeyBytes = StringHelper.hexStringToBytes(publicKeyHexString);
		PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKeyBytes));
		String decodedString = decrypt(encodedString, publicKey);
		return decodedString;
	}

	/**
	 * Decrypts the (possibly line-wrapped) hex string with the public key in blocks of 128 bytes.
	 */
	public static String decrypt(String encodedString, PublicKey publicKey) throws InvalidKeySpecException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, IOException, IllegalBlockSizeException, BadPaddingException {
		// Newlines added by fillWithLineBreaks must be removed before hex decoding.
		String flatEncodedString = removeLineBreaks(encodedString);
		byte[] encodedBytes = StringHelper.hexStringToBytes(flatEncodedString);

		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.DECRYPT_MODE, publicKey);
		int i = 0;

		ByteArrayInputStream bis = new ByteArrayInputStream(encodedBytes);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Each full 128-byte read is decrypted as one ciphertext; a shorter final read is passed
		// as it stands.
		byte[] block = new byte[128];

		while ((i = bis.read(block)) != -1) {
			byte[] decrypted = cipher.update(block, 0, i);
			baos.write(decrypted);
			decrypted = cipher.doFinal();
			baos.write(decrypted);
		}
		byte[] bytes = baos.toByteArray();

		return new String(bytes);
	}

	public static String removeLineBreaks(String string) {
		String noCarriageReturn = string.replace("\r", "");
		String flatString = noCarriageReturn.replace("\n", "");
		return flatString;
	}

	public static String fillWithLineBreaks(String string) {
		StringBuilder sb = new StringBuilder(string);
		// Each insert grows the buffer by one, so the second newline lands one character early:
		// 130 hex characters get newlines at 60 and then at 120, giving lines of 60, 59 and 11.
		// Input of 60 characters or fewer stays unchanged.
		for (int j = 60; j < sb.length(); j = j + 60) {
			sb.insert(j, "\n");
		}
		String wrappedString = sb.toString();
		return wrappedString;
	}
}
