/*
 * Forwards showMsg to ShowUtils.showMsg, giving the same short toast under another class name.
 */
package com.talneren.util;

import android.content.Context;

public class ConstantUtils {

	public static void showMsg(Context context, String msg) {
		ShowUtils.showMsg(context, msg);
	}
}
