/*
 * Holds the game's textures, sprites, fonts, sounds, particle effects and item catalogues as
 * static fields that the rest of the game reads directly. load() only queues the atlas, textures
 * and fonts on the AssetManager. Once the manager has finished loading them, initSprites() cuts
 * sprites from them and reads the costume, basket, pickup and powerup catalogues. initMedia()
 * loads music, sounds and particle effects straight from internal files, so it does not depend on
 * the manager. The pickup loader also refills the pickup lists in GameUtils by type code.
 */
package com.quarorel.android.candyfall;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Json;
import com.quarorel.android.candyfall.elements.BasketItem;
import com.quarorel.android.candyfall.elements.CostumeItem;
import com.quarorel.android.candyfall.elements.PickupItem;
import com.quarorel.android.candyfall.elements.PowerupItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 
 * Assets management
 */
public class Assets {
	
	/**
	 * Evaluated once, when the Assets class is first initialized, so it captures World.WORLD_WIDTH
	 * at that moment and ignores later changes; with a width of 480 it is 480 - 40 - 6 = 434.
	 */
	public static final float MAX_BAR_WIDTH = World.WORLD_WIDTH - 20f*2 - 6f;
	
	/**
	 * Created lazily in load(); initSprites() reads from it, so load() must run first and the
	 * manager must have finished loading, or AssetManager.get throws.
	 */
	public static AssetManager manager;
	public static boolean loadedAssets = false;
	
	public static Music music;
	
	public static Texture splashScreen;
	
	public static BitmapFont vag24;
	public static BitmapFont cheri30;
	public static BitmapFont cheri60;
	
	public static TextureAtlas atlas;
	/**
	 * All of these stay null until initSprites() runs; those taken from the atlas are also null if
	 * the atlas has no region with the requested name.
	 */
	public static Sprite mainCurtain, titleCurtain, actionButtonBack, actionButtonBackPressed, costumeCandyFalls, basketCandyFalls, 
		faceNormal, faceHappy, faceFired, faceShock, faceWink, faceCry, faceWhat, 
		backgroundGameRegion, backgroundMainRegion, backgroundMenuRegion, splashLogo, winOverlay, pauseOverlay, fade,
		uiTextReady, uiTextPausedResume, uiTextPausedRestart, uiTextPausedQuit, uiTextGameOver, uiTextGameOverRetry, uiTextGameOverReturn,
		uiTextComboMax, uiTextBonusPickup, uiTextSequenceComplete, glowR, glowB, glowY, coin, aura, debugPixel,
		redBarStart, redBarCenter, redBarEnd, blueBarStart, blueBarCenter, blueBarEnd, yellowBarStart, yellowBarCenter, yellowBarEnd,
		powerupCoins, powerupPassive, powerupInitial;
	/**
	 * Built in initSprites() from seven frames of 0.05 seconds each (0.35 seconds in total), going
	 * through normal-2 to normal-5 and back to normal-2.
	 */
	public static Animation faceBlink;
	
	public static ParticleEffect effectStar, effectCloud;

	public static Sound pickupCollectSound, pickupBounceSound, pickupMissSound, menuClickSound, effectStartSound, effectEndSound, comboMaxSound;
	
	/**
	 * Filled by the catalogue loaders; baskets, pickups and costumes keep only entries whose
	 * isAvailable() is true, while powerups keep every parsed entry.
	 */
	public static Array<BasketItem> baskets;
	public static Array<PickupItem> pickups;
	public static Array<CostumeItem> costumes;
	public static Array<PowerupItem> powerups;
	
	public static final int GLYPH_HEIGHT = 64;
	
	/**
	 * Loads outside the AssetManager, so the caller owns the returned texture and is responsible
	 * for disposing it.
	 */
	public static Texture loadTexture (String file) {
		return new Texture(Gdx.files.internal(file));
	}
	
	/**
	 * Same as loadTexture, for sounds: the manager does not track the result.
	 */
	public static Sound loadSound(String name){
		return Gdx.audio.newSound(Gdx.files.internal(name));
	}
	
