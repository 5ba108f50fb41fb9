/*
 * Tests each mode's rules on a World built in the test. world() builds one with a listener that
 * counts misses and max combos, resets it and empties its pickups. drop places one pickup at an
 * offset from the basket and runs a single pickup step. Tests then read scores, attempts, the
 * combo gauge, effects, credits, badges and game-over text, and drive the timers through
 * beforeUpdate, afterUpdate or update.
 */
package com.quarorel.android.candyfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;
import com.quarorel.android.candyfall.elements.Pickup;

import org.junit.Test;

/**
 * The three modes' rules: catches, credits, achievements and game over, on a World built as
 * GameScreen builds it once the Phone has loaded the assets.
 */
public class ModesTest extends PhoneTest {

	/**
	 * JUnit makes a new instance for each test, so these counts start at zero in every test.
	 */
	private int misses, maxCombos;

	private World world(int mode, int powerup) {
		if (phone == null) start();
		World world = new World(new World.WorldListener() {
			public void pickupCollect() { }
			public void specialPickupCollect() { }
			public void pickupMiss() { misses++; }
			public void pickupBounce() { }
			public void comboMax() { maxCombos++; }
			public void menuClick() { }
			public void effectStart() { }
			public void effectEnd() { }
		}, mode, GameMode.DIFFICULTY_DIETCAKES, powerup);
		world.reset();
		// Emptying the pickups after reset leaves only what drop adds, so the counts and peek()
		// see only the test's own pickups.
		world.pickups.clear();
		return world;
	}

	/**
	 * Drops a pickup of the type (in sequence mode, the sweet's index) straight into the basket,
	 * or beside it, and plays one step.
	 */
	private static void drop(World world, int type, float dx) {
		Pickup p = type < Pickup.TYPE_NORMAL ? GameUtils.generateSequencePickup(type) : GameUtils.generatePickup(type, 0);
		// At y 60, offset 0 is caught, 65 lands on the edge and bounces, and 150 falls beside the
		// basket, as the tests show.
		p.position.set(world.basket.position.x + dx, 60);
		world.pickups.add(p);
		// A tiny step settles the catch or bounce while the pickup barely moves.
		world.mode.updatePickups(0.001f);
	}

	@Test
	public void timeAttackCountsCakesIntoACombo() {
		start();
		Settings.powerups[3] = 2;
		World world = world(GameMode.MODE_TIME_ATTACK, GameMode.POWERUP_TIMEATTACK_INITIAL);
		// Powerup level 2 in slot 3 adds 10 seconds to the 60.
		assertEquals(60 + 10, world.vLevelTimer, 0);
		drop(world, Pickup.TYPE_NORMAL, 0);
		assertEquals(20, world.vScore);
		for (int i = 1; i <= 9; i++) drop(world, Pickup.TYPE_COMBO, 0);
		assertEquals(9, world.vComboGauge);
		assertEquals(0, world.vActiveEffect);
		drop(world, Pickup.TYPE_COMBO, 0);
		// The tenth combo cake fills the gauge and starts time stop, counted once in bMaxCombos
		// and once by the listener.
		assertEquals(GameMode.EFFECT_TIME_STOP, world.vActiveEffect);
		assertEquals(1, world.bMaxCombos);
		assertEquals(1, maxCombos);
		// time stop holds the clock
		world.mode.beforeUpdate(1);
		assertEquals(70, world.vLevelTimer, 0);
		// time stop ends with an instant collect: a pickup far to the side flies at the basket
		Pickup far = GameUtils.generatePickup(Pickup.TYPE_NORMAL, 0);
		far.position.set(world.basket.position.x + 200, 400);
		world.pickups.add(far);
		world.vEffectTimer = 0;
		world.mode.beforeUpdate(0.5f);
		assertEquals(world.basket.position.cpy().sub(far.position).angle(), far.velocity.angle(), 0.5f);
		world.mode.beforeUpdate(0.5f);
		// Only the second half-second counted: the frame that ended time stop still held the
		// clock, so 70 - 0.5 = 69.5.
		assertEquals(69.5f, world.vLevelTimer, 1e-4);
		assertEquals(0, world.vActiveEffect);
		// a special pickup starts one of the effects 1 to 11
		drop(world, Pickup.TYPE_SPECIAL, 0);
		assertTrue(world.vActiveEffect >= 1 && world.vActiveEffect <= 11);
		// a pickup landing on the edge bounces; one beside the basket is missed
		drop(world, Pickup.TYPE_NORMAL, 65);
		assertEquals(Pickup.STATE_BOUNCED, world.pickups.peek().state);
		drop(world, Pickup.TYPE_NORMAL, 150);
		world.pickups.peek().position.y = 20;
		world.mode.updatePickups(0.001f);
		// The pickup at offset 150 is lowered to y 20, below the basket, and the next step marks
		// it missed.
		assertEquals(Pickup.STATE_MISSED, world.pickups.peek().state);
		world.vLevelTimer = 0;
		assertTrue(world.mode.checkGameOver());
	}

