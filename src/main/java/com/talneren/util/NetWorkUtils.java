/*
 * Forwards to HttpManager: isNetworkAvailable for any connected network, isWIFI only for a
 * connected Wi-Fi network.
 */
package com.talneren.util;

import android.content.Context;

public class NetWorkUtils {

	public static boolean isNetworkAvailable(Context context) {
		return HttpManager.isNetworkAvailable(context);
	}

	public static boolean isWIFI(Context context) {
		return HttpManager.isWifiActive(context);
	}
}
