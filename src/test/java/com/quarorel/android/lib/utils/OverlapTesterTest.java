/*
 * Checks that OverlapTester.pointInRectangle counts both edges: (0, 700) and (100, 800) are inside
 * a 100 by 100 box at (0, 700), while 100.5 lies outside.
 */
package com.quarorel.android.lib.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

import org.junit.Test;

public class OverlapTesterTest {

	@Test
	public void aPointIsInTheRectangleEdgesIncluded() {
		Rectangle r = new Rectangle(0, 700, 100, 100);
		assertTrue(OverlapTester.pointInRectangle(r, new Vector3(50, 750, 0)));
		assertTrue(OverlapTester.pointInRectangle(r, new Vector3(0, 700, 0)));
		assertTrue(OverlapTester.pointInRectangle(r, new Vector3(100, 800, 0)));
		assertFalse(OverlapTester.pointInRectangle(r, new Vector3(100.5f, 750, 0)));
		assertFalse(OverlapTester.pointInRectangle(r, new Vector3(50, 699, 0)));
	}
}
