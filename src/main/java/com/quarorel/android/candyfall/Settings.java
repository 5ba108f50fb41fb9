/*
 * Holds the game's persistent state in static fields and saves or loads it as a text file in
 * external storage, one value per line. saveEncrypt writes the fields in a fixed order, and
 * loadDecrypt must read them back in exactly that order. Scores, credits and the flag, costume,
 * basket and powerup arrays pass through SimpleCrypto with SEED, while the first-time and sound
 * booleans and the selected costume and basket stay plain text. A file whose first line is not a
 * number, or whose version is below 31, goes to loadDecryptOldVersion and is then rewritten in the
 * current layout. The check and add methods read or update the in-memory records, which reach disk
 * only on the next saveEncrypt.
 */
package com.quarorel.android.candyfall;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.quarorel.android.lib.utils.SimpleCrypto;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * All members are static, so every screen reads and writes one shared copy of this state.
 */
public class Settings {

	public static final String FILENAME = ".candyfalls-full";
	/**
	 * Written as the first line of each save; loadDecrypt only uses it to tell the old layout,
	 * below 31, from the current one.
	 */
	public static final int APP_VERSION = 34;
	/**
	 * Key for every SimpleCrypto call here; saving and loading must use the same value.
	 */
	public static final String SEED = "SAVE_ENCRYPTION_SEED_PLACEHOLDER";
	public static float SCREEN_RATIO = 1.0f;

	// FIRST TIMES
	public static boolean firstTime = true;
	public static boolean firstTimeTimeAttack = true;
	public static boolean firstTimeEndurance = true;
	public static boolean firstTimeSequence = true;

	// SETTINGS
	public static boolean soundEnabled = true;
	public static boolean musicEnabled = false;
	public static boolean vibrationEnabled = true;

	// TIME ATTACK BEST SCORES
	public static int timeAttackBestScoreDietCakes = 0;
	public static int timeAttackBestScoreSugarRush = 0;
	public static int timeAttackBestScoreHyperGlycemia = 0;
	public static int timeAttackMaxPickupsGot = 0;
	public static int timeAttackMaxTimeStops = 0;

	// ENDURANCE BEST SCORES
	public static float enduranceBestTime = 0;
	public static int enduranceMaxCombo = 0;
	public static int enduranceMaxTotalLives = 0;

	// SEQUENCE BEST SCORES
	public static int sequenceBestScore = 0;
	public static int sequenceMaxTotalSequences = 0;
	/**
	 * A value of 0 means no sequence time is recorded yet; see addScoreSequence.
	 */
	public static float sequenceBestTime = 0;

	// CREDITS
	public static int credits = 100;

	// FLAGS
	public static final boolean flags[] = new boolean[20];

	// COSTUMES
	public static final boolean costumes[] = new boolean[100];
	/**
	 * Index of the chosen costume, saved as plain text rather than through SimpleCrypto.
	 */
	public static int selectedCostume = 0;

	// BASKETS
	public static final boolean baskets[] = new boolean[100];
	/**
	 * Index of the chosen basket, saved as plain text like selectedCostume.
	 */
	public static int selectedBasket = 0;

	// POWERUPS
	public static final int powerups[] = new int[100];
	
	/**
	 * Scratch buffer shared by booleanArrayToString and intArrayToString; each call clears it
	 * first and returns a new String.
	 */
	private static final StringBuilder sb = new StringBuilder();

	//
	// SAVE AND LOAD
	//

