package com.quarorel.android.lib.utils;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

/**
 * Hit tests for touches.
 */
public class OverlapTester {

	/**
	 * Whether the point lies in the rectangle, edges included.
	 */
	public static boolean pointInRectangle(Rectangle r, Vector3 p) {
		return r.x <= p.x && p.x <= r.x + r.width && r.y <= p.y && p.y <= r.y + r.height;
	}
}
