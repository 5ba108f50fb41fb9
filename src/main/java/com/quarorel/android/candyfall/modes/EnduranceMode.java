/*
 * Runs an endless catching mode: falling pickups are spawned from timed patterns, tested against
 * the basket, and charged against a pool of lives until none remain. beforeUpdate advances the
 * shared timers that generatePickups, the speed ramp and effect expiry read, while updatePickups
 * turns catches and misses into combo, lives and badge flags. resetWorld has to run before pickups
 * are generated, because it allocates the pattern history. Every 50th catch in a row adds a life
 * and may start a timed large-basket effect through startActiveEffects and endActiveEffects. The
 * counters gathered during play feed checkAchievements, getGameOverText and getCredits.
 */
package com.quarorel.android.candyfall.modes;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.quarorel.android.candyfall.Assets;
import com.quarorel.android.candyfall.GameMode;
import com.quarorel.android.candyfall.GameUtils;
import com.quarorel.android.candyfall.World;
import com.quarorel.android.candyfall.elements.Basket;
import com.quarorel.android.candyfall.elements.Character;
import com.quarorel.android.candyfall.elements.GenericElement;
import com.quarorel.android.candyfall.elements.Pickup;

public class EnduranceMode implements GameMode {

	/**
	 * Starting lives, the baseline for the bonus-life credits, and the source of the miss-first
	 * badge threshold (10 / 2 = 5).
	 */
	public static final int MAX_LOST_PICKUPS = 10;
	public static final float EFFECT_LENGTH = 8f;
	/**
	 * Seconds of protection from life loss that the passive powerup grants after a miss that costs
	 * a life.
	 */
	public static final float POWERUP_SAFEZONE_LENGHT = 3f;
	/**
	 * Each interval adds 0.025 to falling speed, so after 60 s the speed is 5 + 60 * 0.025 = 6.5.
	 */
	public static final float SPEED_RAISE_INTERVAL = 1f;
	
	/**
	 * Flat array of pairs: a horizontal slot (scaled by calculatePosition) followed by the delay
	 * before the next spawn.
	 */
	private float[] vPattern;
	/**
	 * Index of the next pair in vPattern; it advances by 2 per spawn and wraps to 0 at the end.
	 */
	private int vPatternOffset;
	/**
	 * Counts down in beforeUpdate; when it reaches zero, generatePickups picks a new pattern and
	 * sets it back to 10 seconds.
	 */
	private float vPatternTimer;
	/**
	 * The three most recent pattern indices, newest first, passed to getRandomPattern when
	 * choosing the next one.
	 */
	private int[] vLastPatterns;
	/**
	 * One sprite shared by every pickup of the current pattern.
	 */
	private Sprite vPatternPickup;
	private float vLastSpeedRaiseTime; // how much time since the last speed raise
	public float vNextPickupSpawnTime; // internal pickup delay between pickups in a pattern
	public float vLastPickupSpawnTime; // how much time since the last spawned pickup
	private float vFallingSpeed;
	
	private World world;
	private GenericElement g;
	private Pickup p;
	
	// badges
	private boolean bMissFirst;
	/**
	 * Set when a 50-in-a-row bonus life arrives while only one life is left.
	 */
	private boolean bNearDeath;
	/**
	 * Set when a run of exactly 99 is broken by a miss.
	 */
	private boolean bRow99;
	
	// powerup stuff
	private float pInvulnerableTime;

	/**
	 * Reused text buffer, so text returned by getGameOverText is overwritten by the next call or
	 * by a combo label.
	 */
	private StringBuilder sb;
	
	public EnduranceMode(World nWorld) {
		world = nWorld;
		sb = new StringBuilder();
	}
	
	@Override
	public void initWorld(int nDifficulty) {
		world.vAccelerometerSensitivity = 1.2f;
	}
	
	@Override
	public void resetWorld() {
		// The initial-lives powerup adds its bonus on top, but bTotalAttempts below does not count
		// that bonus.
		world.vAttempts = MAX_LOST_PICKUPS;
		if (world.vPowerup == POWERUP_ENDURANCE_INITIAL)
			world.vAttempts += GameUtils.findPowerup(POWERUP_ENDURANCE_INITIAL).bonus;
		world.vLevelTimer = 0f;
		world.vMaxCombo = 0;
		world.vComboGauge = 0;
		vPatternOffset = 0;
		vPatternTimer = 0f;
		vLastPickupSpawnTime = 0f;
		vFallingSpeed = 5f;
		vLastSpeedRaiseTime = 0;
		vLastPatterns = new int[3];
		world.vActiveEffect = EFFECT_NONE;
		world.vEffectTimer = 0f;
		world.vEffectLenght = 0f;
		world.bCaughtPickups = 0;
		world.bTotalAttempts = MAX_LOST_PICKUPS;
		bNearDeath = false;
		bMissFirst = false;
		bRow99 = false;
		pInvulnerableTime = 0f;
		world.vAccelerometerSensitivity = 1.2f;
	}	