	public static void saveEncrypt() {
		// Declared outside the try so that the finally block can close it whatever step fails.
		BufferedWriter out = null;
		try {
			// The save is written to a temporary file that replaces the previous one only once it
			// is complete, so a write that fails part way leaves the previous save as it was.
			FileHandle f = Gdx.files.external(FILENAME + ".tmp");
			out = new BufferedWriter(new OutputStreamWriter(f.write(false)));

			String encrypted = "";

			// VERSION
			out.write(Integer.toString(APP_VERSION));
			out.write("\n");

			// FIRST TIMES
			out.write(Boolean.toString(firstTime));
			out.write("\n");
			out.write(Boolean.toString(firstTimeTimeAttack));
			out.write("\n");
			out.write(Boolean.toString(firstTimeEndurance));
			out.write("\n");
			out.write(Boolean.toString(firstTimeSequence));
			out.write("\n");

			// SOUNDS
			out.write(Boolean.toString(soundEnabled));
			out.write("\n");
			out.write(Boolean.toString(musicEnabled));
			out.write("\n");
			out.write(Boolean.toString(vibrationEnabled));
			out.write("\n");

			// TIME ATTACK BEST SCORE
			encrypted = SimpleCrypto.encrypt(SEED, Integer.toString(timeAttackBestScoreDietCakes));
			out.write(encrypted);
			out.write("\n");

			encrypted = SimpleCrypto.encrypt(SEED, Integer.toString(timeAttackBestScoreSugarRush));
			out.write(encrypted);
			out.write("\n");

			encrypted = SimpleCrypto.encrypt(SEED, Integer.toString(timeAttackBestScoreHyperGlycemia));
			out.write(encrypted);
			out.write("\n");

			encrypted = SimpleCrypto.encrypt(SEED, Integer.toString(timeAttackMaxPickupsGot));
			out.write(encrypted);
			out.write("\n");

			encrypted = SimpleCrypto.encrypt(SEED, Integer.toString(timeAttackMaxTimeStops));
			out.write(encrypted);
			out.write("\n");

			// ENDURANCE
			encrypted = SimpleCrypto.encrypt(SEED, Float.toString(enduranceBestTime));
			out.write(encrypted);
			out.write("\n");

			encrypted = SimpleCrypto.encrypt(SEED, Integer.toString(enduranceMaxCombo));
			out.write(encrypted);
			out.write("\n");

			encrypted = SimpleCrypto.encrypt(SEED, Integer.toString(enduranceMaxTotalLives));
			out.write(encrypted);
			out.write("\n");

			// SEQUENCE
			encrypted = SimpleCrypto.encrypt(SEED, Integer.toString(sequenceBestScore));
			out.write(encrypted);
			out.write("\n");

			encrypted = SimpleCrypto.encrypt(SEED, Integer.toString(sequenceMaxTotalSequences));
			out.write(encrypted);
			out.write("\n");

			encrypted = SimpleCrypto.encrypt(SEED, Float.toString(sequenceBestTime));
			out.write(encrypted);
			out.write("\n");

			// CREDITS
			encrypted = SimpleCrypto.encrypt(SEED, Integer.toString(credits));
			out.write(encrypted);
			out.write("\n");

			// FLAGS
			encrypted = SimpleCrypto.encrypt(SEED, booleanArrayToString(flags));
			out.write(encrypted);
			out.write("\n");

			// COSTUMES
			encrypted = SimpleCrypto.encrypt(SEED, booleanArrayToString(costumes));
			out.write(encrypted);
			out.write("\n");

			// Saved unencrypted, so loadDecrypt parses this line directly without decrypting it.
			out.write(Integer.toString(selectedCostume));
			out.write("\n");

			// BASKETS
			encrypted = SimpleCrypto.encrypt(SEED, booleanArrayToString(baskets));
			out.write(encrypted);
			out.write("\n");

			out.write(Integer.toString(selectedBasket));
			out.write("\n");

			// POWERUPS
			encrypted = SimpleCrypto.encrypt(SEED, intArrayToString(powerups));
			out.write(encrypted);
			out.write("\n");
			// Closing flushes the buffered text before the rename, so the file moved into place is
			// complete; the second close in finally then has no effect.
			out.close();
			f.moveTo(Gdx.files.external(FILENAME));
		}
		catch (Exception e1) {
			// The failure is only logged, and the caller is not told that the save did not happen.
			Gdx.app.error("Settings", "The game could not be saved", e1);
		}
		finally {
			closeQuietly(out);
		}
	}

