/*
 * Stand-in for the Scoreloop SDK (service gone, SDK not served by any registry): holds the one
 * manager the game talks to. No network.
 */
package com.scoreloop.client.android.ui;

import android.content.Context;

public class ScoreloopManagerSingleton {

	private static ScoreloopManager manager;

	public static void init(Context context, String secret) {
		manager = new ScoreloopManager(context);
	}

	public static void destroy() {
		if (manager != null) manager.destroy();
		manager = null;
	}

	public static ScoreloopManager get() {
		if (manager == null) throw new IllegalStateException("ScoreloopManagerSingleton.init() was not called");
		return manager;
	}
}
