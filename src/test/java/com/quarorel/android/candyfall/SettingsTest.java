/*
 * Checks the save file that Settings.saveEncrypt writes and Settings.loadDecrypt reads, on the
 * external storage of a started Phone. A saved file has 26 lines: the plain APP_VERSION first,
 * with values such as the coins encrypted. A file in an old layout without that version line is
 * read and rewritten in the new one. A missing or unreadable file leaves the defaults but still
 * grants the guaranteed unlocks. The last test uses only the score statics, so it never starts the
 * game.
 */
package com.quarorel.android.candyfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.quarorel.android.lib.utils.SimpleCrypto;

import org.junit.Test;

/**
 * Job 15: the save file, through the game's Gdx.files on the Phone.
 */
public class SettingsTest extends PhoneTest {

	/**
	 * Uses the running app's Gdx.files, so the callers start the Phone first.
	 */
	private FileHandle file() {
		return Gdx.files.external(Settings.FILENAME);
	}

	@Test
	public void everyFieldIsWrittenEncryptedAndReadBackTheSame() {
		start();
		Settings.firstTimeEndurance = false;
		Settings.musicEnabled = true;
		Settings.timeAttackBestScoreSugarRush = 31337;
		Settings.timeAttackMaxTimeStops = 4;
		Settings.enduranceBestTime = 123.5f;
		Settings.sequenceMaxTotalSequences = 17;
		Settings.sequenceBestTime = 9.25f;
		Settings.credits = 777;
		Settings.flags[3] = true;
		Settings.costumes[4] = true;
		Settings.selectedCostume = 4;
		Settings.baskets[2] = true;
		Settings.selectedBasket = 2;
		Settings.powerups[5] = 4;
		Settings.saveEncrypt();

		String[] lines = file().readString().split("\n");
		assertEquals(26, lines.length);
		assertEquals(Integer.toString(Settings.APP_VERSION), lines[0]);
		assertNotEquals("777", lines[19]);

		// Clearing the statics first makes every value checked below come from the file.
		resetSettings();
		Settings.loadDecrypt();
		assertFalse(Settings.firstTimeEndurance);
		assertTrue(Settings.firstTimeSequence);
		assertTrue(Settings.musicEnabled);
		assertEquals(31337, Settings.timeAttackBestScoreSugarRush);
		assertEquals(4, Settings.timeAttackMaxTimeStops);
		assertEquals(123.5f, Settings.enduranceBestTime, 0);
		assertEquals(17, Settings.sequenceMaxTotalSequences);
		assertEquals(9.25f, Settings.sequenceBestTime, 0);
		assertEquals(777, Settings.credits);
		assertTrue(Settings.flags[3]);
		// Costumes 0 and 1 were false after the reset, so loading adds them as guaranteed unlocks;
		// basket 0 is handled the same way below.
		assertTrue(Settings.costumes[4] && Settings.costumes[0] && Settings.costumes[1]);
		assertFalse(Settings.costumes[3]);
		assertEquals(4, Settings.selectedCostume);
		assertTrue(Settings.baskets[2] && Settings.baskets[0]);
		assertEquals(2, Settings.selectedBasket);
		assertEquals(4, Settings.powerups[5]);
		// a stored 0 is raised to level 1
		assertEquals(1, Settings.powerups[3]);
	}

