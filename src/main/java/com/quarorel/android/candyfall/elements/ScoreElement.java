/*
 * Score text that drifts upward at 2 units, dies after 1 second and fades out while it rises.
 */
package com.quarorel.android.candyfall.elements;

import com.quarorel.android.candyfall.Assets;
import com.quarorel.android.lib.g2d.TextGameObject;

public class ScoreElement extends TextGameObject {

	public ScoreElement(String text, float x, float y) {
		super(Assets.cheri30, text, x, y);
		velocity.set(0, 2);
		addDeath(1);
		addFadeOut(0.5f, 0.5f);
	}
}
