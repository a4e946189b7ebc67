package com.talneren.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class HttpUtils {

	public static DisplayImageOptions getDisPlay() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}
}
