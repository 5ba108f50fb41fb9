/*
 * Settings menu with toggles for music, sound and vibration, plus a row that opens the app's store
 * page. Each frame, renderScreen handles one tap or the back key by flipping the static Settings
 * flags directly. It then draws every label, and an on or off switch read from those same flags,
 * so a toggle shows on the next frame. Sprites are created in show(), which must have run with
 * assets loaded before rendering.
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
import com.quarorel.android.candyfall.Settings;
import com.quarorel.android.candyfall.World;
import com.quarorel.android.lib.utils.OverlapTester;

public class SettingsScreen extends TransitionScreen {
	
	private Sprite title;
	/**
	 * The three toggle areas cover only the right side, from WORLD_WIDTH/2 + 40 and 200 wide, not
	 * the labels; the rating area spans the full 420-wide row.
	 */
	private Rectangle musicBounds, soundBounds, vibrationBounds, ratingBounds;
	private Sprite itemMusic, itemSound, itemVibration, itemRating, buttonOn, buttonOff;
	
	private boolean back = false;
	
	public SettingsScreen(CandyFallGame game) {
		super(game);
	}

	@Override
	public void createScreen() {
		// Rows are 130 apart, with bottoms at 490, 360 and 230, and the rating row at 100.
		musicBounds = new Rectangle(World.WORLD_WIDTH/2 + 40, 490, 200, 120);
		soundBounds = new Rectangle(World.WORLD_WIDTH/2 + 40, 360, 200, 120);
		vibrationBounds = new Rectangle(World.WORLD_WIDTH/2 + 40, 230, 200, 120);
		ratingBounds = new Rectangle(World.WORLD_WIDTH/2 - 210, 100, 420, 120);
	}
	
	@Override
	public void renderScreen(float deltaTime) {	
		
	   if (Gdx.input.justTouched()) {
	   		guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
	   		
	   		// The if/else-if order means a single tap fires at most one action.
	   		if (!back && OverlapTester.pointInRectangle(backBounds, touchPoint)) {
	   			back = true;
	   			Assets.playSound(Assets.menuClickSound);
	   			this.nextScreen(new MainMenuScreen(game));
	   		} else if (OverlapTester.pointInRectangle(musicBounds, touchPoint)) {
	   			Assets.playSound(Assets.menuClickSound);
	   			// Music starts or stops at once, so the change is heard without leaving the
	   			// screen.
	   			Settings.musicEnabled = !Settings.musicEnabled;
	   			if (Settings.musicEnabled)
	   				Assets.music.play();
	   			else
	   				Assets.music.stop();
	   		} else if (OverlapTester.pointInRectangle(soundBounds, touchPoint)) {
	   			// Here the flag flips before the click sound is requested, unlike the music
	   			// toggle, where the click comes first.
	   			Settings.soundEnabled = !Settings.soundEnabled;
	   			Assets.playSound(Assets.menuClickSound);
	   		} else if (OverlapTester.pointInRectangle(vibrationBounds, touchPoint)) {
	   			Settings.vibrationEnabled = !Settings.vibrationEnabled;
	   			Assets.playSound(Assets.menuClickSound);
	   			// A short vibration (50L) confirms the setting only when it is being switched on.
	   			if (Settings.vibrationEnabled)
	   				game.resolver.vibrate(50L);
	   		} else if (OverlapTester.pointInRectangle(ratingBounds, touchPoint)) {
	   			Assets.playSound(Assets.menuClickSound);
	   			// The store page opens only when connectivity is reported; otherwise a toast
	   			// explains why nothing happened.
	   			if (game.resolver.checkConnectivity())
	   				game.resolver.openGooglePlay("com.quarorel.android.candyfall");
	   			else
		   	 		game.resolver.showToast(
		   	 				"No internet connection.", Toast.LENGTH_SHORT);
	   		}
	   }
	   // A held back key is seen every frame; the back flag limits it to one MainMenuScreen
	   // transition.
	   if (!back && Gdx.input.isKeyPressed(Keys.BACK)) {
   			back = true;
   			Assets.playSound(Assets.menuClickSound);
   			this.nextScreen(new MainMenuScreen(game));
   		}
	   
	   // Disegno gli elementi
	   batch.disableBlending();
	   batch.begin();
	   Assets.backgroundMenuRegion.draw(batch);
	   batch.enableBlending();
	   renderMenuCurtain(back);
	   
	   title.setPosition(World.WORLD_WIDTH/2 - 210, 640);
	   title.draw(batch);
	   
	   // Labels sit 60 up within their row; the switches sit 20 up at WORLD_WIDTH/2 + 80, inside
	   // the tap area.
	   itemMusic.setPosition(World.WORLD_WIDTH/2 - 210, musicBounds.y + 60);
	   itemMusic.draw(batch);
	   itemSound.setPosition(World.WORLD_WIDTH/2 - 210, soundBounds.y + 60);
	   itemSound.draw(batch);
	   itemVibration.setPosition(World.WORLD_WIDTH/2 - 210, vibrationBounds.y + 60);
	   itemVibration.draw(batch);
	   
	   itemRating.setPosition(ratingBounds.x, ratingBounds.y + 60);
	   itemRating.draw(batch);
	   Assets.vag24.draw(batch, "if you like candy falls\nplease leave a comment!", 
			   ratingBounds.x, ratingBounds.y + 60, ratingBounds.width, Align.right, false);
	   
	   // buttonOn and buttonOff are shared by all rows, so each is repositioned right before every
	   // draw.
	   if (Settings.musicEnabled) {
	   		buttonOn.setPosition(World.WORLD_WIDTH/2 + 80, musicBounds.y + 20);
	   		buttonOn.draw(batch);
	   }
	   else {
	   		buttonOff.setPosition(World.WORLD_WIDTH/2 + 80, musicBounds.y + 20);
	   		buttonOff.draw(batch);
	   }
	   
	   if (Settings.soundEnabled) {
	   		buttonOn.setPosition(World.WORLD_WIDTH/2 + 80, soundBounds.y + 20);
	   		buttonOn.draw(batch);
	   }
	   else {
	   		buttonOff.setPosition(World.WORLD_WIDTH/2 + 80, soundBounds.y + 20);
	   		buttonOff.draw(batch);
	   }
	   
	   if (Settings.vibrationEnabled) {
	   		buttonOn.setPosition(World.WORLD_WIDTH/2 + 80, vibrationBounds.y + 20);
	   		buttonOn.draw(batch);
	   }
	   else {
	   		buttonOff.setPosition(World.WORLD_WIDTH/2 + 80, vibrationBounds.y + 20);
	   		buttonOff.draw(batch);
	   }
	   
	   batch.end();
	}

	@Override
	public void show() {
		if (Assets.loadedAssets) {
			Assets.backgroundMenuRegion.setSize(World.WORLD_WIDTH, World.WORLD_HEIGHT);
			this.title = Assets.atlas.createSprite("menu/title-settings");
			this.buttonOn = Assets.atlas.createSprite("buttons/settings-on");
			this.buttonOff = Assets.atlas.createSprite("buttons/settings-off");
			this.itemMusic = Assets.atlas.createSprite("menu/item-settings-music");
			this.itemSound = Assets.atlas.createSprite("menu/item-settings-sound");
			this.itemVibration = Assets.atlas.createSprite("menu/item-settings-vibration");
			this.itemRating = Assets.atlas.createSprite("menu/item-settings-rating");
			// Ads are shown on this screen, unlike the powerup shop.
			game.adHandler.showAds(true);
		}
	}

	@Override
	public void resume() {
		show();
	}

}
