/*
 * Runs the main menu: four stacked menu items and a social-page button route taps to other screens
 * or to an external page, while falling pickups and a sliding tip line animate behind them.
 * createScreen sets up bounds, the pickup list and the tip state; show fetches sprites and starts
 * music; renderScreen handles input, then draws background, pickups, tip text, curtain, items and
 * button in that order, so later ones paint over earlier ones. The back key asks the resolver for
 * a close dialog instead of changing screen.
 */
package com.quarorel.android.candyfall.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.quarorel.android.candyfall.Assets;
import com.quarorel.android.candyfall.CandyFallGame;
import com.quarorel.android.candyfall.GameUtils;
import com.quarorel.android.candyfall.Settings;
import com.quarorel.android.candyfall.World;
import com.quarorel.android.candyfall.elements.GenericElement;
import com.quarorel.android.candyfall.elements.Pickup;
import com.quarorel.android.lib.utils.OverlapTester;

/**
 * Main menu
 */
public class MainMenuScreen extends TransitionScreen {

	/**
	 * Vertical speed given to the tip text when it starts moving, positive for rising and negated
	 * for falling.
	 */
	public static final float BOTTOM_TEXT_SPEED = 5f;
	/**
	 * Seconds the tip text rests at its top position before it starts falling.
	 */
	public static final float BOTTOM_TEXT_DURATION = 3f;
	
	private Rectangle itemNewGameBounds;
	private Rectangle itemPlayerMenuBounds;
	private Rectangle itemSettingsBounds;
	private Rectangle itemHelpBounds;
	private Rectangle buttonFacebookBounds;
	private boolean back = false;
	/**
	 * Index into bottomTextValues of the tip shown; it only advances while the text rests at y 0.
	 */
	private int vBottomTextIndex = 0;
	private Sprite itemNewGame;
	private Sprite itemPlayerMenu;
	private Sprite itemSettings;
	private Sprite itemHelp;
	/**
	 * Scratch reference reused by the pickup loop each frame.
	 */
	private Pickup p;
	private Array<Pickup> pickups;
	private Sprite buttonFacebook;
	/**
	 * Seconds since the last spawn; once it reaches vNextPickupSpawnTime, which stays 0.75 here, a
	 * pickup is added.
	 */
	private float vLastPickupSpawnTime;
	private float vNextPickupSpawnTime;
	private float vBottomTextTime;
	private GenericElement bottomText;
	private String[] bottomTextValues;

	public MainMenuScreen(CandyFallGame game) {
		super(game);
	}

	@Override
	public void createScreen() {
		// These 80-tall rectangles are spaced 70 apart, so neighbours overlap by 10 units and a
		// touch there goes to whichever is tested first in renderScreen.
		itemNewGameBounds = new Rectangle(World.WORLD_WIDTH / 2 - 210, 580, 420, 80);
		itemSettingsBounds = new Rectangle(World.WORLD_WIDTH / 2 - 210, 510, 420, 80);
		itemPlayerMenuBounds = new Rectangle(World.WORLD_WIDTH / 2 - 210, 440, 420, 80);
		itemHelpBounds = new Rectangle(World.WORLD_WIDTH / 2 - 210, 370, 420, 80);
		buttonFacebookBounds = new Rectangle(World.WORLD_WIDTH / 2 - 222, 18, 92, 92);
		
		// Unordered array with initial capacity 20: removeIndex moves the last element into the
		// freed slot rather than shifting, which the backward loop in updateAndRenderPickups
		// relies on.
		pickups = new Array<Pickup>(false, 20);

		vLastPickupSpawnTime = 0;
		vNextPickupSpawnTime = 0.75f;
		vBottomTextTime = 0;
		bottomTextValues = new String[] {
			"follow the game\non facebook!",
			"try all three\ngame modes!",
			"spend your coins\nin the item shop!"
		};

		// Starts at y 104, the tip's resting top position, showing the first tip.
		bottomText = new GenericElement(bottomTextValues[vBottomTextIndex], World.WORLD_WIDTH / 2 - 120, 104);
		bottomText.setState(GenericElement.STATE_IMMORTAL);
		
		game.adHandler.showAds(false);
	}

