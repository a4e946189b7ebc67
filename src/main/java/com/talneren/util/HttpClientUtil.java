/*
 * Fetches an image over HTTP with 10-second connect and read timeouts and decodes it into a
 * Bitmap. Both methods return null instead of throwing.
 */
package com.talneren.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClientUtil {

	public static InputStream loadImage(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// getInputStream performs the request, so this must run off the main thread. Failures,
			// including error statuses that make getInputStream throw, return null.
			return conn.getInputStream();
		} catch (Exception e) {
			return null;
		}
	}

	public static Bitmap getBitmap(String url) {
		InputStream in = loadImage(url);
		if (in == null) {
			return null;
		}
		// decodeStream returns null when the bytes are not a decodable image.
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		try {
			in.close();
		} catch (Exception e) {
		}
		return bitmap;
	}
}
