package com.quarorel.android.candyfall.modes;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.quarorel.android.candyfall.Assets;
import com.quarorel.android.candyfall.GameMode;
import com.quarorel.android.candyfall.GameUtils;
import com.quarorel.android.candyfall.World;
import com.quarorel.android.candyfall.elements.Basket;
import com.quarorel.android.candyfall.elements.Character;
import com.quarorel.android.candyfall.elements.GenericElement;
import com.quarorel.android.candyfall.elements.Pickup;

//TIME ATTACK GAME MODE
//this mode includes:
// - time countdown
// - combo bar (auto decreases with time: + 3 sec)
// - all kind of pickups
// - special pickup each ~15 sec: 1x effect only
//this score is valid for achievements
public class TimeAttackMode implements GameMode {
	//effects constants
	public static final float EFFECT_LENGTH = 8;
	public static final float PLAY_TIME = 60;
	public static final float COMBO_LENGTH = 3;
	public static final int COMBO_CAP = 10;
	//game world reference
	private World world;
	private Pickup pickup;
	private Vector2 vector;
	private float rainTimer;
	private GenericElement effectElement;
	private StringBuilder sb;
	//pickups generation parameters
	public float vLastPickupSpawnTime;
	public float vLastSpecialPickupSpawnTime;
	public float vLastComboPickupSpawnTime;
	public float vNextPickupSpawnTime;
	public float vNextSpecialPickupSpawnTime;
	public float vNextComboPickupSpawnTime;
	public float vPickupDropInterval;
	//achievements tracking
	private int caughtCakes;
	private boolean lastSpurt;
	private int cakesInRow;
	private boolean cakeTenInRow;
	
	public TimeAttackMode(World world) {
		this.world = world;
		this.sb = new StringBuilder();
	}
	
	@Override
	public void initWorld(int difficulty) {
		// set initial properties for the world
		switch(difficulty) {
		case DIFFICULTY_DIETCAKES:
			world.vAccelerometerSensitivity = 1.2f;
			vPickupDropInterval = 0.5f;
			break;
		case DIFFICULTY_SUGARRUSH:
			world.vAccelerometerSensitivity = 1.6f;
			vPickupDropInterval = 0.4f;
			break;
		case DIFFICULTY_HYPERGLYCEMIA:
			world.vAccelerometerSensitivity = 2.0f;
			vPickupDropInterval = 0.3f;
			break;
		}
	}
	
	@Override
	public void resetWorld() {
		//reset all counters, timers, settings
		world.vScore = 0;
		world.vComboGauge = 0;
		world.vComboTimer = 0;
		world.vLevelTimer = PLAY_TIME;
		// Powerup 3 extends the countdown by its bonus.
		if (world.vPowerup == POWERUP_TIMEATTACK_INITIAL) {
			world.vLevelTimer += GameUtils.findPowerup(POWERUP_TIMEATTACK_INITIAL).bonus;
		}
		vLastPickupSpawnTime = 0;
		vLastComboPickupSpawnTime = 0;
		vLastSpecialPickupSpawnTime = 0;
		// The first cake comes after 0.5 to 1.5 seconds, and later ones every 0.7 to 1.7 seconds.
		vNextComboPickupSpawnTime = 0.5f + world.rand.nextFloat();
		// The first special pickup comes after 5 to 10 seconds, and later ones every 12.5 to 17.5
		// seconds.
		vNextSpecialPickupSpawnTime = 5f + (5f * world.rand.nextFloat());
		world.vActiveEffect = EFFECT_NONE;
		world.vEffectTimer = 0;
		world.vEffectLenght = 0;
		world.bCaughtPickups = 0;
		world.bMaxCombos = 0;
		caughtCakes = 0;
		lastSpurt = false;
		cakesInRow = 0;
		cakeTenInRow = false;
		
	}
	
	@Override
	public void beforeUpdate(float deltaTime) {
		//during time stop effect, level timer does not decrement
		if (world.vActiveEffect != EFFECT_TIME_STOP) {
			// Time stop freezes both the level countdown and the combo window, so a full gauge is
			// kept until it ends.
			world.vLevelTimer -= deltaTime;
			world.vComboTimer -= deltaTime;
		}
		if (world.vLevelTimer <= 0) world.vLevelTimer = 0;
		// When COMBO_LENGTH seconds pass without a cake, the whole combo is lost, not one step.
		if (world.vComboTimer <= 0) { 
			world.vComboTimer = 0;
			world.vComboGauge = 0;
		}
		// The effect timer runs even during time stop, so every effect lasts EFFECT_LENGTH
		// seconds. With no effect active, this ends EFFECT_NONE every frame, which only clears the
		// fields.
		world.vEffectTimer -= deltaTime;
		if (world.vEffectTimer <= 0) {
			//end active effects
			endActiveEffects();
		}
	}
	
