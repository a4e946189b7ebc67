/*
 * Holds static helpers shared across screens: a null-safe ProgressDialog show and dismiss, a
 * preferences int reader, device model and brand from Build, a usage upload whose outcome is only
 * logged, and date formatting. No state is kept between calls.
 */
package com.talneren.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;

/**
 * 公用的小方法: 进度框, 用户id, 手机信息, 日期.
 */
public class Constant {

	public static void showProgressDialog(ProgressDialog dialog) {
		// Null-safe, and skipped when the dialog is already showing or already hidden, so paired
		// show and dismiss calls from requests and their callbacks cannot double-show or
		// double-dismiss.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public static void exitProgressDialog(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Returns defValue when the key is absent from the named preferences file.
	 */
	public static int getSharedPreferencesUserId(Context context, String name, int mode, String key, int defValue) {
		return context.getSharedPreferences(name, mode).getInt(key, defValue);
	}

	public static String getPhoneType() {
		return Build.MODEL;
	}

	public static String getPhoneBrand() {
		return Build.BRAND;
	}

	/**
	 * 上传用户使用信息
	 */
	public static void upData(Context context, int userId, String type, String brand, int beginFlag, String size) {
		// Address builds the full GET URL from the arguments; the caller gets no result back.
		String url = Address.getUserUrl(userId, type, brand, beginFlag, size);
		Logs.info(url + "   使用信息");
		new AsyncHttpClient().get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				Logs.info(s);
			}

			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				// Failure is only logged; nothing retries the upload.
				Logs.info("上传使用信息失败");
			}
		});
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getTime() {
		// A new formatter per call means no SimpleDateFormat instance is shared between threads;
		// it uses the default locale and time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 前一天的日期 yyyy-MM-dd
	 */
	public static String getQianDayTime(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			// Parses only the first 10 characters, so a "yyyy-MM-dd HH:mm:ss" string keeps its
			// date part. A shorter string throws StringIndexOutOfBoundsException. On a
			// ParseException the calendar keeps the current time, so the result is the day before
			// today.
			calendar.setTime(format.parse(time.substring(0, 10)));
		} catch (ParseException e) {
		}
		// Calendar.add rolls over month and year boundaries, so the first day of a month gives the
		// last day of the previous month.
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		return format.format(calendar.getTime());
	}
}
