/*
 * Sets up process-wide state when the app starts. It stores itself for getInstance, creates the
 * shared preferences helper, initialises the Universal Image Loader singleton with its default
 * configuration, and initialises DataSet. getInstance returns null until onCreate has run.
 */
package com.talneren.apliction;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talneren.database.DataSet;
import com.talneren.util.SharedPreferencesUtil;

/**
 * 应用入口: 初始化图片加载和下载记录.
 */
public class RenDaApplication extends Application {

	private static RenDaApplication instance;

	public SharedPreferencesUtil spUtil;

	private int drmServerPort;

	public static RenDaApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		spUtil = new SharedPreferencesUtil(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		DataSet.init(this);
	}

	public void setDrmServerPort(int port) {
		drmServerPort = port;
	}
}
