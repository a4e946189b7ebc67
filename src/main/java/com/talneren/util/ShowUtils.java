/*
 * Provides short toasts, a two-button confirm dialog that starts an activity, and image-loader
 * display options.
 */
package com.talneren.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 提示信息, 对话框和图片显示参数.
 */
public class ShowUtils {

	public static void showMsg(Context context, String msg) {
		// Toast.makeText needs a thread with a Looper, so this is normally called on the main
		// thread.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 确认对话框, 点确定跳转到 target
	 */
	public static void showDiaLog(final Context context, String title, String msg, final Class<?> target) {
		// An AlertDialog needs an Activity context to show. The cancel button has a null listener,
		// so it only dismisses the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(context, target));
					}
				}).setNegativeButton("取消", null).show();
	}

	public static DisplayImageOptions getDisPlay() {
		// Returns a new options object each call, caching images in memory and on disk.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * 头像
	 */
	public static DisplayImageOptions getImgDisPlay() {
		// Uses the same caching as getDisPlay, and draws images with rounded corners of radius
		// 360.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(360)).build();
	}
}