	@Override
	public void afterUpdate(float deltaTime) {
		//low level timer alarm
		if ((world.vLevelTimer < 5.0f) && (world.character.state == 0)) world.character.setState(Character.STATE_WHAT);
	}
	
	@Override
	public boolean checkGameOver() {
		if (world.vLevelTimer <= 0) return true;
		return false;
	}
	
	@Override
	public void generatePickups(float deltatime) {
		//pickup spawn rain
		vLastPickupSpawnTime += deltatime;
		vLastComboPickupSpawnTime += deltatime;
		vLastSpecialPickupSpawnTime += deltatime;
		// This field is not reset in resetWorld. Its default of 0 makes the first normal pickup
		// spawn on the first frame.
		if (vLastPickupSpawnTime >= vNextPickupSpawnTime) {
			vLastPickupSpawnTime = 0;
			vNextPickupSpawnTime = vPickupDropInterval;
			world.pickups.add(GameUtils.generatePickup(Pickup.TYPE_NORMAL, world.vDifficulty));
		}
		if (vLastComboPickupSpawnTime >= vNextComboPickupSpawnTime) {
			vLastComboPickupSpawnTime = 0;
			vNextComboPickupSpawnTime = 0.7f + world.rand.nextFloat();
			world.pickups.add(GameUtils.generatePickup(Pickup.TYPE_COMBO, world.vDifficulty));
		}
		if (vLastSpecialPickupSpawnTime >= vNextSpecialPickupSpawnTime) {
			vLastSpecialPickupSpawnTime = 0;
			vNextSpecialPickupSpawnTime = 12.5f + (5f * world.rand.nextFloat());
			//generate special pickup only when effect is not active
			if (world.vActiveEffect == EFFECT_NONE) world.pickups.add(GameUtils.generatePickup(Pickup.TYPE_SPECIAL, world.vDifficulty));
		}
		//heavy rain effect
		//spawns a candy a fast rate
		if (world.vActiveEffect == EFFECT_HEAVY_RAIN) {
			rainTimer += deltatime;
			// Heavy rain adds one extra candy every 0.15 seconds on top of the normal rain.
			// rainTimer is cleared when any effect starts or ends.
			if (rainTimer >= 0.15f) {
				rainTimer = 0;
				world.pickups.add(GameUtils.generatePickup(Pickup.TYPE_NORMAL, world.vDifficulty));
			}
		}
	}
	
