package com.quarorel.android.lib.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Game object that draws a text, centred on its position, in its alpha.
 */
public class TextGameObject extends GameObject {

	private final BitmapFont font;
	private final String text;
	private final GlyphLayout layout = new GlyphLayout();

	public TextGameObject(BitmapFont font, String text, float x, float y) {
		super(null, x, y);
		this.font = font;
		this.text = text;
	}

	@Override
	protected void updateBounds() {
	}

	@Override
	public void draw(SpriteBatch spriteBatch) {
		// The font is shared, so its colour is restored after drawing.
		Color color = font.getColor();
		float fontAlpha = color.a;
		layout.setText(font, text);
		font.setColor(color.r, color.g, color.b, fontAlpha * alpha);
		font.draw(spriteBatch, text, position.x - layout.width / 2, position.y + layout.height / 2);
		font.setColor(color.r, color.g, color.b, fontAlpha);
	}
}