	/**
	 * Reads the 26 lines in saveEncrypt's order: version, four first-time flags, three sound
	 * settings, five time-attack values, three endurance, three sequence, credits, flags,
	 * costumes, selected costume, baskets, selected basket, powerups. The first exception stops
	 * reading, so fields read before it keep their loaded values and later ones keep what they
	 * held.
	 */
	public static void loadDecrypt() {
		BufferedReader in = null;
		try {

			FileHandle f = Gdx.files.external(FILENAME);
			in = new BufferedReader(new InputStreamReader(f.read()));

			// An old-layout file starts with a boolean, so parseInt("true") throws
			// NumberFormatException and takes the same path as a version below 31.
			try {
				// VERSION
				final int version = Integer.parseInt(in.readLine());
				// Check version and load in the old way if necessary
				if (version < 31)
					throw new NumberFormatException();
			}
			catch (NumberFormatException e) {
				// OLD VERSION, convert format to new one; the reads below then fail on the
				// closed reader and the defaults in the outer catch are applied
				closeQuietly(in);
				loadDecryptOldVersion();
				// Rewrites the file in the current layout from the fields loadDecryptOldVersion
				// filled; baskets and powerups keep whatever they held, since the old layout has
				// neither.
				saveEncrypt();
			}

			// FIRST TIMES
			firstTime = Boolean.parseBoolean(in.readLine());
			firstTimeTimeAttack = Boolean.parseBoolean(in.readLine());
			firstTimeEndurance = Boolean.parseBoolean(in.readLine());
			firstTimeSequence = Boolean.parseBoolean(in.readLine());

			// SOUNDS
			soundEnabled = Boolean.parseBoolean(in.readLine());
			musicEnabled = Boolean.parseBoolean(in.readLine());
			vibrationEnabled = Boolean.parseBoolean(in.readLine());

			// TIME ATTACK BEST SCORE
			timeAttackBestScoreDietCakes = Integer.parseInt(SimpleCrypto.decrypt(SEED, in.readLine()));
			timeAttackBestScoreSugarRush = Integer.parseInt(SimpleCrypto.decrypt(SEED, in.readLine()));
			timeAttackBestScoreHyperGlycemia = Integer.parseInt(SimpleCrypto.decrypt(SEED, in.readLine()));
			timeAttackMaxPickupsGot = Integer.parseInt(SimpleCrypto.decrypt(SEED, in.readLine()));
			timeAttackMaxTimeStops = Integer.parseInt(SimpleCrypto.decrypt(SEED, in.readLine()));

			// ENDURANCE
			enduranceBestTime = Float.parseFloat(SimpleCrypto.decrypt(SEED, in.readLine()));
			enduranceMaxCombo = Integer.parseInt(SimpleCrypto.decrypt(SEED, in.readLine()));
			enduranceMaxTotalLives = Integer.parseInt(SimpleCrypto.decrypt(SEED, in.readLine()));

			// SEQUENCE
			sequenceBestScore = Integer.parseInt(SimpleCrypto.decrypt(SEED, in.readLine()));
			sequenceMaxTotalSequences = Integer.parseInt(SimpleCrypto.decrypt(SEED, in.readLine()));
			sequenceBestTime = Float.parseFloat(SimpleCrypto.decrypt(SEED, in.readLine()));

			// CREDITS
			credits = Integer.parseInt(SimpleCrypto.decrypt(SEED, in.readLine()));

			// FLAGS
			String value = SimpleCrypto.decrypt(SEED, in.readLine());
			// Fills flags in place from the dash-joined string; entries missing from the string
			// keep their current values.
			stringToBooleanArray(value, flags);

			// COSTUMES
			value = SimpleCrypto.decrypt(SEED, in.readLine());
			stringToBooleanArray(value, costumes);
			// Costumes 0 and 1 are always unlocked after a load, whatever the file says.
			costumes[0] = true;
			costumes[1] = true;
			selectedCostume = Integer.parseInt(in.readLine());
			
			// BASKETS
			value = SimpleCrypto.decrypt(SEED, in.readLine());
			stringToBooleanArray(value, baskets);
			baskets[0] = true;
			selectedBasket = Integer.parseInt(in.readLine());
			
			// POWERUPS
			value = SimpleCrypto.decrypt(SEED, in.readLine());
			stringToIntArray(value, powerups);
			if (powerups[3] == 0) powerups[3] = 1; // Ensures at least one of each of these kinds
			if (powerups[5] == 0) powerups[5] = 1;
			if (powerups[7] == 0) powerups[7] = 1;
		}
		catch (Exception e1) {
			// Runs on any failure: a file that cannot be opened, a short file, a bad value or the
			// old-layout path. It restores the always-available costumes, basket and powerups
			// without touching other fields.
			costumes[0] = true;
			costumes[1] = true;
			baskets[0] = true;
			powerups[3] = 1;
			powerups[5] = 1;
			powerups[7] = 1;
		}
		finally {
			closeQuietly(in);
		}
	}

