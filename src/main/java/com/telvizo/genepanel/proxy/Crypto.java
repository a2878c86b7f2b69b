/*
 * Both directions go through apply, which builds an AES cipher from the class's fixed key and runs
 * it once over the data. encrypt then Base64-encodes the result, and decrypt Base64-decodes its
 * input first. As a result, decrypt(encrypt(b).getBytes()) gives back b read as UTF-8 text.
 */
package com.telvizo.genepanel.proxy;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of the passwords kept in the settings files (proxy and database
 * configuration). The cipher text is AES, written as Base64 text so it can stand in a
 * properties file.
 */
public class Crypto {

	private static final String ALGORITHM = "AES";
	/**
	 * Sixteen ASCII bytes make a 128-bit AES key, and the same key serves both directions.
	 */
	private static final byte[] KEY = "GenePanelStore16".getBytes(StandardCharsets.US_ASCII);

	/**
	 * Encrypts the given bytes.
	 *
	 * @param data the plain text bytes
	 * @return the Base64 text of the cipher bytes
	 */
	public static String encrypt(byte[] data) {
		return Base64.getEncoder().encodeToString(apply(Cipher.ENCRYPT_MODE, data));
	}

	/**
	 * Decrypts the bytes of a text written by {@link #encrypt(byte[])}.
	 *
	 * @param data the bytes of the Base64 text
	 * @return the plain text
	 * @throws UnsupportedEncodingException never for UTF-8; declared for the callers
	 */
	public static String decrypt(byte[] data) throws UnsupportedEncodingException {
		// Decoding comes before deciphering, the reverse of encrypt; callers must encrypt UTF-8
		// bytes for the text to come back intact.
		return new String(apply(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(data)), "UTF-8");
	}

	private static byte[] apply(int mode, byte[] data) {
		try {
			// "AES" alone takes the provider's default mode and padding. Both directions ask for
			// the same string, so the two sides match.
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(mode, new SecretKeySpec(KEY, ALGORITHM));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			// A wrong key length, bad padding or cut-short data all surface as
			// IllegalArgumentException, the same type Base64 decoding throws for malformed text.
			throw new IllegalArgumentException(e);
		}
	}
}
