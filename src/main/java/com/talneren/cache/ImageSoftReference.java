/*
 * Static map from key to a SoftReference of a bitmap, which the garbage collector may clear under
 * memory pressure. The shown code only adds entries; none are removed.
 */
package com.talneren.cache;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 软引用方式缓存
 */
public class ImageSoftReference {
	private static Map<Object, SoftReference<Bitmap>> mMap=new HashMap<Object,SoftReference<Bitmap>>();
	public static void putSoftReference(Object key,Bitmap bitmap){
		mMap.put(key, new SoftReference<Bitmap>(bitmap));
	}
	
	/**
	 * Gives null for an unknown key; a returned reference may still hold null.
	 */
	public static SoftReference<Bitmap> getSoftReference(Object key){
		SoftReference<Bitmap> reference=mMap.get(key);
		if(reference!=null){
			return reference;
		}
		return null;
	}
}
