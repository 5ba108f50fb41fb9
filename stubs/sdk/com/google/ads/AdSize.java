/*
 * Stand-in for the AdMob SDK: the banner size, in dp.
 */
package com.google.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);

	final int width, height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
