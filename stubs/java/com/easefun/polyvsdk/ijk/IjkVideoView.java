// Stand-in for the Polyv video SDK (ijkplayer) video view: a platform VideoView that is never given a video here.
package com.easefun.polyvsdk.ijk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

/**
 * The app gives this view no path or video id, so it plays nothing and its prepared and status
 * listeners are never called; the setters below only accept them.
 */
public class IjkVideoView extends VideoView {

    public interface OnVideoStatusListener {
        void onStatus(int status);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaBufferingIndicator(View indicator) {
    }

    public void setOnPreparedListener(PolyvOnPreparedListener listener) {
    }

    public void setOnVideoStatusListener(OnVideoStatusListener listener) {
    }

    /** The layout modes (origin, scale, stretch, zoom) all keep the VideoView's own scaling. */
    public void setVideoLayout(int layout) {
    }
}
