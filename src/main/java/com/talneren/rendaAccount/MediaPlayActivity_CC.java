/*
 * Plays one video with DWMediaPlayer, either from a local path or from a video id plus account
 * credentials read from the "ccType" preferences. onCreate configures the player and starts async
 * preparation. onPrepared marks the player ready and starts playback. The surface callbacks attach
 * and detach the display, and the play/pause button toggles only after preparation. onDestroy
 * releases the player.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.talneren.util.ShowUtils;

/**
 * CC 视频播放: URL 为视频 id (playType 为 true 时为已下载的本地文件路径), ccAccount 选择 CC 账号.
 */
public class MediaPlayActivity_CC extends Activity implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, View.OnClickListener {
    private DWMediaPlayer mediaPlayer;
    private TextView play_pause;
    /**
     * Set only in onPrepared; it keeps the play/pause button from acting while the player is still
     * preparing or has failed to prepare.
     */
    private boolean isPrepared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_play_cc);
        play_pause = (TextView) findViewById(R.id.play_pause);
        play_pause.setOnClickListener(this);
        findViewById(R.id.play_back).setOnClickListener(this);
        ((SurfaceView) findViewById(R.id.play_surface)).getHolder().addCallback(this);

        String url = getIntent().getStringExtra("URL");
        String ccAccount = getIntent().getStringExtra("ccAccount");
        mediaPlayer = new DWMediaPlayer();
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            if (getIntent().getBooleanExtra("playType", false)) {
                mediaPlayer.setDataSource(url);
            } else {
                // ccAccount 为 CCId1..CCId6, 为空时使用第一个账号
                String n = TextUtils.isEmpty(ccAccount) ? "1" : ccAccount.replace("CCId", "");
                SharedPreferences cc = getSharedPreferences("ccType", MODE_PRIVATE);
                // A key missing from the preferences falls back to a default string built with the
                // same account number.
                mediaPlayer.setVideoPlayInfo(url, cc.getString("CCId" + n, "YOUR_CC_USER_ID_" + n),
                        cc.getString("CCKey" + n, "YOUR_CC_API_KEY_" + n), this);
            }
            // Returns at once; onPrepared or onError fires later. An exception from setDataSource
            // or setVideoPlayInfo lands in the catch, where the player stays unprepared and the
            // button does nothing.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            ShowUtils.showMsg(this, "该视频无法播放！");
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isPrepared = true;
        mp.start();
        play_pause.setText("暂停");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ShowUtils.showMsg(this, "该视频无法播放！");
        // Returning true tells MediaPlayer the error is handled, so no completion callback follows
        // it.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_back:
                finish();
                break;
            case R.id.play_pause:
                // Taps before preparation are ignored rather than calling isPlaying or start on an
                // unready player.
                if (!isPrepared) {
                    return;
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    play_pause.setText("播放");
                } else {
                    mediaPlayer.start();
                    play_pause.setText("暂停");
                }
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the destroyed surface; surfaceCreated attaches the new holder when the surface
        // comes back.
        mediaPlayer.setDisplay(null);
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy(); the player cannot be used after this.
        mediaPlayer.release();
        super.onDestroy();
    }
}
