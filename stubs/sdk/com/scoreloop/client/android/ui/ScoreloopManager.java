/*
 * Stand-in for the Scoreloop SDK's manager (service gone, SDK not served by any registry). It keeps
 * in memory what the game hands it: the terms answer, the best score per mode and the awarded
 * achievements, logs each under the tag "Scoreloop", and tells the observer of each score
 * submission. No network.
 */
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.scoreloop.client.android.core.model.Achievement;
import com.scoreloop.client.android.core.model.Award;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ScoreloopManager {

	public static final int STATUS_SUCCESS = 0;
	private static final String TAG = "Scoreloop";

	private final Map<Integer, Double> bestScores = new HashMap<Integer, Double>();
	private final Map<String, Achievement> achievements = new HashMap<String, Achievement>();
	private final Set<String> awarded = new HashSet<String>();
	/** null until the user answers the terms dialog. */
	private Boolean termsAccepted;
	private OnScoreSubmitObserver observer;
	/** The resumed activity, on which the terms dialog shows when the caller passes none. */
	private Activity currentActivity;
	private final Application application;
	private final Application.ActivityLifecycleCallbacks tracker = new Application.ActivityLifecycleCallbacks() {
		public void onActivityResumed(Activity activity) { currentActivity = activity; }
		public void onActivityPaused(Activity activity) { if (currentActivity == activity) currentActivity = null; }
		public void onActivityCreated(Activity activity, Bundle state) { }
		public void onActivityStarted(Activity activity) { }
		public void onActivityStopped(Activity activity) { }
		public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
		public void onActivityDestroyed(Activity activity) { }
	};

	ScoreloopManager(Context context) {
		application = context instanceof Application ? (Application) context : null;
		if (application != null) application.registerActivityLifecycleCallbacks(tracker);
	}

	void destroy() {
		if (application != null) application.unregisterActivityLifecycleCallbacks(tracker);
	}

	public boolean userRejectedTermsOfService(Runnable continuation) {
		if (continuation != null) continuation.run();
		return Boolean.FALSE.equals(termsAccepted);
	}

	/**
	 * Shows the terms dialog unless they are accepted already; the answer is kept.
	 */
	public void askUserToAcceptTermsOfService(Activity activity, final Runnable continuation) {
		Activity host = activity != null ? activity : currentActivity;
		if (Boolean.TRUE.equals(termsAccepted) || host == null) {
			if (continuation != null) continuation.run();
			return;
		}
		new AlertDialog.Builder(host)
			.setTitle("Terms of service")
			.setMessage("Accept the Scoreloop terms of service to share your scores and achievements online?")
			.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					answer(false, continuation);
				}
			})
			.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					answer(true, continuation);
				}
			})
			.show();
	}

	private void answer(boolean accepted, Runnable continuation) {
		termsAccepted = accepted;
		Log.i(TAG, "terms of service " + (accepted ? "accepted" : "rejected"));
		if (continuation != null) continuation.run();
	}

	public void setOnScoreSubmitObserver(OnScoreSubmitObserver observer) {
		this.observer = observer;
	}

	/**
	 * The scores kept here count as submitted: the observer hears of each.
	 */
	public void submitLocalScores(Runnable continuation) {
		for (Map.Entry<Integer, Double> score : bestScores.entrySet()) {
			Log.i(TAG, "local score " + score.getValue() + " submitted for mode " + score.getKey());
			if (observer != null) observer.onScoreSubmit(STATUS_SUCCESS, null);
		}
		if (continuation != null) continuation.run();
	}

	public void submitAchievements(Runnable continuation) {
		Log.i(TAG, awarded.size() + " achievements submitted");
		if (continuation != null) continuation.run();
	}

	/**
	 * Keeps the best score of the mode and tells the observer of the submission.
	 */
	public void onGamePlayEnded(Double score, Integer mode) {
		Double best = bestScores.get(mode);
		if (best == null || score > best) bestScores.put(mode, score);
		Log.i(TAG, "score " + score + " submitted for mode " + mode);
		if (observer != null) observer.onScoreSubmit(STATUS_SUCCESS, null);
	}

	public Achievement getAchievement(String identifier) {
		Achievement achievement = achievements.get(identifier);
		if (achievement == null) {
			achievement = new Achievement(new Award(identifier));
			achievements.put(identifier, achievement);
		}
		return achievement;
	}

	public void achieveAward(String awardIdentifier, boolean showToast, boolean submitNow) {
		if (awarded.add(awardIdentifier)) Log.i(TAG, "award achieved: " + awardIdentifier);
	}
}
