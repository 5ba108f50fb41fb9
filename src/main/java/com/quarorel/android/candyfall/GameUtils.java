package com.quarorel.android.candyfall;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.quarorel.android.candyfall.elements.Pickup;
import com.quarorel.android.candyfall.elements.PickupItem;
import com.quarorel.android.candyfall.elements.PowerupItem;

import java.util.Random;

/**
 * Utility methods for the game logic
 * 
 */
public class GameUtils {
	
	private static final int SEQUENCE_RAND = 0;
	private static final int SEQUENCE_2_2 = 1;
	private static final int SEQUENCE_3_1 = 2;
	private static final int SEQUENCE_4 = 3;

	public static final Random rand = new Random();
	
	private static final StringBuilder timeBuilder = new StringBuilder();
	
	/**
	 * Values listed twice are drawn twice as often as those listed once.
	 */
	private static final int[] effects = { GameMode.EFFECT_SCORE_MULTIPLIER, GameMode.EFFECT_GRAVITY_HOLE,
			GameMode.EFFECT_CLONE, GameMode.EFFECT_LARGE_BASKET, GameMode.EFFECT_HEAVY_RAIN, GameMode.EFFECT_SHORT_SIGHT,
			GameMode.EFFECT_FROZEN, GameMode.EFFECT_INSTANT_COLLECT, GameMode.EFFECT_SLOW, GameMode.EFFECT_CURSE,
			GameMode.EFFECT_HEAVY_RAIN, GameMode.EFFECT_LARGE_BASKET, GameMode.EFFECT_CLONE, GameMode.EFFECT_GRAVITY_HOLE,
			GameMode.EFFECT_SCORE_MULTIPLIER };
	
	public static final Array<PickupItem> pickupsAll = new Array<PickupItem>();
	public static final Array<PickupItem> pickupsNormal = new Array<PickupItem>();
	public static final Array<PickupItem> pickupsCombo = new Array<PickupItem>();
	public static final Array<PickupItem> pickupsSpecial = new Array<PickupItem>();
	public static final Array<PickupItem> pickupsCostume = new Array<PickupItem>();
	
	public static PickupItem pickupCostume;
	
	/********************************** PATTERNS ************************************************/
	/*
	 * Patterns are defined as an array of float containing values of the
	 * position and value of each element, laid down this way:
	 * pos,val,pos,val...
	 */
	
	private static final float[] patternColumn = { 2.0f, 0.1f, 2.0f, 0.1f,
			2.0f, 0.15f, 2.0f, 0.2f, 2.0f, 1.0f, 4.0f, 0.1f, 4.0f, 0.1f, 4.0f,
			0.15f, 4.0f, 0.2f, 4.0f, 1.0f, 6.0f, 0.1f, 6.0f, 0.1f, 6.0f, 0.15f,
			6.0f, 0.2f, 6.0f, 1.0f, 8.0f, 0.1f, 8.0f, 0.1f, 8.0f, 0.15f, 8.0f,
			0.2f, 8.0f, 1.0f, 6.0f, 0.1f, 6.0f, 0.1f, 6.0f, 0.15f, 6.0f, 0.2f,
			6.0f, 1.0f, 4.0f, 0.1f, 4.0f, 0.1f, 4.0f, 0.15f, 4.0f, 0.2f, 4.0f,
			1.0f };

	private static final float[] patternZigZag = { 0.0f, 0.25f, 1.0f, 0.25f,
			2.0f, 0.25f, 3.0f, 0.25f, 4.0f, 0.25f, 5.0f, 0.25f, 6.0f, 0.25f,
			7.0f, 0.25f, 8.0f, 1.0f, 9.0f, 0.25f, 8.0f, 0.25f, 7.0f, 0.25f,
			6.0f, 0.25f, 5.0f, 0.25f, 4.0f, 0.25f, 3.0f, 0.25f, 2.0f, 0.25f,
			1.0f, 1.0f };

	private static final float[] patternFishSpine = { 0.0f, 0.25f, 1.0f, 0.25f,
			2.0f, 1.0f, 5.0f, 0.25f, 4.0f, 0.25f, 3.0f, 1.0f, 5.0f, 0.25f,
			6.0f, 0.25f, 7.0f, 1.0f, 9.0f, 0.25f, 8.0f, 0.25f, 7.0f, 1.0f,
			4.0f, 0.25f, 5.0f, 0.25f, 6.0f, 1.0f, 4.0f, 0.25f, 3.0f, 0.25f,
			2.0f, 1.0f };

