/*
 * Shows the player menu: three panels lead to the item shop, the high scores screen and the
 * Scoreloop online profile, and a back control returns to the main menu. createScreen fixes the
 * panel rectangles, show loads sprites once assets exist, and renderScreen uses the rectangles
 * both for hit testing and for drawing each panel's sprite and caption. The Scoreloop panel does
 * not switch to another game screen; it checks connectivity and terms acceptance, then hands off
 * to an Android activity, a terms dialog or a toast.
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
import com.scoreloop.client.android.ui.EntryScreenActivity;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

/**
 * Player profile menu
 */
public class PlayerMenuScreen extends TransitionScreen {

	private Rectangle itemHighScoresBounds;
	private Rectangle itemItemShopBounds;
	private Rectangle itemScoreloopMenuBounds;
	private Sprite title;
	private Sprite itemHighScores;
	private Sprite itemItemShop;
	private Sprite itemScoreloopMenu;
	/**
	 * Latches once a back action starts, so held keys or repeated taps don't request more
	 * transitions; it is also passed to renderMenuCurtain.
	 */
	private boolean back = false;

	public PlayerMenuScreen(CandyFallGame game) {
		super(game);
	}

	@Override
	public void createScreen() {
		// Panels run top to bottom as item shop, high scores, Scoreloop, each 120 tall with
		// 40-unit gaps, so a touch matches at most one.
		itemItemShopBounds = new Rectangle(World.WORLD_WIDTH / 2 - 210, 470, 420, 120);
		itemHighScoresBounds = new Rectangle(World.WORLD_WIDTH / 2 - 210, 310, 420, 120);
		itemScoreloopMenuBounds = new Rectangle(World.WORLD_WIDTH / 2 - 210, 150, 420, 120);
	}

	@Override
	public void renderScreen(float delta) {
		if (Gdx.input.justTouched()) {
			guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));		
			
			// The else-if chain acts on at most one target per touch, with the back area tested
			// first.
			if (!back && OverlapTester.pointInRectangle(backBounds, touchPoint)) {
				back = true;
				Assets.playSound(Assets.menuClickSound);
				nextScreen(new MainMenuScreen(game));
			} else if (OverlapTester.pointInRectangle(itemHighScoresBounds, touchPoint)) {
				Assets.playSound(Assets.menuClickSound);
				nextScreen(new HighscoresMenuScreen(game));
			} else if (OverlapTester.pointInRectangle(itemItemShopBounds, touchPoint)) {
				Assets.playSound(Assets.menuClickSound);
				nextScreen(new ItemShopScreen(game));
			} else if (OverlapTester.pointInRectangle(itemScoreloopMenuBounds, touchPoint)) {
				Assets.playSound(Assets.menuClickSound);
				// Without connectivity only a short toast appears and no screen changes.
				if (game.resolver.checkConnectivity()) {
					// If the user declined Scoreloop's terms earlier, the request to accept them
					// is posted as a Runnable to resolver.uiThread rather than run inline on the
					// render thread.
					boolean rejectedScoreloopTOS = ScoreloopManagerSingleton.get().userRejectedTermsOfService(null);
					if (rejectedScoreloopTOS) {
						game.resolver.uiThread.post(new Runnable() {
							@Override
							public void run() {
								ScoreloopManagerSingleton.get().askUserToAcceptTermsOfService(null, null);
							}
						});
					} else {
						// Terms accepted: Scoreloop's entry activity is started through the
						// resolver.
						game.resolver.startIntent(EntryScreenActivity.class);
					}
				} else {
					game.resolver.showToast("No internet connection.", Toast.LENGTH_SHORT);
				}
			}
		}
		// Same back path as the back area, guarded by the same flag so a held key fires once.
		if (!back && Gdx.input.isKeyPressed(Keys.BACK)) {
			back = true;
			Assets.playSound(Assets.menuClickSound);
			nextScreen(new MainMenuScreen(game));
		}

		// Opaque background first, then blending back on for the curtain, sprites and captions.
		batch.disableBlending();
		batch.begin();
		
		Assets.backgroundMenuRegion.draw(batch);
		batch.enableBlending();
		
		renderMenuCurtain(back);
		
		title.setPosition(World.WORLD_WIDTH / 2 - 210, 640);
		title.draw(batch);
		
		// Menu items
		itemHighScores.setPosition(itemHighScoresBounds.x, itemHighScoresBounds.y + 60);
		itemHighScores.draw(batch);
		Assets.vag24.draw(batch, "view your scores\nand your achievements.",
									itemHighScoresBounds.x, itemHighScoresBounds.y + 60, itemHighScoresBounds.width, Align.right, false);

		itemItemShop.setPosition(itemItemShopBounds.x, itemItemShopBounds.y + 60);
		itemItemShop.draw(batch);
		Assets.vag24.draw(batch, "here you can buy things using\nthe coins you've gained.",
									itemItemShopBounds.x, itemItemShopBounds.y + 60, itemItemShopBounds.width, Align.right, false);
		
		itemScoreloopMenu.setPosition(itemScoreloopMenuBounds.x, itemScoreloopMenuBounds.y + 60);
		itemScoreloopMenu.draw(batch);
		Assets.vag24.draw(batch, "edit your online profile\nand connect to friends.",
									itemScoreloopMenuBounds.x, itemScoreloopMenuBounds.y + 60, itemScoreloopMenuBounds.width, Align.right, false);
		
		batch.end();
	}

	@Override
	public void show() {
		// Sprites are created only once assets have loaded; until then the fields stay null.
		if (Assets.loadedAssets) {
			Assets.backgroundMenuRegion.setSize(World.WORLD_WIDTH, World.WORLD_HEIGHT);
			title = Assets.atlas.createSprite("menu/title-playermenu");
			itemHighScores = Assets.atlas.createSprite("menu/item-profile-highscores");
			itemItemShop = Assets.atlas.createSprite("menu/item-profile-itemshop");
			itemScoreloopMenu = Assets.atlas.createSprite("menu/item-profile-scoreloop");
			
			game.adHandler.showAds(true);
		}
	}

	/**
	 * Re-runs show to rebuild sprites and re-enable ads when the app returns.
	 */
	@Override
	public void resume() {
		show();
	}

}
