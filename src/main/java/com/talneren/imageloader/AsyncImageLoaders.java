package com.talneren.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.talneren.cache.ImageLruCache;
import com.talneren.util.HttpClientUtil;

/**
 * 把 ImageView 的 tag 中的图片地址下载后显示到这个 ImageView. cache 可以为 null.
 */
public class AsyncImageLoaders extends AsyncTask<ImageView, Void, Bitmap> {

	private ImageLruCache cache;
	private ImageView imageView;
	private String url;

	public AsyncImageLoaders(Context context, ImageLruCache cache) {
		this.cache = cache;
	}

	@Override
	protected Bitmap doInBackground(ImageView... params) {
		imageView = params[0];
		url = (String) imageView.getTag();
		Bitmap bitmap = cache == null ? null : cache.getLruCache(url);
		if (bitmap == null) {
			bitmap = HttpClientUtil.getBitmap(url);
			if (bitmap != null && cache != null) {
				cache.putLruCache(url, bitmap);
			}
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// 列表复用时 tag 可能已经换了
		if (bitmap != null && url.equals(imageView.getTag())) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
