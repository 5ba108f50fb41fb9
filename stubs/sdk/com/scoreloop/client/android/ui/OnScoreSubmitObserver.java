/*
 * Stand-in for the Scoreloop SDK: told of each score submission.
 */
package com.scoreloop.client.android.ui;

public interface OnScoreSubmitObserver {

	/**
	 * status is ScoreloopManager.STATUS_SUCCESS; error is null then.
	 */
	void onScoreSubmit(int status, Exception error);
}