	private static final float[] patternLtGt = { 1.0f, 0.25f, 2.0f, 0.25f,
			2.5f, 0.25f, 2.0f, 0.25f, 1.0f, 1.0f, 5.0f, 0.25f, 4.0f, 0.25f,
			3.5f, 0.25f, 4.0f, 0.25f, 5.0f, 1.0f, 4.0f, 0.25f, 5.0f, 0.25f,
			5.5f, 0.25f, 5.0f, 0.25f, 4.0f, 1.0f, 8.0f, 0.25f, 7.0f, 0.25f,
			6.5f, 0.25f, 7.0f, 0.25f, 8.0f, 1.0f, 4.0f, 0.25f, 5.0f, 0.25f,
			5.5f, 0.25f, 5.0f, 0.25f, 4.0f, 1.0f, 5.0f, 0.25f, 4.0f, 0.25f,
			3.5f, 0.25f, 4.0f, 0.25f, 5.0f, 1.0f };

	private static final float[] patternWave = { 4.0f, 0.25f, 3.5f, 0.25f,
			4.0f, 0.25f, 5.0f, 0.25f, 6.0f, 0.25f, 6.0f, 0.25f, 5.0f, 0.25f,
			4.0f, 0.25f, 3.0f, 1.0f, 2.0f, 0.25f, 2.5f, 0.25f, 2.0f, 0.25f,
			1.0f, 0.25f, 0.0f, 0.25f, 0.0f, 0.25f, 1.0f, 0.25f, 2.0f, 0.25f,
			3.0f, 1.0f,

			6.0f, 0.25f, 5.5f, 0.25f, 6.0f, 0.25f, 7.0f, 0.25f, 8.0f, 0.25f,
			8.0f, 0.25f, 7.0f, 0.25f, 6.0f, 0.25f, 5.0f, 1.0f, 3.0f, 0.25f,
			2.5f, 0.25f, 3.0f, 0.25f, 4.0f, 0.25f, 5.0f, 0.25f, 5.0f, 0.25f,
			4.0f, 0.25f, 3.0f, 0.25f, 2.0f, 1.0f,

			5.0f, 0.25f, 4.5f, 0.25f, 5.0f, 0.25f, 6.0f, 0.25f, 7.0f, 0.25f,
			7.0f, 0.25f, 6.0f, 0.25f, 5.0f, 0.25f, 4.0f, 1.0f, 7.0f, 0.25f,
			6.5f, 0.25f, 7.0f, 0.25f, 8.0f, 0.25f, 9.0f, 0.25f, 9.0f, 0.25f,
			8.0f, 0.25f, 7.0f, 0.25f, 6.0f, 1.0f

	};

	private static final float[] patternBend = { 1.0f, 0.25f, 1.1f, 0.25f, 
			1.4f, 0.2f, 2.0f, 0.15f, 2.8f, 1.0f,
			3.0f, 0.25f, 3.1f, 0.25f, 3.4f, 0.2f, 4.0f, 0.15f, 4.8f, 1.0f,
			5.0f, 0.25f, 5.1f, 0.25f, 5.4f, 0.2f, 6.0f, 0.15f, 6.8f, 1.0f,
			8.0f, 0.25f, 7.9f, 0.25f, 7.6f, 0.2f, 7.0f, 0.15f, 6.2f, 1.0f,
			6.0f, 0.25f, 5.9f, 0.25f, 5.6f, 0.2f, 5.0f, 0.15f, 4.2f, 1.0f,
			4.0f, 0.25f, 3.9f, 0.25f, 3.6f, 0.2f, 3.0f, 0.15f, 2.2f, 1.0f
	};


	/**
	 * The position in this array is the pattern number used by getPattern and by the exclusions in
	 * getRandomPattern. Each pattern needs an even length, since values are read as pos,val pairs.
	 */
	private static final float[][] patterns = {patternColumn, patternLtGt, patternFishSpine, patternZigZag, patternWave, patternBend};

	/*******************************************************************************************/

	/**
	 * Calculates the new score a player should have, based on the horizontal
	 * distance of the centre of the falling pick-up to the centre of the basket
	 * when collected. Rewards graze with a scaled bonus.
	 * 
	 * @param posX
	 * @param basketBounds
	 * @param score
	 * @return
	 */
	public static int calculateGraze(float posX, Rectangle basketBounds,
			int score) {
		// Horizontal centre of the basket.
		float basketX = basketBounds.x + (basketBounds.width / 2f);
		float dist = Math.abs(basketX - posX);
		// The bonus grows with the distance from the basket centre and is truncated when added.
		// Example: score 100 and dist 15 give 100 + 15 = 115.
		float graze = ((score / 100f) * dist);
		return score + (int) graze;
	}