	/**
	 * Only queues the loads; the assets can be used after the manager reports they are finished.
	 * Repeated calls reuse the existing manager.
	 */
	public static void load () {
		// queue loading of all required assets
		if (manager == null) manager = new AssetManager();
		
		manager.load("pack.atlas", TextureAtlas.class);
		
		manager.load("background.png", Texture.class);
		
		manager.load("screen-main.png", Texture.class);
		
		manager.load("bars.png", Texture.class);
	
		manager.load("cheri30.fnt", BitmapFont.class);
		manager.load("cheri60.fnt", BitmapFont.class);
		manager.load("vag24.fnt", BitmapFont.class);
	}
	
	public static void initMedia() {
		// The music is set up to loop at 40% volume but is not started here.
		music = Gdx.audio.newMusic(Gdx.files.internal("candyfalls-alta-loop-48.ogg"));
		music.setLooping(true);
		music.setVolume(0.4f);
		
		pickupCollectSound = loadSound("junggle__btn015.ogg");
		pickupBounceSound = loadSound("junggle__btn116.ogg");
		pickupMissSound = loadSound("junggle__btn370.ogg");
		menuClickSound = loadSound("junggle__btn326.ogg");
		effectStartSound = loadSound("junggle__btn072.ogg");
		effectEndSound = loadSound("junggle__btn192.ogg");
		comboMaxSound = loadSound("junggle__btn352.ogg");
		
		// The second argument is the folder the effect's particle images are read from.
		effectStar = new ParticleEffect();
		effectStar.load(Gdx.files.internal("effects/star"), Gdx.files.internal("effects"));
		effectCloud = new ParticleEffect();
		effectCloud.load(Gdx.files.internal("effects/cloud"), Gdx.files.internal("effects"));
	}
	
	public static void initSprites() {
		// The linear filter is set on the shared texture once, before both 480x800 regions are cut
		// from it at x 0 and x 544.
		manager.get("background.png", Texture.class).setFilter(TextureFilter.Linear, TextureFilter.Linear);
		backgroundGameRegion = new Sprite(manager.get("background.png", Texture.class), 0, 0, 480, 800);
		winOverlay = new Sprite(manager.get("background.png", Texture.class), 544, 0, 480, 800);
		
		manager.get("screen-main.png", Texture.class).setFilter(TextureFilter.Linear, TextureFilter.Linear);
		backgroundMainRegion = new Sprite(manager.get("screen-main.png", Texture.class), 0, 0, 480, 800);
		backgroundMenuRegion = new Sprite(manager.get("screen-main.png", Texture.class), 544, 0, 480, 800);
		
		manager.get("bars.png", Texture.class).setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// Each bar colour is three pieces, all 16 pixels high: a 3-pixel start, a 1-pixel center
		// and a 3-pixel end, laid out left to right for red, blue and yellow.
		redBarStart = new Sprite(manager.get("bars.png", Texture.class), 2, 2, 3, 16);
		redBarCenter = new Sprite(manager.get("bars.png", Texture.class), 5, 2, 1, 16);
		redBarEnd = new Sprite(manager.get("bars.png", Texture.class), 6, 2, 3, 16);
		blueBarStart = new Sprite(manager.get("bars.png", Texture.class), 11, 2, 3, 16);
		blueBarCenter = new Sprite(manager.get("bars.png", Texture.class), 14, 2, 1, 16);
		blueBarEnd = new Sprite(manager.get("bars.png", Texture.class), 15, 2, 3, 16);
		yellowBarStart = new Sprite(manager.get("bars.png", Texture.class), 20, 2, 3, 16);
		yellowBarCenter = new Sprite(manager.get("bars.png", Texture.class), 23, 2, 1, 16);
		yellowBarEnd = new Sprite(manager.get("bars.png", Texture.class), 24, 2, 3, 16);
		// A single pixel taken from inside the red start piece (x 2 to 4, y 2 to 17).
		debugPixel = new Sprite(manager.get("bars.png", Texture.class), 3, 5, 1, 1);
		

		// buttons
		atlas = manager.get("pack.atlas", TextureAtlas.class);
		mainCurtain = atlas.createSprite("menu/main-curtain");
		titleCurtain = atlas.createSprite("menu/menu-curtain");
		actionButtonBack = atlas.createSprite("menu/action-back");
		actionButtonBackPressed = atlas.createSprite("menu/action-back-pressed");
		
		// screenfade
		fade = atlas.createSprite("menu/fade");
		
		// costumes
		costumeCandyFalls = atlas.createSprite("costumes/costume-candyfalls");
		basketCandyFalls = atlas.createSprite("baskets/basket-candyfalls");
		
		// faces
		faceNormal = atlas.createSprite("faces/face-normal-1");
		faceHappy = atlas.createSprite("faces/face-happy");
		faceFired = atlas.createSprite("faces/face-fired");
		faceShock = atlas.createSprite("faces/face-shock");
		faceWink = atlas.createSprite("faces/face-wink");
		faceCry = atlas.createSprite("faces/face-crying");
		faceWhat = atlas.createSprite("faces/face-what");
		// Frames 4 and 3 are created twice from the same regions, so the blink closes and then
		// reopens.
		faceBlink = new Animation(0.05f, atlas.createSprite("faces/face-normal-2"), atlas.createSprite("faces/face-normal-3"), 
				atlas.createSprite("faces/face-normal-4"), atlas.createSprite("faces/face-normal-5"), 
				atlas.createSprite("faces/face-normal-4"), atlas.createSprite("faces/face-normal-3"), 
				atlas.createSprite("faces/face-normal-2"));

		// game
		pauseOverlay = atlas.createSprite("ui/menu-pausa");
		uiTextReady = atlas.createSprite("ui/ready");
		uiTextGameOver = atlas.createSprite("ui/gameover");
		uiTextPausedResume = atlas.createSprite("ui/paused-resume");
		uiTextPausedRestart = atlas.createSprite("ui/paused-restart");
		uiTextPausedQuit = atlas.createSprite("ui/paused-quit");
		uiTextGameOverRetry = atlas.createSprite("ui/gameover-retry");
		uiTextGameOverReturn = atlas.createSprite("ui/gameover-return");
		uiTextComboMax = atlas.createSprite("ui/running-combo-max");
		uiTextBonusPickup = atlas.createSprite("ui/running-1-sweets");
		uiTextSequenceComplete = atlas.createSprite("ui/running-sequence-complete");

		glowR = atlas.createSprite("pickups/glow-r");
		glowB = atlas.createSprite("pickups/glow-b");
		glowY = atlas.createSprite("pickups/glow-y");
		coin = atlas.createSprite("pickups/coin");
		aura = atlas.createSprite("pickups/circle");

		// shop
		powerupCoins = atlas.createSprite("buttons/powerup-coins");
		powerupPassive = atlas.createSprite("buttons/powerup-passive");
		powerupInitial = atlas.createSprite("buttons/powerup-initial");
		
		
		// The loaders build sprites from the atlas, so they must run after atlas is assigned
		// above.
		loadCostumes();
		loadBaskets();
		loadPickups();
		loadPowerups();
		
		// Linear filtering on the glyph textures makes the fonts interpolate when drawn at a
		// scaled size.
		cheri30 = manager.get("cheri30.fnt", BitmapFont.class);
		cheri30.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		cheri60 = manager.get("cheri60.fnt", BitmapFont.class);
		cheri60.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
	}

