/*
 * Answers whether the device has a connected network by asking the system ConnectivityManager each
 * time it is called.
 */
package com.valtetra.Genius.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	/**
	 * Whether a data connection is up. Keeps no state, so any thread may call it.
	 */
	public static boolean isNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so the null check comes
		// before isConnected.
		return info != null && info.isConnected();
	}
}
