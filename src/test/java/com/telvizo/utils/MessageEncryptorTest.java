/*
 * Encrypts text with one MessageEncryptor and checks that the result differs from the input, and
 * that a second instance built with the same password decrypts it back unchanged.
 */
package com.telvizo.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.jasypt.util.text.BasicTextEncryptor;
import org.junit.jupiter.api.Test;

class MessageEncryptorTest {

	@Test
	void roundTripWithTheSamePassword() {
		String encrypted = new MessageEncryptor("key", new BasicTextEncryptor()).encryptData("job 42 done");
		assertNotEquals("job 42 done", encrypted);
		assertEquals("job 42 done", new MessageEncryptor("key", new BasicTextEncryptor()).decryptData(encrypted));
	}
}
