/*
 * Checks GameObject motion, where speeds count per frame of 1/60 s and the bounds stay centred on
 * the position, and checks the timed animations. Example: velocity (6, 12) and acceleration (0,
 * -1) give y 100 + 11 = 111 after one frame. A two-frame step then turns the velocity into 9
 * before moving 18, which gives 129. A box of 30 then has bounds.x 118 - 15 = 103.
 */
package com.quarorel.android.lib.g2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class GameObjectTest {

	private static final float FRAME = 1 / 60f;

	private static void play(GameObject o, float seconds) {
		for (int i = Math.round(seconds * 60); i > 0; i--) o.update(FRAME);
	}

	@Test
	public void speedsAreUnitsPerFrameAndTheBoundsFollowTheCentre() {
		RectangleGameObject o = new RectangleGameObject(null, 100, 100, 30, 30);
		o.velocity.set(6, 12);
		o.accel.set(0, -1);
		o.update(FRAME);
		assertEquals(106, o.position.x, 1e-4);
		assertEquals(111, o.position.y, 1e-4);
		o.update(2 * FRAME);
		assertEquals(118, o.position.x, 1e-4);
		assertEquals(129, o.position.y, 1e-4);
		assertEquals(103, o.bounds.x, 1e-4);
		assertEquals(114, o.bounds.y, 1e-4);

		CircleGameObject c = new CircleGameObject(null, 5, 5);
		c.velocity.set(1, 0);
		c.update(FRAME);
		assertEquals(6, c.bounds.x, 1e-4);

		o.setState(4);
		o.reset(10, 20);
		assertEquals(0, o.state);
		assertEquals(0, o.stateTime, 0);
		// reset also moves the bounds: 10 - 15 = -5.
		assertEquals(-5, o.bounds.x, 1e-4);
	}

	@Test
	public void timedAnimationsRunFromCreation() {
		RectangleGameObject o = new RectangleGameObject(null, 0, 0, 10, 10);
		o.addDeath(2);
		o.addFadeIn(0, 0.5f);
		o.addFadeOut(1, 1);
		o.addRotation(-3, 0, 1);
		o.addResize(0.1f, 3, 0, 1);
		o.addMove(100, 50, 1, 0.5f);
		play(o, 0.25f);
		// At 15 frames the rotation is -3 per frame times 15 = -45, and the scale is 0.1 + 2.9 *
		// 0.25 = 0.825.
		assertEquals(0.5f, o.alpha, 0.01);
		assertEquals(-45, o.rotation, 0.01);
		assertEquals(0.825f, o.scale, 0.01);
		play(o, 0.75f);
		assertEquals(1, o.alpha, 0.01);
		assertEquals(0, o.position.x, 0.01);
		play(o, 0.25f);
		// The move begins at 1 s and lasts 0.5 s, so a quarter second in it is halfway to (100,
		// 50).
		assertEquals(50, o.position.x, 0.5);
		assertEquals(25, o.position.y, 0.5);
		assertEquals(0.75f, o.alpha, 0.01);
		assertEquals(-180, o.rotation, 0.01);
		assertEquals(3, o.scale, 0);
		play(o, 0.5f);
		assertEquals(100, o.position.x, 0.01);
		assertNotEquals(GameObject.STATE_DEAD, o.state);
		play(o, 0.6f);
		assertEquals(0, o.alpha, 0);
		assertEquals(GameObject.STATE_DEAD, o.state);

		RectangleGameObject forever = new RectangleGameObject(null, 0, 0, 1, 1);
		// Starts at 1 s and turns 2 per frame, so 3 s give 120 frames, or 240 degrees.
		forever.addRotation(2, 1);
		play(forever, 3);
		assertEquals(240, forever.rotation, 0.01);
	}
}