	/**
	 * Generates a pattern element.
	 * 
	 * @param sprite
	 *            sprite to paint
	 * @param posx
	 *            x position
	 * @param velocity
	 *            fall velocity
	 * @return
	 */
	public static Pickup generatePatternPickup(Sprite sprite, float posx, float velocity) {
		// Pattern pickups always use TYPE_NORMAL, whatever their sprite.
		Pickup pickup = new Pickup(Pickup.TYPE_NORMAL, velocity);
		pickup.position.x = posx;
		pickup.position.y = World.WORLD_HEIGHT + 60;
		pickup.sprite = sprite;
		return pickup;
	}

	/**
	 * Generates a pickup of a sequence.
	 * @param imageIndex
	 * @return
	 */
	public static Pickup generateSequencePickup(int imageIndex) {
		float vel = 3.5f + rand.nextFloat() * 3.5f;
		// imageIndex is both the pickup type and the index into pickupsAll, so it must be below
		// pickupsAll.size.
		Pickup pickup = new Pickup(imageIndex, vel);
		pickup.position.x = generateRandomPosition();
		pickup.position.y = World.WORLD_HEIGHT + 60;
		pickup.sprite = pickupsAll.get(imageIndex).sprite;
		return pickup;
	}

	/**
	 * Generates a pickup sequence pattern.
	 * @param startingPickups receives the 4 distinct pickups that can be used.
	 * @param sequence receives the generated sequence.
	 */
	public static void generateSequence(int[] startingPickups, int[] sequence) {
		startingPickups[0] = -1;
		startingPickups[1] = -1;
		startingPickups[2] = -1;
		startingPickups[3] = -1;

		// We are about to define the sequence pattern, there are four initial
		// pickups that can be used, we calculate them in advance here.
		for (int i = 0; i < 4;) {
			int rn = rand.nextInt(GameUtils.pickupsAll.size);
			boolean alreadyExists = false;
			for (int j = 0; j < i; j++)
				if (startingPickups[j] == rn) {
					alreadyExists = true;
					break;
				} else
					alreadyExists = false;

			// check if the pickup candidate we generated is unique, if so we
			// increment the index for the next attempt
			if (!alreadyExists) {
				startingPickups[i] = rn;
				// The index advances only on a unique draw, so repeats are simply redrawn and the
				// four values end up distinct.
				i++;
			}
		}
		// Random pattern type to start with.
		int sequenceType = rand.nextInt(4);
		switch (sequenceType) {
			case SEQUENCE_RAND:
				sequence[0] = startingPickups[0];
				sequence[1] = startingPickups[1];	
				sequence[2] = startingPickups[2];
				sequence[3] = startingPickups[3];
				break;
			case SEQUENCE_2_2:
				sequence[0] = startingPickups[0];
				sequence[1] = startingPickups[0];
				sequence[2] = startingPickups[1];
				sequence[3] = startingPickups[1];
				break;
			// Gives the order first, first, second, first; only SEQUENCE_RAND uses all four
			// starting pickups.
			case SEQUENCE_3_1:
				sequence[0] = startingPickups[0];
				sequence[1] = startingPickups[0];
				sequence[2] = startingPickups[1];
				sequence[3] = startingPickups[0];
				break;
			case SEQUENCE_4:
				sequence[0] = startingPickups[0];
				sequence[1] = startingPickups[0];
				sequence[2] = startingPickups[0];
				sequence[3] = startingPickups[0];
				break;
		}
	}

