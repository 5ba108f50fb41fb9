/*
 * Drives the menus from a fresh start on the Phone: asset loading, the main menu's link and exit
 * dialog, the help shown on a mode's first visit, the difficulty and powerup choices, the settings
 * toggles, ads visibility and TestScreen's looping animations. Tests move with go and tap at the
 * given coordinates, and check the screen's class name, toasts, dialogs, started intents,
 * vibrations, and fields read by reflection.
 */
package com.quarorel.android.candyfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;
import com.quarorel.android.candyfall.elements.BasketItem;
import com.quarorel.android.candyfall.elements.CostumeItem;
import com.quarorel.android.candyfall.elements.PickupItem;
import com.quarorel.android.candyfall.phone.Phone;
import com.quarorel.android.candyfall.screens.TestScreen;
import com.quarorel.android.lib.g2d.RectangleGameObject;
import com.quarorel.android.lib.g2d.TextGameObject;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 1 to 5, 13, 14, 16 and 17 of JOBS.md, started from CandyFallActivity on the Phone.
 */
public class MenuJobsTest extends PhoneTest {

	@Test
	public void startLoadsTheAssetsBehindTheLoadingScreenThenShowsTheMainMenu() throws Exception {
		// Two frames in, before loading: the splash logo is ready but the assets are not, and no
		// ads show.
		phone = new Phone().frames(2);
		assertEquals(480, World.WORLD_WIDTH, 0.01);
		assertEquals(800, World.WORLD_HEIGHT, 0.01);
		assertFalse(Assets.loadedAssets);
		assertNotNull(Assets.splashLogo);
		assertFalse(adsVisible());
		phone.load();
		assertTrue(Assets.loadedAssets);
		assertEquals("MainMenuScreen", screen());
		assertEquals(6, GameUtils.pickupsAll.size);
		assertNotNull(Assets.effectStar);
		// Every public Sprite field of Assets is checked by reflection, so a new sprite field that
		// is not loaded fails this test.
		for (java.lang.reflect.Field f : Assets.class.getFields()) {
			if (f.getType() == Sprite.class) assertNotNull(f.getName(), f.get(null));
		}
		for (CostumeItem c : Assets.costumes) assertTrue(c.spriteName, c.sprite != null && c.shopSprite != null);
		for (BasketItem b : Assets.baskets) assertNotNull(b.spriteName, b.sprite);
		for (PickupItem p : Assets.pickups) assertNotNull(p.spriteName, p.sprite);
		// online with the terms not rejected: the local scores and achievements go to Scoreloop
		assertTrue(ShadowLog.getLogsForTag("Scoreloop").stream().anyMatch(l -> l.msg.contains("achievements submitted")));
	}

	@Test
	public void mainMenuOpensFacebookAndBackAsksToExit() throws Exception {
		start();
		phone.frames(300);
		assertTrue(this.<Array<?>>field(phone.game().getScreen(), "pickups").size > 0);
		// After 300 frames the menu has falling pickups and its bottom text has moved to index 1.
		assertEquals(1, (int) field(phone.game().getScreen(), "vBottomTextIndex"));
		tap(64, 64);
		assertEquals("https://www.facebook.com/CandyFalls", phone.started.get(0).getDataString());

		phone.back();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit the game?", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		phone.frames(1);
		// No closes the dialog and leaves the activity running.
		assertFalse(phone.activity.isFinishing());

		Settings.musicEnabled = true;
		phone.back();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		phone.frames(1);
		assertTrue(phone.activity.isFinishing());
		Settings.musicEnabled = false;
		Settings.loadDecrypt();
		// Music was switched on before exiting; clearing it and reloading the save shows that exit
		// stored the setting.
		assertTrue(Settings.musicEnabled);
	}

