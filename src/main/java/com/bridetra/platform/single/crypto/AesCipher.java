/*
 * Process-wide AES helper that turns UTF-8 text into single-line Base64 ciphertext and reverses
 * it. One shared Cipher is reinitialized at the start of every encrypt or decrypt, and both
 * methods are synchronized so their init and doFinal steps do not interleave. A key must be chosen
 * with useDefaultKey or useAlternateKey before the first call. Any failure surfaces as
 * IllegalStateException.
 */
package com.bridetra.platform.single.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

	private SecretKey key = null;
	private Cipher cipher = null;

	private static AesCipher instance = null;

	private String primaryKeyString = "PLACEHOLDER_KEY1";
	private String alternateKeyString = "PLACEHOLDER_KEY2";

	private AesCipher() {
		try {
			// PKCS5 padding rounds every plaintext up to whole 16-byte blocks: a 5-byte message
			// gives 16 bytes, which is 24 Base64 characters.
			cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static synchronized AesCipher getInstance() {
		if (instance == null) {
			instance = new AesCipher();
		}
		return instance;
	}

	public static synchronized String stripNewlines(String inStr) {
		StringBuffer outStr = new StringBuffer();

		for (int i = 0; i < inStr.length(); i++) {
			char c = inStr.charAt(i);
			if ((c == '\n') || (c == '\r'))
				continue;
			outStr.append(inStr.subSequence(i, i + 1));
		}
		return new String(outStr);
	}

	public synchronized String encrypt(String message) {
		String encrypted_result = "";
		try {
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] encrypted_string_bytes = cipher.doFinal(message.getBytes("UTF-8"));

			encrypted_result = new String(
					Base64.encode(encrypted_string_bytes, 0));
		
			// Base64 flag 0 inserts line breaks, so for example 64 encrypted bytes become 88
			// characters split into two lines; stripping the breaks gives one line.
			encrypted_result =  stripNewlines(encrypted_result);
		} catch (Exception e) {
		
			throw new IllegalStateException(e);

		}

		return encrypted_result;
	}

	public synchronized String decrypt(String codename) {
       String normalized_result ="";

		
      	try {
		
      		byte[] codename_bytes = Base64.decode(codename, 0);
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] normalized_string_bytes = cipher.doFinal(codename_bytes);	
			// The bytes are decoded as UTF-8, matching how encrypt converted the message.
			normalized_result = new String(normalized_string_bytes, "UTF-8");
			
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		
		return normalized_result;
	}

	public void useDefaultKey() {
		// getBytes uses the platform default charset, and AES accepts only 16, 24 or 32 key bytes;
		// any other length makes cipher.init fail inside encrypt or decrypt.
		key = new SecretKeySpec(primaryKeyString.getBytes(), "AES");
	}

	public void useAlternateKey() {
		key = new SecretKeySpec(alternateKeyString.getBytes(), "AES");
	}

}