	@Override
	public void updatePickups(float deltatime) {
		//move pickups
		int len = world.pickups.size;
		// Walk backwards so that removeIndex(i) below only shifts entries that were already
		// visited, and none is skipped.
		for (int i = len; --i >= 0; ) {
			pickup = world.pickups.get(i);
			//gravity hole effect forces pickups to be pulled to the center
			if (world.vActiveEffect == EFFECT_GRAVITY_HOLE) pickup.pullToCenter();
			pickup.update(deltatime);
			//collision detection
			if (world.vState == World.STATE_RUNNING) {
				//when pickup is caught we add his score to the player and remove the pickup itself
				if (isPickupCollected()) {
					// Changing the state at once stops this pickup from being caught, bounced or
					// missed again on later frames.
					pickup.setState(Pickup.STATE_COLLECTED);
					world.bCaughtPickups += 1;
					//calculate graze bonus
					int grazeScore = GameUtils.calculateGraze(pickup.position.x, world.basket.bounds, pickup.score);
					//multiply score by combo size
					int totalScore = grazeScore * (world.vComboGauge + 1);
					//x5 score bonus
					if (world.vActiveEffect == EFFECT_SCORE_MULTIPLIER) totalScore *= 5;
					world.vScore += totalScore;		
					//coin pickup collect callback
					if (pickup.type == Pickup.TYPE_COIN) {
						world.listener.specialPickupCollect();
						world.addEffectStar(pickup.position.x, 67.0f);
						world.addScoreElement(pickup.position.x, pickup.position.y, "10 coins!");
						world.vPowerupCoins += 1;
					}
					//combo pickup collect callback
					if (pickup.type == Pickup.TYPE_COMBO) {
						caughtCakes += 1;
						cakesInRow += 1;
						world.listener.specialPickupCollect();
						world.addEffectStar(pickup.position.x, 67.0f);
						world.addScoreElement(pickup.position.x, pickup.position.y, Integer.toString(totalScore));
						//increase combo level
						if (!cakeTenInRow && (cakesInRow >= 10)) cakeTenInRow = true;
						// At the cap, further cakes neither raise the gauge nor refresh the combo
						// timer.
						if (world.vComboGauge < COMBO_CAP) {
							world.vComboGauge += 1;
							world.vComboTimer = COMBO_LENGTH;
							world.character.wink();
							if (world.vComboGauge == COMBO_CAP) {
								//time stop effect
								//end active effects before becoming this one active
								endActiveEffects();
								world.vActiveEffect = EFFECT_TIME_STOP;
								startActiveEffects();
								//time stop start callback
								world.listener.comboMax();
								world.bMaxCombos += 1;
								// A max combo reached with 3 seconds or less left counts toward
								// the last spurt badge.
								if (world.vLevelTimer <= 3.0f) lastSpurt = true;
								//add combo max text at center of the screen
								GenericElement elem = new GenericElement(Assets.uiTextComboMax, World.WORLD_WIDTH / 2.0f, 400, 320, 64);
								world.elements.add(elem);
							}
						}
					}
					//special pickup collect callback
					if (pickup.type == Pickup.TYPE_SPECIAL) {
						cakesInRow = 0;
						world.listener.specialPickupCollect();
						world.addEffectStar(pickup.position.x, 67.0f);
						world.addScoreElement(pickup.position.x, pickup.position.y, Integer.toString(totalScore));
						//end active effects before becoming new effect active
						endActiveEffects();
						//activate a random effect
						world.vActiveEffect = GameUtils.getRandomEffect();
						startActiveEffects();
					}
					//normal pickup collect callback
					if (pickup.type == Pickup.TYPE_NORMAL) {
						cakesInRow = 0;
						world.listener.pickupCollect();
						world.addEffectCloud(pickup.position.x, 67.0f);
						world.addScoreElement(pickup.position.x, pickup.position.y, Integer.toString(totalScore));
					}
				} 
				else if (isPickupBounced()) {
					pickup.bounce(world.basket.position.x);
					world.listener.pickupBounce();
				} else if (isPickupBouncedClone()) {
					pickup.bounce(world.basketClone.position.x);
					world.listener.pickupBounce();
				} else if (isPickupMissed()) {
					//when pickup misses the basket it breaks into pieces
					pickup.setState(Pickup.STATE_MISSED);
				}
				//drag pickup to basket center
				pickup.dragToBasket(world.basket.bounds);
			}
			//remove pickup from game
			if (pickup.state == Pickup.STATE_DEAD) world.pickups.removeIndex(i);
		}
	}
	
	//checks if a pickup is caught by player basket
	private boolean isPickupCollected() {
		return ((pickup.state == 0) && world.basket.checkPickupCollected(pickup.bounds))						//basket catches pickup
				|| ((world.vActiveEffect == EFFECT_CLONE) && (pickup.state == 0) && world.basketClone.checkPickupCollected(pickup.bounds))	//clone catches pickup
				|| ((world.vPowerup == POWERUP_TIMEATTACK_PASSIVE) && world.rand.nextBoolean() && (isPickupBounced() || isPickupBouncedClone()));	//powerup "lucky bounce"
	}
	//checks if a pickup is missed by player basket
	private boolean isPickupMissed() {
		return (pickup.state == 0) && world.basket.checkPickupMissed(pickup.bounds);
	}
	//checks if a pickup is bounced by player basket
	private boolean isPickupBounced() {
		return (pickup.state == 0) && world.basket.checkPickupBounce(pickup.bounds);
	}
	private boolean isPickupBouncedClone() {
		return (world.vActiveEffect == EFFECT_CLONE) && (pickup.state == 0) && world.basketClone.checkPickupBounce(pickup.bounds);
	}
	
