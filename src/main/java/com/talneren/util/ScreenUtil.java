/*
 * Holds a lazily created single instance that caches the DisplayMetrics read at creation and
 * returns their pixel width and height.
 */
package com.talneren.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

	private static ScreenUtil instance;
	private DisplayMetrics metrics;

	private ScreenUtil(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}

	public static ScreenUtil getInstance(Context context) {
		if (instance == null) {
			// Only the first caller's context is used; later calls ignore their argument. The
			// metrics are taken from the application context, and no context is kept.
			instance = new ScreenUtil(context.getApplicationContext());
		}
		return instance;
	}

	public int getScreenWidth() {
		return metrics.widthPixels;
	}

	public int getScreenHeight() {
		return metrics.heightPixels;
	}
}
