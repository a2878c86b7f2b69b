/*
 * Round-trips text through the stored-password cipher and through the RSA helpers, which encrypt
 * with the private key and decrypt with the public one.
 */
package com.telvizo.genepanel.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.jupiter.api.Test;

/**
 * The stored-password cipher and the RSA helpers.
 */
class EncryptionTest {

	@Test
	void storedPasswordRoundTrip() throws Exception {
		String stored = ProxyUtil.encryptPass("pass word");
		assertNotEquals("pass word", stored);
		assertEquals("pass word", ProxyUtil.decryptPass(stored));
		// A blank password is stored as the empty string instead of being encrypted.
		assertEquals("", ProxyUtil.encryptPass(" "));
	}

	@Test
	void rsaRoundTripOverSeveralBlocks() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(512);
		KeyPair pair = generator.generateKeyPair();
		// 120 characters are more than one 512-bit RSA block can hold, so the helpers must split
		// the text into blocks and join it again.
		String text = "x".repeat(120);
		String encrypted = CryptoUtil.encrypt(pair.getPrivate().getEncoded(), text);
		assertEquals(192, encrypted.length());
		assertEquals(text, CryptoUtil.decrypt(pair.getPublic().getEncoded(), encrypted));
	}
}
