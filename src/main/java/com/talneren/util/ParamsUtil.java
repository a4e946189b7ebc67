package com.talneren.util;

/**
 * 同 Const 中的格式化方法.
 */
public class ParamsUtil {

	public static String byteToM(long i) {
		return Const.byteToM(i);
	}

	public static String millsecondsToStr(int m) {
		return Const.millsecondsToStr(m);
	}
}
