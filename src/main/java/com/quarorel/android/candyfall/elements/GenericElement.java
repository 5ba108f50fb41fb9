/*
 * Defines a short-lived display element that draws a sprite, text, or both. Each constructor sets
 * a default life of 2 seconds and state 0. update moves it to STATE_DEAD once stateTime passes
 * life, unless its state is STATE_IMMORTAL. draw picks the small or big font, and uses aligned
 * drawing when an alignment has been given.
 */
package com.quarorel.android.candyfall.elements;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.quarorel.android.candyfall.Assets;
import com.quarorel.android.lib.g2d.RectangleGameObject;

public class GenericElement extends RectangleGameObject {
	
	public static final int TEXT_SIZE_SMALL = 0;
	public static final int TEXT_SIZE_BIG = 1;
	
	public static final int STATE_IMMORTAL = 1;
	
	/**
	 * Lifetime in seconds, checked against stateTime; callers may change it after construction.
	 */
	public float life;
	
	public String text;
	/**
	 * The default of 0 means TEXT_SIZE_SMALL, which uses the 30-size font.
	 */
	public int textSize;
	/**
	 * Null means the text is drawn without a wrap width or alignment.
	 */
	public Integer align;
	public float alignWidth;
	
	public GenericElement(Sprite sprite, float x, float y) {
		super(sprite, x, y);
		life = 2;
		setState(0);
	}
	
	public GenericElement(Sprite sprite, float x, float y, float width, float height) {
		super(sprite, x, y, width, height);
		life = 2;
		setState(0);
	}
	
	public GenericElement(String text, float x, float y) {
		// Text elements have no sprite and a zero-size rectangle, so draw skips the sprite branch.
		super(null, x, y, 0, 0);
		this.text = text;
		life = 2;
		setState(0);
	}
	
	public GenericElement(String text, float x, float y, float width, int align) {
		super(null, x, y, 0, 0);
		this.text = text;
		this.align = align;
		this.alignWidth = width;
		life = 2;
		setState(0);
	}
	
	/**
	 * Only state 0 ages out, so STATE_IMMORTAL never reaches STATE_DEAD here.
	 */
	public void update(float deltaTime) {
		// Expire after its life time unless immortal
		if (state == 0 && stateTime > life) setState(STATE_DEAD);
		super.update(deltaTime);
	}
	
	public void draw(SpriteBatch spriteBatch) {
		if (sprite != null) super.draw(spriteBatch);
		if (text != null) {
			if (textSize == TEXT_SIZE_SMALL) {
				// With an alignment, alignWidth sets the line width and wrapping is turned off.
				if (align != null) Assets.cheri30.draw(spriteBatch, text, position.x, position.y, alignWidth, align, false);
				else Assets.cheri30.draw(spriteBatch, text, position.x, position.y);
			}
			else {
				if (align != null) Assets.cheri60.draw(spriteBatch, text, position.x, position.y, alignWidth, align, false);
				else Assets.cheri60.draw(spriteBatch, text, position.x, position.y);
			}
		}
	}
}
