package com.quarorel.android.lib.resolver;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.Toast;

/**
 * Android actions for the libgdx modules, shared among the games. Toasts and dialogs are built on
 * the Android UI thread through uiThread, since callers run on the render thread.
 */
public class AndroidActionResolver {

	protected Context ctx;
	public Handler uiThread;

	public AndroidActionResolver(Context ctx) {
		this.ctx = ctx;
		uiThread = new Handler(Looper.getMainLooper());
	}

	/**
	 * Whether there is an active, connected network.
	 */
	public boolean checkConnectivity() {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public void vibrate(long ms) {
		((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ms);
	}

	public void showToast(final CharSequence text, final int duration) {
		final String message = text.toString();
		uiThread.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(ctx, message, duration).show();
			}
		});
	}

	public void openUri(String uri) {
		ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}

	/**
	 * Opens the store's page of the given package.
	 */
	public void openGooglePlay(String packageName) {
		openUri("market://details?id=" + packageName);
	}

	public void showAlertBox(String title, String message, String button) {
		show(dialog(title, message).setPositiveButton(button, null));
	}

	/**
	 * A yes/no dialog whose yes opens the store's page of the given package.
	 */
	public void showGooglePlayAlertBox(String title, String message, final String packageName) {
		show(dialog(title, message)
			.setNegativeButton("No", null)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					openGooglePlay(packageName);
				}
			}));
	}

	private AlertDialog.Builder dialog(String title, String message) {
		return new AlertDialog.Builder(ctx)
			.setMessage(message)
			.setTitle(title)
			.setIcon(android.R.drawable.ic_dialog_info);
	}

	private void show(final AlertDialog.Builder builder) {
		uiThread.post(new Runnable() {

			@Override
			public void run() {
				builder.show();
			}
		});
	}

	public void startIntent(Class<?> activity) {
		ctx.startActivity(new Intent(ctx, activity));
	}
}
