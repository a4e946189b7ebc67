// Stand-in for the Polyv video SDK (ijkplayer) media controller: the platform MediaController.
package com.easefun.polyvsdk.ijk;

import android.content.Context;
import android.widget.MediaController;

/**
 * The platform controller has no rotate, renderer or previous/next buttons, so the listeners
 * below are accepted and never called.
 */
public class IjkMediaController extends MediaController {

    public interface OnBoardChangeListener {
        void onPortrait();

        void onLandscape();
    }

    public interface OnVideoChangeListener {
        void onVideoChange(int renderer);
    }

    public interface OnPreNextListener {
        void onPreviou();

        void onNext();
    }

    public IjkMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

    public void setOnBoardChangeListener(OnBoardChangeListener listener) {
    }

    public void setOnVideoChangeListener(OnVideoChangeListener listener) {
    }

    public void setOnPreNextListener(OnPreNextListener listener) {
    }
}
