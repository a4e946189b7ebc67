/*
 * Returns a bitmap for an image URL by checking an in-memory map of soft references first, then a
 * file in the directory given by FileUtil. If neither has it, it queues a background download and
 * returns null. The download task runs on a fixed pool of ten threads, created on first need. It
 * decodes the stream, stores the bitmap in the map and on disk, then posts it to a Handler so the
 * callback gets the ImageView and bitmap on that handler's thread. The map is synchronized because
 * pool threads write to it while callers read it.
 */
package com.talneren.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.talneren.util.FileUtil;
import com.talneren.util.HttpClientUtil;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/***
 * 异步加载图片,从内存到缓存再到网络
 */
public class AsyncImageLoadera {
    /**
     * Keys are full image URLs. Soft references let the garbage collector reclaim bitmaps under
     * memory pressure, so a key can remain while its bitmap is gone.
     */
    private Map<String, SoftReference<Bitmap>> imageCaches = null;
    private FileUtil fileUtil;
    private static final int MAX_THREAD_NUM = 10;
    /**
     * Created lazily in loadImage and set back to null by shutDownThreadPool, so a later download
     * builds a fresh pool.
     */
    private ExecutorService threadPools = null;

    public AsyncImageLoadera(Context mContext) {
        // Synchronized because download threads put entries while the calling thread reads and
        // writes the same map.
        imageCaches = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
        fileUtil = new FileUtil(mContext);
    }

    public Bitmap loadImage(final ImageView imageView, final String imageUrl,
                            final ImageDownloadCallBack imageDownloadCallBack) {

        // The cache file name is the URL text after its last slash, e.g. "a/b/c.png" gives
        // "c.png", so two URLs ending in the same name share one file.
        String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
        final String filepath = fileUtil.getAbsolutePath() + "/" + fileName;
        try {
            //得到Bitmap的流程：先去缓存中找，看是否存在，然后去文件系统中找，然后下载
            if (imageCaches.containsKey(imageUrl)) {
                SoftReference<Bitmap> reference = imageCaches.get(imageUrl);
                Bitmap bitmap = reference.get();
                if (bitmap != null) {
                    Log.i("aaaa", "cache exists " + fileName);
                    return bitmap;
                }
            }
            if (fileUtil.isBitmapExists(fileName)) {
                Log.i("aaaa", "file exists " + fileName);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 stores two bytes per pixel and drops alpha, half the memory of
                // ARGB_8888.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap = BitmapFactory.decodeFile(filepath, options);
                // Decoded file bitmaps go back into memory so the next call returns at the first
                // step.
                imageCaches.put(imageUrl, new SoftReference<Bitmap>(bitmap));
                return bitmap;
            }

            // When a download is queued the method returns null, and the caller gets the bitmap
            // only through the callback.
            if (imageUrl != null && !imageUrl.equals("")) {
                if (threadPools == null) {
                    threadPools = Executors.newFixedThreadPool(MAX_THREAD_NUM);
                }
                //创建Hanlder处理显示
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 111 && imageDownloadCallBack != null) {
                            Bitmap bitmap = (Bitmap) msg.obj;
                            imageDownloadCallBack.onImageDownloaded(imageView, bitmap);
                        }
                    }
                };

                // The Thread is used only as a Runnable: execute runs its run method on a pool
                // thread and never starts it as its own thread.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        Log.i("aaaa", Thread.currentThread().getName() + " is running");
                        InputStream inputStream = null;
                        inputStream = HttpClientUtil.loadImage(imageUrl);
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        // A failed download or undecodable stream gives null, and then nothing is
                        // cached, saved or sent, so the callback never fires.
                        if (bitmap != null) {
                            imageCaches.put(imageUrl, new SoftReference<Bitmap>(bitmap));
                            //保存到文件系统
                            fileUtil.saveBitmap(filepath, bitmap);
                            Message msg = new Message();
                            // 111 is the code handleMessage checks before calling the callback.
                            msg.what = 111;
                            msg.obj = bitmap;
                            handler.sendMessage(msg);
                        }
                    }
                };
                threadPools.execute(thread);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Called on the handler's thread with the same ImageView that was passed to loadImage.
     */
    public interface ImageDownloadCallBack {
        void onImageDownloaded(ImageView imageView, Bitmap bitmap);
    }

    public void shutDownThreadPool() {
        if (threadPools != null) {
            // shutdown lets queued downloads finish but accepts no new ones.
            threadPools.shutdown();
            threadPools = null;
        }
    }

}
