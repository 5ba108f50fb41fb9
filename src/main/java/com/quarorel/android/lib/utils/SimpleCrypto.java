/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, under a key derived from
 * a seed string. encrypt draws a fresh IV, puts it before the ciphertext and hex-encodes both;
 * decrypt reverses those steps, so only output of encrypt with the same seed reads back.
 */
package com.quarorel.android.lib.utils;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the save file's values: AES keyed from the seed, written as one line of hex
 * digits, the random IV first.
 */
public class SimpleCrypto {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;
	private static final SecureRandom random = new SecureRandom();

	public static String encrypt(String seed, String cleartext) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		// A new IV per call means the same cleartext under the same seed gives a different string
		// each time.
		random.nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key(seed), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(cleartext.getBytes("UTF-8"));
		byte[] out = new byte[IV_LENGTH + encrypted.length];
		System.arraycopy(iv, 0, out, 0, IV_LENGTH);
		System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
		// Length example: a 5-byte cleartext pads to one 16-byte block, so 16 + 16 bytes become 64
		// hex digits.
		return toHex(out);
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		byte[] in = fromHex(encrypted);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// The first 16 decoded bytes are the IV; fewer than 16 makes IvParameterSpec throw.
		cipher.init(Cipher.DECRYPT_MODE, key(seed), new IvParameterSpec(in, 0, IV_LENGTH));
		return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "UTF-8");
	}

	private static SecretKeySpec key(String seed) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
		// Only the first 16 bytes of the SHA-256 digest are kept, giving a 128-bit AES key.
		return new SecretKeySpec(digest, 0, 16, "AES");
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The mask drops the sign that >> keeps: for b = -1, (b >> 4) & 0xf is 15, written as
			// a lowercase f.
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	/**
	 * Throws on an odd length or a character that is not a hex digit.
	 */
	private static byte[] fromHex(String hex) {
		if (hex.length() % 2 != 0) throw new IllegalArgumentException("odd hex length");
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16), lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) throw new IllegalArgumentException("not a hex digit");
			bytes[i] = (byte) ((hi << 4) | lo);
		}
		return bytes;
	}
}
