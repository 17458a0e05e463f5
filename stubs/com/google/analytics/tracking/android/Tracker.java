// Stand-in for the analytics SDK's Tracker (not served by any registry): it keeps the fields that
// are set and, on send, writes the hit to the log instead of sending it anywhere.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	static final String TAG = "AnalyticsStandIn";
	final Map<String, String> fields = new HashMap<String, String>();

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		Log.i(TAG, "hit " + hit.get("&t") + " screen=" + hit.get("&cd") + " tid=" + hit.get("&tid"));
	}
}
