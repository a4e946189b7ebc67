/*
 * Keeps one lazily created Volley queue, built on the application context. The method is
 * synchronized so concurrent first calls share one queue.
 */
package com.talneren.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyUtils {

	private static RequestQueue queue;

	public static synchronized RequestQueue getQueue(Context context) {
		if (queue == null) {
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return queue;
	}
}