	@Override
	public void renderScreen(float delta) {

		if (Gdx.input.justTouched()) {
			guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

			// Tests run new game, player menu, help, settings, then the button, and only the first
			// hit acts; y 585 lies in both new game (580–660) and settings (510–590) and opens the
			// mode screen, while y 515, in both settings and player menu (440–520), opens the
			// player menu.
			if (OverlapTester.pointInRectangle(itemNewGameBounds, touchPoint)) {
				Assets.playSound(Assets.menuClickSound);
				nextScreen(new GameModeScreen(game));
			
			} else if (OverlapTester.pointInRectangle(itemPlayerMenuBounds, touchPoint)) {
				Assets.playSound(Assets.menuClickSound);
				nextScreen(new PlayerMenuScreen(game));

			} else if (OverlapTester.pointInRectangle(itemHelpBounds, touchPoint)) {
				Assets.playSound(Assets.menuClickSound);
				nextScreen(new HelpScreen(game, 0));
			
			} else if (OverlapTester.pointInRectangle(itemSettingsBounds, touchPoint)) {
				Assets.playSound(Assets.menuClickSound);
				nextScreen(new SettingsScreen(game));

			} else if (OverlapTester.pointInRectangle(buttonFacebookBounds, touchPoint)) {
				Assets.playSound(Assets.menuClickSound);
				game.resolver.openUri("https://www.facebook.com/CandyFalls");
			}
		}
		
		// The flag latches while the key is held so the dialog is requested once per press; the
		// next check clears it only after release, letting a later press show the dialog again.
		if (!back && Gdx.input.isKeyPressed(Keys.BACK)) {
			back = true;
			game.resolver.showCloseDialog();
		}
		if (back && !Gdx.input.isKeyPressed(Keys.BACK))
			back = false;
		
		// Opaque background first, then blending back on for the pickups, text and sprites drawn
		// over it.
		batch.disableBlending();
		batch.begin();
		
		Assets.backgroundMainRegion.draw(batch);
		batch.enableBlending();
		
		// Pickups creation and updating
		updateAndRenderPickups(delta);
		
		// Bottom presentation text
		updateAndRenderText(delta);
		
		// Title
		Assets.mainCurtain.setBounds(0, 660, World.WORLD_WIDTH, 140);
		Assets.mainCurtain.draw(batch);
		
		// Menu items
		itemNewGame.setPosition(itemNewGameBounds.x, itemNewGameBounds.y);
		itemNewGame.draw(batch);
		
		itemPlayerMenu.setPosition(itemPlayerMenuBounds.x, itemPlayerMenuBounds.y);
		itemPlayerMenu.draw(batch);
		
		itemSettings.setPosition(itemSettingsBounds.x, itemSettingsBounds.y);
		itemSettings.draw(batch);
		
		itemHelp.setPosition(itemHelpBounds.x, itemHelpBounds.y);
		itemHelp.draw(batch);
		
		// Facebook button
		buttonFacebook.setPosition(buttonFacebookBounds.x, buttonFacebookBounds.y);
		buttonFacebook.draw(batch);

		batch.end();
	}

