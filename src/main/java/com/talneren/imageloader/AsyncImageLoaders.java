/*
 * Background task that fetches a bitmap through HttpClientUtil and sets it on the ImageView that
 * was given.
 */
package com.talneren.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.talneren.cache.ImageLruCache;
import com.talneren.util.HttpClientUtil;

/**
 * 把 ImageView 的 tag 中的图片地址下载后显示到这个 ImageView. 唯一的调用者不传缓存 (null).
 */
public class AsyncImageLoaders extends AsyncTask<ImageView, Void, Bitmap> {

	private ImageView imageView;
	private String url;

	/**
	 * Both arguments are ignored and nothing is stored.
	 */
	public AsyncImageLoaders(Context context, ImageLruCache cache) {
	}

	@Override
	protected Bitmap doInBackground(ImageView... params) {
		// Only the first ImageView passed to execute is used. Its tag must be the url String, or
		// the cast throws.
		imageView = params[0];
		url = (String) imageView.getTag();
		return HttpClientUtil.getBitmap(url);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// 下载期间 tag 可能已经换了
		if (bitmap != null && url.equals(imageView.getTag())) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