	@Override
	public void beforeUpdate(float delta) {		
		world.vLevelTimer += delta;
		vLastPickupSpawnTime += delta;
		vLastSpeedRaiseTime += delta;
		// After a reset this timer is 0, so the first generatePickups call picks a pattern at
		// once.
		vPatternTimer -= delta;		
		
		// increase falling speed and accelerometer sensitivity as time passes
		if (vLastSpeedRaiseTime >= SPEED_RAISE_INTERVAL) {
			vLastSpeedRaiseTime = 0;
			vFallingSpeed += 0.025f;
			world.vAccelerometerSensitivity += 0.005f;
		}
		
		// handle active powerup effects
		world.vEffectTimer -= delta;	
		pInvulnerableTime -= delta;
		// Runs on every frame once the timer is spent; with EFFECT_NONE it only clears the effect
		// fields.
		if (world.vEffectTimer <= 0f)
			endActiveEffects();
	}

	@Override
	public void afterUpdate(float delta) {
		// switch the character to its last-life state
		if (world.vAttempts == 1 && world.character.state == 0)
			world.character.setState(Character.STATE_WHAT);
	}

	@Override
	public boolean checkGameOver() {
		return world.vAttempts <= 0;
	}
	
	@Override
	public void updatePickups(float delta) {
		int len = world.pickups.size;
		// Walks backwards so that removeIndex does not shift pickups that have not been visited
		// yet.
		for (int i = len; --i >= 0;) {
			p = world.pickups.get(i);
			p.update(delta);	 		
			
			if(world.vState == World.STATE_RUNNING) {
				
				// Only pickups still in state 0 are tested, in the order collected, bounced,
				// missed, and the first test that matches decides the outcome.
				if (p.state == 0 && world.basket.checkPickupCollected(p.bounds)) {
					p.setState(Pickup.STATE_COLLECTED);
					
					world.bCaughtPickups++;
					
					// Coins leave the combo untouched and only raise vPowerupCoins, which
					// getCredits multiplies by COINS_VALUE.
					if (p.type == Pickup.TYPE_COIN) {
						world.listener.specialPickupCollect();
						world.addEffectStar(p.position.x, 67f);
						world.addScoreElement(p.position.x, p.position.y, "10 coins!");
						world.vPowerupCoins++;
						
					} else {
						world.vComboGauge++;
						world.vMaxCombo = Math.max(world.vMaxCombo, world.vComboGauge);
        				// Every 10th catch shows a label; at 50, 100, 150 and so on the inner
        				// branch also grants a life.
        				if (world.vComboGauge % 10 == 0) {
        					sb.setLength(0);
        					g = new GenericElement(sb.append(world.vComboGauge).append(" in a row!").toString(), 0, 370, World.WORLD_WIDTH, Align.center);
        					world.elements.add(g);
        					world.addEffectStar(world.basket.position.x, 67f);
        					if (world.vComboGauge % 50 == 0) {
        						if (!bNearDeath && world.vAttempts == 1)
        							bNearDeath = true;
        						world.vAttempts++;
        						world.listener.specialPickupCollect();
        						world.character.happy();
        						g = new GenericElement(Assets.uiTextBonusPickup, World.WORLD_WIDTH / 2f, 400, 320, 64);
        						world.elements.add(g);
        						world.bTotalAttempts++;
        						// bonus effect?
        						if (MathUtils.randomBoolean() && world.vLevelTimer < 180f) {
        							endActiveEffects();
        							world.vActiveEffect = EFFECT_LARGE_BASKET;
        							startActiveEffects();
        						}
        					} else {
        						world.listener.pickupCollect();
            					world.character.wink();
        					}
        				} else {
        					world.listener.pickupCollect();
        					world.addEffectCloud(world.basket.position.x, 67f);
        				}
					}

				} else if (p.state == 0 && world.basket.checkPickupBounce(p.bounds)) {
					if (p.type == Pickup.TYPE_COIN) {
						// it's a special star, just bounce it
						p.bounce(world.basket.position.x);
						world.listener.pickupBounce();
					} else {
						// it's not a star, this is a fail
						if (!bRow99 && world.vComboGauge == 99)
							bRow99 = true;
						p.bounce(world.basket.position.x);
						world.vComboGauge = 0;
						// Invulnerability spares the life but not the combo, which has already
						// been reset.
						if (pInvulnerableTime <= 0f) {
							world.vAttempts--;
							world.character.cry();
							// add score element only when not in the invulnerable time
							world.addScoreElement(p.position.x, p.position.y, Integer.toString(world.vAttempts));
							world.listener.pickupMiss();			
							world.listener.pickupBounce();
						}
						// check if this fail triggers the powerup
						if (world.vPowerup == POWERUP_ENDURANCE_PASSIVE && pInvulnerableTime <= 0f) {
	    	            	pInvulnerableTime = POWERUP_SAFEZONE_LENGHT;
	    	            	world.character.addPowerupArea(POWERUP_SAFEZONE_LENGHT);
	    	            	world.listener.comboMax();
	    	            }							
						// Badge for losing at least half the starting lives before catching
						// anything, which means 5 lives or fewer with zero catches.
						if (!bMissFirst && world.bCaughtPickups == 0 && world.vAttempts <= (MAX_LOST_PICKUPS / 2))
							bMissFirst = true;
					}
					
				} else if (p.state == 0 && world.basket.checkPickupMissed(p.bounds)) {
					// A missed coin costs nothing beyond a sound.
					if (p.type == Pickup.TYPE_COIN) {
						world.listener.pickupBounce();
					} else {
						// it's not a star, this is a fail
						if (!bRow99 && world.vComboGauge == 99)
							bRow99 = true;
						p.setState(Pickup.STATE_MISSED);
						world.vComboGauge = 0;
						if (pInvulnerableTime <= 0f) {
							world.vAttempts--;
							world.character.cry();
							// add score element only when not in the invulnerable time
							world.addScoreElement(p.position.x, p.position.y, Integer.toString(world.vAttempts));
							world.listener.pickupMiss();
						}
						// check if this fail triggers the powerup
						if (world.vPowerup == POWERUP_ENDURANCE_PASSIVE && pInvulnerableTime <= 0f) {
	    	            	pInvulnerableTime = POWERUP_SAFEZONE_LENGHT;
	    	            	world.character.addPowerupArea(POWERUP_SAFEZONE_LENGHT);
	    	            	world.listener.comboMax();
	    	            }
						if (!bMissFirst && world.bCaughtPickups == 0 && world.vAttempts <= (MAX_LOST_PICKUPS / 2))
							bMissFirst = true;
					}
				}

				// Applied to every pickup while running, whatever its state.
				p.dragToBasket(world.basket.bounds);
			}

			// Removal happens even when the world is not running, so dead pickups are cleared
			// during other states too.
			if (p.state == Pickup.STATE_DEAD) 
				world.pickups.removeIndex(i);
		}
	}
	
