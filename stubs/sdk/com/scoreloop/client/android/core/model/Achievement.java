/*
 * Stand-in for the Scoreloop SDK: an achievement and the award it stands for.
 */
package com.scoreloop.client.android.core.model;

public class Achievement {

	private final Award award;

	public Achievement(Award award) {
		this.award = award;
	}

	public Award getAward() {
		return award;
	}
}
