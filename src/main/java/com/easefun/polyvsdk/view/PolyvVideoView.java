/*
 * Wraps a MyVideoView in a layout inflated from the host app's resources, which are looked up by
 * name through reflection on its R class. Most public methods just forward to that inner video
 * view. A state listener shows or hides the loading bar and play button as playback changes.
 * setPlayMode either starts playback or, in manual mode, fetches a preview image over HTTP in the
 * background and shows it with the play button. Tapping that button, or calling start, clears the
 * preview background and starts the inner view.
 */
package com.easefun.polyvsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PolyvVideoView extends RelativeLayout implements View.OnClickListener {
	private static final String TAG = "PolyvVideoView";

	/**
	 * Play modes read by setPlayMode: MODE_AUTO starts playback at once, and MODE_MANUAL shows a
	 * preview image and waits for the play button.
	 */
	public static final int MODE_AUTO = 1;
	public static final int MODE_MANUAL = 2; 
	
	/**
	 * Inner player; every playback, listener and sizing call on this view is delegated to it.
	 */
	private MyVideoView videoview;
	/**
	 * Kept so getResourseIdByName can read the package name; it must be set before any resource
	 * lookup.
	 */
	private Context context;
	private ProgressBar loadingBar;
	private RelativeLayout background;
	private ImageButton btn_video;

	private LayoutInflater inflater;
	private View view;
	private TextView bufferingIndicator;
	private TextView loadingPrecent;

	public PolyvVideoView(Context context) { 
		this(context, null);
	}

	public PolyvVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must come before the first getResourseIdByName call, because that method reads
		// context.getPackageName().
		this.context = context;
		inflater = LayoutInflater.from(context);
		// attachToRoot is true, so the layout's children become children of this RelativeLayout
		// and the findViewById calls below search them.
		view = inflater.inflate(this.getResourseIdByName("layout", "layout_video"), PolyvVideoView.this, true);

		// Each ID comes from getResourseIdByName, which yields 0 when the name or the R class
		// cannot be found.
		videoview = (MyVideoView) findViewById(this.getResourseIdByName("id", "myvideoview"));
		loadingBar = (ProgressBar) findViewById(this.getResourseIdByName("id", "loadingprogress"));
		btn_video = (ImageButton) findViewById(this.getResourseIdByName("id", "btn_video"));
		bufferingIndicator = (TextView) findViewById(this.getResourseIdByName("id", "bufferingIndicator"));
		loadingPrecent = (TextView) findViewById(this.getResourseIdByName("id", "precent"));
		background = (RelativeLayout) findViewById(this.getResourseIdByName("id", "background"));

		btn_video.setOnClickListener(this);
		// The inner view reports loading and start events here, and those events drive the loading
		// bar and play button.
		videoview.setOnVideoStateChangeListener(new VideoStateChangedListener());
		// The inner view is handed the buffering TextView; when it shows or updates it is decided
		// there.
		videoview.setMediaBufferingIndicator(bufferingIndicator);  
		setClickable(true);
		setFocusable(true);
	}

	/**
	 * Repeats the two-argument constructor's setup step for step, so a change to one must be
	 * copied to the other.
	 */
	public PolyvVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(this.getResourseIdByName("layout", "layout_video"), PolyvVideoView.this, true);

		videoview = (MyVideoView) findViewById(this.getResourseIdByName("id", "myvideoview"));
		loadingBar = (ProgressBar) findViewById(this.getResourseIdByName("id", "loadingprogress"));
		btn_video = (ImageButton) findViewById(this.getResourseIdByName("id", "btn_video"));
		bufferingIndicator = (TextView) findViewById(this.getResourseIdByName("id", "bufferingIndicator"));
		loadingPrecent = (TextView) findViewById(this.getResourseIdByName("id", "precent"));
		background = (RelativeLayout) findViewById(this.getResourseIdByName("id", "background"));

		btn_video.setOnClickListener(this);
		videoview.setOnVideoStateChangeListener(new VideoStateChangedListener());
		videoview.setMediaBufferingIndicator(bufferingIndicator);
		setClickable(true);
		setFocusable(true);
	}

	public MyVideoView getVideoView() { 
		return videoview;
	}

	public String getCurrentVideoId() {
		return videoview.getCurrentVideoId();
	}

	public int getCurrentPosition() {
		return videoview.getCurrentPosition();
	}

	public int getBufferPercentage() {
		return videoview.getBufferPercentage(); 
	}

	public MediaPlayer getMediaPlayer() {
		return videoview.getMediaPlayer();
	}

	public boolean isPlaying() { 
		return videoview.isPlaying();
	}

	public void seekTo(int msec) {
		videoview.seekTo(msec);
	}

	/** 加载本地已下载的视频
	 * @param videoPath 已下载的视频的绝对路径
	 */
	public void setLocalVideo(String videoPath) {
		videoview.setLocalVideo(videoPath);
	}

	public void setMediaController(PopupMediaController popupMediaController) {
		videoview.setMediaController(popupMediaController);
	}

	public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
		videoview.setOnPreparedListener(onPreparedListener);
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
		videoview.setOnCompletionListener(onCompletionListener);
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
		videoview.setOnErrorListener(onErrorListener);
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
		videoview.setOnInfoListener(onInfoListener);
	}
	
	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
		videoview.setOnBufferingUpdateListener(onBufferingUpdateListener);
	}

	/** 根据视频ID进行视频播放 
	 * @param videoId 视频ID
	 */
	public void setVideoId(String videoId) {
		videoview.setVideoId(videoId);
	}

	/** 根据视频ID列表进行视频播放 
	 * @param videoIds 视频ID列表 
	 */
	public void setVideoIds(String[] videoIds) {
		videoview.setVideoIds(videoIds);
	}

	/** 设置播放的视频本地路径
	 * @param videoPath 已下载的视频的绝对路径
	 */
	public void setVideoPath(String videoPath) { 
		videoview.setVideoPath(videoPath);
	}

	/**初始化视频界面大小
	 * @param viewSize View的大小: 边的长度
	 */
	public void setVideoSize(float viewSize) {
		videoview.setVideoSize(viewSize);
	}

	/**初始化视频界面大小
	 * @param width 视频播放界面宽度
	 * @param height 视频播放界面高度
	 */
	public void setVideoSize(int width, int height) {
		videoview.setVideoSize(width, height);
	}

	/** 设置播放的视频的URI
	 * @param uri 视频的Uri
	 */
	public void setVideoURI(Uri uri) {
		videoview.setVideoURI(uri);
	}

	/** 设置播放的视频的URI
	 * @param uri 视频的Uri
	 * @param headers header 
	 */
	public void setVideoURI(Uri uri, Map<String, String> headers) {
		videoview.setVideoURI(uri, headers); 
	} 

	/**初始化视频界面大小
	 * @param screenWidth View的宽度
	 * @param defaultHeight View的高度
	 */
	public void setViewSize(int screenWidth, int defaultHeight) {
		videoview.setViewSize(screenWidth, defaultHeight);
	}

	public void start() {
		// Removes the preview image that LoadPreview may have set as background, so it no longer
		// covers the video.
		videoview.setBackgroundDrawable(null);
		videoview.start(); 
	}

	public void pause() {
		videoview.pause();
	}

	/** 停止播放 */
	public void stopPlayback() {
		videoview.stopPlayback();
	}

	/**
	 * Values other than MODE_AUTO and MODE_MANUAL do nothing. Manual mode reads the current video
	 * ID, so a video should already be set on the inner view.
	 */
	public void setPlayMode(int playMode) {
		if(playMode == MODE_MANUAL){
			//显示图片 
			setPreview(this.getCurrentVideoId());
		}else if(playMode == MODE_AUTO){
			start();
		}
	}
	
	/** 设置视频预览 */
	public void setPreview(String vid){
		// A fresh task is created on each call because an AsyncTask instance can be executed only
		// once.
		new LoadPreview().execute(vid);
	}
	
	/** 设置loading进度条的可见性 */
	public void setLoadingBarVisibility(int visibility){
		loadingBar.setVisibility(visibility);
	}
	
	@Override
	public void onClick(View arg0) {
		start();
	}

	/**
	 * Downloads the preview image off the UI thread, then shows it and the play button on the UI
	 * thread. The String result is always null and is not used.
	 */
	class LoadPreview extends AsyncTask<String, String, String> { 

		/**
		 * Written in doInBackground and read in onPostExecute; it stays null if the request or
		 * decoding fails.
		 */
		private BitmapDrawable drawable = null;

		@Override
		protected String doInBackground(String... params) {

			// 初始化 HttpClient 
			HttpClient httpClient = new DefaultHttpClient();
			try {
				// 使用get，向服务器发送请求
				HttpResponse httpResponse = httpClient.execute(new HttpGet("http://v.polyv.net/uc/video/getImage?vid="+params[0]));
				//获取返回的数据
				HttpEntity entity = httpResponse.getEntity();
				//创建一个Bitmap对像
				Bitmap imgBitmap   = BitmapFactory.decodeStream(entity.getContent());
				drawable = new BitmapDrawable(imgBitmap);
				
			} catch (ClientProtocolException e) { 
				e.printStackTrace();
			} catch (IOException e) { 
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result); 
			
			// The play button is shown whether or not the image loaded; with a null drawable the
			// inner view's background is cleared instead.
			btn_video.setVisibility(VISIBLE);
			videoview.setBackgroundDrawable(drawable);
		} 

	}

	/**
	 * Maps inner-view state callbacks onto this view's widgets; onPaused and onStopPlayBack only
	 * log.
	 */
	class VideoStateChangedListener implements MyVideoView.VideoStateChangedListener {

		@Override
		public void onLoading(boolean showOrHide) {
			Log.v(TAG, "onLoading");
			// INVISIBLE rather than GONE keeps the bar's space in the layout, so siblings do not
			// shift.
			if(showOrHide) 
				loadingBar.setVisibility(View.VISIBLE); 
			else
				loadingBar.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onPaused(boolean showOrHide) {
			Log.v(TAG, "onPaused");

		}

		@Override
		public void onStarted(boolean showOrHide) {
			Log.v(TAG, "onStarted");
			
			// With the flag false the button is left as it is; in this view only
			// LoadPreview.onPostExecute makes it visible again.
			if(showOrHide) 
				btn_video.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onStopPlayBack(boolean showOrHide) {
			Log.v(TAG, "onStopPlayBack");

		}

	}

	/**
	 * Loads the class packageName + ".R", picks the nested class whose name after '$' equals
	 * className, and returns its public static int field name. For example ("id", "btn_video")
	 * reads R$id.btn_video. It returns 0 when the class or field is missing or cannot be read.
	 */
	public int getResourseIdByName(String className, String name) {
		int id = 0;
		try {
			Class R = Class.forName(context.getPackageName() + ".R");
			Class[] classes = R.getClasses();
			Class desireClass = null;

			for (int i = 0; i < classes.length; ++i) {
				// Nested class names take the form "com.app.R$layout", so splitting on '$' gives
				// ["com.app.R", "layout"] and index 1 is compared.
				if (classes[i].getName().split("\\$")[1].equals(className)) {
					desireClass = classes[i];
					break;
				}
			}

			if (desireClass != null) {
				Field field = desireClass.getField(name);
				// The field is static, so the object argument given to getInt is ignored.
				id = field.getInt(desireClass);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		return id;
	}
}
