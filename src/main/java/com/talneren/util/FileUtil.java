/*
 * Manages an "images" folder in the app's cache directory. The constructor creates the folder; the
 * other methods return its path, check whether a file name exists in it, and write a bitmap as
 * PNG.
 */
package com.talneren.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片的文件缓存.
 */
public class FileUtil {

	private File dir;

	public FileUtil(Context context) {
		dir = new File(context.getCacheDir(), "images");
		// mkdirs returns false when the folder already exists; the result is ignored, so building
		// several instances is harmless.
		dir.mkdirs();
	}

	public String getAbsolutePath() {
		return dir.getAbsolutePath();
	}

	public boolean isBitmapExists(String fileName) {
		return new File(dir, fileName).exists();
	}

	/**
	 * path is used as given, not resolved against dir. The quality argument 100 has no effect for
	 * lossless PNG, and errors are only printed.
	 */
	public void saveBitmap(String path, Bitmap bitmap) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
