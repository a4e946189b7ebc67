// Stand-in for the Polyv video SDK prepared listener of its video view.
package com.easefun.polyvsdk.view;

import android.media.MediaPlayer;

public interface OnPreparedListener {

    void onPrepared(MediaPlayer mediaPlayer);
}
