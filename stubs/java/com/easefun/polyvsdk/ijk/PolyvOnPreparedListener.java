// Stand-in for the Polyv video SDK (ijkplayer) prepared listener.
package com.easefun.polyvsdk.ijk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PolyvOnPreparedListener {

    public PolyvOnPreparedListener(String videoPath, String videoId) {
    }

    public void onPrepared(IMediaPlayer mediaPlayer) {
    }
}
