// Stand-in for the CC (bokecc) video SDK player: a MediaPlayer that plays a lesson's video from the local stand-in server.
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

public class DWMediaPlayer extends MediaPlayer {

    /**
     * Only sets the data source to the video of the given id; the caller prepares the player.
     * The account id, key and context are not needed here.
     */
    public void setVideoPlayInfo(String videoId, String userId, String apiKey, Context context)
            throws IOException {
        setDataSource("http://static.eduportal.example/video/" + videoId + ".mp4");
    }
}