	/**
	 * Each line of the file is one whole JSON object; lines starting with # are skipped.
	 */
	private static void loadCostumes() {
		costumes = new Array<CostumeItem>();
		BufferedReader br = new BufferedReader(new InputStreamReader(Gdx.files.internal("json/costumes").read()), 64);
		StringBuilder sb = new StringBuilder();
		
		Json json = new Json();
		String line;
		CostumeItem c;
		
		try {
			while (true) {
				line = br.readLine();
				// A blank line ends the read, as end of file does, so any entries after a blank
				// line are ignored.
				if (line == null || line.trim().length() == 0) break;
				if (line.startsWith("#")) continue;
				
				c = json.fromJson(CostumeItem.class, line);
				sb.setLength(0);
				// The builder is reset before each name; a spriteName of candyfalls gives
				// costumes/costume-candyfalls and shop/shop-candyfalls.
				c.sprite = atlas.createSprite(sb.append("costumes/costume-").append(c.spriteName).toString());
				sb.setLength(0);
				c.shopSprite = atlas.createSprite(sb.append("shop/shop-").append(c.spriteName).toString());
				
				// Sprites are created for every parsed entry, but only available ones go into the
				// catalogue.
				if (c.isAvailable()) costumes.add(c);
			}
		} catch (IOException e) {
			// A read failure becomes an unchecked libgdx exception; the finally block still closes
			// the reader.
			throw new GdxRuntimeException("Error reading costumes file");
		} finally {
			// Errors while closing are ignored so they cannot hide the result of the read.
			try { br.close(); } catch (IOException e) { }
		}		
	}
	
