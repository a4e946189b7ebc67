/*
 * When the media player reports it is prepared, passes the stored video path to SDKUtil.saveVideo,
 * unless the path is null or empty.
 */
package com.easefun.polyvsdk.view;

import android.media.MediaPlayer;

import com.easefun.polyvsdk.SDKUtil;

public class PolyvOnPreparedListener implements OnPreparedListener
{

	private String path; 
	private String videoId; 
	
	public PolyvOnPreparedListener(String videoPath, String videoId) {
		super();
		path = videoPath;
		this.videoId = videoId; 
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		if (path != null && path.length() > 0) { 
			// Only the first character of videoId is passed, so videoId must be non-empty whenever
			// the path is non-empty.
			SDKUtil .saveVideo(path, videoId.charAt(0));
		}
	}

}
