package com.quarorel.android.lib.g2d;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Circle;

/**
 * Game object whose bounds are a circle centred on its position, as wide as the sprite.
 */
public class CircleGameObject extends GameObject {

	public final Circle bounds;

	public CircleGameObject(Sprite sprite, float x, float y) {
		super(sprite, x, y);
		bounds = new Circle(x, y, sprite == null ? 0 : Math.max(sprite.getWidth(), sprite.getHeight()) / 2);
	}

	@Override
	protected void updateBounds() {
		bounds.setPosition(position);
	}
}
