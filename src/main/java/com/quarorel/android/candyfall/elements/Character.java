/*
 * Defines the character that follows the basket and shows facial expressions and an optional aura.
 * update keeps it within 30 units of the basket's x position. It also times the expressions:
 * temporary ones last one second, and an idle face blinks every few seconds. It moves and updates
 * the aura and drops it once its state is STATE_DEAD. draw layers the aura, the body and the face
 * for each state. When the basket is cursed it draws two more copies one world width to each side,
 * matching Basket.
 */
package com.quarorel.android.candyfall.elements;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.quarorel.android.candyfall.Assets;
import com.quarorel.android.candyfall.World;
import com.quarorel.android.lib.g2d.CircleGameObject;
import com.quarorel.android.lib.g2d.RectangleGameObject;

public class Character extends RectangleGameObject {
	/**
	 * Persistent expressions keep their face until set again; the TEMP variants at 11 to 16 return
	 * to state 0 after one second in update.
	 */
	public static final int STATE_HAPPY = 1;
	public static final int STATE_FIRED = 2;
	public static final int STATE_SHOCK = 3;
	public static final int STATE_CRY = 5;
	public static final int STATE_WHAT = 6;
	public static final int STATE_BLINK = 9;
	
	public static final int STATE_HAPPY_TEMP = 11;
	public static final int STATE_FIRED_TEMP = 12;
	public static final int STATE_SHOCK_TEMP = 13;
	public static final int STATE_WINK_TEMP = 14;
	public static final int STATE_CRY_TEMP = 15;
	public static final int STATE_WHAT_TEMP = 16;
	
	public static final float CHARACTER_SPRITE_WIDTH = 250;
	public static final float CHARACTER_SPRITE_HEIGHT = 250;
	public static final float CHARACTER_WIDTH = 250;
	public static final float CHARACTER_HEIGHT = 250;
	public static final float CHARACTER_HALF_WIDTH = 125;
	public static final float CHARACTER_HALF_HEIGHT = 125;
	
	public static final float FACE_WIDTH = 124;
	public static final float FACE_HEIGHT = 124;
	public static final float FACE_HALF_WIDTH = 62;
	public static final float FACE_HALF_HEIGHT = 62;
	
	/**
	 * This is the largest horizontal gap allowed between the character and the basket centre in
	 * update.
	 */
	public static final int MAX_DISTANCE_FROM_BASKET = 30;
	
	// Costumes
	public static final int COSTUME_NORMAL = 0;
	
	/**
	 * The character reads this basket's position and state on every update and draw, so it must be
	 * the same basket the game moves.
	 */
	private Basket basket;
	/**
	 * Holds the current frame of the blink animation chosen in drawFace.
	 */
	private Sprite face;
	
	/**
	 * Null when no aura is active; update clears it after the aura dies.
	 */
	public CircleGameObject aura;
	public CostumeItem costumeItem;
	
	public Character(float x, float y, Basket basket) {
		super(Assets.costumeCandyFalls, x, y, CHARACTER_WIDTH, CHARACTER_HEIGHT);
		this.basket = basket;
		costumeItem = Assets.costumes.get(0);
		setState(0);
	}

	@Override
	public void update(float deltaTime) {
		// Control position
		if (basket.state == Basket.STATE_CURSED) {
			// Be sure to maintain character proximity to basket
			if (position.x > basket.position.x + World.WORLD_WIDTH/2) {
				// If the character is more than half a world to the right, the basket has just
				// wrapped to the left edge, so the character jumps to the basket's left side
				// rather than crossing the whole screen.
				position.x = basket.position.x - MAX_DISTANCE_FROM_BASKET;
			}
			else if (position.x < basket.position.x - World.WORLD_WIDTH/2) {
				// Same case in the other direction: the basket wrapped to the right edge, so the
				// character lands on the basket's right side.
				position.x = basket.position.x + MAX_DISTANCE_FROM_BASKET;
			}
			else if (position.x < basket.position.x - MAX_DISTANCE_FROM_BASKET) {
				position.x = basket.position.x - MAX_DISTANCE_FROM_BASKET;
			}
			else if (position.x > basket.position.x + MAX_DISTANCE_FROM_BASKET) {
				position.x = basket.position.x + MAX_DISTANCE_FROM_BASKET;
			}
		}
		else {
			// Be sure to maintain character proximity to basket
			if (position.x < basket.position.x - MAX_DISTANCE_FROM_BASKET) {
				position.x = basket.position.x - MAX_DISTANCE_FROM_BASKET;
			}
			else if (position.x > basket.position.x + MAX_DISTANCE_FROM_BASKET) {
				position.x = basket.position.x + MAX_DISTANCE_FROM_BASKET;
			}
		}
		
		// If in temp state, revert to normal
		if (stateTime > 1.0f && (state == STATE_HAPPY_TEMP || state == STATE_FIRED_TEMP || state == STATE_SHOCK_TEMP ||
								state == STATE_WINK_TEMP || state == STATE_CRY_TEMP || state == STATE_WHAT_TEMP)) setState(0);
		
		// Blink
		if (state == 0 && stateTime > 2.0f) setState(STATE_BLINK);
		// An idle face becomes a blink after 2 seconds and returns after 0.35 seconds, so one
		// blink cycle lasts about 2.35 seconds.
		if (state == STATE_BLINK && stateTime > 0.35f) setState(0);
		
		super.update(deltaTime);
		
		// Update aura, dropping it once it has died
		if (aura != null) {
			// The aura is moved onto the character before its own update, so it follows even while
			// growing or rotating.
			aura.position.set(position);
			aura.update(deltaTime);
			// STATE_DEAD is the end state that GenericElement and Pickup also set on expiry.
			if (aura.state == STATE_DEAD) aura = null;
		}
	}
	
