/*
 * Presents the item shop menu: three tappable panels lead to the costume, basket and powerup
 * shops, and a back control leads to the player menu. createScreen fixes the panel rectangles,
 * show loads the sprites from the atlas once assets are loaded, and renderScreen uses the same
 * rectangles both for hit testing and for placing each panel's sprite and caption, so moving a
 * rectangle moves its art and its touch area together.
 */
package com.quarorel.android.candyfall.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.quarorel.android.candyfall.Assets;
import com.quarorel.android.candyfall.CandyFallGame;
import com.quarorel.android.candyfall.World;
import com.quarorel.android.lib.utils.OverlapTester;

/**
 * Item shop menu
 */
public class ItemShopScreen extends TransitionScreen {

	private Rectangle itemCostumeShopBounds;
	private Rectangle itemBasketShopBounds;
	private Rectangle itemPowerupShopBounds;
	private Sprite title;
	private Sprite itemCostumeShop;
	private Sprite itemBasketShop;
	private Sprite itemPowerupShop;
	/**
	 * Latches once a back action starts, so later frames with the key still held or another back
	 * tap don't request more transitions; it is never cleared here and is handed to
	 * renderMenuCurtain each frame.
	 */
	private boolean back = false;

	public ItemShopScreen(CandyFallGame game) {
		super(game);
	}

	@Override
	public void createScreen() {
		// Panels are 420 wide, centred by starting 210 left of the world's midline, and 120 tall;
		// bottoms at 470, 310 and 150 leave 40-unit gaps, so a touch matches at most one panel.
		itemCostumeShopBounds = new Rectangle(World.WORLD_WIDTH / 2 - 210, 470, 420, 120);
		itemBasketShopBounds = new Rectangle(World.WORLD_WIDTH / 2 - 210, 310, 420, 120);
		itemPowerupShopBounds = new Rectangle(World.WORLD_WIDTH / 2 - 210, 150, 420, 120);
	}

	@Override
	public void renderScreen(float delta) {
		if (Gdx.input.justTouched()) {
			// Converts the screen-space touch into GUI-camera world coordinates, the units all
			// bounds are expressed in.
			guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

			// The else-if chain acts on at most one target per touch, with the back area tested
			// first.
			if (!back && OverlapTester.pointInRectangle(backBounds, touchPoint)) {
				back = true;
				Assets.playSound(Assets.menuClickSound);
				nextScreen(new PlayerMenuScreen(game));
			} else if (OverlapTester.pointInRectangle(itemCostumeShopBounds, touchPoint)) {
				Assets.playSound(Assets.menuClickSound);
				nextScreen(new CostumeShopScreen(game));
			} else if (OverlapTester.pointInRectangle(itemBasketShopBounds, touchPoint)) {
				Assets.playSound(Assets.menuClickSound);
				nextScreen(new BasketShopScreen(game));
			} else if (OverlapTester.pointInRectangle(itemPowerupShopBounds, touchPoint)) {
				Assets.playSound(Assets.menuClickSound);
				nextScreen(new PowerupShopScreen(game));
			}
		}
		if (!back && Gdx.input.isKeyPressed(Keys.BACK)) {
			back = true;
			Assets.playSound(Assets.menuClickSound);
			nextScreen(new PlayerMenuScreen(game));
		}
		
		// The background covers the whole world, so it is drawn opaque; blending must be switched
		// back on before the translucent curtain, sprites and text are drawn.
		batch.disableBlending();
		batch.begin();
		
		Assets.backgroundMenuRegion.draw(batch);
		batch.enableBlending();
		
		renderMenuCurtain(back);
		
		title.setPosition(World.WORLD_WIDTH / 2 - 210, 640);
		title.draw(batch);
		
		// Each sprite sits on its panel's vertical midpoint (y + 60 of a 120-tall rectangle), and
		// its caption is anchored at that same y, right-aligned across the panel width, with the
		// newline splitting it over two lines.
		itemCostumeShop.setPosition(itemCostumeShopBounds.x, itemCostumeShopBounds.y + 60);
		itemCostumeShop.draw(batch);
		Assets.vag24.draw(batch, "buy and equip different costumes\nto use during the game.",
									itemCostumeShopBounds.x, itemCostumeShopBounds.y + 60, itemCostumeShopBounds.width, Align.right, false);

		itemBasketShop.setPosition(itemBasketShopBounds.x, itemBasketShopBounds.y + 60);
		itemBasketShop.draw(batch);
		Assets.vag24.draw(batch, "buy and equip different baskets\nto use during the game.",
									itemBasketShopBounds.x, itemBasketShopBounds.y + 60, itemBasketShopBounds.width, Align.right, false);

		itemPowerupShop.setPosition(itemPowerupShopBounds.x, itemPowerupShopBounds.y + 60);
		itemPowerupShop.draw(batch);
		Assets.vag24.draw(batch, "make the initial powerups\nmore powerful.",
									itemPowerupShopBounds.x, itemPowerupShopBounds.y + 60, itemPowerupShopBounds.width, Align.right, false);

		batch.end();
	}

	@Override
	public void show() {
		// Sprites are only created once assets have finished loading; before that the sprite
		// fields stay null.
		if (Assets.loadedAssets) {
			Assets.backgroundMenuRegion.setSize(World.WORLD_WIDTH, World.WORLD_HEIGHT);
			title = Assets.atlas.createSprite("menu/title-itemshop");
			itemCostumeShop = Assets.atlas.createSprite("menu/item-shop-costumeshop");
			itemBasketShop = Assets.atlas.createSprite("menu/item-shop-basketshop");
			itemPowerupShop = Assets.atlas.createSprite("menu/item-shop-powerupupgrades");
			
			game.adHandler.showAds(true);
		}
	}

	/**
	 * Re-runs show so the sprites are re-created and ads switched on again when the app comes
	 * back.
	 */
	@Override
	public void resume() {
		show();
	}

}
