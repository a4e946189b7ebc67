/*
 * Sizes an ImageView to the full screen width, with the height scaled by the given ratio. For
 * example, a 1080 screen with ratio 16:9 gives a height of 607 after integer division.
 */
package com.talneren.util;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ToolsUtils {

	/**
	 * 按屏幕宽度和 width:height 的比例设置图片大小
	 */
	public static void adjustImgSize(Activity activity, ImageView imageView, int width, int height) {
		int screenWidth = ScreenUtil.getInstance(activity).getScreenWidth();
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = screenWidth;
		params.height = screenWidth * height / width;
		imageView.setLayoutParams(params);
	}
}
