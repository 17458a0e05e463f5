/*
 * Reports whether the device has a connected active network by asking the platform's
 * ConnectivityManager; a missing manager and no active network both count as offline.
 */
package com.fintech.app.android.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network before a service call is made.
 */
public class NetworkUtils
{
	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