	@Override
	public void show() {
		// Runs only after assets are loaded; besides re-creating sprites, it starts the music only
		// when enabled and not already playing, so coming back from another menu doesn't restart
		// the track.
		if (Assets.loadedAssets) {
			Assets.backgroundMainRegion.setSize(World.WORLD_WIDTH, World.WORLD_HEIGHT);
			// Restarts the tip's hold timer, so after resume the text waits the full period before
			// moving.
			vBottomTextTime = 0;
			
			// Menu items
			itemNewGame = Assets.atlas.createSprite("menu/title-newgame");
			itemPlayerMenu = Assets.atlas.createSprite("menu/title-playermenu");
			itemSettings = Assets.atlas.createSprite("menu/title-settings");
			itemHelp = Assets.atlas.createSprite("menu/title-help");

			// Facebook button
			buttonFacebook = Assets.atlas.createSprite("buttons/button-facebook");
			
			// Setting costume pickup
			GameUtils.setCostumePickup(Settings.selectedCostume);
			
			// Start music
			if (Settings.musicEnabled && !Assets.music.isPlaying())
				Assets.music.play();
			
			game.adHandler.showAds(false);
		}
	}

	/**
	 * Re-runs show to rebuild sprites and resume music when the app returns.
	 */
	@Override
	public void resume() {
		show();
	}
	
	private void updateAndRenderPickups(float delta) {
		vLastPickupSpawnTime += delta;
		// The timer is reset to 0 rather than reduced by the interval, so leftover time is
		// dropped: with 0.1-second frames the pickup appears on the frame the total reaches 0.8,
		// and the next count starts from zero.
		if (vLastPickupSpawnTime >= vNextPickupSpawnTime) {
			vLastPickupSpawnTime = 0;
			pickups.add(GameUtils.generatePickup(Pickup.TYPE_ANY, 0));
		}

		int len = pickups.size;
		// Walks from the end so that removeIndex, which fills slot i with the last element, only
		// moves one already updated this frame; a pickup is still drawn on the frame it dies, then
		// dropped.
		for (int i = len; --i >= 0;) {
			p = pickups.get(i);
			p.update(delta);
			p.sprite.setRotation(p.rotation);
			p.draw(batch);
			// Pickups are removed once their state reaches STATE_DEAD.
			if (p.state == Pickup.STATE_DEAD) {
				pickups.removeIndex(i);
			}
		}
	}
	
	/**
	 * Velocity acts as the state: the text rests at y 104 for BOTTOM_TEXT_DURATION, falls until
	 * below 0 and is clamped there, waits 0.5 seconds, switches to the next tip, then rises until
	 * above 104 and is clamped back. With only one tip the animation is skipped, but the text is
	 * drawn every frame either way.
	 */
	private void updateAndRenderText(float delta) {
		if (bottomTextValues.length > 1) {
			// Clamping to exactly 104 and 0 matters because the resting branch tells the top rest
			// from the bottom rest by testing position.y == 0.
			if (bottomText.velocity.y > 0 && bottomText.position.y > 104) {
				bottomText.position.y = 104;
				bottomText.velocity.y = 0;
			} else if (bottomText.velocity.y == 0) {
				vBottomTextTime += delta;
				if (bottomText.position.y == 0) {
					if (vBottomTextTime > 0.5f) {
						// Wraps after the last tip: with three tips, index 2 becomes 3 and resets
						// to 0.
						vBottomTextIndex++;
						if (vBottomTextIndex >= bottomTextValues.length)
							vBottomTextIndex = 0;
						vBottomTextTime = 0;
						bottomText.velocity.y = BOTTOM_TEXT_SPEED;
						bottomText.text = bottomTextValues[vBottomTextIndex];
					}
				} else {
					if (vBottomTextTime > BOTTOM_TEXT_DURATION) {
						vBottomTextTime = 0;
						bottomText.velocity.y = -BOTTOM_TEXT_SPEED;
					}
				}

			} else if (bottomText.velocity.y < 0) {
				if (bottomText.position.y < 0) {
					bottomText.position.y = 0;
					bottomText.velocity.y = 0;
				}
			}
			bottomText.update(delta);
		}
		Assets.cheri30.draw(batch, bottomText.text,
									bottomText.position.x, bottomText.position.y, World.WORLD_WIDTH / 2 - 120, Align.left, false);
	}

}
