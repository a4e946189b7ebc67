/*
 * Forwards byteToM and millsecondsToStr unchanged to the same-named methods of Const.
 */
package com.talneren.util;

public class ParamsUtil {

	public static String byteToM(long i) {
		return Const.byteToM(i);
	}

	public static String millsecondsToStr(int m) {
		return Const.millsecondsToStr(m);
	}
}
