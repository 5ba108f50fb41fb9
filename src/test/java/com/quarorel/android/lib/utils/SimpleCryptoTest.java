/*
 * Checks that SimpleCrypto.encrypt gives lowercase hex that decrypts back to the text, empty and
 * non-ASCII text included, and that the same text encrypts differently each time. Damaged input
 * must throw.
 */
package com.quarorel.android.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SimpleCryptoTest {

	private static final String SEED = "seed";

	@Test
	public void decryptGivesBackWhatEncryptGaveOnOnePrintableLine() throws Exception {
		for (String text : new String[] {"", "0", "123.5", "true-false-true", "3-0-1-\u00e8"}) {
			String encrypted = SimpleCrypto.encrypt(SEED, text);
			assertTrue(encrypted.matches("[0-9a-f]+"));
			assertEquals(text, SimpleCrypto.decrypt(SEED, encrypted));
		}
		assertNotEquals(SimpleCrypto.encrypt(SEED, "42"), SimpleCrypto.encrypt(SEED, "42"));
	}

	@Test
	public void damagedTextThrowsAndAWrongSeedNeverGivesTheText() throws Exception {
		String encrypted = SimpleCrypto.encrypt(SEED, "1000");
		// A dropped first character, non-hex characters and null must all fail.
		for (String bad : new String[] {encrypted.substring(1), "zz" + encrypted.substring(2), null}) {
			try {
				SimpleCrypto.decrypt(SEED, bad);
				fail("decrypted " + bad);
			} catch (Exception expected) {
			}
		}
		try {
			// A wrong seed may throw, or it may decrypt to other text, never to the original.
			assertNotEquals("1000", SimpleCrypto.decrypt("other", encrypted));
		} catch (Exception expected) {
		}
	}
}