	/** Calculates horizontal position of the given pickup. The difficulty increase as the game continues */
	private float calculatePosition(float nPatternX) {
		
		// Usable span is WORLD_WIDTH minus 98, split into 9 slot steps starting at 39, so slot 9
		// lands at WORLD_WIDTH - 59 before jitter.
		float wRadius = World.WORLD_WIDTH - 20f - 20f - 30 - 8;
		float wPad = 39;
		// Jitter width grows with play time: at 80 s it is 10, giving a random shift between -5
		// and +5.
		float wDivergence = world.vLevelTimer / 8;
		float wRand = GameUtils.rand.nextFloat() * wDivergence - wDivergence / 2;
		float position = (wRadius/9)*nPatternX + wPad + wRand;
		// The clamp keeps jittered positions inside [39, WORLD_WIDTH - 39].
		if (position < wPad)
			position = wPad;
		if (position > World.WORLD_WIDTH - wPad)
			position = World.WORLD_WIDTH - wPad;
		
		return position;
	}
	
	@Override
	public void generatePickups(float delta) {
		if (vPatternTimer <= 0f) {
			vPatternTimer = 10;
			int newPatternIndex = GameUtils.getRandomPattern(vLastPatterns);
			vPattern = GameUtils.getPattern(newPatternIndex);
			// choose a random offset and a completely random pickup
			vPatternOffset = world.rand.nextInt(6) * (vPattern.length / 6);
			// The first pickup of a new pattern waits one second after the previous spawn.
			vNextPickupSpawnTime = 1;
			vPatternPickup = GameUtils.pickupsAll.random().sprite;
			// store the last pattern into an internal queue
			vLastPatterns[2] = vLastPatterns[1];
			vLastPatterns[1] = vLastPatterns[0];
			vLastPatterns[0] = newPatternIndex;
		}
		if (vLastPickupSpawnTime >= vNextPickupSpawnTime) {			
			// Wraps back to the first pair so a pattern repeats until its 10 s timer runs out.
			if (vPatternOffset >= vPattern.length) { 
				vPatternOffset = 0;
			}
			vLastPickupSpawnTime = 0;
			// The delay is read from the second value of the pair being spawned, so it sets the
			// gap to the following pickup.
			vNextPickupSpawnTime = vPattern[vPatternOffset+1];
			world.pickups.add(GameUtils.generatePatternPickup(vPatternPickup, calculatePosition(vPattern[vPatternOffset]), vFallingSpeed));
			vPatternOffset += 2;
		}		
	}
	