	private static void loadBaskets() {
		baskets = new Array<BasketItem>();
		BufferedReader br = new BufferedReader(new InputStreamReader(Gdx.files.internal("json/baskets").read()), 64);
		StringBuilder sb = new StringBuilder();
		
		Json json = new Json();
		String line;
		BasketItem b;
		
		try {
			while (true) {
				line = br.readLine();
				if (line == null || line.trim().length() == 0) break;
				if (line.startsWith("#")) continue;
				
				b = json.fromJson(BasketItem.class, line);
				sb.setLength(0);
				b.sprite = atlas.createSprite(sb.append("baskets/basket-").append(b.spriteName).toString());
				
				// As with costumes, unavailable baskets are parsed and given a sprite, then left
				// out.
				if (b.isAvailable()) baskets.add(b);
			}
		} catch (IOException e) {
			throw new GdxRuntimeException("Error reading baskets file");
		} finally {
			try { br.close(); } catch (IOException e) { }
		}
	}
	
	/**
	 * Unlike the other loaders, powerups get no sprite and are not filtered by availability.
	 */
	private static void loadPowerups() {
		powerups = new Array<PowerupItem>();
		BufferedReader br = new BufferedReader(new InputStreamReader(Gdx.files.internal("json/powerups").read()), 64);

		Json json = new Json();
		String line;
		PowerupItem p;
		
		try {
			while (true) {
				line = br.readLine();
				if (line == null || line.trim().length() == 0) break;
				if (line.startsWith("#")) continue;
				
				p = json.fromJson(PowerupItem.class, line);
				powerups.add(p);
			}
		} catch (IOException e) {
			throw new GdxRuntimeException("Error reading powerups file");
		} finally {
			try { br.close(); } catch (IOException e) { }
		}
	}
	
	private static void loadPickups() {
		pickups = new Array<PickupItem>();
		BufferedReader br = new BufferedReader(new InputStreamReader(Gdx.files.internal("json/pickups").read()), 64);
		StringBuilder sb = new StringBuilder();
		
		Json json = new Json();
		String line;
		PickupItem p;
		
		try {
			while (true) {
				line = br.readLine();
				if (line == null || line.trim().length() == 0) break;
				if (line.startsWith("#")) continue;
				
				p = json.fromJson(PickupItem.class, line);
				sb.setLength(0);
				// Pickup sprite names are the atlas folder plus spriteName, with no extra prefix.
				p.sprite = atlas.createSprite(sb.append("pickups/").append(p.spriteName).toString());
				
				if (p.isAvailable()) pickups.add(p);
			}
			
            // Split the loaded pickups into lists by type
            GameUtils.pickupsNormal.clear();
            // Clearing first means that running the loader again rebuilds these lists instead of
            // adding duplicates.
            GameUtils.pickupsCombo.clear();
            GameUtils.pickupsSpecial.clear();
            GameUtils.pickupsCostume.clear();
            GameUtils.pickupsAll.clear();
			for (int i=0, len=pickups.size; i<len; i++) {
				// Types N, C and S each go to their own list and to pickupsAll; E goes only to
				// pickupsCostume. An entry with any other type stays in pickups but appears in
				// none of these lists.
				if      (pickups.get(i).type.equals("N")){ GameUtils.pickupsNormal.add(pickups.get(i));  GameUtils.pickupsAll.add(pickups.get(i)); }
				else if (pickups.get(i).type.equals("C")){ GameUtils.pickupsCombo.add(pickups.get(i));   GameUtils.pickupsAll.add(pickups.get(i)); }
				else if (pickups.get(i).type.equals("S")){ GameUtils.pickupsSpecial.add(pickups.get(i)); GameUtils.pickupsAll.add(pickups.get(i)); }
				else if (pickups.get(i).type.equals("E")){ GameUtils.pickupsCostume.add(pickups.get(i)); }
			}
		} catch (IOException e) {
			throw new GdxRuntimeException("Error reading pickups file");
		} finally {
			try { br.close(); } catch (IOException e) { }
		}		
	}
	
	/**
	 * Plays at full volume, and only while sound is enabled in Settings.
	 */
	public static void playSound(Sound sound) {
		if (Settings.soundEnabled) sound.play(1);
	}
}