	@Test
	public void anOldLayoutFileIsConvertedToTheNewOne() throws Exception {
		start();
		// The old layout begins with seven plain booleans and no version line.
		StringBuilder old = new StringBuilder("false\ntrue\nfalse\ntrue\nfalse\ntrue\nfalse\n");
		String[] firsts = {"500", "600", "700", "88.5", "42", "900"};
		for (String first : firsts) {
			// Six groups of five encrypted values, where the test only gives the first of each
			// group: 500, 600 and 700 become the three Time Attack best scores, 88.5 the endurance
			// best time and 900 the sequence best score.
			for (int i = 0; i < 5; i++) old.append(SimpleCrypto.encrypt(Settings.SEED, i == 0 ? first : "1")).append('\n');
		}
		old.append(SimpleCrypto.encrypt(Settings.SEED, "250")).append('\n');
		// Flags and costumes are encrypted dash-joined booleans, so flags[2] and costumes[2] come
		// out true; the selected costume, 2, is plain.
		old.append(SimpleCrypto.encrypt(Settings.SEED, "true-false-true")).append('\n');
		old.append(SimpleCrypto.encrypt(Settings.SEED, "false-false-true")).append('\n');
		old.append("2\n");
		for (String stat : new String[] {"130", "3", "12", "8", "14.5"}) old.append(SimpleCrypto.encrypt(Settings.SEED, stat)).append('\n');
		file().writeString(old.toString(), false);

		Settings.loadDecrypt();
		assertFalse(Settings.firstTime);
		assertTrue(Settings.firstTimeSequence);
		assertFalse(Settings.vibrationEnabled);
		assertEquals(500, Settings.timeAttackBestScoreDietCakes);
		assertEquals(700, Settings.timeAttackBestScoreHyperGlycemia);
		assertEquals(88.5f, Settings.enduranceBestTime, 0);
		assertEquals(900, Settings.sequenceBestScore);
		assertEquals(250, Settings.credits);
		assertTrue(Settings.flags[2]);
		assertTrue(Settings.costumes[2] && Settings.costumes[0] && Settings.costumes[1]);
		assertEquals(2, Settings.selectedCostume);
		assertEquals(130, Settings.timeAttackMaxPickupsGot);
		assertEquals(14.5f, Settings.sequenceBestTime, 0);
		// The old layout has no powerups, yet they still come out at level 1.
		assertEquals(1, Settings.powerups[7]);
		// Loading rewrote the file in the new layout, with the version on its first line.
		assertEquals(Integer.toString(Settings.APP_VERSION), file().readString().split("\n")[0]);

		// Loading the rewritten file again gives the same values.
		resetSettings();
		Settings.loadDecrypt();
		assertEquals(600, Settings.timeAttackBestScoreSugarRush);
		assertEquals(12, Settings.enduranceMaxTotalLives);
		assertEquals(250, Settings.credits);
	}

	@Test
	public void aMissingOrBadFileKeepsTheDefaultsWithTheGuaranteedUnlocks() {
		start();
		assertFalse(file().exists());
		Settings.loadDecrypt();
		assertEquals(100, Settings.credits);
		assertTrue(Settings.costumes[0] && Settings.costumes[1] && Settings.baskets[0]);
		assertFalse(Settings.costumes[2]);
		assertEquals(1, Settings.powerups[3]);
		assertEquals(1, Settings.powerups[7]);

		Settings.powerups[5] = 0;
		Settings.costumes[1] = false;
		// A version line, seven booleans and a line that cannot be decrypted.
		file().writeString(Settings.APP_VERSION + "\ntrue\ntrue\ntrue\ntrue\ntrue\nfalse\ntrue\nnot encrypted\n", false);
		Settings.loadDecrypt();
		assertEquals(100, Settings.credits);
		// Even when the read fails, the guaranteed costume and powerup levels are set again.
		assertTrue(Settings.costumes[1]);
		assertEquals(1, Settings.powerups[5]);
	}

	@Test
	public void bestScoresKeepTheBetterValue() {
		// The second argument picks the board: 1 is Sugar Rush and 0 is Diet Cakes.
		assertTrue(Settings.checkHighScoreTimeAttack(1, 2));
		Settings.addScoreTimeAttack(300, 1, 50, 2);
		// A lower score leaves 300, while the pickups (80 over 50) and time stops (2 over 1) each
		// keep their larger value.
		Settings.addScoreTimeAttack(200, 1, 80, 1);
		assertEquals(300, Settings.timeAttackBestScoreSugarRush);
		assertEquals(0, Settings.timeAttackBestScoreDietCakes);
		assertEquals(80, Settings.timeAttackMaxPickupsGot);
		assertEquals(2, Settings.timeAttackMaxTimeStops);
		// An equal score is no high score, but 300 beats the untouched Diet Cakes board.
		assertFalse(Settings.checkHighScoreTimeAttack(300, 1));
		assertTrue(Settings.checkHighScoreTimeAttack(300, 0));

		// the fastest sequence is the lowest time; 0 is no time yet, and a game with no sequence leaves it
		Settings.addScoreSequence(10, 0, Float.MAX_VALUE);
		assertEquals(0f, Settings.sequenceBestTime, 0);
		Settings.addScoreSequence(100, 3, 20f);
		Settings.addScoreSequence(50, 2, 25f);
		assertEquals(20f, Settings.sequenceBestTime, 0);
		Settings.addScoreSequence(50, 2, 11f);
		assertEquals(11f, Settings.sequenceBestTime, 0);
		assertEquals(100, Settings.sequenceBestScore);

		Settings.addScoreEndurance(30f, 12, 11);
		Settings.addScoreEndurance(20f, 15, 10);
		assertEquals(30f, Settings.enduranceBestTime, 0);
		assertEquals(15, Settings.enduranceMaxCombo);
		// The lives keep the larger value, 11, rather than the last one.
		assertNotEquals(10, Settings.enduranceMaxTotalLives);
	}
}
