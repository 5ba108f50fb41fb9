package com.quarorel.android.candyfall;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdView;
import com.quarorel.android.candyfall.phone.Phone;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Starts the game on a Phone (the start issue's device stand-in) with the save-file statics at
 * their first-start values, since statics outlive a test in the shared sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTest {

	protected Phone phone;

	@Before
	public void resetSettings() {
		Settings.firstTime = Settings.firstTimeTimeAttack = Settings.firstTimeEndurance = Settings.firstTimeSequence = true;
		Settings.soundEnabled = Settings.vibrationEnabled = true;
		Settings.musicEnabled = false;
		Settings.timeAttackBestScoreDietCakes = Settings.timeAttackBestScoreSugarRush = Settings.timeAttackBestScoreHyperGlycemia = 0;
		Settings.timeAttackMaxPickupsGot = Settings.timeAttackMaxTimeStops = 0;
		Settings.enduranceBestTime = Settings.sequenceBestTime = 0;
		Settings.enduranceMaxCombo = Settings.enduranceMaxTotalLives = Settings.sequenceBestScore = Settings.sequenceMaxTotalSequences = 0;
		Settings.credits = 100;
		Settings.selectedCostume = Settings.selectedBasket = 0;
		Arrays.fill(Settings.flags, false);
		Arrays.fill(Settings.costumes, false);
		Arrays.fill(Settings.baskets, false);
		Arrays.fill(Settings.powerups, 0);
	}

	/** Starts the phone and waits through the loading screen to the main menu. */
	protected Phone start() {
		phone = new Phone().load();
		return phone;
	}

	/** Taps at world coordinates (y up), as the screens' Rectangles give them. */
	protected void tap(float x, float worldY) {
		phone.tap(x, Phone.HEIGHT - worldY);
	}

	/** Taps at world coordinates and plays the transition to the next screen. */
	protected void go(float x, float worldY) {
		tap(x, worldY);
		phone.frames(40);
	}

	protected String screen() {
		return phone.screen();
	}

	protected static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	protected boolean adsVisible() {
		ViewGroup layout = (ViewGroup) ((ViewGroup) phone.activity.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof AdView) return layout.getChildAt(i).getVisibility() == View.VISIBLE;
		}
		throw new AssertionError("no ad view");
	}

	/** A private field of the current screen, such as GameScreen's world. */
	@SuppressWarnings("unchecked")
	protected <T> T field(Object owner, String name) throws Exception {
		Class<?> c = owner.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
				if (c == null) throw e;
			}
		}
	}

	protected World world() {
		return phone.world();
	}
}
