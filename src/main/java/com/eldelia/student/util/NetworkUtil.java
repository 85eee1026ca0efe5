package com.eldelia.student.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state.
 */
public class NetworkUtil {

	private NetworkUtil() {
	}

	/**
	 * True when the device has a connected network. False for a null context, no
	 * ConnectivityManager or a missing ACCESS_NETWORK_STATE permission; never throws.
	 */
	public static boolean isConnected(Context ctx) {
		if (ctx == null) {
			return false;
		}
		// A missing permission raises SecurityException, which is a RuntimeException, so the catch
		// below turns it into false.
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return false;
			}
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (RuntimeException e) {
			return false;
		}
	}
}