	@Override
	public void startActiveEffects() {
		
		// Both fields get the full length; beforeUpdate counts vEffectTimer down and ends the
		// effect at zero.
		world.vEffectLenght = EFFECT_LENGTH;
		world.vEffectTimer = EFFECT_LENGTH;
		world.listener.effectStart();
		
		// the effect GenericElement is the label announcing the effect, scrolling in from the right
		switch (world.vActiveEffect) {
		
		case EFFECT_LARGE_BASKET:
				world.character.setState(Character.STATE_HAPPY);
				g = new GenericElement("effect: large basket!", World.WORLD_WIDTH, 50);
				world.basket.bounds.width = Basket.BASKET_LARGE_AREA_WIDTH;
				world.basket.setState(Basket.STATE_LARGE);
			break;
					
		} 
		
		// g is the label built in the switch; it is given a leftward velocity so it scrolls across
		// the screen.
		g.velocity.set(-8, 0);
		world.elements.add(g);		
		world.character.addEffectAura();
	}
	
	@Override
	public void endActiveEffects() {
		
		// this switch is only meant for those that need something to be reverted to the original pre-powerup state
		
		switch (world.vActiveEffect) {

			case EFFECT_LARGE_BASKET:
				// Restores the normal catch width and the basket and character states.
				world.basket.bounds.width = Basket.BASKET_AREA_WIDTH;
				world.basket.setState(0);
				world.character.setState(0);
				world.listener.effectEnd();
				break;
				
			case EFFECT_NONE:
				break;
				
			default:
				world.character.setState(0);
				world.listener.effectEnd();
				break;
		
		}
		
		// Cleared in every case, so a second call does nothing visible.
		world.vActiveEffect = EFFECT_NONE;
		world.vEffectTimer = 0f;
		world.vEffectLenght = 0f;		
	}
	
	@Override
	public Array<String> checkAchievements() {
		
		// The thresholds add up, so a 300 run adds all three row badges, and likewise for time and
		// lives.
		Array<String> achievements = new Array<String>(false, 5);
		
		if (bMissFirst)
			achievements.add("BADGE_E_MISSFIRST");
		if (bNearDeath)
			achievements.add("BADGE_E_NEARDEATH");
		if (bRow99)
			achievements.add("BADGE_E_EXACT_99");
		if (world.vMaxCombo >= 200)
			achievements.add("BADGE_E_ROW_200");
		if (world.vMaxCombo >= 250)
			achievements.add("BADGE_E_ROW_250");
		if (world.vMaxCombo >= 300)
			achievements.add("BADGE_E_ROW_300");
		if (world.vLevelTimer >= 180f)
			achievements.add("BADGE_E_TIME_3");
		if (world.vLevelTimer >= 240f)
			achievements.add("BADGE_E_TIME_4");
		if (world.vLevelTimer >= 300f)
			achievements.add("BADGE_E_TIME_5");
		if (world.bTotalAttempts >= 14)
			achievements.add("BADGE_E_ATTEMPT_14");
		if (world.bTotalAttempts >= 16)
			achievements.add("BADGE_E_ATTEMPT_16");
		if (world.bTotalAttempts >= 18)
			achievements.add("BADGE_E_ATTEMPT_18");
		
		return achievements;
	}
	
	@Override
	public CharSequence getGameOverText(int i) {
		// The returned value is the shared buffer itself, not a copy.
		sb.setLength(0);
		
		switch (i) {
		
			case 0:
				return sb.append("total time: ").append(GameUtils.convertTime(world.vLevelTimer));
				
			case 1:
				return sb.append("max row: ").append(world.vMaxCombo);

			case 2:
				return sb.append("total lives: ").append(world.bTotalAttempts);

			case 3:
				return sb.append("coins gained: ").append(world.vCoins);
				
		}
		
		// Indices outside 0 to 3 yield null.
		return null;
	}

	@Override
	public int getCredits() {
		int credits = 0;
		if (world.vLevelTimer >= 30f)
			credits += world.vLevelTimer * 1.5f;
		credits += world.vMaxCombo;
		// Each life gained beyond the starting 10 is worth 20, so 12 total lives add 40.
		credits += (world.bTotalAttempts - MAX_LOST_PICKUPS) * 20;
		credits += (world.vPowerupCoins * World.COINS_VALUE);
		return credits;
	}
	
}
