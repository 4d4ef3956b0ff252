/*
 * Returns true only when the connectivity service exists and its active network is connected or
 * connecting; a missing service or no active network gives false.
 */
package com.melvavik.demo.utils;

import android.content.Context;
import android.net.ConnectivityManager;

public class Network {
	public static boolean isOnline(Context context) {
	    ConnectivityManager cm =
	        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    return cm != null && cm.getActiveNetworkInfo() != null ? cm.getActiveNetworkInfo().isConnectedOrConnecting() : false;
	}
}
