/*
 * Android side of the shared action resolver: it opens the Scoreloop leaderboards screen and shows
 * an exit confirmation dialog, using the context and UI thread poster from AndroidActionResolver.
 */
package com.quarorel.android.candyfall;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.quarorel.android.lib.resolver.AndroidActionResolver;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;

/**
 *
 * Android resolver for the libgdx modules, shares common resolve system
 * among several games based on the AndroidResolver
 */
public class CandyFallResolver extends AndroidActionResolver {

	public CandyFallResolver (Context ctx) {
		super(ctx);
	}

	/**
	 * Shows the Scoreloop leaderboards activity in the given mode
	 */
	public void startScoreloopLeaderboards(final int mode) {
		Intent intent = new Intent(ctx, LeaderboardsScreenActivity.class);
		// The mode reaches the leaderboards activity as an int extra under the key "mode".
		intent.putExtra("mode", mode);
		ctx.startActivity(intent);
	}

	public void showCloseDialog() {
		// Posted through uiThread, since the dialog has to be built on the UI thread and not on
		// the caller's thread.
		uiThread.post(new Runnable() {
			
			@Override
			public void run() {
				new AlertDialog.Builder(ctx)
					.setMessage("Exit the game?")
					.setTitle("Exit")
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setNegativeButton("Keep playing", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int whichButton) {

				        }
				    })
					.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Settings are saved before the app exits; "Keep playing" does nothing
							// beyond closing the dialog.
							Settings.saveEncrypt();
							Gdx.app.exit();
						}
					})
					.show();
			}
		});
	}

}
