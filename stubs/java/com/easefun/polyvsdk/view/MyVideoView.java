// Stand-in for the Polyv video SDK video view: a platform VideoView that plays videos by id from the local stand-in server.
package com.easefun.polyvsdk.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Map;

/**
 * Plays a video chosen by id from a fixed host and keeps the prepared MediaPlayer and the last
 * buffering percentage in its own fields. Setting a new URI, whether by id, by id list or by local
 * path, clears both fields and shows the loading state. Preparation hides the loading state and
 * then calls the caller's prepared listener. Start, pause and stop each report to the state
 * listener with true, and stop clears the kept player again.
 */
public class MyVideoView extends VideoView {

    public interface VideoStateChangedListener {
        void onLoading(boolean showOrHide);

        void onPaused(boolean showOrHide);

        void onStarted(boolean showOrHide);

        void onStopPlayBack(boolean showOrHide);
    }

    private VideoStateChangedListener stateListener;
    private TextView bufferingIndicator;
    private OnPreparedListener preparedListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private MediaPlayer mediaPlayer;
    private int bufferPercentage;
    private String currentVideoId;

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                // Replaces the VideoView's own buffering listener, so the percentage is kept here.
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        bufferPercentage = percent;
                        if (bufferingUpdateListener != null) {
                            bufferingUpdateListener.onBufferingUpdate(mp, percent);
                        }
                    }
                });
                setLoading(false);
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });
    }

    public void setOnVideoStateChangeListener(VideoStateChangedListener listener) {
        stateListener = listener;
    }

    public void setMediaBufferingIndicator(TextView indicator) {
        bufferingIndicator = indicator;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    public String getCurrentVideoId() {
        return currentVideoId;
    }

    /** The player of the current video once it is prepared, otherwise null. */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    public void setVideoId(String videoId) {
        currentVideoId = videoId;
        setVideoURI(Uri.parse("http://static.eduportal.example/video/" + videoId + ".mp4"));
    }

    /** Plays the first id of the list. */
    public void setVideoIds(String[] videoIds) {
        if (videoIds.length > 0) {
            setVideoId(videoIds[0]);
        }
    }

    public void setLocalVideo(String videoPath) {
        setVideoPath(videoPath);
    }

    @Override
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        mediaPlayer = null;
        bufferPercentage = 0;
        super.setVideoURI(uri, headers);
        setLoading(true);
    }

    /** Makes the view a square of the given side. */
    public void setVideoSize(float viewSize) {
        setViewSize((int) viewSize, (int) viewSize);
    }

    public void setVideoSize(int width, int height) {
        getHolder().setFixedSize(width, height);
    }

    public void setViewSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    @Override
    public void start() {
        super.start();
        if (stateListener != null) {
            stateListener.onStarted(true);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (stateListener != null) {
            stateListener.onPaused(true);
        }
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        mediaPlayer = null;
        if (stateListener != null) {
            stateListener.onStopPlayBack(true);
        }
    }

    private void setLoading(boolean loading) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        if (stateListener != null) {
            stateListener.onLoading(loading);
        }
    }
}
