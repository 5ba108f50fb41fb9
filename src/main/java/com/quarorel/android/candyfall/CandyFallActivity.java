/*
 * Android entry activity that sizes the game world from the display's aspect ratio and builds a
 * layout with the libgdx game view and a banner ad above it. It then loads the stored settings and
 * submits pending Scoreloop scores and achievements when a connection is available. Acting as the
 * AdHandler, it lets the game show or hide the banner through messages to a shared Handler.
 */
package com.quarorel.android.candyfall;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.scoreloop.client.android.ui.OnScoreSubmitObserver;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

/**
 * 
 * Main activity for the Android project
 */
public class CandyFallActivity extends AndroidApplication implements OnScoreSubmitObserver, AdHandler {

	// full version flag
	public final static boolean FULL_VERSION = true;
	// test mode flag
	public final static boolean TEST_MODE = false;
	// screenshot mode flag
	public final static boolean SCREENSHOT_MODE = false;
	
	private CandyFallResolver resolver;
	
	private static AdView adView;
	private final static int SHOW_ADS = 1;
	private final static int HIDE_ADS = 0;
	
	/**
	 * Static and created when the class initializes; the ad view's visibility is changed only
	 * inside handleMessage, on the handler's looper thread.
	 */
	protected static Handler handler = new Handler() {
		@Override
		public void handleMessage (Message msg) {
			switch (msg.what) {
			case HIDE_ADS:
				adView.setVisibility(View.GONE);
				break;
			case SHOW_ADS:
				adView.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	
	private boolean firstTimeCreate;
	
	public CandyFallActivity() {
		resolver = new CandyFallResolver(this);
		firstTimeCreate = true;
	}
	
	@Override
	public void showAds (boolean show) {
		// Only posts a message, so the game can call this from its own thread without touching the
		// view directly.
		handler.sendEmptyMessage(show ? SHOW_ADS : HIDE_ADS);
	}
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);      
		
		// keep screen on
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// The flag is set to true in the constructor, so each new activity instance runs this
		// setup.
		if (firstTimeCreate) {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// In this case Settings.SCREEN_RATIO is left at whatever value it already had.
			if (display == null) {
				// query display information failed for some reason, assume 480x800
				World.WORLD_WIDTH = 480;
				World.WORLD_HEIGHT = 800;
				
			} else {
				// store world size
				float displayW = display.getWidth(), displayH = display.getHeight(); 
				// Height is fixed at 800 and width follows the aspect ratio: a 1080x1920 display
				// gives 1080/1920*800 = 450. The touch ratio becomes 800/1920, about 0.417.
				World.WORLD_WIDTH = (displayW / displayH) * 800f;
				World.WORLD_HEIGHT = 800;
				
				// set ratio for touch events
				Settings.SCREEN_RATIO = World.WORLD_HEIGHT / displayH;
			}
		
			// requestWindowFeature below has to come before setContentView at the end of this
			// block.
			RelativeLayout layout = new RelativeLayout(this);
			
			// hide title and status bar
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			
			// libgdx view
			View gameView = initializeForView(new CandyFallGame(this.resolver, this));
			layout.addView(gameView);
			adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_UNIT_ID");
			// Added after the game view, so the RelativeLayout draws the banner on top of it.
			layout.addView(adView);
			adView.loadAd(new AdRequest());
			setContentView(layout);
			
			// open shared preferences stored values
			Settings.loadDecrypt();
			firstTimeCreate = false;
			
			Settings.firstTime = false;
		}
		
		// Submission needs all three conditions: Settings.firstTime false, a connection, and terms
		// of service not rejected.
		boolean rejectedScoreloopTOS = ScoreloopManagerSingleton.get().userRejectedTermsOfService(null);
		// if connectivity available and this is not first launch submit local scores and achievements
		if (Settings.firstTime == false && resolver.checkConnectivity() && !rejectedScoreloopTOS) {
			ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);
			ScoreloopManagerSingleton.get().submitLocalScores(null);
			ScoreloopManagerSingleton.get().submitAchievements(null);
		}
	}
	
	/**
	 * The submit status and error are received here but not acted on.
	 */
	@Override
	public void onScoreSubmit(int status, Exception error) {
	}
}
