/*
 * Runs the shop shown before a game starts, where the player either plays without a powerup or
 * spends credits on a coins, passive or initial powerup, and then hands the chosen mode,
 * difficulty and powerup id to a new GameScreen. createScreen lays out four stacked touch
 * rectangles, and show loads the sprites and looks up the PowerupItem for the current mode. Each
 * frame, renderScreen handles touches and the back key first, then draws the menu. The initial
 * powerup's price, star level and effect all come from that PowerupItem, so renderScreen relies on
 * show having run with assets loaded. A purchase deducts Settings.credits and saves through
 * Settings.saveEncrypt before a toast reports success.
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
import com.quarorel.android.candyfall.GameMode;
import com.quarorel.android.candyfall.GameUtils;
import com.quarorel.android.candyfall.Settings;
import com.quarorel.android.candyfall.World;
import com.quarorel.android.candyfall.elements.PowerupItem;
import com.quarorel.android.lib.utils.OverlapTester;

/**
 * The selected game mode and difficulty are kept for the screen's whole life: they are passed
 * unchanged to the next GameScreen and also decide where the back action leads.
 */
public class BuyPowerupScreen extends TransitionScreen {

	/**
	 * The four item rectangles share x, width and height and differ only in y. They serve both as
	 * touch areas and as anchors for the text and icon positions in renderScreen.
	 */
	private Rectangle itemNothingBounds;
	private Rectangle itemCoinsPowerupBounds;
	private Rectangle itemPassivePowerupBounds;
	private Rectangle itemInitialPowerupBounds;
	private Sprite itemPowerupEmpty;
	
	private Sprite title;
	private Sprite starOn;
	private Sprite starOff;
	
	/**
	 * Both fixed prices are 100 credits, while the initial powerup's price is not a constant and
	 * is read from initialPowerup.buy.
	 */
	private static final int POWERUP_COINS_PRICE = 100; // Coins powerup price
	private static final int POWERUP_PASSIVE_PRICE = 100;
	
	/**
	 * Set when the player leaves through the back button or back key, so later taps or frames with
	 * the key still down do not start another back transition; it is also passed to
	 * renderMenuCurtain.
	 */
	private boolean back = false;
	
	private int gameMode;
	private int difficulty;
	/**
	 * Assigned in show for the current mode and left null if assets were not loaded or the mode
	 * matches none of the three cases.
	 */
	private PowerupItem initialPowerup;
	
	/**
	 * Only stores the choices; bounds are built later in createScreen and sprites in show.
	 */
	public BuyPowerupScreen(CandyFallGame game, int gameMode, int difficulty) {
		super(game);
		this.gameMode = gameMode;
		this.difficulty = difficulty;
	}

	@Override
	public void createScreen() {
		// Each rectangle is 420 wide and starts 210 left of the world's midpoint, so it is
		// centered horizontally. With height 120 and y stepping by 130, rows are 10 apart; for
		// example the nothing row spans y 490 to 610 and the coins row 360 to 480.
		itemNothingBounds = new Rectangle(World.WORLD_WIDTH / 2 - 210, 490, 420, 120);
		itemCoinsPowerupBounds = new Rectangle(World.WORLD_WIDTH / 2 - 210, 360, 420, 120);
		itemPassivePowerupBounds = new Rectangle(World.WORLD_WIDTH / 2 - 210, 230, 420, 120);
		itemInitialPowerupBounds = new Rectangle(World.WORLD_WIDTH / 2 - 210, 100, 420, 120);
	}

