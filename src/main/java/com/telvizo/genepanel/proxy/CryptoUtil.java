/*
 * Encrypts a string with an RSA private key and decrypts it with the matching public key, cutting
 * the bytes into RSA-sized blocks and carrying ciphertext as ISO-8859-1 text so every byte maps to
 * one char and back. encrypt and decrypt parse the encoded key bytes and hand an initialised
 * Cipher to getEncodedValue, which does the block loop and joins the results through appendBytes.
 * Key pairs are written by saveKeyPair and read back by loadKeyPair as prefix + "public.key" and
 * prefix + "private.key". main runs one round trip: it encrypts with a private key loaded from
 * disk and decrypts with the embedded Base64 public key.
 */
package com.telvizo.genepanel.proxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public class CryptoUtil {

	/**
	 * Used both as the key algorithm and as the cipher transformation; with no mode or padding
	 * named, the default provider applies ECB with PKCS#1 v1.5 padding, which fixes the block
	 * sizes in getEncodedValue.
	 */
	private final static String ENCRYPTION_ALGORITHM = "RSA";
	/**
	 * 512 bits gives a 64-byte modulus, which is where the 64-byte ciphertext blocks and 53-byte
	 * plaintext blocks in getEncodedValue come from.
	 */
	private final static int KEY_SIZE = 512;
	/**
	 * Base64 of an X.509-encoded public key; main decodes it for decrypt, so decryption succeeds
	 * only for text encrypted with its paired private key.
	 */
	private static String encodedPublicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALXWpl3K8lAOrb7EOMmStoObr7JRosSzdSS9qKk6r50WVfDTIA4s0/+0jQFxNvKvod9ZhC7WccwzhxzmCiQrOAsCAwEAAQ==";
	
	//Note : 512-bit RSA keys are used. Higher the key size harder it is to decrypt
	
	public static final String ENCODING = "ISO-8859-1"; // read any bytes using ISO encoding without exceptions.
	
	/**
	 * Expects PKCS#8 private key bytes; the returned string holds raw ciphertext bytes one per
	 * char, so main Base64-encodes it before printing.
	 */
	public static String encrypt(byte[] privateKeyinBytes, String data) throws Exception {
		PKCS8EncodedKeySpec keySpecPrivate = new PKCS8EncodedKeySpec(privateKeyinBytes);
		KeyFactory kfPrivate = KeyFactory.getInstance(ENCRYPTION_ALGORITHM);
		PrivateKey privateKey = kfPrivate.generatePrivate(keySpecPrivate);

		// Encrypt the data (private)
		Cipher privateCipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);
		privateCipher.init(Cipher.ENCRYPT_MODE, privateKey);

		return getEncodedValue(data, privateCipher, true);
	}



	
	/**
	 * Expects X.509 public key bytes and a string produced by encrypt; its length must be a whole
	 * number of 64-char blocks, because each block is decrypted on its own.
	 */
	public static String decrypt(byte[] publicKeyinBytes,String encryptedString) throws Exception{
			X509EncodedKeySpec keySpecPublic = new X509EncodedKeySpec( publicKeyinBytes);
			KeyFactory kfPublic = KeyFactory.getInstance(ENCRYPTION_ALGORITHM);
			PublicKey publicKey = kfPublic.generatePublic(keySpecPublic);

			// Decrypt the data (public)
			Cipher publicCipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);
			publicCipher.init(Cipher.DECRYPT_MODE, publicKey);

			return getEncodedValue(encryptedString, publicCipher, false);
		
	
	}
	
	/**
	 * Produces keys of KEY_SIZE bits; saveKeyPair stores them in the formats loadKeyPair and the
	 * two cipher methods parse.
	 */
	private static KeyPair generateKeyPair() throws NoSuchAlgorithmException, NoSuchProviderException {
		KeyPairGenerator keyGen = KeyPairGenerator.getInstance(ENCRYPTION_ALGORITHM);
		keyGen.initialize(KEY_SIZE);
		return keyGen.generateKeyPair();
	}


	public static void main(String[] args) throws Exception {
		

		KeyPair loadedKeyPair = loadKeyPair("SureCall", ENCRYPTION_ALGORITHM);
		
		byte[] publicKeyinBytes = loadedKeyPair.getPublic().getEncoded();
		byte[] privateKeyinBytes = loadedKeyPair.getPrivate().getEncoded();
		
		File encryptedFile = new File("encryptedData");
		FileInputStream fiEncrypted = new FileInputStream("encryptedData");
		byte[] encryptedfileBytes = new byte[(int) encryptedFile.length()];
		fiEncrypted.read(encryptedfileBytes);
		fiEncrypted.close();
	
		
		String encryProxyUser = encrypt(privateKeyinBytes,"surecall");
		String e = Base64.getEncoder().encodeToString(encryProxyUser.getBytes(ENCODING));
		System.out.println(e);
		
		
		// The embedded public key must pair with the private key loaded from the files, or decrypt
		// fails on padding.
		byte[] userNameData = Base64.getDecoder().decode(encodedPublicKey);
		String userName = decrypt(userNameData, encryProxyUser);
		System.out.println("---------------------");
		System.out.println(new String(userName));
		
		
	}
	
	/**
	 * Example for encryption of 120 bytes: blocks [0,53) and [53,106) go through the loop, i ends
	 * at 106, and the 14-byte remainder is done last, giving 3 × 64 = 192 output bytes.
	 */
	private static String getEncodedValue(String data, Cipher cipher, boolean isEncryption) throws IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {

		byte[] inputBytes = data.getBytes(ENCODING);
		byte[] outputBytes = null;

		/** Process the data in RSA-sized blocks; the remainder is handled last */
		int blockSize = isEncryption ? 53 : 64;
		int i = 0;
		// Input of exactly blockSize bytes skips the loop and is handled whole by the remainder
		// step below.
		if (inputBytes.length > blockSize) {
			while (i + blockSize <= inputBytes.length) {
				byte[] block = Arrays.copyOfRange(inputBytes, i, i + blockSize);
				i += blockSize;
				outputBytes = appendBytes(outputBytes, cipher.doFinal(block));
			}
		}
		if (i < inputBytes.length) {
			byte[] block = Arrays.copyOfRange(inputBytes, i, inputBytes.length);
			outputBytes = appendBytes(outputBytes, cipher.doFinal(block));
		}
		
		// Empty input leaves outputBytes null, so this constructor throws NullPointerException.
		return new String(outputBytes,ENCODING);
		
	}

	/**
	 * When first is null the second array itself is returned, not a copy; otherwise a new array
	 * holds first followed by second.
	 */
	private static byte[] appendBytes(byte[] first, byte[] second) {
		byte[] combined = null;
		if(first == null){ 
			combined = second;
		}else{
			combined = new byte[first.length + second.length];
			for (int n1 = 0; n1 < first.length; n1++)
				combined[n1] = first[n1];
			for (int n2 = 0; n2 < second.length; n2++)
				combined[n2 + first.length] = second[n2];

		}
		
		return combined;
	}

	/**
	 * Writes the public key in X.509 and the private key in PKCS#8 form, the encodings loadKeyPair
	 * and the cipher methods read.
	 */
	private static void saveKeyPair(String fileNamePrefix, KeyPair keyPair) throws IOException {
		PrivateKey privateKey = keyPair.getPrivate();
		PublicKey publicKey = keyPair.getPublic();

		// Store Public Key.
		X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicKey.getEncoded());
		FileOutputStream fos = new FileOutputStream(fileNamePrefix + "public.key");
		fos.write(x509EncodedKeySpec.getEncoded());
		fos.close();

		// Store Private Key.
		PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(privateKey.getEncoded());
		fos = new FileOutputStream(fileNamePrefix + "private.key");
		fos.write(pkcs8EncodedKeySpec.getEncoded());
		fos.close();
	}

	/**
	 * Reads both files named from the prefix, sizing each buffer from the file length, and
	 * rebuilds the keys with one KeyFactory for the given algorithm.
	 */
	private static KeyPair loadKeyPair(String fileNamePrefix, String algorithm)
			throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
		// Read Public Key.
		File filePublicKey = new File(fileNamePrefix + "public.key");
		FileInputStream fis = new FileInputStream(fileNamePrefix + "public.key");
		byte[] encodedPublicKey = new byte[(int) filePublicKey.length()];
		fis.read(encodedPublicKey);
		fis.close();

		// Read Private Key.
		File filePrivateKey = new File(fileNamePrefix + "private.key");
		fis = new FileInputStream(fileNamePrefix + "private.key");
		byte[] encodedPrivateKey = new byte[(int) filePrivateKey.length()];
		fis.read(encodedPrivateKey);
		fis.close();

		// Generate KeyPair.
		KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
		X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(encodedPublicKey);
		PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);

		PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(encodedPrivateKey);
		PrivateKey privateKey = keyFactory.generatePrivate(privateKeySpec);

		return new KeyPair(publicKey, privateKey);
	}


}
