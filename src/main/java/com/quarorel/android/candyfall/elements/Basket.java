/*
 * Defines the player's basket, which moves horizontally and tests falling pickups against its
 * catch area. update clamps the x position to the play area, or wraps it across the edges while
 * cursed, before the parent update runs. checkPickupMissed, checkPickupCollected and
 * checkPickupBounce all compare a pickup's rectangle with the basket's bounds. draw widens the
 * sprite in the large state and draws two extra copies one world width to each side while cursed.
 */
package com.quarorel.android.candyfall.elements;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.quarorel.android.candyfall.Assets;
import com.quarorel.android.candyfall.World;
import com.quarorel.android.lib.g2d.RectangleGameObject;

public class Basket extends RectangleGameObject {
	
	/**
	 * State 0 is the normal basket; STATE_CLONED gets no position clamp in update.
	 */
	public static final int STATE_LARGE = 1;
	public static final int STATE_CURSED = 2;
	public static final int STATE_CLONED = 3;
	
	public static final float BASKET_SPRITE_WIDTH = 150;
	public static final float BASKET_SPRITE_HEIGHT = 72;
	public static final float BASKET_WIDTH = 120;
	public static final float BASKET_HEIGHT = 72;
	public static final float BASKET_HALF_WIDTH = 60;
	public static final float BASKET_HALF_HEIGHT = 36;
	public static final float BASKET_AREA_WIDTH = 110;
	public static final float BASKET_AREA_HEIGHT = 10;
	public static final float BASKET_AREA_PADDING = 5;
	
	public static final float BASKET_LARGE_WIDTH = 144;
	public static final float BASKET_LARGE_HALF_WIDTH = 72;
	public static final float BASKET_LARGE_AREA_WIDTH = 134;
	
	/**
	 * Defaults to the first basket in Assets.baskets.
	 */
	public BasketItem basketItem = Assets.baskets.get(0);
	
	public Basket(float x, float y) {
		// The collision bounds use the narrow catch area (110 by 10), not the sprite size.
		super(Assets.basketCandyFalls, x, y, BASKET_AREA_WIDTH, BASKET_AREA_HEIGHT);
		setState(0);
	}
	
	@Override
	public void update(float deltaTime) {
		// Horizontal acceleration is derived from the current x velocity, scaled by 60 so the step
		// is per frame at 60 fps.
		accel.set(velocity.x * deltaTime * 60, 0);
		
		switch (state) {
		case 0: // NORMAL
			// For example, the centre is kept at 65 or more (half width 60 plus padding 5), so the
			// basket edge never touches the wall.
			if (position.x < BASKET_HALF_WIDTH + BASKET_AREA_PADDING) position.x = BASKET_HALF_WIDTH + BASKET_AREA_PADDING;
			else if (position.x > World.WORLD_WIDTH - BASKET_AREA_PADDING - BASKET_HALF_WIDTH) position.x = World.WORLD_WIDTH - BASKET_AREA_PADDING - BASKET_HALF_WIDTH;
			break;
			
		case STATE_LARGE:
			// The large basket's half width is 72, so the limits become 77 and WORLD_WIDTH minus
			// 77.
			if (position.x < BASKET_LARGE_HALF_WIDTH + BASKET_AREA_PADDING) position.x = BASKET_LARGE_HALF_WIDTH + BASKET_AREA_PADDING;
			else if (position.x > World.WORLD_WIDTH - BASKET_AREA_PADDING - BASKET_LARGE_HALF_WIDTH) position.x = World.WORLD_WIDTH - BASKET_AREA_PADDING - BASKET_LARGE_HALF_WIDTH;
			break;
			
		case STATE_CURSED:
			// While cursed, the basket wraps from one edge to the other instead of stopping.
			if (position.x < 0) position.x = World.WORLD_WIDTH;
			else if (position.x > World.WORLD_WIDTH) position.x = 0;
			break;
		}
		
		super.update(deltaTime);
	}
	
	public boolean checkPickupMissed(Rectangle pickupBounds) {
		// The pickup counts as missed once its bottom drops below the bottom of the catch area.
		return pickupBounds.y < bounds.y;
	}
	
	public boolean checkPickupCollected(Rectangle pickupBounds) {
		// A pickup above y 72 is never collected; otherwise it must be above the area's bottom and
		// lie fully inside its x span, e.g. bounds x 100 and width 110 need pickup x > 100 and
		// right edge < 210.
		return pickupBounds.y > BASKET_HEIGHT ? false : pickupBounds.y > bounds.y && pickupBounds.x > bounds.x && pickupBounds.x + pickupBounds.width < bounds.x + bounds.width;
	}
	
	public boolean checkPickupBounce(Rectangle pickupBounds) {
		// Uses the same height rule but only needs overlap with the area widened by 5 on each
		// side, so with bounds 100 to 210 a pickup from 95 to 215 can bounce without being
		// collected.
		return pickupBounds.y > BASKET_HEIGHT ? false : pickupBounds.y > bounds.y &&
				pickupBounds.x + pickupBounds.width > bounds.x - BASKET_AREA_PADDING &&
				pickupBounds.x < bounds.x + bounds.width + BASKET_AREA_PADDING;
	}
	
	public void draw(SpriteBatch spriteBatch) {
		if (state == STATE_LARGE) {
			// A scale of 1.2 turns the 120-wide basket into the 144-wide large one; it is reset to
			// 1 afterwards so other states draw unscaled.
			sprite.setScale(1.2f, 1.0f);
			super.draw(spriteBatch);
			sprite.setScale(1.0f, 1.0f);
		}
		else super.draw(spriteBatch);
		
		if (state == STATE_CURSED) {
			float xtemp = position.x;
			// The copies one world width to each side show the wrapped basket at both edges, and
			// position.x is restored afterwards so update sees the real value.
			position.x -= World.WORLD_WIDTH;
			super.draw(spriteBatch);
			position.x = World.WORLD_WIDTH + xtemp;
			super.draw(spriteBatch);
			position.x = xtemp;
		}
	}
}