	//start effects function
	//perform everything is needed to activate a powerup
	@Override
	public void startActiveEffects() {
		world.vEffectLenght = EFFECT_LENGTH;
		world.vEffectTimer = EFFECT_LENGTH;
		rainTimer = 0;
		world.listener.effectStart();
		switch(world.vActiveEffect) {
		case EFFECT_TIME_STOP:
			world.character.setState(Character.STATE_FIRED);
			effectElement = new GenericElement("effect: time stop!", World.WORLD_WIDTH, 50);
			break;
		case EFFECT_HEAVY_RAIN:
			world.character.setState(Character.STATE_HAPPY);
			effectElement = new GenericElement("effect: heavy rain!", World.WORLD_WIDTH, 50);
			break;
		case EFFECT_INSTANT_COLLECT:
			world.character.setState(0);
			effectElement = new GenericElement("instant collect!", World.WORLD_WIDTH, 50);
			triggerInstantCollect();
			break;
		case EFFECT_FROZEN:
			world.character.setState(Character.STATE_SHOCK);
			effectElement = new GenericElement("effect: freeze!", World.WORLD_WIDTH, 50);
			freezePickups(true);
			break;
		case EFFECT_SLOW:
			world.character.setState(Character.STATE_SHOCK);
			effectElement = new GenericElement("effect: slow!", World.WORLD_WIDTH, 50);
			break;
		case EFFECT_CURSE:
			world.character.setState(Character.STATE_SHOCK);
			effectElement = new GenericElement("effect: curse!", World.WORLD_WIDTH, 50);
			world.basket.setState(Basket.STATE_CURSED);
			break;
		case EFFECT_GRAVITY_HOLE:
			world.character.setState(Character.STATE_HAPPY);
			effectElement = new GenericElement("effect: gravity hole!", World.WORLD_WIDTH, 50);
			pullPickups();
			break;
		case EFFECT_LARGE_BASKET:
			world.character.setState(Character.STATE_HAPPY);
			effectElement = new GenericElement("effect: large basket!", World.WORLD_WIDTH, 50);
			world.basket.bounds.width = Basket.BASKET_LARGE_AREA_WIDTH;
			world.basket.setState(Basket.STATE_LARGE);
			break;
		case EFFECT_SCORE_MULTIPLIER:
			world.character.setState(Character.STATE_HAPPY);
			effectElement = new GenericElement("effect: score x5!", World.WORLD_WIDTH, 50);
			break;
		case EFFECT_SHORT_SIGHT:
			world.character.setState(Character.STATE_SHOCK);
			effectElement = new GenericElement("effect: short sight!", World.WORLD_WIDTH, 50);
			break;
		case EFFECT_CLONE:
			//set clone position to inverted position (states are changed while drawing the clone)
			world.basketClone.position.x = World.WORLD_WIDTH - world.basket.position.x;
			world.characterClone.position.x = World.WORLD_WIDTH - world.character.position.x;
			effectElement = new GenericElement("effect: clone!", World.WORLD_WIDTH, 50);
			break;
		}
		// Each effect banner starts at the right edge, set in the constructors above, and scrolls
		// left.
		effectElement.velocity.set(-8, 0);
		world.elements.add(effectElement);
		//add aura to character
		world.character.addEffectAura();
	}
	
	//end effects method
	@Override
	public void endActiveEffects() {
		switch(world.vActiveEffect) {
		case EFFECT_NONE:
			break;
		case EFFECT_TIME_STOP:
			//time stop ends with an instant collect
			world.vActiveEffect = EFFECT_INSTANT_COLLECT;
			world.listener.effectEnd();
			startActiveEffects();
			break;
		case EFFECT_FROZEN:
			//unfreeze existing pickups and reset active effect
			freezePickups(false);
			world.character.setState(0);
			world.listener.effectEnd();
			break;
		case EFFECT_CURSE:
			//set basket to normal
			world.basket.setState(0);
			world.character.setState(0);
			world.listener.effectEnd();
			break;
		case EFFECT_LARGE_BASKET:
			//revert basket to normal size and reset active effect
			world.basket.bounds.width = Basket.BASKET_AREA_WIDTH;
			world.basket.setState(0);
			world.character.setState(0);
			world.listener.effectEnd();
			break;
		case EFFECT_CLONE:
			//disappear splash
			world.addEffectStar(world.basketClone.position.x, 0.0f);
			world.addEffectCloud(world.basketClone.position.x, 30.0f);
			world.addEffectStar(world.basketClone.position.x, 60.0f);
			world.addEffectCloud(world.basketClone.position.x, 90.0f);
			world.addEffectStar(world.basketClone.position.x, 120.0f);
			world.character.setState(0);
			world.listener.effectEnd();
			break;
		default:
			world.character.setState(0);
			world.listener.effectEnd();
			break;
		}
		// This runs after every case, including the time stop case that has just started instant
		// collect. That effect has already set the pickup velocities and added its text, so
		// resetting to 0 here does not undo them.
		world.vActiveEffect = EFFECT_NONE;
		world.vEffectTimer = 0;
		world.vEffectLenght = 0;
		rainTimer = 0;
	}
	