	@Test
	public void timeAttackCreditsAndAchievements() {
		World world = world(GameMode.MODE_TIME_ATTACK, GameMode.POWERUP_COINS);
		world.vScore = 35000;
		world.bCaughtPickups = 140;
		world.bMaxCombos = 2;
		world.vPowerupCoins = 3;
		// 35000 / 150 truncates to 233 and half of the 140 catches is 70; the 100 and the 30 go
		// with the two max combos and the three powerup coins.
		assertEquals(233 + 70 + 100 + 30, world.mode.getCredits());
		Array<String> badges = world.mode.checkAchievements();
		assertTrue(badges.contains("BADGE_T_ZEROCAKE", false));
		assertTrue(badges.contains("BADGE_T_SCORE_30K", false));
		assertFalse(badges.contains("BADGE_T_SCORE_40K", false));
		assertTrue(badges.contains("BADGE_T_PICKUPS_140", false));
		assertFalse(badges.contains("BADGE_T_PICKUPS_160", false));
		assertTrue(badges.contains("BADGE_T_COMBOMAX_2", false));
		assertFalse(badges.contains("BADGE_T_COMBOMAX_3", false));
		world.vCoins = world.mode.getCredits();
		assertEquals("coins gained: 433", world.mode.getGameOverText(3).toString());
		// the coins powerup drops a coin every 2.5 s
		world.update(2.4f, 0);
		assertEquals(0, count(world, Pickup.TYPE_COIN));
		world.update(0.2f, 0);
		// No coin at 2.4 s and one at 2.6 s fits one coin every 2.5 s.
		assertEquals(1, count(world, Pickup.TYPE_COIN));
	}

	@Test
	public void theLuckyBouncePowerupCatchesSomeOfThePickupsThatWouldBounce() {
		World world = world(GameMode.MODE_TIME_ATTACK, GameMode.POWERUP_TIMEATTACK_PASSIVE);
		for (int i = 0; i < 40; i++) drop(world, Pickup.TYPE_NORMAL, 65);
		// The catch is random, so only some of the 40 edge drops are caught.
		assertTrue(world.bCaughtPickups > 0 && world.bCaughtPickups < 40);
	}

	private static int count(World world, int type) {
		int n = 0;
		for (Pickup p : world.pickups) if (p.type == type) n++;
		return n;
	}

	@Test
	public void enduranceLosesLivesGainsOneEveryFiftyInARowAndEnds() {
		start();
		Settings.powerups[5] = 3;
		World world = world(GameMode.MODE_ENDURANCE, GameMode.POWERUP_ENDURANCE_INITIAL);
		assertEquals(13, world.vAttempts);
		world.vComboGauge = 49;
		drop(world, Pickup.TYPE_NORMAL, 0);
		// Every 50 catches in a row give one attempt back: the gauge was 49, so this catch makes
		// 50.
		assertEquals(14, world.vAttempts);
		assertEquals(11, world.bTotalAttempts);
		assertEquals(50, world.vMaxCombo);
		drop(world, Pickup.TYPE_NORMAL, 65);
		assertEquals(13, world.vAttempts);
		// The bounce costs an attempt, resets the gauge and counts as a miss for the listener.
		assertEquals(0, world.vComboGauge);
		assertEquals(1, misses);
		// a star bounced or missed costs nothing
		drop(world, Pickup.TYPE_COIN, 65);
		assertEquals(13, world.vAttempts);
		world.vAttempts = 0;
		assertTrue(world.mode.checkGameOver());

		world.vLevelTimer = 29;
		world.vPowerupCoins = 1;
		assertEquals(50 + 20 + 10, world.mode.getCredits());
		world.vLevelTimer = 100;
		assertEquals(150 + 50 + 20 + 10, world.mode.getCredits());
		assertEquals("total time: 100:0", world.mode.getGameOverText(0).toString());
	}

