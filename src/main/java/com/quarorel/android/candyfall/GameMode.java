package com.quarorel.android.candyfall;

import com.badlogic.gdx.utils.Array;

/**
 * 
 * Common interface for the different game modes. Each mode will have its own rules for new
 * pickups generation, objectives to successfully complete, etc.
 */
public interface GameMode {
	
	/**
	 * difficulty is one of the DIFFICULTY_ constants below.
	 */
	public void initWorld(int difficulty);
	
	public void endActiveEffects();
	
	public void startActiveEffects();
	
	public void beforeUpdate(float dt);
	
	public void updatePickups(float dt);
	
	public void afterUpdate(float dt);
	
	public void generatePickups(float dt);
	
	public boolean checkGameOver();
	
	public CharSequence getGameOverText(int score);
	
	public Array<String> checkAchievements();
	
	public int getCredits();
	
	public void resetWorld();
	
	// Broad difficulty settings
	static final int DIFFICULTY_DIETCAKES 		= 0;
	/**
	 * Interface fields are implicitly public, static and final, so these ids are visible to every
	 * caller.
	 */
	static final int DIFFICULTY_SUGARRUSH 		= 1;
	static final int DIFFICULTY_HYPERGLYCEMIA 	= 2;
	
	// Possible global game modes
	static final int MODE_TIME_ATTACK = 0;
	static final int MODE_ENDURANCE = 1;
	static final int MODE_SEQUENCE = 2;
	
	// Possible power-ups
	static final int POWERUP_NONE = 0;
	/**
	 * Values 2 to 7 form PASSIVE and INITIAL pairs, one pair per mode, in MODE_ order.
	 */
	static final int POWERUP_COINS = 1;
	static final int POWERUP_TIMEATTACK_PASSIVE = 2;
	static final int POWERUP_TIMEATTACK_INITIAL = 3;
	static final int POWERUP_ENDURANCE_PASSIVE = 4;
	static final int POWERUP_ENDURANCE_INITIAL = 5;
	static final int POWERUP_SEQUENCE_PASSIVE = 6;
	static final int POWERUP_SEQUENCE_INITIAL = 7;
	
	// Possible effects during the game
	static final int EFFECT_NONE = 0;
	/**
	 * EFFECT_NONE is 0. The other effect ids run from 1 to 11 without gaps.
	 */
	static final int EFFECT_TIME_STOP = 1;
	static final int EFFECT_HEAVY_RAIN = 2;
	static final int EFFECT_INSTANT_COLLECT = 3;
	static final int EFFECT_FROZEN = 4;
	static final int EFFECT_SLOW = 5;
	static final int EFFECT_CURSE = 6;
	static final int EFFECT_GRAVITY_HOLE = 7;
	static final int EFFECT_LARGE_BASKET = 8;
	static final int EFFECT_SCORE_MULTIPLIER = 9;
	static final int EFFECT_SHORT_SIGHT = 10;
	static final int EFFECT_CLONE = 11;
	
}
