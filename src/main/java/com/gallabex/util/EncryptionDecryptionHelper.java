/*
 * Encrypts text to a Base64 string and decrypts it back using a key derived from a password. Both
 * directions share one key factory and the same salt and iteration parameters, so a given password
 * yields the same key each time. Callers get the shared instance from getInstance and must give
 * decrypt the password used to encrypt; null text returns null.
 */
package com.gallabex.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Enables encryption and corresponding decryption of text using a password that needs to be provided for both
 * encryption and decryption.
 *
 */
public class EncryptionDecryptionHelper
{
	private static final String ALGORITHM = "PBEWithMD5AndDES";
	private static EncryptionDecryptionHelper INSTANCE;
	
	/**
	 * Built once in the constructor and reused by every encrypt and decrypt call.
	 */
	private final SecretKeyFactory factory;
	private final PBEParameterSpec pbeParamSpec;
		
	/** Returns the lazily created shared instance. */
	public static EncryptionDecryptionHelper getInstance() throws Exception
		{
		if (INSTANCE == null)
			{
			INSTANCE = new EncryptionDecryptionHelper();
			}

		
		return INSTANCE;
		}
	
	private EncryptionDecryptionHelper() throws Exception
	{
		this.factory = SecretKeyFactory.getInstance(ALGORITHM);
		// 8-byte salt, as required by PBEWithMD5AndDES
		byte[] salt = {0, 0, 0, 0, 0, 0, 0, 0};
		this.pbeParamSpec = new PBEParameterSpec(salt, 1000);
	}
	
	public String encrypt(String plainMessage, String password) throws Exception
	{
		String encryptedMessage = null;
		if (plainMessage != null)
		{
			// A null password throws NullPointerException here, even for non-null text.
			PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray());
			SecretKey pbeKey = factory.generateSecret(pbeKeySpec);
			// A fresh Cipher per call, since a Cipher holds per-operation state.
			Cipher pbeCipher = Cipher.getInstance(ALGORITHM);
			pbeCipher.init(Cipher.ENCRYPT_MODE, pbeKey, pbeParamSpec);
			byte[] messageBytes = plainMessage.getBytes("UTF-8");
			byte[] cipherText = pbeCipher.doFinal(messageBytes);
			
			encryptedMessage = Base64.encode(cipherText);
		}
		return encryptedMessage;
	}
	
	public String decrypt(String cypherTextBase64Encoded, String password) throws Exception
	{
		String decryptedMessage = null;
		if (cypherTextBase64Encoded != null)
		{
			PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray());
			SecretKey pbeKey = factory.generateSecret(pbeKeySpec);
			Cipher pbeCipher = Cipher.getInstance(ALGORITHM);
			pbeCipher.init(Cipher.DECRYPT_MODE, pbeKey, pbeParamSpec);
			byte[] cipherText = Base64.decode(cypherTextBase64Encoded);
			// A wrong password or altered text may throw here or give garbled text.
			byte[] messageBytes = pbeCipher.doFinal(cipherText);
			decryptedMessage = new String(messageBytes, "UTF-8");
		}
		return decryptedMessage;
	}
}
