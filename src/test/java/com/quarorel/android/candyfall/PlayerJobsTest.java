/*
 * Drives a Phone through the player menu, the high scores and the item shop with taps in world
 * coordinates, then checks the screen's class name, the activities and dialogs it opened, its
 * toasts and the Settings statics it changed. Each test begins from PhoneTest's reset, so there
 * are 100 coins and nothing is bought. go() plays 40 frames after the tap so that a screen
 * transition finishes, while tap() plays only the two frames of the touch itself.
 */
package com.quarorel.android.candyfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quarorel.android.candyfall.screens.HighscoresOnlineScreen;
import com.scoreloop.client.android.ui.AchievementsScreenActivity;
import com.scoreloop.client.android.ui.EntryScreenActivity;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 10 to 12 of JOBS.md: the player menu, the high scores and the item shop.
 */
public class PlayerJobsTest extends PhoneTest {

	/**
	 * Every test starts from here: the app loads to the main menu, and the button at (240, 470)
	 * opens the player menu.
	 */
	private void playerMenu() {
		start();
		go(240, 470);
		assertEquals("PlayerMenuScreen", screen());
	}

	@Test
	public void playerMenuOpensTheProfileOrSaysWhyNot() {
		playerMenu();
		// Online, the profile button is expected to open the entry screen activity, and it is the
		// first intent Phone has recorded.
		tap(240, 210);
		assertEquals(EntryScreenActivity.class.getName(), phone.started.get(0).getComponent().getClassName());

		// Opening the high scores menu shows a terms dialog; declining it with the negative button
		// and going back (top left) should leave the profile closed.
		go(240, 370);
		assertEquals("HighscoresMenuScreen", screen());
		AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
		terms.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		go(50, 750);
		tap(240, 210);
		assertEquals(1, phone.started.size());
		// A new terms dialog object, not the declined one still being the latest, shows the
		// profile tap asked again.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != terms);
		assertEquals("Terms of service", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// With no active network the same tap gives a toast and starts nothing.
		offline();
		tap(240, 210);
		assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
		go(240, 530);
		assertEquals("ItemShopScreen", screen());
	}

	@Test
	public void highScoresShowTheLocalPagesAndOpenTheOnlineBoards() {
		// Set before start() so the local pages have a best score to show.
		Settings.timeAttackBestScoreSugarRush = 1234;
		playerMenu();
		go(240, 370);
		go(240, 530);
		assertEquals("HighscoresLocalScreen", screen());
		// Two taps at this spot page through the local scores; the third, with the same tap, is
		// expected to leave for the menu.
		tap(240, 400);
		tap(240, 400);
		assertEquals("HighscoresLocalScreen", screen());
		go(240, 400);
		assertEquals("HighscoresMenuScreen", screen());

		go(240, 370);
		assertEquals("HighscoresOnlineScreen", screen());
		// Each board button starts the leaderboards activity and passes its board as the int extra
		// "mode"; the second one passes 7.
		tap(80, 305);
		assertEquals(LeaderboardsScreenActivity.class.getName(), phone.started.get(0).getComponent().getClassName());
		assertEquals(HighscoresOnlineScreen.SCORES_ENDURANCE_BESTTIME, phone.started.get(0).getIntExtra("mode", -1));
		tap(320, 435);
		assertEquals(7, phone.started.get(1).getIntExtra("mode", -1));
		// This board starts no third activity; it shows a dialog and gives one 50 ms vibration,
		// which Phone.show recorded.
		tap(400, 175);
		assertEquals(2, phone.started.size());
		assertEquals("Not available yet.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(Long.valueOf(50), phone.vibrations.get(0));

		go(50, 750);
		tap(240, 210);
		// Back in the player menu, the button that opened the entry screen in the other test now
		// opens achievements.
		assertEquals(AchievementsScreenActivity.class.getName(), phone.started.get(2).getComponent().getClassName());
	}

	@Test
	public void costumeShopScrollsBuysUsesAndSaysWhatIsMissing() {
		playerMenu();
		go(240, 530);
		go(240, 530);
		assertEquals("CostumeShopScreen", screen());
		// A right-to-left drag in screen pixels moves to the next costume, and 60 frames let the
		// scroll settle before the centre button is tapped.
		phone.drag(400, 400, 60, 400);
		phone.frames(60);
		// the second costume is always owned: use it
		tap(240, 140);
		assertEquals(1, Settings.selectedCostume);
		assertEquals("Costume changed.", ShadowToast.getTextOfLatestToast());
		phone.drag(400, 400, 60, 400);
		phone.frames(60);
		tap(240, 140);
		assertEquals(2, Settings.selectedCostume);
		assertTrue(Settings.costumes[2]);
		// Buying costume 2 took 80 of the 100 coins and selected it.
		assertEquals(20, Settings.credits);
		assertEquals("Costume bought!", ShadowToast.getTextOfLatestToast());
		// the next one costs more than is left: nothing happens
		phone.drag(400, 400, 60, 400);
		phone.frames(60);
		tap(240, 140);
		assertFalse(Settings.costumes[3]);
		assertEquals(20, Settings.credits);
		// the last one needs another app: the store is offered and no coins are taken
		phone.drag(400, 400, 60, 400);
		phone.frames(60);
		Settings.credits = 100;
		tap(240, 140);
		AlertDialog store = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Install required", shadowOf(store).getTitle());
		store.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click bypasses Phone.button, so a frame is needed for Phone.show to record the store
		// intent in started.
		phone.frames(1);
		assertEquals("market://details?id=com.example.othergame", phone.started.get(0).getDataString());
		assertFalse(Settings.costumes[4]);
		assertEquals(100, Settings.credits);
	}

	@Test
	public void basketShopBuysWhenAffordable() {
		playerMenu();
		go(240, 530);
		go(240, 370);
		assertEquals("BasketShopScreen", screen());
		// A left-to-right drag scrolls backwards.
		phone.drag(60, 400, 400, 400);
		phone.frames(60);
		// scrolled back to the last basket, which needs another app
		tap(240, 140);
		assertEquals("Install required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		phone.drag(60, 400, 400, 400);
		phone.frames(60);
		tap(240, 140);
		// With 100 coins, basket 2 is expected to stay unbought.
		assertFalse(Settings.baskets[2]);
		phone.drag(60, 400, 400, 400);
		phone.frames(60);
		tap(240, 140);
		assertTrue(Settings.baskets[1]);
		assertEquals(1, Settings.selectedBasket);
		// Basket 1 cost 80 coins, leaving 20.
		assertEquals(20, Settings.credits);
	}

	@Test
	public void powerupShopUpgradesWithCoins() {
		playerMenu();
		go(240, 530);
		go(240, 210);
		assertEquals("PowerupShopScreen", screen());
		assertFalse(adsVisible());
		tap(240, 530);
		assertEquals("Not enough coins.", ShadowToast.getTextOfLatestToast());
		// Level 1 although PhoneTest set 0, so loading at start raised it.
		assertEquals(1, Settings.powerups[3]);
		Settings.credits = 200;
		tap(240, 530);
		assertEquals(2, Settings.powerups[3]);
		// The upgrade costs 150, so 100 coins were too few and 200 leave 50; at level 2 the
		// powerup's bonus is expected to be 10.
		assertEquals(50, Settings.credits);
		assertEquals("Powerup upgraded!", ShadowToast.getTextOfLatestToast());
		assertEquals(10, GameUtils.findPowerup(3).bonus);
	}
}