	/**
	 * Generates a pickup of the specified type, at a random position and with a
	 * random velocity according to the current level difficulty.
	 * 
	 * @param type
	 *            a Pickup TYPE_ constant; TYPE_ANY picks a
	 *            random sprite among all pickups.
	 * @param level
	 *            difficulty
	 * @return
	 */
	public static Pickup generatePickup(int type, int level) {
		float vel;

		// A level outside 0 to 2 falls back to the level 0 range. Example: level 1 gives a speed
		// from 4.5 up to, but not including, 9.0.
		switch (level) {
		case 0:
			vel = 3.5f + rand.nextFloat() * 3.5f;
			break;
		case 1:
			vel = 4.5f + rand.nextFloat() * 4.5f;
			break;
		case 2:
			vel = 5.5f + rand.nextFloat() * 5.5f;
			break;
		default:
			vel = 3.5f + rand.nextFloat() * 3.5f;
		}

		Pickup pickup = new Pickup(type, vel);
		pickup.position.x = generateRandomPosition();
		// Spawns 60 units above the world height, the same as the other generators.
		pickup.position.y = World.WORLD_HEIGHT + 60;
		switch (type) {
		case Pickup.TYPE_NORMAL:
			pickup.sprite = pickupsNormal.random().sprite;
			pickup.score = 20;
			break;
		case Pickup.TYPE_COMBO:
			// With a costume selected, this sprite comes from whatever setCostumePickup last
			// stored in pickupCostume.
			if (Settings.selectedCostume == 0)
				pickup.sprite = pickupsCombo.random().sprite;
			else
				pickup.sprite = pickupCostume.sprite;

			pickup.score = 30;
			break;
		case Pickup.TYPE_SPECIAL:
			pickup.sprite = pickupsSpecial.random().sprite;
			pickup.score = 50;
			break;
		case Pickup.TYPE_COIN:
			pickup.sprite = Assets.coin;
			pickup.score = 0;
			break;
		// This type leaves the score as the constructor set it. Types not listed here get no
		// sprite.
		case Pickup.TYPE_ANY:
			pickup.sprite = pickupsAll.random().sprite;
			break;
		}
		return pickup;
	}

	/** Generates a random x position for a pickup */
	private static float generateRandomPosition() {
		// The total is 78, so positions fall from 39 up to, but not including, WORLD_WIDTH - 39.
		float posx = 20 + 20 + 30 + 8;
		float wradius = World.WORLD_WIDTH - posx;
		return rand.nextFloat() * wradius + 39;
	}

	/** Takes a random effect and returns it */
	public static int getRandomEffect() {
		return effects[rand.nextInt(effects.length)];
	}

	/**
	 * Gets a random pattern type in the "patterns" array.
	 * 
	 * @param exclusions
	 *            an array of not allowed patterns.
	 * @return
	 */
	public static int getRandomPattern(int[] exclusions) {
		boolean cool = false;
		int type = -1;

		// Never returns if exclusions contains every index from 0 to patterns.length - 1. An empty
		// array allows any pattern.
		while (!cool) {
			type = rand.nextInt(patterns.length);
			cool = true;
			for (int i = 0; i < exclusions.length; i++) {
				if (exclusions[i] == type) {
					cool = false;
					break;
				}
			}
		}
		return type;
	}

	public static float[] getPattern(int patternNumber) {
		return patterns[patternNumber];
	}

	public static Sprite getPickupSprite(int index) {
		return pickupsAll.get(index).sprite;
	}
	
	public static void setCostumePickup(int costumeIndex) {
		// Cleared first, so a costumeIndex with no match leaves no costume pickup.
		pickupCostume = null;
		
		for (int i = 0, len = pickupsCostume.size; i < len; i++) {
			if (pickupsCostume.get(i).costumeIndex == costumeIndex)
				pickupCostume = pickupsCostume.get(i);
		}
		
		// first remove old item from pickupsAll array
		for (int i = 0, len = pickupsAll.size; i < len; i++) {
			if (pickupsAll.get(i).type.equals("E"))
				pickupsAll.removeIndex(i);
		}
		
		if (pickupCostume != null)
			pickupsAll.add(pickupCostume);
	}

	public static PowerupItem findPowerup(int index) {
		PowerupItem pp = null;
		// Returns null when no powerup matches both the index and the level in
		// Settings.powerups[index].
		for (int i = Assets.powerups.size; --i >= 0;) {
			PowerupItem p = Assets.powerups.get(i);
			if (p.index == index && p.level == Settings.powerups[index]) {
				pp = p;
				break;
			}
		}
		return pp;
	}

	public static CharSequence convertTime(float timeLeft) {
		CharSequence out;
		if (timeLeft <= 0) {
			out = "00:0";
		} else {
			timeBuilder.setLength(0);
			// Tenths digit, truncated. Example: 12.37 gives 123 % 10 = 3, so the text is "12:3";
			// 100 seconds or more gives three second digits.
			int dec = (int)(timeLeft * 10) % 10;
			int sec = (int)(timeLeft);
			if (sec < 10) {
				// The result is the shared builder, so its text changes on the next call; callers
				// must use it before calling again. Example: 5.5 gives "05:5".
				out = timeBuilder.append("0").append(sec).append(":").append(dec);
			} else {
				out = timeBuilder.append(sec).append(":").append(dec);
			}
		}
		return out;
	}
}