	public void wink() {
		// A wink is ignored during a persistent expression but can replace a temporary one or a
		// blink.
		if (state != STATE_HAPPY && state != STATE_FIRED && state != STATE_SHOCK &&
				state != STATE_CRY && state != STATE_WHAT) setState(STATE_WINK_TEMP);
	}
	
	public void shock() {
		setState(STATE_SHOCK_TEMP);
	}
	
	public void happy() {
		setState(STATE_HAPPY_TEMP);
	}
	
	public void cry() {
		setState(STATE_CRY_TEMP);
	}
	
	public void what() {
		setState(STATE_WHAT_TEMP);
	}
	
	public void draw(SpriteBatch spriteBatch) {
		// The aura is drawn first so the body and face cover it.
		if (aura != null) aura.draw(spriteBatch);
		super.draw(spriteBatch);
		drawFace(spriteBatch);
		// The copies are offset exactly as in Basket.draw, so the character stays beside the
		// wrapped basket at either edge.
		if (basket.state == Basket.STATE_CURSED) {
			float xtemp = position.x;
			position.x -= World.WORLD_WIDTH;
			super.draw(spriteBatch);
			drawFace(spriteBatch);
			position.x = World.WORLD_WIDTH + xtemp;
			super.draw(spriteBatch);
			drawFace(spriteBatch);
			position.x = xtemp;
		}
	}
	
	public void drawFace(SpriteBatch spriteBatch) {
		// Each face sprite is centred on the character's position using the 62-unit half size;
		// states with no case here draw no face.
		switch (state) {
		case 0:
			Assets.faceNormal.setPosition(position.x - FACE_HALF_WIDTH, position.y - FACE_HALF_HEIGHT);
			Assets.faceNormal.draw(spriteBatch);
			break;
		case STATE_HAPPY:
		case STATE_HAPPY_TEMP:
			Assets.faceHappy.setPosition(position.x - FACE_HALF_WIDTH, position.y - FACE_HALF_HEIGHT);
			Assets.faceHappy.draw(spriteBatch);
			break;
		case STATE_SHOCK:
		case STATE_SHOCK_TEMP:
			Assets.faceShock.setPosition(position.x - FACE_HALF_WIDTH, position.y - FACE_HALF_HEIGHT);
			Assets.faceShock.draw(spriteBatch);
			break;
		case STATE_CRY:
		case STATE_CRY_TEMP:
			Assets.faceCry.setPosition(position.x - FACE_HALF_WIDTH, position.y - FACE_HALF_HEIGHT);
			Assets.faceCry.draw(spriteBatch);
			break;
		case STATE_WHAT:
		case STATE_WHAT_TEMP:
			Assets.faceWhat.setPosition(position.x - FACE_HALF_WIDTH, position.y - FACE_HALF_HEIGHT);
			Assets.faceWhat.draw(spriteBatch);
			break;
		case STATE_FIRED:
		case STATE_FIRED_TEMP:
			Assets.faceFired.setPosition(position.x - FACE_HALF_WIDTH, position.y - FACE_HALF_HEIGHT);
			Assets.faceFired.draw(spriteBatch);
			break;
		case STATE_BLINK:
			// The blink animation is sampled by stateTime without looping, so it holds its last
			// frame until update returns the state to 0 after 0.35 s.
			face = (Sprite) Assets.faceBlink.getKeyFrame(stateTime, false);
			face.setPosition(position.x - FACE_HALF_WIDTH, position.y - FACE_HALF_HEIGHT);
			face.draw(spriteBatch);
			break;
		case STATE_WINK_TEMP:
			Assets.faceWink.setPosition(position.x - FACE_HALF_WIDTH, position.y - FACE_HALF_HEIGHT);
			Assets.faceWink.draw(spriteBatch);
			break;
		}
	}
	
	/**
	 * Any current aura is replaced. This one dies at 1 second and combines fade-in, rotation,
	 * resize from 0.1 to 3 and fade-out.
	 */
	public void addEffectAura() {
		// Temporary aura effect
		aura = new CircleGameObject(Assets.aura, position.x, position.y);
		aura.addDeath(1);
		aura.addFadeIn(0, 0.2f);
		aura.addRotation(-3, 0, 1);
		aura.addResize(0.1f, 3, 0, 1);
		aura.addFadeOut(0.3f, 0.7f);
	}
	
	/**
	 * Any current aura is replaced. This one lives for the given duration, rotating with resize
	 * values 2 and 0.5 over that span, and has no fade-out.
	 */
	public void addPowerupArea(float duration) {
		// Active area of powerup
		aura = new CircleGameObject(Assets.aura, position.x, position.y);
		aura.addDeath(duration);
		aura.addRotation(-3, 0, duration);
		aura.addResize(2, 0.5f, 0, duration);
		aura.addFadeIn(0, 0.2f);
	}
	
	public void reset(float x, float y) {
		super.reset(x, y);
		// The aura is reset to the same point so it does not lag behind after a reset.
		if (aura != null) aura.reset(x, y);
	}
}
