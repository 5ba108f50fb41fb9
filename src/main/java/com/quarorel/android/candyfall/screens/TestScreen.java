/*
 * Animation test screen that draws a rotating, fading rectangle object and a fading, moving text
 * object over the menu background. Each object is rebuilt whenever it reaches STATE_DEAD, so the
 * pair loops indefinitely.
 */
package com.quarorel.android.candyfall.screens;

import com.badlogic.gdx.Gdx;
import com.quarorel.android.candyfall.Assets;
import com.quarorel.android.candyfall.CandyFallGame;
import com.quarorel.android.candyfall.World;
import com.quarorel.android.lib.g2d.RectangleGameObject;
import com.quarorel.android.lib.g2d.TextGameObject;

public class TestScreen extends TransitionScreen {

	private RectangleGameObject aura;
	private TextGameObject element;
	
	public TestScreen(CandyFallGame game) {
		super(game);
	}

	@Override
	public void createScreen() {

	}

	@Override
	public void renderScreen(float deltaTime) {	
		if (Gdx.input.justTouched()) {
			guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
		} 

		batch.disableBlending();
		batch.begin();
		Assets.backgroundMenuRegion.draw(batch);
		batch.enableBlending();

		// recreate each object once its animation has ended (STATE_DEAD)
		if (aura == null || aura.state == RectangleGameObject.STATE_DEAD) {
			// A fresh object is built only after the previous one reaches STATE_DEAD. Until then
			// the same instance keeps animating.
			aura = new RectangleGameObject(Assets.aura, World.WORLD_WIDTH/2, 400);
			aura.addRotation(-5, 0);
			aura.addFadeIn(0, 2);
			aura.addFadeOut(4, 2);
			aura.addDeath(6);
		}
		if (element == null || element.state == TextGameObject.STATE_DEAD) {
			// The text object is built the same way, with its own death, fade and move steps, so
			// it restarts on its own cycle, independent of aura.
			element = new TextGameObject(Assets.cheri30, "PROVA", World.WORLD_WIDTH/2, 400);

			element.addDeath(5);
			element.addFadeIn(0, 1);
			element.addFadeOut(4, 1);
			element.addMove(World.WORLD_WIDTH/2, 200, 1, 3);

		}
		// Each object advances by deltaTime before it is drawn, so its animation follows elapsed
		// time rather than frame count.
		aura.update(deltaTime);
		aura.draw(batch);
		element.update(deltaTime);
		element.draw(batch);

		batch.end();
	}

	@Override
	public void show() {
		if (Assets.loadedAssets) {
			Assets.backgroundMenuRegion.setSize(World.WORLD_WIDTH, World.WORLD_HEIGHT);
		}
	}

	@Override
	public void resume() {
		show();
	}

}
