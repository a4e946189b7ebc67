/*
 * Returns ShowUtils.getDisPlay(), a new options object each call with memory and disk caching.
 */
package com.talneren.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class HttpUtils {

	public static DisplayImageOptions getDisPlay() {
		return ShowUtils.getDisPlay();
	}
}
