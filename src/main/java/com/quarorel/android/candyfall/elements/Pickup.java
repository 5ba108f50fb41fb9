/*
 * Defines a falling collectible that spins while it falls. It can be collected, bounced off the
 * basket, frozen, or removed once it drops below the screen. initialVelocity stores the negated
 * bounce power; it is both the falling speed and the basis of the bounce arc. Callers decide when
 * to call bounce, dragToBasket and pullToCenter, usually after the Basket checks.
 */
package com.quarorel.android.candyfall.elements;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.quarorel.android.lib.g2d.RectangleGameObject;

public class Pickup extends RectangleGameObject {
	
	public static final int STATE_COLLECTED = 1;
	public static final int STATE_MISSED = 2;
	public static final int STATE_BOUNCED = 3;
	public static final int STATE_FROZEN = 4;
	
	public static final int TYPE_ANY = 999;
	public static final int TYPE_NORMAL = 500;
	public static final int TYPE_COMBO = 600;
	public static final int TYPE_SPECIAL = 700;
	public static final int TYPE_COIN = 800;
	
	public static final float PICKUP_SIZE = 60;
	public static final float PICKUP_HALF_SIZE = 30;
	public static final float PICKUP_AREA_SIZE = 30;
	
	public int type;
	public int score;
	public float initialVelocity;
	
	public Pickup(int type, float bouncePower) {
		// The sprite is null here and must be assigned before draw, which resizes it.
		super(null, 0, 0, PICKUP_HALF_SIZE, PICKUP_HALF_SIZE);
		this.initialVelocity = -bouncePower;
		velocity.set(0, initialVelocity);
		this.type = type;
	}
	
	public void update(float deltaTime) {
		// A frozen pickup skips the parent update too, so it neither moves nor ages.
		if (state != STATE_FROZEN) {
			
			if (state != STATE_BOUNCED) {
				rotation += 5.0f * deltaTime * 60;
				rotation %= 360;
				// Until it bounces, the pickup always moves downward, even if something set an
				// upward velocity.
				if (velocity.y > 0) velocity.y = -velocity.y;
			}
			
			// The pickup dies once it is fully below the bottom edge (y < -60).
			if (position.y < -PICKUP_SIZE) setState(STATE_DEAD);
			
			super.update(deltaTime);
		}
	}
	
	public void bounce(float basketX) {
		setState(Pickup.STATE_BOUNCED);
		// For example, a bouncePower of 12 gives initialVelocity -12 and an acceleration of -1. A
		// pickup left of the basket centre then gets velocity (-6, 12), rising and moving away
		// from the basket.
		accel.set(0, initialVelocity / 12);
		if (position.x < basketX) velocity.set(initialVelocity / 2, -initialVelocity);
		else velocity.set(-initialVelocity / 2, -initialVelocity);
	}
	
	public void dragToBasket(Rectangle basketBounds) {
		if (state == STATE_COLLECTED) {
			// Clamps the x position so the 30-unit half size stays within the basket bounds; it
			// only has an effect while collected.
			if (position.x - PICKUP_HALF_SIZE < basketBounds.x) position.set(basketBounds.x + PICKUP_HALF_SIZE, position.y);
			if (position.x + PICKUP_HALF_SIZE > basketBounds.x + basketBounds.width) position.set(basketBounds.x + basketBounds.width - PICKUP_HALF_SIZE, position.y);
		}
	}
	
	public void pullToCenter() {
		// The x velocity pulls the pickup toward x = 240 in proportion to its distance, e.g. at x
		// 440 it becomes -1; y velocity is unchanged.
		velocity.set(-(position.x - 240) / 200, velocity.y);
	}
	
	public void draw(SpriteBatch spriteBatch) {
		// Sets the size on every draw because the collision rectangle is only half the drawn size.
		sprite.setSize(PICKUP_SIZE, PICKUP_SIZE);
		super.draw(spriteBatch);
	}
}
