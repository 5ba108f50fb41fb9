/*
 * Shows the highscores menu with three options: local scores, online leaderboards and
 * achievements. Touches and the BACK key lead to the matching screen or Android activity.
 * createScreen lays out the hit rectangles and show loads the sprites and turns on ads. Each
 * frame, renderScreen first handles input and then draws the sprites at positions taken from those
 * same rectangles, so moving a rectangle moves both its touch area and its picture. Both online
 * options check connectivity first, then Scoreloop's terms-of-service state, and post any
 * Scoreloop prompt to the Android UI thread.
 */
package com.quarorel.android.candyfall.screens;

import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.quarorel.android.candyfall.Assets;
import com.quarorel.android.candyfall.CandyFallGame;
import com.quarorel.android.candyfall.World;
import com.quarorel.android.lib.utils.OverlapTester;
import com.scoreloop.client.android.ui.AchievementsScreenActivity;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public class HighscoresMenuScreen extends TransitionScreen {

	private Sprite title;
	private Sprite itemLocalScores, itemOnlineScores, itemAchievements;
	private Rectangle itemLocalScoresBounds;
	private Rectangle itemOnlineScoresBounds;
	private Rectangle itemAchievementsBounds;
	/**
	 * Set by the first back touch or BACK key so the transition starts only once. BACK is polled
	 * with isKeyPressed, which stays true every frame while the key is held, so without this flag
	 * nextScreen would be called again on each of those frames.
	 */
	private boolean back = false;

	public HighscoresMenuScreen(CandyFallGame game) {
		super(game);
	}

	@Override
	public void createScreen() {
		// Each option is 420 wide and starts at WORLD_WIDTH/2 - 210, so it is centred
		// horizontally. Rows are 120 high at y 470, 310 and 150, which leaves a 40-unit gap
		// between rows (470 - 310 = 160 = 120 + 40).
		itemLocalScoresBounds = new Rectangle(World.WORLD_WIDTH / 2 - 210, 470, 420, 120);
		itemOnlineScoresBounds = new Rectangle(World.WORLD_WIDTH / 2 - 210, 310, 420, 120);
		itemAchievementsBounds = new Rectangle(World.WORLD_WIDTH / 2 - 210, 150, 420, 120);
	}

	@Override
	public void renderScreen(float delta) {

		// Handle touch events
		if (Gdx.input.justTouched()) {
			// Converts the touch from screen pixels into the GUI camera's world coordinates so it
			// can be compared with the rectangles, which are in world units.
			guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

			// The branches are tested in order and the first rectangle that contains the point
			// wins.
			if (!back && OverlapTester.pointInRectangle(backBounds, touchPoint)) {
				back = true;
				Assets.playSound(Assets.menuClickSound);
				nextScreen(new PlayerMenuScreen(game));

			} else if (OverlapTester.pointInRectangle(itemLocalScoresBounds, touchPoint)) {
				Assets.playSound(Assets.menuClickSound);
				nextScreen(new HighscoresLocalScreen(game));

			} else if (OverlapTester.pointInRectangle(itemOnlineScoresBounds, touchPoint)) {
				Assets.playSound(Assets.menuClickSound);

				if (game.resolver.checkConnectivity()) {
					// Asked only after connectivity passes, so without a connection the user sees
					// just the toast.
					boolean rejectedScoreloopTOS = ScoreloopManagerSingleton.get().userRejectedTermsOfService(null);

					if (rejectedScoreloopTOS) {
						// Scoreloop's dialog is posted to the Android UI thread because
						// renderScreen runs on the libGDX render thread.
						game.resolver.uiThread.post(new Runnable() {
							public void run() {
								ScoreloopManagerSingleton.get().askUserToAcceptTermsOfService(null, null);
							}
						});
					} else {
						nextScreen(new HighscoresOnlineScreen(game));
					}

				} else {
					game.resolver.showToast("No internet connection.", Toast.LENGTH_SHORT);
				}

			} else if (OverlapTester.pointInRectangle(itemAchievementsBounds, touchPoint)) {
				Assets.playSound(Assets.menuClickSound);

				if (game.resolver.checkConnectivity()) {
					boolean rejectedScoreloopTOS = ScoreloopManagerSingleton.get().userRejectedTermsOfService(null);
					
					if (rejectedScoreloopTOS) {
						game.resolver.uiThread.post(new Runnable() {
							public void run() {
								ScoreloopManagerSingleton.get().askUserToAcceptTermsOfService(null, null);
							}
						});
					} else {
						// Achievements open as a separate Android activity started through the
						// resolver, not as a game screen.
						game.resolver.startIntent(AchievementsScreenActivity.class);
					}

				} else {
					game.resolver.showToast("No internet connection.", Toast.LENGTH_SHORT);
				}
			}
		}
		if (!back && Gdx.input.isKeyPressed(Keys.BACK)) {
			back = true;
			Assets.playSound(Assets.menuClickSound);
			nextScreen(new PlayerMenuScreen(game));
		}

		/*
		 ****************************************************************************************
		 * DRAWING -----------------------------------------------------------------------------
		 ****************************************************************************************
		 */

		batch.disableBlending();
		// The opaque full-screen background is drawn with blending off. Blending is then turned
		// back on for the curtain, sprites and text, which need transparency.
		batch.begin();

		Assets.backgroundMenuRegion.draw(batch);

		batch.enableBlending();

		// Receives the back flag so the curtain drawing can depend on whether the screen is being
		// left.
		renderMenuCurtain(back);

		// Title
		title.setPosition(World.WORLD_WIDTH / 2 - 210, 640);
		title.draw(batch);

		// Local scores option
		itemLocalScores.setPosition(itemLocalScoresBounds.x, itemLocalScoresBounds.y + 60);
		// Each option sprite and its two-line caption start halfway up the option's rectangle (y +
		// 60 of a 120 height). The caption is right-aligned within the rectangle's 420 width.
		itemLocalScores.draw(batch);
		Assets.vag24.draw(batch, "view your scores\nsaved on this device.", itemLocalScoresBounds.x, itemLocalScoresBounds.y + 60, itemLocalScoresBounds.width, Align.right, false);

		// Online scores option
		itemOnlineScores.setPosition(itemOnlineScoresBounds.x, itemOnlineScoresBounds.y + 60);
		itemOnlineScores.draw(batch);
		Assets.vag24.draw(batch, "view the world leaderboards\npowered by scoreloop.", itemOnlineScoresBounds.x, itemOnlineScoresBounds.y + 60, itemOnlineScoresBounds.width, Align.right, false);

		// Achievements option
		itemAchievements.setPosition(itemAchievementsBounds.x, itemAchievementsBounds.y + 60);
		itemAchievements.draw(batch);
		Assets.vag24.draw(batch, "see the challenges\nyou have completed.", itemAchievementsBounds.x, itemAchievementsBounds.y + 60, itemAchievementsBounds.width, Align.right, false);

		batch.end();
	}

	@Override
	public void show() {

		// Create textures
		if (Assets.loadedAssets) {
			// Stretches the shared background region to cover the whole world area.
			Assets.backgroundMenuRegion.setSize(World.WORLD_WIDTH, World.WORLD_HEIGHT);

			title = Assets.atlas.createSprite("menu/title-highscores");
			itemLocalScores = Assets.atlas.createSprite("menu/item-highscores-local");
			itemOnlineScores = Assets.atlas.createSprite("menu/item-highscores-online");
			itemAchievements = Assets.atlas.createSprite("menu/item-highscores-achievements");

			// The terms-of-service prompt is posted to the UI thread only when a connection exists
			// and userRejectedTermsOfService reports false.
			boolean rejectedScoreloopTOS = ScoreloopManagerSingleton.get().userRejectedTermsOfService(null);

			if (game.resolver.checkConnectivity() && !rejectedScoreloopTOS) {
				game.resolver.uiThread.post(new Runnable() {
					public void run() {
						ScoreloopManagerSingleton.get().askUserToAcceptTermsOfService(null, null);
					}
				});
			}

			game.adHandler.showAds(true);
		}
	}

	@Override
	public void resume() {
		// Repeats show, so the sprites are created again and ads are re-enabled when the app
		// resumes.
		show();
	}
}
