/*
 * Draws a World each frame through one orthographic camera sized to the world, so all drawing is
 * in world units (480 by 800 by default). render draws the background with blending off, then
 * opens a second blended batch for everything else in a fixed layer order: character and clone,
 * pickups still in play, particle effects, basket and clone, missed or bounced pickups, the
 * sequence queue, score text and generic elements. Later draws cover earlier ones, so this order
 * decides what shows in front of the basket. World state is only read, apart from each pickup's
 * alpha.
 */
package com.quarorel.android.candyfall;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.quarorel.android.candyfall.elements.Pickup;

public class WorldRenderer {

	private OrthographicCamera cam;
	private SpriteBatch batch;
	private World world;
	private Sprite sprite;
	private Pickup pickup;
	
	public WorldRenderer(SpriteBatch batcher, World world) {
		this.world = world;
	    cam = new OrthographicCamera(World.WORLD_WIDTH, World.WORLD_HEIGHT);
	    // Centring the camera on half the world size puts world (0, 0) at the bottom-left of the
	    // screen.
	    cam.position.set(World.WORLD_WIDTH / 2, World.WORLD_HEIGHT / 2, 0);
	    batch = batcher;
	    
	    // Set once here, so the background stays at the world size the camera had at construction.
	    Assets.backgroundGameRegion.setPosition(cam.position.x - World.WORLD_WIDTH / 2, cam.position.y - World.WORLD_HEIGHT / 2);
		Assets.backgroundGameRegion.setSize(World.WORLD_WIDTH, World.WORLD_HEIGHT);
	}
	
	
	public void render() {
		
		cam.update();
		batch.setProjectionMatrix(cam.combined);
		
		renderBackground();
		renderObjects();
	}
	
	
	private void renderBackground() {
		
		// The background is opaque, so blending is switched off for it and back on for the objects
		// drawn over it.
		batch.disableBlending();
		batch.begin();
		Assets.backgroundGameRegion.draw(batch);
		batch.end();
		
	}
	
	
	private void renderObjects() {
		
		batch.enableBlending();
		batch.begin();
		
		world.character.draw(batch);
		
		if (world.vActiveEffect == GameMode.EFFECT_CLONE) {
			world.characterClone.draw(batch);
		}
		
		renderPickups();
		
		renderEffects();
		
		world.basket.draw(batch);
		
		if (world.vActiveEffect == GameMode.EFFECT_CLONE) {
			world.basketClone.draw(batch);
		}
		
		renderMissedPickups();
		
		// Render sequence
		if (world.vMode == GameMode.MODE_SEQUENCE && world.vSequence != null) {
			renderSequence();
		}
		
		renderScores();
		
		renderElements();
		
		batch.end();
	}
	
	
	private void renderPickups() {
		
		int j, len;
		float alpha;
		
		// Render all pickups with glows for Time Attack mode
		len = world.pickups.size;
		j = len;
		while (--j >= 0) {
			pickup = world.pickups.get(j);
			alpha = 1;
			// Falling, collected and frozen pickups are drawn behind the basket. Missed and bounced
			// ones are drawn after it, in renderMissedPickups.
			if (pickup.state == 0 || pickup.state == Pickup.STATE_COLLECTED || pickup.state == Pickup.STATE_FROZEN) {
				if (pickup.state == Pickup.STATE_COLLECTED) {
					// Collected pickups fade with height: y 72 gives full alpha, y 22 gives 0.5,
					// and y -28 gives zero.
					alpha = (pickup.bounds.y + 28) / 100f;
				} else if (world.vMode == GameMode.MODE_TIME_ATTACK) {
					// Fade pickups far from the basket
					if (world.vActiveEffect == GameMode.EFFECT_SHORT_SIGHT) {
						// Distance is clamped to 200–400 and shifted to 0–200: within 200 alpha
						// stays 1, at 300 it is 0.5, and beyond 400 it is 0.
						float c = Math.max(Math.min(pickup.position.dst(world.basket.position), 400f), 200f) - 200f;
						alpha = 1f - c / 200f;
					}
					// Render pickup glow
					if (pickup.type == Pickup.TYPE_COMBO) {
						// The glow is drawn before the pickup so it sits underneath it, and only
						// in Time Attack mode.
						Assets.glowR.setPosition(pickup.position.x - 64, pickup.position.y - 64);
						Assets.glowR.draw(batch, alpha);
					} else if (pickup.type == Pickup.TYPE_SPECIAL) {
						Assets.glowB.setPosition(pickup.position.x - 64, pickup.position.y - 64);
						Assets.glowB.draw(batch, alpha);
					} else if (pickup.type == Pickup.TYPE_COIN) {
						Assets.glowY.setPosition(pickup.position.x - 64, pickup.position.y - 64);
						Assets.glowY.draw(batch, alpha);
					}
				}
				// Render pickup
				pickup.alpha = alpha;
				pickup.draw(batch);
			}
		}
		
	}
	
	
	/**
	 * Called after the basket is drawn, so missed and bounced pickups appear in front of it.
	 */
	private void renderMissedPickups() {
		int j, len;
		float alpha;
		
		// Render all missed pickups
		len = world.pickups.size;
		j = len;
		while (--j >= 0) {
			pickup = world.pickups.get(j);
			alpha = 1;
			if (pickup.state == Pickup.STATE_MISSED || pickup.state == Pickup.STATE_BOUNCED) {
				if (world.vMode == GameMode.MODE_TIME_ATTACK) {
					// Fade pickups far from the basket
					if (world.vActiveEffect == GameMode.EFFECT_SHORT_SIGHT) {
						float c = Math.max(Math.min(pickup.position.dst(world.basket.position), 400f), 200f) - 200f;
						alpha = 1f - c / 200f;
					}
					// Render pickup glow
					if (pickup.type == Pickup.TYPE_COMBO) {
						Assets.glowR.setPosition(pickup.position.x - 64, pickup.position.y - 64);
						Assets.glowR.draw(batch, alpha);
					} else if (pickup.type == Pickup.TYPE_SPECIAL) {
						Assets.glowB.setPosition(pickup.position.x - 64, pickup.position.y - 64);
						Assets.glowB.draw(batch, alpha);
					} else if (pickup.type == Pickup.TYPE_COIN) {
						Assets.glowY.setPosition(pickup.position.x - 64, pickup.position.y - 64);
						Assets.glowY.draw(batch, alpha);
					}
				}
				// Render pickup
				pickup.alpha = alpha;
				pickup.draw(batch);
			}
		}
	}
	
	
	private void renderSequence() {
		
		// Glow
		Assets.glowY.setPosition(World.WORLD_WIDTH - 50 - 64, 16);
		Assets.glowY.draw(batch);
		
		// First item
		sprite = GameUtils.getPickupSprite(world.vSequence[world.vSequenceIndex]);
		// Reset so the icons are drawn upright whatever rotation the returned sprite carries.
		sprite.setRotation(0);
		sprite.setBounds(World.WORLD_WIDTH - 50 - 24, 56, 48, 48);
		sprite.draw(batch);
		
		// Next items
		int y = 56 + 2 * 42;
		// The upper bound of 4 means entries up to index 3 are shown. Example: at index 1, items 2
		// and 3 are centred at y 140 and 200, stacked above the current item at y 56–104.
		for (int i = world.vSequenceIndex + 1; i < 4; i++) {
			sprite = GameUtils.getPickupSprite(world.vSequence[i]);
			sprite.setRotation(0);
			sprite.setBounds(World.WORLD_WIDTH - 50 - 24, y - 24, 48, 48);
			sprite.draw(batch);
			y += 60;
		}
		
	}
	
	
	private void renderScores() {
		int j = world.scores.size;
		while (--j >= 0) {
			world.scores.get(j).draw(batch);
		}
	}
	
	
	private void renderElements() {
		int j = world.elements.size;
		while (--j >= 0) {
			world.elements.get(j).draw(batch);
		}
	}
	
	
	private void renderEffects() {
		// Effects are drawn between the pickups and the basket, so the basket covers them.
		int j = world.effects.size;
		while (--j >= 0) {
			world.effects.get(j).draw(batch);
		}
	}
	
}
