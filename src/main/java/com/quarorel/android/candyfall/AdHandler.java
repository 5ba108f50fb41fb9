package com.quarorel.android.candyfall;

/**
 * 
 * Interface for ads management
 */
public interface AdHandler {
	
	/**
	 * Pass true to show ads and false to hide them.
	 */
	public void showAds(boolean show);
	
}