	@Override
	public void renderScreen(float deltaTime) {
		// Check touch
		if (Gdx.input.justTouched()) {
			// Converts the touch from screen pixels into GUI camera coordinates so it can be
			// compared with the bounds rectangles; touchPoint is reused instead of being allocated
			// each frame.
			guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			
			// Back
			if (!back && OverlapTester.pointInRectangle(backBounds, touchPoint)) {
				back = true;
				Assets.playSound(Assets.menuClickSound);
				// Time attack returns to the difficulty choice and the other two modes return to
				// the mode choice; any other gameMode value starts no transition.
				switch (gameMode) {
				case GameMode.MODE_TIME_ATTACK:
					nextScreen(new DifficultyScreen(game));
					break;
				case GameMode.MODE_ENDURANCE:
				case GameMode.MODE_SEQUENCE:
					nextScreen(new GameModeScreen(game));
					break;
				}
				
			}
			
			// Powerup Nothing
			else if (OverlapTester.pointInRectangle(itemNothingBounds, touchPoint)) {
				Assets.playSound(Assets.menuClickSound);
				// The free option needs no credit check and saves nothing.
				nextScreen(new GameScreen(game, gameMode, difficulty, GameMode.POWERUP_NONE));
			}
			
			// Powerup coins
			else if (OverlapTester.pointInRectangle(itemCoinsPowerupBounds, touchPoint)) {
				// A balance equal to the price is enough: 100 credits buy this powerup and leave
				// 0.
				if (Settings.credits < POWERUP_COINS_PRICE) {
					game.resolver.showToast("Not enough coins.", Toast.LENGTH_SHORT);
				} else {
					Assets.playSound(Assets.menuClickSound);
					// The deduction happens before the save below, so the stored balance already
					// includes the purchase.
					Settings.credits -= POWERUP_COINS_PRICE;
					nextScreen(new GameScreen(game, gameMode, difficulty, GameMode.POWERUP_COINS));
					Settings.saveEncrypt();
					game.resolver.showToast("Powerup bought!", Toast.LENGTH_SHORT);
				}
			}
			
			// Passive powerup
			else if (OverlapTester.pointInRectangle(itemPassivePowerupBounds, touchPoint)) {
				if (Settings.credits < POWERUP_PASSIVE_PRICE) {
					game.resolver.showToast("Not enough coins.", Toast.LENGTH_SHORT);
				} else {
					Assets.playSound(Assets.menuClickSound);
					// The same passive button maps to a different GameScreen powerup constant in
					// each mode.
					switch (gameMode) {
					case GameMode.MODE_TIME_ATTACK:
						Settings.credits -= POWERUP_PASSIVE_PRICE;
						nextScreen(new GameScreen(game, gameMode, difficulty, GameMode.POWERUP_TIMEATTACK_PASSIVE));
						break;
					case GameMode.MODE_ENDURANCE:
						Settings.credits -= POWERUP_PASSIVE_PRICE;
						nextScreen(new GameScreen(game, gameMode, difficulty, GameMode.POWERUP_ENDURANCE_PASSIVE));
						break;
					case GameMode.MODE_SEQUENCE:
						Settings.credits -= POWERUP_PASSIVE_PRICE;
						nextScreen(new GameScreen(game, gameMode, difficulty, GameMode.POWERUP_SEQUENCE_PASSIVE));
						break;
					}
					Settings.saveEncrypt();
					game.resolver.showToast("Powerup bought!", Toast.LENGTH_SHORT);
					
				}
			}
			
			// Initial variable powerup
			else if (OverlapTester.pointInRectangle(itemInitialPowerupBounds, touchPoint)) {
				// The price depends on the mode's PowerupItem and therefore on initialPowerup
				// having been set in show.
				if (Settings.credits < initialPowerup.buy) {
					game.resolver.showToast("Not enough coins.", Toast.LENGTH_SHORT);

				} else {
					Assets.playSound(Assets.menuClickSound);
					switch (gameMode) {
					case GameMode.MODE_TIME_ATTACK:
						Settings.credits -= initialPowerup.buy;
						nextScreen(new GameScreen(game, gameMode, difficulty, GameMode.POWERUP_TIMEATTACK_INITIAL));
						break;
					case GameMode.MODE_ENDURANCE:
						Settings.credits -= initialPowerup.buy;
						nextScreen(new GameScreen(game, gameMode, difficulty, GameMode.POWERUP_ENDURANCE_INITIAL));
						break;
					case GameMode.MODE_SEQUENCE:
						Settings.credits -= initialPowerup.buy;
						nextScreen(new GameScreen(game, gameMode, difficulty, GameMode.POWERUP_SEQUENCE_INITIAL));
						break;
					}
					Settings.saveEncrypt();
					game.resolver.showToast("Powerup bought!", Toast.LENGTH_SHORT);
				}
			}
		}
		
		// Check back key
		if (!back && Gdx.input.isKeyPressed(Keys.BACK)) {
			back = true;
			Assets.playSound(Assets.menuClickSound);
			switch (gameMode) {
			case GameMode.MODE_TIME_ATTACK:
				nextScreen(new DifficultyScreen(game));
				break;
			case GameMode.MODE_ENDURANCE:
			case GameMode.MODE_SEQUENCE:
				nextScreen(new GameModeScreen(game));
				break;
			}
		}
		
		// Draw everything
		batch.disableBlending();
		batch.begin();
			Assets.backgroundMenuRegion.draw(batch);
		batch.enableBlending();
		
			renderMenuCurtain(back);
			
			title.setPosition(World.WORLD_WIDTH / 2 - 210, 640);
			title.draw(batch);
			
			// Coins
			sb.setLength(0);
			// sb is cleared before each reuse so text from the previous string does not carry
			// over. This line is centered across the full world width at y 645.
			Assets.cheri30.draw(batch, sb.append("your coins: ").append(Settings.credits), 0, 645, World.WORLD_WIDTH, Align.center, false);
			
			// Powerup nothing
			Assets.vag24.draw(batch, "nothing thanks!", itemNothingBounds.x + 85, itemNothingBounds.y + 65);
			// The nothing icon and each powerup icon are drawn 80 by 80 at their row's bottom-left
			// corner, and the text starts 85 to the right of the icon.
			itemPowerupEmpty.setBounds(itemNothingBounds.x, itemNothingBounds.y, 80, 80);
			itemPowerupEmpty.draw(batch);
			
			// Powerup coins
			Assets.vag24.draw(batch, "coins powerup: falling coins", itemCoinsPowerupBounds.x + 10, itemCoinsPowerupBounds.y + 105);
			sb.setLength(0);
			Assets.vag24.draw(batch, sb.append(POWERUP_COINS_PRICE).append(" coins - coins will fall"), itemCoinsPowerupBounds.x + 85, itemCoinsPowerupBounds.y + 65);
			sb.setLength(0);
			Assets.vag24.draw(batch, "during the game.", itemCoinsPowerupBounds.x + 85, itemCoinsPowerupBounds.y + 30);
			Assets.powerupCoins.setBounds(itemCoinsPowerupBounds.x, itemCoinsPowerupBounds.y, 80, 80);
			// The icon draws at full opacity when the player can afford the item and at 0.4 alpha
			// when they cannot; the text is drawn either way.
			Assets.powerupCoins.draw(batch, Settings.credits >= POWERUP_COINS_PRICE ? 1 : 0.4f);
			
			// Only the passive and initial rows change with the mode. Their wording differs, but
			// positions, icons and the affordability dimming are the same in all three cases.
			switch (gameMode) {
			case GameMode.MODE_TIME_ATTACK:
				// Powerup passive
				Assets.vag24.draw(batch, "passive powerup: no edges", itemPassivePowerupBounds.x + 10, itemPassivePowerupBounds.y + 105);
				sb.setLength(0);
				Assets.vag24.draw(batch, sb.append(POWERUP_PASSIVE_PRICE).append(" coins - some sweets will"), itemPassivePowerupBounds.x + 85, itemPassivePowerupBounds.y + 65);
				Assets.vag24.draw(batch, "not bounce on basket edges.", itemPassivePowerupBounds.x + 85, itemPassivePowerupBounds.y + 30);
				Assets.powerupPassive.setBounds(itemPassivePowerupBounds.x, itemPassivePowerupBounds.y, 80, 80);
				Assets.powerupPassive.draw(batch, Settings.credits >= POWERUP_PASSIVE_PRICE ? 1 : 0.4f);
		
				// Initial powerup
				Assets.vag24.draw(batch, "initial powerup: longer play", itemInitialPowerupBounds.x + 10, itemInitialPowerupBounds.y + 105);
				// The star row sits between the heading line at y+105 and the description at y+30,
				// with the price text to its right at x+250.
				drawStars(initialPowerup.level, itemInitialPowerupBounds.x + 85, itemInitialPowerupBounds.y + 40);
				sb.setLength(0);
				Assets.vag24.draw(batch, sb.append(initialPowerup.buy).append(" coins -"), itemInitialPowerupBounds.x + 250, itemInitialPowerupBounds.y + 65);
				sb.setLength(0);
				// The effect value is shown as seconds in time attack, while the other two modes
				// show the same field as a number of lives.
				Assets.vag24.draw(batch, sb.append("game will last ").append(initialPowerup.effect).append(" seconds."), itemInitialPowerupBounds.x + 85, itemInitialPowerupBounds.y + 30);
				Assets.powerupInitial.setBounds(itemInitialPowerupBounds.x, itemInitialPowerupBounds.y, 80, 80);
				Assets.powerupInitial.draw(batch, Settings.credits >= initialPowerup.buy ? 1 : 0.4f);
				break;
				
			case GameMode.MODE_ENDURANCE:
				// Powerup passive
				Assets.vag24.draw(batch, "passive powerup: safe zone", itemPassivePowerupBounds.x + 10, itemPassivePowerupBounds.y + 105);
				sb.setLength(0);
				Assets.vag24.draw(batch, sb.append(POWERUP_PASSIVE_PRICE).append(" coins - 3 sec safe time"), itemPassivePowerupBounds.x + 85, itemPassivePowerupBounds.y + 65);
				Assets.vag24.draw(batch, "after missing a sweet.", itemPassivePowerupBounds.x + 85, itemPassivePowerupBounds.y + 30);
				Assets.powerupPassive.setBounds(itemPassivePowerupBounds.x, itemPassivePowerupBounds.y, 80, 80);
				Assets.powerupPassive.draw(batch, Settings.credits >= POWERUP_PASSIVE_PRICE ? 1 : 0.4f);
				// Initial powerup
				Assets.vag24.draw(batch, "initial powerup: longer play", itemInitialPowerupBounds.x + 10, itemInitialPowerupBounds.y + 105);
				drawStars(initialPowerup.level, itemInitialPowerupBounds.x + 85, itemInitialPowerupBounds.y + 40);
				sb.setLength(0);
				Assets.vag24.draw(batch, sb.append(initialPowerup.buy).append(" coins -"), itemInitialPowerupBounds.x + 250, itemInitialPowerupBounds.y + 65);
				sb.setLength(0);
				Assets.vag24.draw(batch, sb.append("game will start with ").append(initialPowerup.effect).append(" lives."), itemInitialPowerupBounds.x + 85, itemInitialPowerupBounds.y + 30);
				Assets.powerupInitial.setBounds(itemInitialPowerupBounds.x, itemInitialPowerupBounds.y, 80, 80);
				Assets.powerupInitial.draw(batch, Settings.credits >= initialPowerup.buy ? 1 : 0.4f);
				break;
			
			case GameMode.MODE_SEQUENCE:
				// Powerup passive
				Assets.vag24.draw(batch, "passive powerup: second chance", itemPassivePowerupBounds.x + 10, itemPassivePowerupBounds.y + 105);
				sb.setLength(0);
				Assets.vag24.draw(batch, sb.append(POWERUP_PASSIVE_PRICE).append(" coins - 1 more sec to get"), itemPassivePowerupBounds.x + 85, itemPassivePowerupBounds.y + 65);
				Assets.vag24.draw(batch, "the right sweet after mistake.", itemPassivePowerupBounds.x + 85, itemPassivePowerupBounds.y + 30);
				Assets.powerupPassive.setBounds(itemPassivePowerupBounds.x, itemPassivePowerupBounds.y, 80, 80);
				Assets.powerupPassive.draw(batch, Settings.credits >= POWERUP_PASSIVE_PRICE ? 1 : 0.4f);
				// Initial powerup
				Assets.vag24.draw(batch, "initial powerup: longer play", itemInitialPowerupBounds.x + 10, itemInitialPowerupBounds.y + 105);
				drawStars(initialPowerup.level, itemInitialPowerupBounds.x + 85, itemInitialPowerupBounds.y + 40);
				sb.setLength(0);
				Assets.vag24.draw(batch, sb.append(initialPowerup.buy).append(" coins -"), itemInitialPowerupBounds.x + 250, itemInitialPowerupBounds.y + 65);
				sb.setLength(0);
				Assets.vag24.draw(batch, sb.append("game will start with ").append(initialPowerup.effect).append(" lives."), itemInitialPowerupBounds.x + 85, itemInitialPowerupBounds.y + 30);
				Assets.powerupInitial.setBounds(itemInitialPowerupBounds.x, itemInitialPowerupBounds.y, 80, 80);
				Assets.powerupInitial.draw(batch, Settings.credits >= initialPowerup.buy ? 1 : 0.4f);
				break;
			}
			
		batch.end();
	}
	
