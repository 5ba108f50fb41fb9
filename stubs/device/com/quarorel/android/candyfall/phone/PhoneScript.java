/*
 * Device stand-in: the start on the Robolectric host. Launches the game on a Phone and plays the
 * script named by -Dscript, a step a line. Not a test: it asserts nothing, and the normal test run
 * leaves it out (run it with -Dtest=PhoneScript).
 */
package com.quarorel.android.candyfall.phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class PhoneScript {

	@Test
	public void run() throws Exception {
		new Phone().run(Files.readAllLines(Paths.get(System.getProperty("script", "phone/example.phone"))));
	}
}
