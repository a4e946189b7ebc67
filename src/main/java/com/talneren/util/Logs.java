/*
 * Writes info-level messages under a fixed tag, only while flag is true.
 */
package com.talneren.util;

import android.util.Log;

/**
 * 控制日志输出
 */
public class Logs {
	private static boolean flag = true;

	public static void info(String msg) {
		if (flag) {
			Log.i("Lypop", msg);
		}
	}



}
