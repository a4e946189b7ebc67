/*
 * Holds one shared bitmap cache bounded by total bitmap bytes. When an entry is pushed out, it
 * moves into ImageSoftReference, and a miss here falls back to that map.
 */
package com.talneren.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;

/**
 * Lru方式缓存
 */
public class ImageLruCache {
	/**
	 * That is 6,291,456 bytes, in the same unit as sizeOf.
	 */
	private int MAXSIZE=6*1024*1024;//最多缓存6M
	private static ImageLruCache mCache;
	private LruCache<Object,Bitmap> mLru=new LruCache<Object,Bitmap>(MAXSIZE){
		@Override
		protected int sizeOf(Object key, Bitmap bitmap) {
			// For example, a bitmap 400 bytes per row and 100 rows high counts as 40,000 bytes of
			// the budget.
			return bitmap.getRowBytes()*bitmap.getHeight();
		}

		@Override
		protected void entryRemoved(boolean evicted, Object key, Bitmap oldValue, Bitmap newValue) {
			super.entryRemoved(evicted, key, oldValue, newValue);
			// LruCache also passes evicted=true from evictAll, so clearLru moves every entry into
			// the soft-reference map.
			if(evicted){
				//如果被移除，存到软引用
				ImageSoftReference.putSoftReference(key, oldValue);
			}
		}
		
	};
	
	private ImageLruCache(){}
	
	/**
	 * The instance is created lazily and without locking.
	 */
	public static ImageLruCache getInstance(){
		if(mCache==null){
			mCache=new ImageLruCache();
		}
		return mCache;
	}
	
	public void putLruCache(Object key,Bitmap bitmap){
		mLru.put(key, bitmap);
	}
	
	public Bitmap getLruCache(Object key){
		Bitmap bitmap=mLru.get(key);
		if(bitmap==null){
			SoftReference<Bitmap> reference=ImageSoftReference.getSoftReference(key);
			// Even on a soft-reference hit this can return null if the bitmap was already
			// collected.
			if(reference!=null){
				return reference.get();
			}
		}
		return bitmap;
	}
	
	public void clearLru(){
		mLru.evictAll();
	}
}