	//trigger all the pickups to fly into the basket
	private void triggerInstantCollect() {
		vector = new Vector2();
		
		//add "INSTANT COLLECT!" text at top left corner
		GenericElement elem = new GenericElement("effect: instant collect", 20, (World.WORLD_HEIGHT - 130) );
		world.elements.add(elem);
		
		// With the timer at 0, the next beforeUpdate ends this effect, even though
		// startActiveEffects set it to EFFECT_LENGTH just before.
		world.vEffectTimer = 0; //don't wait until timer ends to end this effect
		int len = world.pickups.size;
		for (int i = len; --i >= 0; ) {
			pickup = world.pickups.get(i);
			//create a vector pointing to the basket center
			vector.set(world.basket.position.x, world.basket.position.y);
			vector.sub(pickup.position);
			// vector.angle() gives degrees, and this factor turns them into radians for MathUtils.
			float angle = vector.angle() * MathUtils.degreesToRadians;
			//use calculated angle to apply speed to object
			pickup.velocity.set(MathUtils.cos(angle), MathUtils.sin(angle)).scl(15.0f);
		}
	}
	private void freezePickups(boolean mode) {
		int len = world.pickups.size;
		for (int i = len; --i >= 0; ) {
			pickup = world.pickups.get(i);
			//if mode is true then freeze all non-collected pickups
			if (mode && (pickup.state == 0)) pickup.setState(Pickup.STATE_FROZEN);
			//if mode is false then restore all frozen pickups
			if (!mode && (pickup.state == Pickup.STATE_FROZEN)) pickup.setState(0);
		}
	}
	private void pullPickups() {
		int len = world.pickups.size;
		for (int i = len; --i >= 0; ) {
			pickup = world.pickups.get(i);
			pickup.pullToCenter();
		}
	}
	
	//check achievements
	//search for all available achievements to unclock, then return a list
	@Override
	public Array<String> checkAchievements() {
		// Unordered array with room for 5 entries, which grows if needed.
		Array<String> achievements = new Array<String>(false, 5);
		if (caughtCakes == 0) achievements.add("BADGE_T_ZEROCAKE");
		if (lastSpurt) achievements.add("BADGE_T_LASTSPURT");
		if (cakeTenInRow) achievements.add("BADGE_T_CAKEROW_10");
		// The thresholds add up. A score of 35000 unlocks both the 20K and the 30K badges.
		if (world.vScore >= 20000) achievements.add("BADGE_T_SCORE_20K");
		if (world.vScore >= 30000) achievements.add("BADGE_T_SCORE_30K");
		if (world.vScore >= 40000) achievements.add("BADGE_T_SCORE_40K");
		if (world.bCaughtPickups >= 120) achievements.add("BADGE_T_PICKUPS_120");
		if (world.bCaughtPickups >= 140) achievements.add("BADGE_T_PICKUPS_140");
		if (world.bCaughtPickups >= 160) achievements.add("BADGE_T_PICKUPS_160");
		if (world.bMaxCombos >= 2) achievements.add("BADGE_T_COMBOMAX_2");
		if (world.bMaxCombos >= 3) achievements.add("BADGE_T_COMBOMAX_3");
		if (world.bMaxCombos >= 4) achievements.add("BADGE_T_COMBOMAX_4");
		return achievements;
	}

	@Override
	public CharSequence getGameOverText(int line) {
		// The same builder is reused, so the returned text changes on the next call. Use it before
		// asking for another line.
		sb.setLength(0);
		switch (line) {
		case 0:
			return sb.append("score: ").append(world.vScore);
		case 1:
			return sb.append("candies: ").append(world.bCaughtPickups);
		case 2:
			return sb.append("time stops: ").append(world.bMaxCombos);
		case 3: 
			return sb.append("coins gained: ").append(world.vCoins);
		}
		// Any line outside 0 to 3 gives null.
		return null;
	}
	
	@Override
	public int getCredits() {
		int amount = 0;
		// Integer division drops remainders. For example, score 30000, 140 pickups, 2 max combos
		// and 3 coins give 200 + 70 + 100 + 30 = 400.
		amount += world.vScore / 150;
		amount += world.bCaughtPickups / 2;
		amount += world.bMaxCombos * 50;
		amount += world.vPowerupCoins * World.COINS_VALUE;
		return amount;
	}
	
}
