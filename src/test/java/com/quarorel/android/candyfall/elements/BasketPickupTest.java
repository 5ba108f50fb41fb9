/*
 * Tests how a Basket at (240, 36) sorts pickups into caught, bounced and missed, how a bounced
 * pickup moves, and how the basket is kept on screen. Assets.baskets gets one default BasketItem
 * before each basket is built. Each pickup is placed and then updated with a zero step so that its
 * bounds match its position.
 */
package com.quarorel.android.candyfall.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;
import com.quarorel.android.candyfall.Assets;
import com.quarorel.android.candyfall.World;

import org.junit.Before;
import org.junit.Test;

public class BasketPickupTest {

	private Basket basket;

	@Before
	public void basket() {
		Assets.baskets = new Array<BasketItem>();
		Assets.baskets.add(new BasketItem());
		basket = new Basket(240, 36);
	}

	private static Pickup pickupAt(float x, float y) {
		Pickup p = new Pickup(Pickup.TYPE_NORMAL, 12);
		p.position.set(x, y);
		// A zero step moves nothing but sets the bounds around the new position.
		p.update(0);
		return p;
	}

	@Test
	public void aPickupIsCaughtBouncedOrMissedByWhereItMeetsTheBasket() {
		Pickup inside = pickupAt(240, 60);
		assertTrue(basket.checkPickupCollected(inside.bounds));
		assertTrue(basket.checkPickupBounce(inside.bounds));

		// At x 300 the pickup overlaps the basket's edge: it bounces but is not caught; at 350 it
		// is clear of the basket.
		Pickup onTheEdge = pickupAt(300, 60);
		assertFalse(basket.checkPickupCollected(onTheEdge.bounds));
		assertTrue(basket.checkPickupBounce(onTheEdge.bounds));

		Pickup beside = pickupAt(350, 60);
		assertFalse(basket.checkPickupBounce(beside.bounds));

		Pickup above = pickupAt(240, 100);
		assertFalse(basket.checkPickupCollected(above.bounds));
		assertFalse(basket.checkPickupMissed(above.bounds));

		Pickup below = pickupAt(240, 40);
		// Below the basket's top the pickup counts as missed.
		assertTrue(basket.checkPickupMissed(below.bounds));
		assertFalse(basket.checkPickupCollected(below.bounds));

		// the large basket catches wider
		basket.bounds.width = Basket.BASKET_LARGE_AREA_WIDTH;
		basket.update(0);
		assertTrue(basket.checkPickupCollected(pickupAt(290, 60).bounds));
	}

	@Test
	public void aBouncedPickupFliesAwayFromTheBasketAndFallsOffTheScreen() {
		Pickup p = pickupAt(300, 60);
		p.update(1 / 60f);
		// One 1/60 s frame drops it 12 units and turns it 5 degrees.
		assertEquals(48, p.position.y, 1e-3);
		assertEquals(5, p.rotation, 1e-3);
		p.bounce(240);
		assertEquals(Pickup.STATE_BOUNCED, p.state);
		p.update(1 / 60f);
		// Bounced off a basket centred at 240 from the right, it moves 6 right and rises 11 in a
		// frame; from the left, it moves 6 left.
		assertEquals(306, p.position.x, 1e-3);
		assertEquals(59, p.position.y, 1e-3);
		assertEquals(5, p.rotation, 1e-3);
		pickupAt(100, 60).bounce(240);

		Pickup left = pickupAt(200, 60);
		left.bounce(240);
		left.update(1 / 60f);
		assertEquals(194, left.position.x, 1e-3);
		// Looped for at most 200 frames until it reaches state 999, by which time it has fallen
		// below the screen.
		for (int i = 0; i < 200 && left.state != 999; i++) left.update(1 / 60f);
		assertEquals(999, left.state);
		assertTrue(left.position.y < -Pickup.PICKUP_SIZE + 20);
	}

	@Test
	public void theBasketStaysOnScreenOrWrapsWhenCursed() {
		basket.position.x = 10;
		basket.update(0);
		// At x 10 the normal basket is pushed to 65, and the large one stops 77 from the right
		// edge.
		assertEquals(65, basket.position.x, 0);
		basket.setState(Basket.STATE_LARGE);
		basket.position.x = 479;
		basket.update(0);
		assertEquals(World.WORLD_WIDTH - 77, basket.position.x, 0);
		basket.setState(Basket.STATE_CURSED);
		basket.position.x = -1;
		basket.update(0);
		// A cursed basket is not clamped: from -1 it wraps to the right edge, and a second step
		// moves it past that edge and round to 6.
		assertEquals(World.WORLD_WIDTH, basket.position.x, 0);
		basket.velocity.x = 3;
		basket.update(1 / 60f);
		assertEquals(486, basket.position.x, 1e-3);
		basket.velocity.x = 3;
		basket.update(1 / 60f);
		assertEquals(6, basket.position.x, 1e-3);
	}
}
