/*
 * Stand-in for the Scoreloop SDK: a plain activity in place of the SDK's screen.
 */
package com.scoreloop.client.android.ui;

import android.app.Activity;

public class EntryScreenActivity extends Activity {
}
