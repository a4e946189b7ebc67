/*
 * Holds app-wide constants and shared static state: SQLite table names and create statements, a
 * registry mapping video IDs to downloaders, the download service binder, and small helpers for
 * parsing numbers, naming download files and formatting sizes, durations and pixels. The
 * downloader map and the binder are each a single instance for the whole process, so every caller
 * sees the same entries. getBinder returns null until setBinder has been called.
 */
package com.talneren.util;

import android.content.Context;
import android.os.Environment;

import com.bokecc.sdk.mobile.download.Downloader;
import com.talneren.service.DownloadServices;

import java.io.File;
import java.util.HashMap;

public class Const {
	public static final int VERSION = 1;

	public static final String DATABASE_NAME = "268education.db";

	public static final String TABLE_COURSE = "allcourse";
	public static final String TABLE_MANGER = "manger";
	public static final String TABLE_SEARCH = "search";
	public static final String TABLE_IMAGE = "imagetab";

	/**
	 * Unlike sql, titlesql and namesql, the create statements for allcourse, manger, data and
	 * imagetab lack IF NOT EXISTS, so running one against a database that already holds that table
	 * makes SQLite raise an error.
	 */
	public static final String CREATE_TABLE_COURSE="create table allcourse(" +
			"_id integer primary key autoincrement," +
			"courseId INTEGER,"+
			"Name varchar(50)," +
			"courseLogo varchar(100)," +
			"courseF varchar(50)," +
			"courseTeacher varchar(50))";
	public static final String CREATE_TABLE_MANGER="create table manger(" +
			"_id integer primary key autoincrement," +
			"mangerId INTEGER,"+
			"Name varchar(50)," +
			"mangerLogo varchar(100))";

	public static final String CREATE_TABLE_SHOUCANG="create table data(" +
			"_id integer primary key autoincrement," +
			"id varchar(100)," +
			"currentPage varchar(10),"+
			"teacherName varchar(50)," +
			"sellName varchar(100)," +
			"imagepath varchar(50)," +
			"videourl varchar(50))";
	public static final String CREATE_TABLE_IMAGE="create table imagetab(" +
			"_id integer primary key autoincrement," +
			"Name varchar(50)," +
			"image blob not null)";

	/**
	 *课程缓存信息存储
	 */
	public static HashMap<String, Downloader> downloaderHashMap
			= new HashMap<String, Downloader>();

	/**
	 * key : 视频Id
	 * value : 下载器.
	 */
	public static void set(String vid, Downloader downloader) {
		// put replaces any downloader already stored for the same vid, and the earlier one can
		// then no longer be reached through this map.
		downloaderHashMap.put(vid, downloader);
	}
	public static Downloader get(String vid) {
		// Returns null when no downloader is registered for vid.
		return downloaderHashMap.get(vid);
	}
	public static void remove(String vid) {
		downloaderHashMap.remove(vid);
	}

	public static DownloadServices.DownloadBinder binder;

	/**
	 * 得到DownloadServices的service 通讯枢纽.
	 */
	public static DownloadServices.DownloadBinder getBinder() {
		return binder;
	}
	public static void setBinder(DownloadServices.DownloadBinder binder) {
		Const.binder = binder;
	}


	public static final int INVALID			= -1;

	public static final String MP4_FILE_SUFFIX = ".mp4";
	public static final String PCM_FILE_SUFFIX = ".pcm";
	/**
	 * 建表语句
	 */
	public static String sql = "CREATE TABLE IF NOT EXISTS downloadinfo(id INTEGER PRIMARY KEY AUTOINCREMENT, ccAccount VERCHAR, videoId VERCHAR, title VERCHAR, progress INTEGER, progressText VERCHAR, status INTEGER, createTime DATETIME, definition INTEGER,path VERCHAR)";
	public static String titlesql = "CREATE TABLE IF NOT EXISTS titleinfo(id INTEGER PRIMARY KEY AUTOINCREMENT, titlename VERCHAR)";
	public static String namesql = "CREATE TABLE IF NOT EXISTS search(_id integer primary key autoincrement,Name varchar(50))";

	/**
	 * 根据标题创建下载文件
	 */
	public static File createFile(String title) {
		// Stays null when external storage is not mounted, so callers must handle a null result.
		File file = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File sdCard = Environment.getExternalStorageDirectory();
			File tempFile = new File(sdCard + "/CCDownload");
			if (!tempFile.exists()) {
				tempFile.mkdir();
			}
			// Only builds the path, e.g. title lesson1 gives CCDownload/lesson1.mp4 under the
			// storage root; creating a File object does not create the file on disk.
			String sp = tempFile + "/" + title + MP4_FILE_SUFFIX;
			file = new File(sp);

		}
		return file;
	}

	public static int getInt(String str) {
		// Falls back to INVALID (-1) for null or non-numeric input, so a real -1 and a failed
		// parse look the same.
		int i = INVALID;
		try {
			i = Integer.parseInt(str);
		} catch (NumberFormatException e) {
		}
		return i;
	}
	public static long getLong(String str) {
		// Falls back to 0 rather than INVALID, so a failed parse cannot be told apart from the
		// text 0.
		long i = 0;
		try {
			i = Long.parseLong(str);
		} catch (NumberFormatException e) {
		}
		return i;
	}



	/**
	 * 格式化数字,保留2位小数.
	 */
	public static String byteToM(long i) {
		// Divides by 1024 twice to get mebibytes, e.g. 1572864 becomes 1.50; String.format uses
		// the default locale, so the decimal mark may be a comma.
		return String.format("%.2f", i / 1024.0 / 1024.0);
	}


	/**
	 * 毫秒转成00:00:00 形式.
	 */
	public static String millsecondsToStr(int m) {
		int hour, minute, second;
		String str = "";

		// Counts whole seconds only, e.g. 3725000 ms gives s 3725, hour 1, minute 2, second 5, so
		// the result is 01:02:05; an hour count of 100 or more prints all its digits.
		int s = m / 1000;
		hour = s / 3600;
		minute = (s - hour * 3600) / 60;
		second = s - hour * 3600 - minute * 60;
		if (hour < 10) {
			str = "0" + hour + ":";
		} else {
			str = hour + ":";
		}
		if (minute < 10) {
			str += "0" + minute + ":";
		} else {
			str += minute + ":";
		}
		if (second < 10) {
			str += "0" + second;
		} else {
			str += second;
		}
		return str;
	}


	/**
	 * px和dp之间进行转换
	 */
	public static int dpToPx(Context context, int dp) {
		float density  = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds a non-negative result to the nearest pixel, e.g. 3
		// dp at density 2.75 is 8.25 + 0.5 = 8.75, which gives 8.
		return (int)(dp * density + 0.5f);
	}


}