	@Test
	public void enduranceSafeZoneForgivesTheNextMissesForThreeSeconds() {
		World world = world(GameMode.MODE_ENDURANCE, GameMode.POWERUP_ENDURANCE_PASSIVE);
		drop(world, Pickup.TYPE_NORMAL, 65);
		drop(world, Pickup.TYPE_NORMAL, 65);
		// Two edge drops cost only one attempt, since the first miss opens three seconds in which
		// further misses are forgiven; after 3.1 s a miss costs again.
		assertEquals(9, world.vAttempts);
		world.mode.beforeUpdate(3.1f);
		drop(world, Pickup.TYPE_NORMAL, 65);
		assertEquals(8, world.vAttempts);
		assertFalse(world.mode.checkAchievements().contains("BADGE_E_MISSFIRST", false));
	}

	@Test
	public void sequenceNeedsTheShownSweetsInOrder() {
		World world = world(GameMode.MODE_SEQUENCE, GameMode.POWERUP_NONE);
		assertEquals("best time: n.a.", world.mode.getGameOverText(2).toString());
		int[] sequence = world.vSequence.clone();
		int wrong = 0;
		while (wrong == sequence[0]) wrong++;
		drop(world, wrong, 0);
		assertEquals(9, world.vAttempts);
		assertEquals(0, world.vSequenceIndex);
		world.vLevelTimer = 5;
		for (int i = 0; i < 4; i++) drop(world, sequence[i], 0);
		assertEquals(1, world.vTotalSequences);
		assertEquals(5, world.vSequenceBestTime, 0.01);
		// Finishing with the clock at 5 s scores (30 - 5) * 50 + 500 = 1750.
		assertEquals((30 - 5) * 50 + 500, world.vScore, 1);
		Array<String> badges = world.mode.checkAchievements();
		assertTrue(badges.contains("BADGE_S_SECONDS_10", false));
		assertTrue(badges.contains("BADGE_S_SECONDS_6", false));
		assertEquals("best time: 05:0", world.mode.getGameOverText(2).toString());
		// the next frame starts a new sequence and its clock
		world.mode.beforeUpdate(0.1f);
		assertEquals(0, world.vLevelTimer, 0);
		world.vTotalSequences = 3;
		assertEquals(world.vScore / 150 + 30 + 130, world.mode.getCredits());
		world.vAttempts = 0;
		assertTrue(world.mode.checkGameOver());
	}

	@Test
	public void sequenceSecondChanceChargesAWrongCatchOnlyIfNotPutRight() {
		World world = world(GameMode.MODE_SEQUENCE, GameMode.POWERUP_SEQUENCE_PASSIVE);
		int wrong = 0;
		while (wrong == world.vSequence[0]) wrong++;
		drop(world, wrong, 0);
		// With the second chance a wrong catch is not charged at once.
		assertEquals(10, world.vAttempts);
		drop(world, world.vSequence[0], 0);
		world.mode.beforeUpdate(1.1f);
		world.mode.afterUpdate(1.1f);
		// Catching the right sweet before the 1.1 s pass leaves the attempts at 10.
		assertEquals(10, world.vAttempts);
		// The second wrong catch must not be the next sweet, sequence[1], so wrong + 1 is used
		// when they match.
		drop(world, world.vSequence[1] == wrong ? wrong + 1 : wrong, 0);
		world.mode.beforeUpdate(1.1f);
		world.mode.afterUpdate(1.1f);
		assertEquals(9, world.vAttempts);
		// Not put right, the wrong catch is charged after 1.1 s and the sequence starts over.
		assertEquals(0, world.vSequenceIndex);
	}
}