	/**
	 * Draws five stars 30 units apart starting at x, lit for positions up to value and unlit after
	 * it. For example, value 2 draws lit stars at x and x+30 and unlit ones at x+60, x+90 and
	 * x+120. Any value of 0 or below shows all five unlit, and 5 or more shows all five lit.
	 */
	private void drawStars(int value, float x, float y) {
		int offset = 0;
		for (int i = 1; i <= 5; i++) {
			if (i <= value) {
				starOn.setPosition(offset + x, y);
				starOn.draw(batch);
			} else {
				starOff.setPosition(offset + x, y);
				starOff.draw(batch);
			}
			offset += 30;
		}
	}

	@Override
	public void show() {
		// Everything is skipped while assets are not loaded, leaving the sprites and
		// initialPowerup unset.
		if (Assets.loadedAssets) {
			// Stretches the shared background region to cover the whole world area.
			Assets.backgroundMenuRegion.setSize(World.WORLD_WIDTH, World.WORLD_HEIGHT);
			title = Assets.atlas.createSprite("menu/title-buypowerup");
			starOn = Assets.atlas.createSprite("menu/star-1");
			starOff = Assets.atlas.createSprite("menu/star-0");
			itemPowerupEmpty = Assets.atlas.createSprite("buttons/powerup-none");
			// Each mode's initial powerup id is looked up here once, so renderScreen and the
			// purchase code read price, level and effect from this cached item.
			switch (gameMode) {
			case GameMode.MODE_TIME_ATTACK:
				initialPowerup = GameUtils.findPowerup(GameMode.POWERUP_TIMEATTACK_INITIAL);
				break;
			case GameMode.MODE_ENDURANCE:
				initialPowerup = GameUtils.findPowerup(GameMode.POWERUP_ENDURANCE_INITIAL);
				break;
			case GameMode.MODE_SEQUENCE:
				initialPowerup = GameUtils.findPowerup(GameMode.POWERUP_SEQUENCE_INITIAL);
				break;
			}
			// Ads are turned on for this screen.
			game.adHandler.showAds(true);
		}
	}
	
	@Override
	public void resume() {
		// Resuming repeats show, so the sprites and the powerup item are fetched again when the
		// app comes back.
		show();
	}
}