	/**
	 * Load from save file in the old way (version < 31)
	 */
	public static void loadDecryptOldVersion() {
		// Old layout: seven plain booleans with no version line, six groups of five encrypted
		// entries, credits, flags, costumes, the selected costume, then five encrypted stats.
		BufferedReader in = null;
		try {

			FileHandle f = Gdx.files.external(FILENAME);
			in = new BufferedReader(new InputStreamReader(f.read()));

			// FIRST TIMES
			firstTime = Boolean.parseBoolean(in.readLine());
			firstTimeTimeAttack = Boolean.parseBoolean(in.readLine());
			firstTimeEndurance = Boolean.parseBoolean(in.readLine());
			firstTimeSequence = Boolean.parseBoolean(in.readLine());

			// SOUNDS
			soundEnabled = Boolean.parseBoolean(in.readLine());
			musicEnabled = Boolean.parseBoolean(in.readLine());
			vibrationEnabled = Boolean.parseBoolean(in.readLine());
			
			// BEST SCORES: five entries each, only the first one is kept
			for (int i = 0; i < 5; i++) {
				String value = SimpleCrypto.decrypt(SEED, in.readLine());
				if (i == 0) timeAttackBestScoreDietCakes = Integer.parseInt(value);
			}
			
			for (int i = 0; i < 5; i++) {
				String value = SimpleCrypto.decrypt(SEED, in.readLine());
				if (i == 0) timeAttackBestScoreSugarRush = Integer.parseInt(value);
			}
			
			for (int i = 0; i < 5; i++) {
				String value = SimpleCrypto.decrypt(SEED, in.readLine());
				if (i == 0) timeAttackBestScoreHyperGlycemia = Integer.parseInt(value);
			}
			
			for (int i = 0; i < 5; i++) {
				String value = SimpleCrypto.decrypt(SEED, in.readLine());
				if (i == 0) enduranceBestTime = Float.parseFloat(value);
			}

			for (int i = 0; i < 5; i++) {
				String value = SimpleCrypto.decrypt(SEED, in.readLine());
				if (i == 0) enduranceMaxCombo = Integer.parseInt(value);
			}

			for (int i = 0; i < 5; i++) {
				String value = SimpleCrypto.decrypt(SEED, in.readLine());
				if (i == 0) sequenceBestScore = Integer.parseInt(value);
			}

			// CREDITS
			credits = Integer.parseInt(SimpleCrypto.decrypt(SEED, in.readLine()));

			// FLAGS
			String value = SimpleCrypto.decrypt(SEED, in.readLine());
			stringToBooleanArray(value, flags);

			// COSTUMES
			value = SimpleCrypto.decrypt(SEED, in.readLine());
			stringToBooleanArray(value, costumes);
			costumes[0] = true;
			costumes[1] = true;
			selectedCostume = Integer.parseInt(in.readLine());

			// STATS
			timeAttackMaxPickupsGot = Integer.parseInt(SimpleCrypto.decrypt(SEED, in.readLine()));
			timeAttackMaxTimeStops = Integer.parseInt(SimpleCrypto.decrypt(SEED, in.readLine()));
			enduranceMaxTotalLives = Integer.parseInt(SimpleCrypto.decrypt(SEED, in.readLine()));
			sequenceMaxTotalSequences = Integer.parseInt(SimpleCrypto.decrypt(SEED, in.readLine()));
			sequenceBestTime = Float.parseFloat(SimpleCrypto.decrypt(SEED, in.readLine()));
		}
		catch (Exception e1) {
			// Only the costume defaults are set here; loadDecrypt's outer catch sets the basket
			// and powerup defaults after the rewrite.
			costumes[0] = true;
			costumes[1] = true;
		}
		finally {
			closeQuietly(in);
		}
	}

	//
	// ALITTLE COOL TOOL METHODS
	//

	public static boolean checkHighScoreTimeAttack(int score, int difficulty) {
		// Difficulty 0, 1 and 2 select a stored best score; any other value returns false. With
		// score 120 and a best of 100 on difficulty 1 the result is true, but a score equal to the
		// best gives false.
		boolean result = false;
		switch (difficulty) {
		case 0: result = (score > timeAttackBestScoreDietCakes); break;
		case 1: result = (score > timeAttackBestScoreSugarRush); break;
		case 2: result = (score > timeAttackBestScoreHyperGlycemia); break;
		}
		return result;
	}
	
	public static boolean checkBestTimeEndurance(float time) {
		// A strictly longer endurance time counts as a new best.
		return (time > enduranceBestTime);
	}
	
