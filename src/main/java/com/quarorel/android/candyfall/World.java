/*
 * Holds the state of one game round and moves it forward each frame. The constructor applies the
 * chosen costume and basket from Assets, picks a GameMode by its code and lets it set up the
 * world. update then runs mode hooks, coin drops, pickup spawning and movement, basket steering
 * and element aging in a fixed order, and switches vState to game over when the mode reports it.
 * Each mode is built with a reference to this World, so the public fields are state it can read
 * and change. Particle effects and floating score text are queued through the add helpers and
 * pruned in updateElements.
 */
package com.quarorel.android.candyfall;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.utils.Array;
import com.quarorel.android.candyfall.elements.Basket;
import com.quarorel.android.candyfall.elements.Character;
import com.quarorel.android.candyfall.elements.GenericElement;
import com.quarorel.android.candyfall.elements.Pickup;
import com.quarorel.android.candyfall.elements.ScoreElement;
import com.quarorel.android.candyfall.modes.EnduranceMode;
import com.quarorel.android.candyfall.modes.SequenceMode;
import com.quarorel.android.candyfall.modes.TimeAttackMode;

import java.util.Random;

public class World {

	public interface WorldListener {
		public void pickupCollect();
		public void specialPickupCollect();
		public void pickupMiss();
		public void pickupBounce();
		public void comboMax();
		public void menuClick();
		public void effectStart();
		public void effectEnd();
	}
	
	public static final int STATE_RUNNING = 0;
	public static final int STATE_GAME_OVER = 1;
	
	public static final float WORLD_PADDING = 20f;
	/**
	 * Measured in seconds summed from frame deltas: at 60 frames per second (delta 1/60) a coin
	 * drops every 150 frames.
	 */
	public static final float COINS_DROP_INTERVAL = 2.5f;
	public static final int COINS_VALUE = 10;
	/**
	 * Not final, so the camera, the start positions and the field initialisers below use whatever
	 * value these hold when they run.
	 */
	public static float WORLD_WIDTH = 480;
	public static float WORLD_HEIGHT = 800;
	
	public final GameMode mode;
	/**
	 * Starts centred: with the default width of 480 the basket begins at x 240, y 36, the same
	 * spot reset returns it to.
	 */
	public final Basket basket = new Basket(World.WORLD_WIDTH / 2, 36);
	public final Character character = new Character(World.WORLD_WIDTH / 2, 125, basket);
	/**
	 * The clone pair is updated and drawn only while vActiveEffect is EFFECT_CLONE, where it mirrors the
	 * main basket's movement.
	 */
	public final Basket basketClone = new Basket(World.WORLD_WIDTH / 2, 36);
	public final Character characterClone = new Character(World.WORLD_WIDTH / 2, 125, basketClone);
	public final Array<Pickup> pickups;
	public final Array<ScoreElement> scores;
	public final Array<GenericElement> elements;
	public final Array<ParticleEffect> effects;
	public final Random rand;
	public final WorldListener listener;
	
	// Effects
	private ScoreElement scoreElement;
	/**
	 * Scratch reference reused by each add call; the effects list holds the live instances.
	 */
	private ParticleEffect effect;

	// World variables
	public int vState;
	public float vAccelerometerSensitivity;
	public int vDifficulty;
	public int vAttempts;
	public int vScore;
	public int vCoins;
	public int vPowerupCoins;
	public int vPowerup;
	/**
	 * Read by updateBasket to alter steering and by the renderer to decide whether the clone pair
	 * is drawn.
	 */
	public int vActiveEffect;
	public int vTotalSequences;
	public int vMaxCombo;
	public int vComboGauge;
	public int vMode;
	public int vSequence[];
	public int vSequenceIndex;
	public float vLevelTimer;
	public float vSequenceBestTime;
	/**
	 * Time since the last coin drop, not a timestamp; generateCoins sets it back to zero on every
	 * drop.
	 */
	public float vLastCoinSpawnTime;
	public float vComboTimer;
	public float vEffectLenght;
	public float vEffectTimer;
	
	// Enduring variables
	public int bTotalAttempts;
	public int bCaughtPickups;
	public int bMaxCombos;
	
	
	
