package com.quarorel.android.lib.g2d;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;

/**
 * Game object whose bounds are a rectangle centred on its position.
 */
public class RectangleGameObject extends GameObject {

	public final Rectangle bounds;

	/**
	 * The bounds take the sprite's size, or none without a sprite.
	 */
	public RectangleGameObject(Sprite sprite, float x, float y) {
		this(sprite, x, y, sprite == null ? 0 : sprite.getWidth(), sprite == null ? 0 : sprite.getHeight());
	}

	public RectangleGameObject(Sprite sprite, float x, float y, float width, float height) {
		super(sprite, x, y);
		bounds = new Rectangle(x - width / 2, y - height / 2, width, height);
	}

	@Override
	protected void updateBounds() {
		bounds.setPosition(position.x - bounds.width / 2, position.y - bounds.height / 2);
	}
}