	public static boolean checkHighScoreSequence(float score) {
		// The int record is widened to float for the comparison.
		return (score > sequenceBestScore);
	}
	
	/**
	 * Only the record for the given difficulty can change, and an unknown difficulty changes none
	 * of them. Pickups and time stops are tracked across all difficulties.
	 */
	public static void addScoreTimeAttack(int score, int difficulty, int pickupsGot, int timeStops) {
		switch (difficulty) {
		case 0: if (score > timeAttackBestScoreDietCakes) timeAttackBestScoreDietCakes = score; break;
		case 1: if (score > timeAttackBestScoreSugarRush) timeAttackBestScoreSugarRush = score; break;
		case 2: if (score > timeAttackBestScoreHyperGlycemia) timeAttackBestScoreHyperGlycemia = score; break;
		}
		if (pickupsGot > timeAttackMaxPickupsGot) timeAttackMaxPickupsGot = pickupsGot;
		if (timeStops > timeAttackMaxTimeStops) timeAttackMaxTimeStops = timeStops;
	}
	
	/**
	 * Each of the three records keeps its own maximum, so one game can raise one record without
	 * the others.
	 */
	public static void addScoreEndurance(float time, int maxCombo, int maxTotalLives) {
		if (time > enduranceBestTime) enduranceBestTime = time;
		if (maxCombo > enduranceMaxCombo) enduranceMaxCombo = maxCombo;
		if (maxTotalLives > enduranceMaxTotalLives) enduranceMaxTotalLives = maxTotalLives;
	}
	
	/**
	 * With sequenceBestTime 0, a time of 42.5 is stored; a later 50 leaves 42.5, and a later 30
	 * replaces it.
	 */
	public static void addScoreSequence(int score, int totalSequences, float time) {
		if (score > sequenceBestScore) sequenceBestScore = score;
		if (totalSequences > sequenceMaxTotalSequences) sequenceMaxTotalSequences = totalSequences;
		// A stored time of 0 means no time recorded yet, and Float.MAX_VALUE (a game with no
		// completed sequence) records none. After that, lower is better, the opposite of
		// enduranceBestTime.
		if (time != Float.MAX_VALUE && (sequenceBestTime == 0 || time < sequenceBestTime)) sequenceBestTime = time;
	}
	
	/**
	 * A negative value spends credits; the result is not clamped.
	 */
	public static void addCredits(int value) {
		credits += value;
	}
	
	/**
	 * Splits on "-" and fills the array in place. Items past the array's length are ignored, and
	 * slots with no item are left unchanged. Any item other than a case-insensitive "true" parses
	 * as false, and a null value throws NullPointerException to the caller's catch.
	 */
	private static boolean[] stringToBooleanArray(String value, boolean[] array) {
		final String[] items = value.split("-");
		for (int i = 0; i < items.length; i++) {
			if (i < array.length) array[i] = Boolean.parseBoolean(items[i]);
		}
		return array;
	}
	
	/**
	 * Joins the values with "-" and no trailing separator, so {true, false} becomes "true-false".
	 */
	private static String booleanArrayToString(final boolean[] array) {
		sb.setLength(0);
		boolean firstDone = false;
		for (int i = 0; i < array.length; i++) {
			if (firstDone) sb.append("-");
			sb.append(Boolean.toString(array[i]));
			firstDone = true;
		}
		return sb.toString();
	}
	
	/**
	 * Same in-place fill as stringToBooleanArray, but a non-numeric item throws
	 * NumberFormatException, which the caller's catch handles.
	 */
	private static int[] stringToIntArray(String value, int[] array) {
		final String[] items = value.split("-");
		for (int i = 0; i < items.length; i++) {
			if (i < array.length) array[i] = Integer.parseInt(items[i]);
		}
		return array;
	}
	
	/**
	 * For example {3, 0, 1} becomes "3-0-1", which stringToIntArray reads back.
	 */
	private static String intArrayToString(final int[] array) {
		sb.setLength(0);
		boolean firstDone = false;
		for (int i = 0; i < array.length; i++) {
			if (firstDone) sb.append("-");
			sb.append(Integer.toString(array[i]));
			firstDone = true;
		}
		return sb.toString();
	}
	
	/**
	 * Accepts null, since a reader or writer may never have been opened, and ignores any
	 * IOException from closing.
	 */
	private static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		}
		catch (final IOException ioe) {
			// ignore
		}
	}
}
