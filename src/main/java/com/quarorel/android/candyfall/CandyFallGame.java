package com.quarorel.android.candyfall;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.quarorel.android.candyfall.screens.MainMenuScreen;
import com.quarorel.android.candyfall.screens.TestScreen;

/**
 * The game: holds the resolver and the ad handler the screens use, and sets the first screen.
 * The first screen's render loads the assets.
 */
public class CandyFallGame extends Game {

	public final CandyFallResolver resolver;
	public final AdHandler adHandler;

	public CandyFallGame(CandyFallResolver resolver, AdHandler adHandler) {
		this.resolver = resolver;
		this.adHandler = adHandler;
	}

	@Override
	public void create() {
		// The screens read BACK themselves, so the system must not close the activity on it.
		Gdx.input.setCatchKey(Keys.BACK, true);
		if (CandyFallActivity.TEST_MODE) setScreen(new TestScreen(this));
		else setScreen(new MainMenuScreen(this));
	}
}
