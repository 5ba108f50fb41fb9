/*
 * Stand-in for the Scoreloop SDK: an award, known by its identifier.
 */
package com.scoreloop.client.android.core.model;

public class Award {

	private final String identifier;

	public Award(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}
}
