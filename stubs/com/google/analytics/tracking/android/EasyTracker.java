// Stand-in for the analytics SDK's EasyTracker (not served by any registry): one tracker for the
// app, whose activityStop only logs that the screen stopped.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker extends Tracker {
	private static EasyTracker instance;

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			// The context goes unused here, while the SDK reads its settings through it.
			instance = new EasyTracker();
		}
		return instance;
	}

	public void activityStop(Activity activity) {
		Log.i(TAG, "stop " + activity.getClass().getSimpleName());
	}
}