	public World (WorldListener listener, int mode, int diff, int powerup) {
		
		// Set character costume
		for (int i = Assets.costumes.size -1; i >= 0; i--) {
			if (Assets.costumes.get(i).index == Settings.selectedCostume) {
				character.costumeItem = Assets.costumes.get(i);
				character.sprite = character.costumeItem.sprite;
				character.sprite.setSize(Character.CHARACTER_SPRITE_WIDTH, Character.CHARACTER_SPRITE_HEIGHT);
				GameUtils.setCostumePickup(character.costumeItem.index);
				break;
			}
		}
		
		// Set basket
		for (int i = Assets.baskets.size - 1; i >= 0; i--) {
			if (Assets.baskets.get(i).index == Settings.selectedBasket) {
				basket.basketItem = Assets.baskets.get(i);
				basket.sprite = basket.basketItem.sprite;
				basket.sprite.setSize(Basket.BASKET_SPRITE_WIDTH, Basket.BASKET_SPRITE_HEIGHT);
				break;
			}
		}
		
		// Init
		pickups = new Array<Pickup>(false, 50);
		scores = new Array<ScoreElement>(false, 10);
		elements = new Array<GenericElement>(false, 10);
		effects = new Array<ParticleEffect>(false, 10);
		rand = new Random();
		this.listener = listener;
		this.vPowerup = powerup;

		// Set mode
		switch(mode) {
        	case GameMode.MODE_TIME_ATTACK:
        		this.mode = new TimeAttackMode(this);
        		break;
        		
        	case GameMode.MODE_ENDURANCE:
        		this.mode = new EnduranceMode(this);
        		break;
        		
        	case GameMode.MODE_SEQUENCE:
        		this.mode = new SequenceMode(this);
        		break;
        		
        	default:
        		this.mode = new TimeAttackMode(this);
			
		}
		// These are stored after the mode object exists, so initWorld can read them but the mode
		// constructors cannot.
		vMode = mode;
		vDifficulty = diff;
		this.mode.initWorld(diff);
		
	}
	
	
	/**
	 * Only actors, lists and coin timing are reset here; score, timers and other round values are
	 * left to mode.resetWorld, and vPowerup carries over.
	 */
	public void reset() {
		
		vState = STATE_RUNNING;
		
		basket.reset(World.WORLD_WIDTH / 2, 36);
		character.reset(World.WORLD_WIDTH / 2, 125);
		basketClone.reset(World.WORLD_WIDTH / 2, 36);
		characterClone.reset(World.WORLD_WIDTH / 2, 125);
		pickups.clear();
		scores.clear();
		elements.clear();
		effects.clear();
		vPowerupCoins = 0;
		vLastCoinSpawnTime = 0;
		
		mode.resetWorld();
	}
	
	
	public void update(float delta, float accel) {
		
		// Coins are queued before the mode spawns and moves pickups, so a new coin is moved in the
		// same frame it appears.
		mode.beforeUpdate(delta);
		
		// Generate coins
		generateCoins(delta);
		
		// Generate pickups
		mode.generatePickups(delta);
		
		// Update pickups
		mode.updatePickups(delta);
		
		// Update basket
		updateBasket(delta, accel);
		
		// Update elements
		updateElements(delta);
		
		// Check for game over
		if (mode.checkGameOver()) {
			// vCoins is filled once, when game over is detected.
			vState = STATE_GAME_OVER;
			character.setState(Character.STATE_HAPPY);
			// Save credits
			vCoins = mode.getCredits();
		}
		
		mode.afterUpdate(delta);
	}
	
	
	/**
	 * Keeps pickups, basket and effects moving with no tilt input, but spawns nothing and skips
	 * the game-over check, so falling items and effects can finish.
	 */
	public void updateGameOver(float delta) {
		mode.updatePickups(delta);
		updateBasket(delta, 0);
		updateElements(delta);
	}
	
	
	private void updateBasket(float delta, float accel) {
		
		// Control
		if (vActiveEffect == GameMode.EFFECT_SLOW) {
			// Slow cuts input to a quarter, and curse reverses steering.
			accel = accel / 4;
		} else if (vActiveEffect == GameMode.EFFECT_CURSE) {
			accel = -accel;
		}
		// Steering is horizontal only. Example: accel 2 with sensitivity 3 gives speed 6; under
		// the slow effect it becomes 0.5 × 3 = 1.5.
		basket.velocity.set(accel * vAccelerometerSensitivity, 0);
		
		basket.update(delta);
		character.update(delta);
		
		// Clone for mirror effect
		if (vActiveEffect == GameMode.EFFECT_CLONE) {
			// This branch only runs under the clone effect, where accel is unchanged, so the clone
			// moves at the same speed in the opposite direction.
			basketClone.velocity.set(-accel * vAccelerometerSensitivity, 0);
			basketClone.update(delta);
			characterClone.update(delta);
		}
		
	}
	
	
	private void updateElements(float delta) {

		// Update score elements
		int j = scores.size;
		// Walking downward is required: after removeIndex(j) the last element moves into slot j,
		// and that element has already been updated this frame.
		while (--j >= 0) {
			scores.get(j).update(delta);
			// STATE_DEAD marks an element as finished and due for removal.
			if (scores.get(j).state == ScoreElement.STATE_DEAD) {
				scores.removeIndex(j);
			}
		}
		// Update world elements
		j = elements.size;
		while (--j >= 0) {
			elements.get(j).update(delta);
			if (elements.get(j).state == GenericElement.STATE_DEAD) {
				elements.removeIndex(j);
			}
		}
		// Update effects
		j = effects.size;
		while (--j >= 0) {
			effects.get(j).update(delta);
			if (effects.get(j).isComplete()) {
				effects.removeIndex(j);
			}
		}
	}
	
	
	/**
	 * Runs only with the coins power-up. The timer resets to zero rather than subtracting the
	 * interval, so any overshoot is dropped; coins join the same pickups list as other items.
	 */
	private void generateCoins(float delta) {
		// Drop coins at an interval
		if (vPowerup == GameMode.POWERUP_COINS) {
			vLastCoinSpawnTime += delta;
			if (vLastCoinSpawnTime >= COINS_DROP_INTERVAL) {
				vLastCoinSpawnTime = 0;
				pickups.add(GameUtils.generatePickup(Pickup.TYPE_COIN, vDifficulty));
			}
		}
	}
	
	
	public void addEffectCloud(float x, float y) {
		// Copies the template effect from Assets so each instance keeps its own particles and
		// lifetime.
		effect = new ParticleEffect(Assets.effectCloud);
		effect.setPosition(x, y);
		effect.start();
		effects.add(effect);
	}
	
	
	public void addEffectStar(float x, float y) {
		effect = new ParticleEffect(Assets.effectStar);
		effect.setPosition(x, y);
		effect.start();
		effects.add(effect);
	}
	
	
	public void addScoreElement(float x, float y, String text) {
		scoreElement = new ScoreElement(text, x, y);
		scores.add(scoreElement);
	}
	
	
}
