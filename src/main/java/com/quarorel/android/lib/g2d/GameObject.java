package com.quarorel.android.lib.g2d;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Base of the game objects: a position that moves by velocity and acceleration, a state with its
 * own timer, and timed animations (death, fades, rotation, resize, move) counted from creation.
 * Speeds and accelerations are per 1/60 s frame and scaled by deltaTime * 60.
 */
public abstract class GameObject {

	/**
	 * The end state that addDeath sets; callers remove objects on it.
	 */
	public static final int STATE_DEAD = 999;

	private static final int ANIM_DEATH = 0;
	private static final int ANIM_FADE_IN = 1;
	private static final int ANIM_FADE_OUT = 2;
	private static final int ANIM_ROTATION = 3;
	private static final int ANIM_RESIZE = 4;
	private static final int ANIM_MOVE = 5;

	public Sprite sprite;
	public final Vector2 position;
	public final Vector2 velocity;
	public final Vector2 accel;
	public int state;
	public float stateTime;
	public float rotation;
	public float alpha = 1;
	public float scale = 1;

	/**
	 * Seconds since creation, the clock of the timed animations.
	 */
	private float lifeTime;
	private final Array<TimedAnimation> animations = new Array<TimedAnimation>(false, 4);

	public GameObject(Sprite sprite, float x, float y) {
		this.sprite = sprite;
		position = new Vector2(x, y);
		velocity = new Vector2();
		accel = new Vector2();
	}

	/**
	 * Moves the bounds to the current position.
	 */
	protected abstract void updateBounds();

	public void setState(int state) {
		this.state = state;
		stateTime = 0;
	}

	public void update(float deltaTime) {
		stateTime += deltaTime;
		lifeTime += deltaTime;

		for (int i = 0; i < animations.size; i++) {
			animations.get(i).apply(deltaTime);
		}

		float frames = deltaTime * 60;
		velocity.add(accel.x * frames, accel.y * frames);
		position.add(velocity.x * frames, velocity.y * frames);
		updateBounds();
	}

	/**
	 * Centres the sprite on position with this object's rotation, alpha and scale. Sprites are
	 * shared, so the scale is applied on top of the sprite's own and then restored.
	 */
	public void draw(SpriteBatch spriteBatch) {
		if (sprite == null) return;
		float scaleX = sprite.getScaleX(), scaleY = sprite.getScaleY();
		sprite.setOriginCenter();
		sprite.setPosition(position.x - sprite.getWidth() / 2, position.y - sprite.getHeight() / 2);
		sprite.setRotation(rotation);
		sprite.setScale(scaleX * scale, scaleY * scale);
		sprite.draw(spriteBatch, alpha);
		sprite.setScale(scaleX, scaleY);
	}

	public void reset(float x, float y) {
		position.set(x, y);
		updateBounds();
		setState(0);
	}

	public void addDeath(float time) {
		animations.add(new TimedAnimation(ANIM_DEATH, time, 0, 0, 0));
	}

	public void addFadeIn(float start, float duration) {
		animations.add(new TimedAnimation(ANIM_FADE_IN, start, duration, 0, 0));
	}

	public void addFadeOut(float start, float duration) {
		animations.add(new TimedAnimation(ANIM_FADE_OUT, start, duration, 0, 0));
	}

	/**
	 * Rotates by speed degrees per frame from start on, for good.
	 */
	public void addRotation(float speed, float start) {
		addRotation(speed, start, Float.MAX_VALUE);
	}

	public void addRotation(float speed, float start, float duration) {
		animations.add(new TimedAnimation(ANIM_ROTATION, start, duration, speed, 0));
	}

	public void addResize(float from, float to, float start, float duration) {
		animations.add(new TimedAnimation(ANIM_RESIZE, start, duration, from, to));
	}

	/**
	 * Moves in a straight line from where the object is at start to (x, y).
	 */
	public void addMove(float x, float y, float start, float duration) {
		animations.add(new TimedAnimation(ANIM_MOVE, start, duration, x, y));
	}

	private class TimedAnimation {
		final int type;
		final float start, duration, a, b;
		float fromX, fromY;
		boolean started;

		TimedAnimation(int type, float start, float duration, float a, float b) {
			this.type = type;
			this.start = start;
			this.duration = duration;
			this.a = a;
			this.b = b;
		}

		void apply(float deltaTime) {
			if (lifeTime < start) return;
			float progress = duration > 0 ? MathUtils.clamp((lifeTime - start) / duration, 0, 1) : 1;
			switch (type) {
			case ANIM_DEATH:
				if (state != STATE_DEAD) setState(STATE_DEAD);
				break;
			case ANIM_FADE_IN:
				alpha = progress;
				break;
			case ANIM_FADE_OUT:
				alpha = 1 - progress;
				break;
			case ANIM_ROTATION:
				if (lifeTime - start < duration) rotation += a * deltaTime * 60;
				break;
			case ANIM_RESIZE:
				scale = a + (b - a) * progress;
				break;
			case ANIM_MOVE:
				if (!started) {
					fromX = position.x;
					fromY = position.y;
				}
				position.set(fromX + (a - fromX) * progress, fromY + (b - fromY) * progress);
				break;
			}
			started = true;
		}
	}
}