	@Test
	public void gameModeShowsHelpTheFirstTimeAndTheNextScreenLater() {
		start();
		go(240, 620);
		assertEquals("GameModeScreen", screen());
		assertEquals("Terms of service", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		go(240, 530);
		assertEquals("HelpTimeAttackScreen", screen());
		go(240, 400);
		// Time attack's help has two pages; each tap passes one.
		assertEquals("HelpTimeAttackScreen", screen());
		go(240, 400);
		assertEquals("GameScreen", screen());

		phone.back();
		phone.frames(40);
		go(240, 620);
		go(240, 530);
		// Help shows only on the first visit: the second visit to time attack goes to the
		// difficulty choice, and the tap at (50, 750) leaves it for the mode choice.
		assertEquals("DifficultyScreen", screen());
		go(50, 750);
		go(240, 370);
		assertEquals("HelpEnduranceScreen", screen());
		go(240, 400);
		assertEquals("GameScreen", screen());
		phone.back();
		phone.frames(40);
		go(240, 620);
		go(240, 370);
		// Endurance goes to the powerup shop once its help has been seen.
		assertEquals("BuyPowerupScreen", screen());
		go(50, 750);
		go(240, 210);
		assertEquals("HelpSequenceScreen", screen());
	}

	@Test
	public void difficultyPicksTheTimeAttackLevel() throws Exception {
		Settings.firstTimeTimeAttack = false;
		start();
		go(240, 620);
		go(240, 530);
		go(240, 210);
		assertEquals("BuyPowerupScreen", screen());
		go(240, 550);
		// y 210 picks hyperglycemia on the difficulty screen, then y 550 starts the game from the
		// shop.
		assertEquals("GameScreen", screen());
		assertEquals(GameMode.DIFFICULTY_HYPERGLYCEMIA, world().vDifficulty);
		assertEquals(GameMode.MODE_TIME_ATTACK, world().vMode);
	}

	@Test
	public void buyPowerupTakesTheCoinsOrSaysThereAreNotEnough() throws Exception {
		Settings.firstTimeEndurance = false;
		start();
		go(240, 620);
		go(240, 370);
		Settings.credits = 99;
		go(240, 420);
		assertEquals("BuyPowerupScreen", screen());
		// With 99 coins the powerup at y 420 is too dear, so the screen stays and a toast says so.
		assertEquals("Not enough coins.", ShadowToast.getTextOfLatestToast());

		go(240, 160);
		assertEquals("GameScreen", screen());
		assertEquals(GameMode.POWERUP_ENDURANCE_INITIAL, world().vPowerup);
		assertEquals(99 - GameUtils.findPowerup(5).buy, Settings.credits);
		Settings.credits = 7;
		Settings.loadDecrypt();
		// The purchase was saved: reloading gives 39, so this powerup costs 60 coins.
		assertEquals(39, Settings.credits);
		tap(240, 400);
		// Its bonus adds to the 10 starting attempts once play starts.
		assertEquals(10 + GameUtils.findPowerup(5).bonus, world().vAttempts);
	}

	@Test
	public void settingsToggleMusicSoundAndVibrationAndOpenTheStore() {
		start();
		go(240, 540);
		assertEquals("SettingsScreen", screen());
		// The rows are y 550 for music, 420 for sound and 290 for vibration.
		tap(380, 550);
		assertTrue(Settings.musicEnabled);
		assertTrue(Assets.music.isPlaying());
		tap(380, 550);
		assertFalse(Assets.music.isPlaying());
		tap(380, 420);
		assertFalse(Settings.soundEnabled);
		tap(380, 290);
		assertFalse(Settings.vibrationEnabled);
		assertTrue(phone.vibrations.isEmpty());
		tap(380, 290);
		assertTrue(Settings.vibrationEnabled);
		// Only switching vibration on vibrates, with a single 50 ms pulse; switching it off
		// records none.
		assertEquals(Long.valueOf(50), phone.vibrations.get(0));
		tap(240, 160);
		assertEquals("market://details?id=com.quarorel.android.candyfall", phone.started.get(0).getDataString());
		offline();
		tap(240, 160);
		// Offline, the store button shows a toast instead of opening the store.
		assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpShowsFourPagesThenTheMainMenu() {
		start();
		go(240, 400);
		for (int i = 1; i < 4; i++) {
			assertEquals("HelpScreen", screen());
			go(240, 400);
		}
		assertEquals("HelpScreen", screen());
		go(240, 400);
		assertEquals("MainMenuScreen", screen());
		// From the main menu the same tap opens help again, and back returns to the main menu.
		go(240, 400);
		phone.back();
		phone.frames(40);
		assertEquals("MainMenuScreen", screen());
	}

	@Test
	public void adsShowOnTheMenusAndHideInTheMainMenuAndInGames() {
		Settings.firstTimeTimeAttack = false;
		start();
		assertFalse(adsVisible());
		go(240, 620);
		assertTrue(adsVisible());
		go(240, 530);
		go(240, 530);
		assertTrue(adsVisible());
		go(240, 550);
		assertEquals("GameScreen", screen());
		// Ads show on the mode, difficulty and shop screens, but not on the main menu or in a
		// game.
		assertFalse(adsVisible());
	}

	@Test
	public void testScreenLoopsItsAnimations() throws Exception {
		start();
		phone.game().setScreen(new TestScreen(phone.game()));
		phone.frames(30);
		RectangleGameObject aura = field(phone.game().getScreen(), "aura");
		TextGameObject text = field(phone.game().getScreen(), "element");
		// After 30 frames the aura has turned by a negative amount and the text is partway through
		// its fade.
		assertTrue(aura.rotation < 0);
		assertTrue(text.alpha > 0 && text.alpha < 1);
		phone.frames(400);
		// After 400 more frames the screen has made new objects, showing that the animations
		// started over.
		assertNotEquals(aura, field(phone.game().getScreen(), "aura"));
		assertNotEquals(text, field(phone.game().getScreen(), "element"));
	}
}
