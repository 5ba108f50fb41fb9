/*
 * Shop for upgrading three per-mode starting powerups with coins. show() caches the sprites and
 * fetches one PowerupItem per mode from GameUtils.findPowerup. Each frame, renderScreen handles a
 * tap or the back key, then redraws every row from those cached items and Settings.credits. A
 * purchase deducts credits, increments the matching Settings.powerups slot, saves, and re-fetches
 * that item, so the next frame draws from the fresh object. renderScreen depends on show() having
 * run with assets loaded, since the sprites and items start out null.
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

public class PowerupShopScreen extends TransitionScreen {
	
	/**
	 * Sprites created in show(); buttonBuy is a single instance that is repositioned and drawn
	 * once per row.
	 */
	private Sprite title;
	private Sprite buttonBuy;
	private Sprite starOn;
	private Sprite starOff;
	/**
	 * Tap areas of the three rows, each 420 by 120 and centred on WORLD_WIDTH/2; they also anchor
	 * every label, star and button drawn in that row.
	 */
	private Rectangle itemInitialTimeAttackPowerupBounds;
	private Rectangle itemInitialEndurancePowerupBounds;
	private Rectangle itemInitialSequencePowerupBounds;
	
	/**
	 * Cached items read every frame for level, bonus, stat and upgrade cost; replaced after each
	 * purchase and again in show().
	 */
	private PowerupItem initialTimeAttackPowerup;
	private PowerupItem initialEndurancePowerup;
	private PowerupItem initialSequencePowerup;
	
	/**
	 * Set when a back transition starts, so later back taps or key events do not start another
	 * one; also passed to renderMenuCurtain.
	 */
	private boolean back = false;
	
	public PowerupShopScreen(CandyFallGame game) {
		super(game);
	}

	@Override
	public void createScreen() {
		// Rows stack downward 160 apart, with bottoms at y 470, 310 and 150, which leaves a
		// 40-unit gap between rows.
		itemInitialTimeAttackPowerupBounds = new Rectangle(World.WORLD_WIDTH/2 - 210, 470, 420, 120);
		itemInitialEndurancePowerupBounds = new Rectangle(World.WORLD_WIDTH/2 - 210, 310, 420, 120);
		itemInitialSequencePowerupBounds = new Rectangle(World.WORLD_WIDTH/2 - 210, 150, 420, 120);
	}
	
	@Override
	public void renderScreen(float deltaTime) {	
	   if (Gdx.input.justTouched()) {
	   		// Converts the touch from screen pixels to the GUI camera's world coordinates so it
	   		// can be tested against the rectangles.
	   		guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));	
	   		
	   		// The if/else-if chain means one tap triggers at most one action, checked in the order
	   		// back, then the rows from top to bottom. The whole 420 by 120 row is the buy target,
	   		// not only the drawn button.
	   		if (!back && OverlapTester.pointInRectangle(backBounds, touchPoint)) {
	   			back = true;
	   			Assets.playSound(Assets.menuClickSound);
	   			this.nextScreen(new ItemShopScreen(game));
	   		} 
	   		// COMPRO PRIMO POWERUP
	   		else if (OverlapTester.pointInRectangle(itemInitialTimeAttackPowerupBounds, touchPoint)) {
	   			// An upgrade needs a level below 5 and enough coins. Example: 300 credits and a
	   			// 250-coin upgrade at level 2 leaves 50 credits and bumps the slot by one. If
	   			// credits fall short, a toast says so; an item at level 5 with enough credits gets
	   			// no response.
	   			if (initialTimeAttackPowerup.level < 5 && Settings.credits >= initialTimeAttackPowerup.upgrade) {
	   				Assets.playSound(Assets.menuClickSound);
	   				Settings.credits -= initialTimeAttackPowerup.upgrade;
	   				Settings.powerups[GameMode.POWERUP_TIMEATTACK_INITIAL]++;
	   				// Writes the new credit total and powerup count to storage immediately after
	   				// the change.
	   				Settings.saveEncrypt();
	   				initialTimeAttackPowerup = GameUtils.findPowerup(GameMode.POWERUP_TIMEATTACK_INITIAL);
	   				game.resolver.showToast(
	   						"Powerup upgraded!", Toast.LENGTH_SHORT);
	   			} else if (Settings.credits < initialTimeAttackPowerup.upgrade) {
	   				game.resolver.showToast(
	   						"Not enough coins.", Toast.LENGTH_SHORT);
	   			}
	   		}
	   		// COMPRO SECONDO POWERUP
			else if (OverlapTester.pointInRectangle(itemInitialEndurancePowerupBounds, touchPoint)) {
				// Same purchase rules as the time-attack row, applied to the endurance slot.
				if (initialEndurancePowerup.level < 5 && Settings.credits >= initialEndurancePowerup.upgrade) {
					Assets.playSound(Assets.menuClickSound);
					Settings.credits -= initialEndurancePowerup.upgrade;
					Settings.powerups[GameMode.POWERUP_ENDURANCE_INITIAL]++;
					Settings.saveEncrypt();
					initialEndurancePowerup = GameUtils.findPowerup(GameMode.POWERUP_ENDURANCE_INITIAL);
					game.resolver.showToast(
	   						"Powerup upgraded!", Toast.LENGTH_SHORT);
				} else if (Settings.credits < initialEndurancePowerup.upgrade) {
					game.resolver.showToast(
	   						"Not enough coins.", Toast.LENGTH_SHORT);
				}
			}
			// COMPRO TERZO POWERUP
			else if (OverlapTester.pointInRectangle(itemInitialSequencePowerupBounds, touchPoint)) {
				// Same purchase rules again, applied to the sequence slot.
				if (initialSequencePowerup.level < 5 && Settings.credits >= initialSequencePowerup.upgrade) {
					Assets.playSound(Assets.menuClickSound);
					Settings.credits -= initialSequencePowerup.upgrade;
					Settings.powerups[GameMode.POWERUP_SEQUENCE_INITIAL]++;
					Settings.saveEncrypt();
					initialSequencePowerup = GameUtils.findPowerup(GameMode.POWERUP_SEQUENCE_INITIAL);
					game.resolver.showToast(
	   						"Powerup upgraded!", Toast.LENGTH_SHORT);
				} else if (Settings.credits < initialSequencePowerup.upgrade) {
					game.resolver.showToast(
	   						"Not enough coins.", Toast.LENGTH_SHORT);
				}
			}
	   }
	   // Polled with isKeyPressed, so a held key is seen on every frame; the back flag keeps it
	   // from creating more than one ItemShopScreen.
	   if (!back && Gdx.input.isKeyPressed(Keys.BACK)) {
   			back = true;
   			Assets.playSound(Assets.menuClickSound);
   			this.nextScreen(new ItemShopScreen(game));
   		}
	   
	   // Disegno gli elementi
	   batch.disableBlending();
	   batch.begin();
	   // The background is drawn with blending off because it is opaque and fills the screen;
	   // blending is switched back on before anything that has transparency.
	   Assets.backgroundMenuRegion.draw(batch);
	   batch.enableBlending();
	   renderMenuCurtain(back);
	   
	   title.setPosition(World.WORLD_WIDTH/2 - 210, 640);
	   title.draw(batch);
	   
	   // sb is a shared builder, so clearing it before each use keeps text from the previous
	   // string out of this one.
	   sb.setLength(0);
	   Assets.cheri30.draw(batch, sb.append("your coins: ").append(Settings.credits), 0, 645, 
			 World.WORLD_WIDTH, Align.center, false);
	   
	   // POWERUP TIME ATTACK MODE
	   Assets.vag24.draw(batch, "time attack mode: bonus time", itemInitialTimeAttackPowerupBounds.x + 10, 
			   itemInitialTimeAttackPowerupBounds.y + 105);
	   // Stars start 85 units in from the row's left edge and 40 up; with 30-unit spacing, the
	   // five start positions run from x+85 to x+205.
	   drawStars(initialTimeAttackPowerup.level, itemInitialTimeAttackPowerupBounds.x + 85, 
			   itemInitialTimeAttackPowerupBounds.y + 40);
    	sb.setLength(0);
	   Assets.vag24.draw(batch, sb.append("+").append(initialTimeAttackPowerup.bonus).append(" ").append(initialTimeAttackPowerup.stat), 
			   itemInitialTimeAttackPowerupBounds.x + 240, 
			   itemInitialTimeAttackPowerupBounds.y + 65);
	   sb.setLength(0);
	   Assets.vag24.draw(batch, sb.append("upgrade: ").append(initialTimeAttackPowerup.upgrade).append(" coins"), 
			   itemInitialTimeAttackPowerupBounds.x + 85, 
			   itemInitialTimeAttackPowerupBounds.y + 30);
	   
	   // Assets.powerupInitial and buttonBuy are single shared sprites, so each row must set their
	   // position before drawing them. The button's left edge is x + 420 - 85 = x + 335, and at
	   // 110 wide it reaches 25 units past the row's right edge.
	   Assets.powerupInitial.setPosition(itemInitialTimeAttackPowerupBounds.x, itemInitialTimeAttackPowerupBounds.y);
	   buttonBuy.setBounds(itemInitialTimeAttackPowerupBounds.x + itemInitialTimeAttackPowerupBounds.width - 85, 
			   itemInitialTimeAttackPowerupBounds.y + 10, 110, 60);
	   // Full opacity when buyable and 40% alpha when coins are short; a row at level 5 with
	   // enough coins draws neither the icon nor the button.
	   if (initialTimeAttackPowerup.level < 5 && Settings.credits >= initialTimeAttackPowerup.upgrade) {
		   Assets.powerupInitial.draw(batch);
		   buttonBuy.draw(batch);
	   } else if (Settings.credits < initialTimeAttackPowerup.upgrade) {
		   Assets.powerupInitial.draw(batch, 0.4f);
		   buttonBuy.draw(batch, 0.4f);
	   }
	   
	   // POWERUP ENDURANCE MODE
	   Assets.vag24.draw(batch, "endurance mode: bonus lives", itemInitialEndurancePowerupBounds.x + 10, 
			   itemInitialEndurancePowerupBounds.y + 105);
	   drawStars(initialEndurancePowerup.level, itemInitialEndurancePowerupBounds.x + 85, 
			   itemInitialEndurancePowerupBounds.y + 40);
    	sb.setLength(0);
	   Assets.vag24.draw(batch, sb.append("+").append(initialEndurancePowerup.bonus).append(" ").append(initialEndurancePowerup.stat), 
			   itemInitialEndurancePowerupBounds.x + 240, 
			   itemInitialEndurancePowerupBounds.y + 65);
	   sb.setLength(0);
	   Assets.vag24.draw(batch, sb.append("upgrade: ").append(initialEndurancePowerup.upgrade).append(" coins"), 
			   itemInitialEndurancePowerupBounds.x + 85, 
			   itemInitialEndurancePowerupBounds.y + 30);
	   
	   Assets.powerupInitial.setPosition(itemInitialEndurancePowerupBounds.x, itemInitialEndurancePowerupBounds.y);
	   buttonBuy.setBounds(itemInitialEndurancePowerupBounds.x + itemInitialEndurancePowerupBounds.width - 85, 
			   itemInitialEndurancePowerupBounds.y + 10, 110, 60);
	   if (initialEndurancePowerup.level < 5 && Settings.credits >= initialEndurancePowerup.upgrade) {
		   Assets.powerupInitial.draw(batch);
		   buttonBuy.draw(batch);
	   } else if (Settings.credits < initialEndurancePowerup.upgrade) {
		   Assets.powerupInitial.draw(batch, 0.4f);
		   buttonBuy.draw(batch, 0.4f);
	   }
	   
	   // POWERUP SEQUENCE MODE
	   Assets.vag24.draw(batch, "sequence mode: bonus lives", itemInitialSequencePowerupBounds.x + 10, 
			   itemInitialSequencePowerupBounds.y + 105);
	   drawStars(initialSequencePowerup.level, itemInitialSequencePowerupBounds.x + 85, 
			   itemInitialSequencePowerupBounds.y + 40);
    	sb.setLength(0);
	   Assets.vag24.draw(batch, sb.append("+").append(initialSequencePowerup.bonus).append(" ").append(initialSequencePowerup.stat), 
			   itemInitialSequencePowerupBounds.x + 240, 
			   itemInitialSequencePowerupBounds.y + 65);
	   sb.setLength(0);
	   Assets.vag24.draw(batch, sb.append("upgrade: ").append(initialSequencePowerup.upgrade).append(" coins"), 
			   itemInitialSequencePowerupBounds.x + 85, 
			   itemInitialSequencePowerupBounds.y + 30);
	   
	   Assets.powerupInitial.setPosition(itemInitialSequencePowerupBounds.x, itemInitialSequencePowerupBounds.y);
	   buttonBuy.setBounds(itemInitialSequencePowerupBounds.x + itemInitialSequencePowerupBounds.width - 85, 
			   itemInitialSequencePowerupBounds.y + 10, 110, 60);
	   if (initialSequencePowerup.level < 5 && Settings.credits >= initialSequencePowerup.upgrade) {
		   Assets.powerupInitial.draw(batch);
		   buttonBuy.draw(batch);
	   } else if (Settings.credits < initialSequencePowerup.upgrade) {
		   Assets.powerupInitial.draw(batch, 0.4f);
		   buttonBuy.draw(batch, 0.4f);
	   }
	   
	   batch.end();
	}
	
	/**
	 * Draws five star slots 30 units apart, starting at x: filled for slots up to stars, empty
	 * after. Example: stars = 3 fills x, x+30 and x+60 and leaves x+90 and x+120 empty; 0 or less
	 * gives all empty, 5 or more all filled. Must be called between batch.begin and batch.end.
	 */
	private void drawStars(int stars, float x, float y) {
		int pos = 0;
		for (int i = 1; i <= 5; i++) {
			if (i <= stars) {
				starOn.setPosition(pos + x, y);
				starOn.draw(batch);
			} else {
				starOff.setPosition(pos + x, y);
				starOff.draw(batch);
			}
			pos += 30;
		}
	}

	@Override
	public void show() {
		// Skipped entirely while assets are not yet loaded, which leaves the sprites and items
		// unset.
		if (Assets.loadedAssets) {
			Assets.backgroundMenuRegion.setSize(World.WORLD_WIDTH, World.WORLD_HEIGHT);
			this.title = Assets.atlas.createSprite("menu/title-powerupupgrades");
			this.buttonBuy = Assets.atlas.createSprite("buttons/button-buy");
			this.starOn = Assets.atlas.createSprite("menu/star-1");
			this.starOff = Assets.atlas.createSprite("menu/star-0");
			initialTimeAttackPowerup = GameUtils.findPowerup(GameMode.POWERUP_TIMEATTACK_INITIAL);
			initialEndurancePowerup = GameUtils.findPowerup(GameMode.POWERUP_ENDURANCE_INITIAL);
			initialSequencePowerup = GameUtils.findPowerup(GameMode.POWERUP_SEQUENCE_INITIAL);
			// Ads are hidden on this screen.
			game.adHandler.showAds(false);
		}
	}

	@Override
	public void resume() {
		// Rebuilds the sprites and re-fetches the items when the app returns to the foreground.
		show();
	}

}
