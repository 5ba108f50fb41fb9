/*
 * Starts Scoreloop with the app's secret and then ACRA crash reporting when the process starts,
 * and releases the Scoreloop singleton in onTerminate.
 */
package com.quarorel.android.candyfall;

import android.app.Application;
import android.util.Log;

import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 *
 * Main application class for the game, used for initialization
 */
@ReportsCrashes(formKey = "YOUR_ACRA_FORM_KEY")
public class CandyFallApplication extends Application {

    public static final String SCORELOOP_SECRET = "YOUR_SCORELOOP_SECRET";

    @Override
    public void onCreate() {
        super.onCreate();

        // Each init has its own try block, so one failing does not stop the other; failures are
        // logged only when BuildConfig.DEBUG is set.
        try {
            ScoreloopManagerSingleton.init(this, SCORELOOP_SECRET);
        } catch (Exception e) {
            if (BuildConfig.DEBUG) Log.w("Scoreloop", "Scoreloop failed to initialize: " + e.getMessage());
        }

        try {
            ACRA.init(this);
        } catch (Exception e) {
            if (BuildConfig.DEBUG) Log.w("ACRA", "ACRA failed to initialize: " + e.getMessage());
        }
    }

    @Override
    public void onTerminate(){
        super.onTerminate();
        ScoreloopManagerSingleton.destroy();
    }
}
