/*
 * Plays whole games on the Phone. startGame taps from the main menu through the mode choice and
 * help pages to GameScreen. Each test then taps to start play, reads the World and forces the end
 * by setting its fields, then checks the toast, stored bests, credits and Scoreloop log lines; the
 * last test also checks the GameScreen state codes across pause and back.
 */
package com.quarorel.android.candyfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quarorel.android.candyfall.elements.Pickup;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 6 to 9 of JOBS.md: the three games and what a game screen does, from CandyFallActivity.
 */
public class GameJobsTest extends PhoneTest {

	/** From the main menu into a game of the mode, past the help pages, to its ready state. */
	private void startGame(int mode) {
		start();
		go(240, 620);
		// The mode indexes the array: 0 taps y 530, 1 taps 370 and 2 taps 210; time attack, mode
		// 0, has one help page more, hence the extra tap.
		go(240, new int[] {530, 370, 210}[mode]);
		if (mode == 0) go(240, 400);
		go(240, 400);
		assertEquals("GameScreen", screen());
	}

	private boolean logged(String text) {
		return ShadowLog.getLogsForTag("Scoreloop").stream().anyMatch(l -> l.msg.contains(text));
	}

	@Test
	public void timeAttackRunsSixtySecondsThenCountsTheGame() throws Exception {
		startGame(0);
		tap(240, 400);
		World world = world();
		assertEquals(60, world.vLevelTimer, 0.1);
		phone.tilt(-5);
		// Checked before the first special pickup can fall, as a curse would turn the steering.
		phone.frames(60);
		// Tilting to -5 moves the basket right, to within 80 units of the right edge after 60
		// frames.
		assertTrue(world.basket.position.x > World.WORLD_WIDTH - 80);
		phone.frames(540);
		assertTrue(world.bCaughtPickups + world.pickups.size > 0);
		assertEquals(50.4, world.vLevelTimer, 0.1);
		world.vScore = 45000;
		world.bCaughtPickups = 10;
		world.bMaxCombos = 0;
		// A clock just above zero runs out on the next frame, ending the game with the forced
		// score, catches and combos.
		world.vLevelTimer = 0.01f;
		phone.frames(1);
		assertEquals(World.STATE_GAME_OVER, world.vState);
		assertEquals("New highscore!", ShadowToast.getTextOfLatestToast());
		assertEquals(45000, Settings.timeAttackBestScoreDietCakes);
		// With integer division this is 100 + 300 + 5 = 405.
		assertEquals(100 + 45000 / 150 + 10 / 2, Settings.credits);
		assertTrue(logged("score 45000.0 submitted for mode 0"));
		assertTrue(logged("award achieved: badge_t_score_40k"));
		Settings.credits = 0;
		// Zeroing the credits and reloading the save shows that the 405 was written at game over.
		Settings.loadDecrypt();
		assertEquals(405, Settings.credits);
	}

	@Test
	public void enduranceCountsLivesAndTheBestTime() throws Exception {
		startGame(1);
		tap(240, 400);
		World world = world();
		assertEquals(10, world.vAttempts);
		phone.frames(300);
		assertTrue(world.pickups.size > 0);
		world.vAttempts = 0;
		phone.frames(1);
		assertEquals(World.STATE_GAME_OVER, world.vState);
		assertEquals("New best time!", ShadowToast.getTextOfLatestToast());
		assertEquals(world.vLevelTimer, Settings.enduranceBestTime, 0.001);
		assertTrue(logged("submitted for mode 3"));
	}

	@Test
	public void sequenceShowsFourSweetsAndCountsTheScore() throws Exception {
		startGame(2);
		tap(240, 400);
		World world = world();
		assertEquals(10, world.vAttempts);
		assertEquals(4, world.vSequence.length);
		phone.frames(120);
		// Every falling pickup is either a sweet indexed into pickupsAll or a coin.
		for (Pickup p : world.pickups) assertTrue(p.type < GameUtils.pickupsAll.size || p.type == Pickup.TYPE_COIN);
		world.vScore = 1200;
		world.vAttempts = 0;
		phone.frames(1);
		assertEquals("New highscore!", ShadowToast.getTextOfLatestToast());
		assertEquals(1200, Settings.sequenceBestScore);
		// no sequence was completed: no fastest time is stored
		assertEquals(0, Settings.sequenceBestTime, 0);
		assertTrue(logged("score 1200.0 submitted for mode 5"));
	}

	@Test
	public void aGamePausesResumesEndsAndReturns() throws Exception {
		startGame(0);
		phone.back();
		phone.frames(40);
		assertEquals("MainMenuScreen", screen());
		go(240, 620);
		go(240, 530);
		go(240, 530);
		go(240, 550);
		World world = world();
		tap(240, 400);
		// As this test reads GameScreen's state field: 1 after the start tap, 2 when paused by the
		// system or by back, 3 once play resumes with the clock run out.
		assertEquals(1, (int) field(phone.game().getScreen(), "state"));
		phone.pause();
		assertEquals(2, (int) field(phone.game().getScreen(), "state"));
		tap(240, 470);
		phone.frames(60);
		float timer = world.vLevelTimer;
		phone.back();
		assertEquals(2, (int) field(phone.game().getScreen(), "state"));
		phone.frames(60);
		// The clock holds while paused: 60 frames later it is within 0.05 of the value read before
		// back.
		assertEquals(timer, world.vLevelTimer, 0.05);

		world.vLevelTimer = 0.01f;
		tap(240, 470);
		assertEquals(3, (int) field(phone.game().getScreen(), "state"));
		phone.frames(80);
		assertEquals(1, (int) field(phone.game().getScreen(), "vGameOverState"));
		tap(240, 600);
		assertEquals(10, (int) field(phone.game().getScreen(), "vGameOverState"));
		tap(150, 232);
		// The tap at (150, 232) leads back to state 0 with a new game, whose clock is full again,
		// as the last assertion checks after quitting from pause.
		assertEquals(0, (int) field(phone.game().getScreen(), "state"));
		tap(240, 400);
		phone.back();
		tap(240, 330);
		phone.frames(40);
		assertEquals("MainMenuScreen", screen());
		assertFalse(world.vLevelTimer <= 0);
	}
}
