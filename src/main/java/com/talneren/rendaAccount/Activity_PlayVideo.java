/*
 * Shows one course's video player screen, with tabs below it for course details, related courses
 * and the catalogue. On creation it fetches the course details on a background thread and hands
 * the JSON to the main-thread handler, which stores the first lesson's video URL, account key,
 * video id, free flag and purchase flag. Pressing the play overlay, or a "play" broadcast, first
 * calls initPlayHander to build the progress timer task and then initPlayInfo to pick player
 * credentials and prepare asynchronously. onPrepared then starts playback. Login, purchase and
 * Wi-Fi-only checks gate paid lessons, and the bottom buttons handle favourites, download,
 * feedback and sharing.
 */
package com.talneren.rendaAccount;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ParamsUtil;
import com.talneren.util.ScreenUtil;
import com.talneren.util.ShowUtils;
import com.talneren.util.VerticalSeekBar;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the click, radio-group, buffering, prepared, error and surface callback,
 * so all player and UI state lives in the fields below and is touched only from the main thread,
 * except the timer tasks, which post messages back to handlers.
 */
public class Activity_PlayVideo extends ActivityGroup implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, SurfaceHolder.Callback {
    /**
     * 播放器
     */
    private DWMediaPlayer mediaPlayer;
    /**
     * SurfaceView
     */
    private SurfaceView surfaceView;
    /**
     * 播放开始暂停按钮
     */
    private ImageView playOp;
    /**
     * 显示缓冲进度条
     */
    private ProgressBar bufferProgressBar;
    /**
     * currentVolume mirrors the STREAM_MUSIC level; initView reads it once, and the volume-key
     * handler and the volume slider listener keep it in step.
     */
    private AudioManager audioManager;
    private int currentVolume;
    /**
     * 屏幕最大宽度
     */
    private int screenWidth;
    /**
     * 播放器SurfaceView的容器
     */
    private RelativeLayout playerSurfaceViewRL;
    /**
     * Duration
     */
    private TextView playDuration, videoDuration;
    /**
     * voideoUrl, ccAccount, name and detail are filled either by getString from the course-detail
     * response or by the "play" broadcast; ccUSERID and ccAPI_KEY are derived from ccAccount in
     * initPlayInfo just before the player is configured.
     */
    private String voideoUrl, dataString, ccUSERID, ccAPI_KEY, ccAccount, name, detail,message, backMessage;
    /**
     * A single Timer shared by the progress task scheduled in initPlayInfo and the one-second
     * countdown task started from the surface click; onDestroy cancels it, which stops both.
     */
    private Timer timer = new Timer();
    private Handler playerHandler;
    private TimerTask timerTask;
    private SeekBar skbProgress;
    private RelativeLayout playerBottomLayout, playrelat;
    /**
     * 是否播放器初始化完成
     */
    private boolean isPrepared;
    /**
     * Parsed pieces of the course-detail response; catalogList is read as an array of arrays, and
     * only its first group is used.
     */
    private JSONObject jsonObject, courseObject, jsonObjectEntity;
    private JSONArray array_catalogList;
    private int courseId, userId;
    /**
     * screenOrientation is 0 for portrait and 1 for full-screen landscape, toggled by
     * setScreenOrientation; kpointId is the video id sent with the play-count request.
     */
    int screenOrientation, kpointId, price;
    private ProgressDialog progressDialog;
    private SurfaceHolder surfaceHolder;
    private ImageButton playScreen;
    private RadioGroup radioGroup;
    private TabHost tabhost;
    private ImageView playsd, playback;
    private TextView texttitleplay;
    private LinearLayout back_layout, only_layout, downloads_layout, feels_layout, share_layout;
    private MyRecive myRecive;
    /**
     * isfree equal to 1 lets the lesson play without login or purchase checks; hideCountdown
     * counts the seconds left before the bottom bar is hidden.
     */
    private int isfree,hideCountdown;
    /**
     * isok is true when the server reports the user may watch or download the paid course; it is
     * refreshed after a "purchase_ok" broadcast.
     */
    boolean isok;
    private Timer visible_gone;
    private SharedPreferences preferences;
    private boolean isCheck, wifiActive;
    /**
     * Keeps the countdown task from being scheduled more than once: only the first surface click
     * schedules it, and later clicks just reset hideCountdown.
     */
    private boolean isStart = true;
    /**
     * 调节播放进度seekBar改变事件
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // Holds the seek target in milliseconds, not the bar's own progress, so
        // onStopTrackingTouch can pass it straight to seekTo.
        int progress = 0;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // 视频拖动
            mediaPlayer.seekTo(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Scales the bar position to a time; for example, with a bar max of 100, progress 25
            // and a duration of 600000 ms, the target is 25 * 600000 / 100 = 150000 ms.
            this.progress = progress * mediaPlayer.getDuration()
                    / seekBar.getMax();
        }
    };
    /**
     * 底部layout是否显示
     */
    private boolean isDisplay = false;
    int audition, ifContain;
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        // Before the player is prepared, touches are ignored, so the controls cannot be toggled
        // while nothing is loaded.
        public boolean onTouch(View v, MotionEvent event) {
            if (!isPrepared) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (isDisplay) {
                        setLayoutVisibility(View.GONE, false);
                    } else {
                        setLayoutVisibility(View.VISIBLE, true);
                    }
                    break;

                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the surface's own click handling
            // still runs and can start the hide countdown.
            return false;
        }
    };
    /**
     * Created when the activity is constructed on the main thread, so the fetch thread and the
     * timer task can post to it and the UI work in getString and the countdown runs on the main
     * thread. Message 0 means the details arrived, 1 means the fetch returned nothing, and 3 is a
     * one-second countdown tick.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 显示获取到的课程详细信息
                    getString();

                    break;
                case 1:// 获取数据失败
                    ShowUtils.showMsg(Activity_PlayVideo.this, "获取数据失败");
                    break;


                case 3:
                    // 控制底部隐藏
                    hideCountdown--;
                    if (hideCountdown == 0) {
                        playerBottomLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        ;
    };
    /**
     * Turns player error codes posted by onError into a blocking dialog whose OK button closes the
     * activity; codes other than the three matched below produce no dialog.
     */
    private Handler alertHandler = new Handler() {
        android.app.AlertDialog.Builder builder;

        final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        };

        public void handleMessage(Message msg) {
            String hintMsg = "";
            boolean unknownCode = true;
            if (ErrorCode.INVALID_REQUEST.Value() == msg.what) {
                hintMsg = "无法播放此视频，请检查视频状态";
                unknownCode = false;
            } else if (ErrorCode.NETWORK_ERROR.Value() == msg.what) {
                hintMsg = "无法播放此视频，请检查网络状态";
                unknownCode = false;
            } else if (ErrorCode.PROCESS_FAIL.Value() == msg.what) {
                hintMsg = "无法播放此视频，请检查帐户信息";
                unknownCode = false;
            }
            // The dialog is not cancelable, so the user can only leave through OK, which calls
            // finish.
            if (unknownCode == false) {
                builder = new AlertDialog.Builder(Activity_PlayVideo.this);
                builder.setTitle("提示").setMessage(hintMsg)
                        .setPositiveButton("OK", onClickListener)
                        .setCancelable(false).show();

            }
            // The base handler is called for every code, whether or not a dialog was shown.
            super.handleMessage(msg);
        }

        ;
    };
    /**
     * 监听系统音量
     */
    VerticalSeekBar.OnSeekBarChangeListener seekBarChangeListener = new VerticalSeekBar.OnSeekBarChangeListener() {


        @Override
        public void onStopTrackingTouch(VerticalSeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(VerticalSeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(VerticalSeekBar seekBar, int progress,
                                      boolean fromUser) {
            // 修改当前音频
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            // Flag 0 changes the level without showing the system volume panel; the stored value
            // lets dispatchKeyEvent detect changes made with the hardware keys.
            currentVolume = progress;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplay);
        // 为了动态监听 传值的意图
        myRecive = new MyRecive();
        // The receiver listens for "play", sent to start a chosen lesson, and for "purchase_ok",
        // which triggers a reload of the course details; it stays registered until onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("play");
        filter.addAction("purchase_ok");
        // 在oncreat中注册广播
        registerReceiver(myRecive, filter);

        mediaPlayer = new DWMediaPlayer();
        mediaPlayer.setScreenOnWhilePlaying(true);
        progressDialog = new ProgressDialog(this);
        // 获取传来的Id值
        userId = getSharedPreferences("userId", MODE_PRIVATE)
                .getInt("id", 0);
        // userId is 0 when no id was saved, and the rest of the class treats 0 as not logged in;
        // courseId also falls back to 0 when the extra is missing.
        Intent intent = getIntent();
        /**由列表点击跳转来的courseId**/
        courseId =intent.getIntExtra("courseId", 0);
        // The views must exist before the detail fetch starts, because getString later writes the
        // course name into texttitleplay.
        initView();
        // 获取课程详情接口
        getCourse_details(userId, courseId);

        tabhost = (TabHost) findViewById(android.R.id.tabhost);
        // setup with the local activity manager is required before adding tabs whose content is an
        // Intent, because each tab hosts a child activity.
        tabhost.setup(getLocalActivityManager());
        radioGroup = (RadioGroup) findViewById(R.id.menu_radiogroup);
        radioGroup.setOnCheckedChangeListener(this);
        // 跳转到课程详情
        Intent intent_course = new Intent(Activity_PlayVideo.this,
                Activity_Course.class);
        intent_course.putExtra("userId", userId);
        intent_course.putExtra("courseId", courseId);
        intent_course.putExtra("courseShow", "noback");
        tabhost.addTab(tabhost.newTabSpec("Course_Shwo").setIndicator("Course")
                .setContent(intent_course));
        // 跳转到相关课程
        Intent intent_related = new Intent(Activity_PlayVideo.this,
                Activity_CourKe.class);
        intent_related.putExtra("userId", userId);
        intent_related.putExtra("courseId", courseId);
        intent_related.putExtra("backKeCheng", "noback");
        tabhost.addTab(tabhost.newTabSpec("Course_Related").setIndicator("KeCheng")
                .setContent(intent_related));

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The back/toggle button over the video is shown only in landscape; a portrait
        // configuration hides it again.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {// 判断当前是否竖屏
            playback.setVisibility(View.GONE);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 判断当前是否横屏
            playback.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 初始化播放器
     */
    private void initPlayInfo() {
        // 立刻开始计时，每次间隔1000ms
        timer.schedule(timerTask, 0, 1000);

        // Cleared before the player is reset, so the progress task and touch handling stay idle
        // until onPrepared sets it back.
        isPrepared = false;
        // Resetting first lets the same player be reused when another lesson is chosen while one
        // is already loaded or playing.
        mediaPlayer.reset();
        mediaPlayer.setOnErrorListener(this);
        try {
            {
                Log.i("shuang", ccAccount + "----视频播放---播放类型");
                // Chooses the player credentials from ccAccount: empty or null uses the built-in
                // pair, "CCId1" to "CCId6" read the matching id and key from the "ccType"
                // preferences with built-in fallbacks, and any other value leaves ccUSERID and
                // ccAPI_KEY as they were.
                if (TextUtils.isEmpty(ccAccount) || ccAccount.equals("")) {
                    ccUSERID = "YOUR_CC_USER_ID_1";
                    ccAPI_KEY = "YOUR_CC_API_KEY_1";
                } else {
                    if (ccAccount.equals("CCId1")) {
                        ccUSERID = getSharedPreferences("ccType", MODE_PRIVATE)
                                .getString("CCId1", "YOUR_CC_USER_ID_1");
                        ccAPI_KEY = getSharedPreferences("ccType", MODE_PRIVATE)
                                .getString("CCKey1", "YOUR_CC_API_KEY_1");
                    } else if (ccAccount.equals("CCId2")) {
                        ccUSERID = getSharedPreferences("ccType", MODE_PRIVATE)
                                .getString("CCId2", "YOUR_CC_USER_ID_2");
                        ccAPI_KEY = getSharedPreferences("ccType", MODE_PRIVATE)
                                .getString("CCKey2", "YOUR_CC_API_KEY_2");
                    } else if (ccAccount.equals("CCId3")) {
                        ccUSERID = getSharedPreferences("ccType", MODE_PRIVATE)
                                .getString("CCId3", "YOUR_CC_USER_ID_2");
                        ccAPI_KEY = getSharedPreferences("ccType", MODE_PRIVATE)
                                .getString("CCKey3", "YOUR_CC_API_KEY_3");
                    } else if (ccAccount.equals("CCId4")) {
                        ccUSERID = getSharedPreferences("ccType", MODE_PRIVATE)
                                .getString("CCId4", "YOUR_CC_USER_ID_3");
                        ccAPI_KEY = getSharedPreferences("ccType", MODE_PRIVATE)
                                .getString("CCKey4", "YOUR_CC_API_KEY_4");
                    } else if (ccAccount.equals("CCId5")) {
                        ccUSERID = getSharedPreferences("ccType", MODE_PRIVATE)
                                .getString("CCId5", "YOUR_CC_USER_ID_4");
                        ccAPI_KEY = getSharedPreferences("ccType", MODE_PRIVATE)
                                .getString("CCKey5", "YOUR_CC_API_KEY_5");
                    } else if (ccAccount.equals("CCId6")) {
                        ccUSERID = getSharedPreferences("ccType", MODE_PRIVATE)
                                .getString("CCId6", "YOUR_CC_USER_ID_5");
                        ccAPI_KEY = getSharedPreferences("ccType", MODE_PRIVATE)
                                .getString("CCKey6", "YOUR_CC_API_KEY_6");
                    }

                }
                // Passes the URL and credentials along with this activity as the context;
                // preparation is asynchronous, and any failure inside this block is only printed.
                mediaPlayer.setVideoPlayInfo(voideoUrl, ccUSERID,
                        ccAPI_KEY, this);
                // Returns at once; playback begins in onPrepared, which surfaceCreated registered
                // as the prepared listener.
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Must run before initPlayInfo, which schedules the timerTask built here; each call replaces
     * both the handler and the task.
     */
    private void initPlayHander() {
        // seekbar
        playerHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (mediaPlayer == null) {
                    return;
                }
                // Runs on the main thread once a second while the player is prepared, moving the
                // seek bar and the elapsed-time label.
                int position = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();

                // Skipped while the duration is unknown, which also avoids dividing by zero; for
                // example, max 100, position 30000 ms and duration 120000 ms give a bar position
                // of 25.
                if (duration > 0) {
                    // 计算进度（获取进度条最大刻度*当前时间/总时间）
                    long pos = skbProgress.getMax() * position / duration;
                    playDuration.setText(ParamsUtil
                            .millsecondsToStr(mediaPlayer
                                    .getCurrentPosition()));
                    skbProgress.setProgress((int) pos);
                }
            }

            ;
        };
        // 当前时间
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Ticks before preparation finishes post nothing, so the UI never reads the
                // position of a player that is still loading.
                if (!isPrepared) {
                    return;
                }
                playerHandler.sendEmptyMessage(0);
            }
        };
    }

    /**
     * 设置SurfaceView大小
     *
     * @param screenMode
     */
    private void setPlayViewSize(int screenMode) {
        // Mode 0 sizes the video container for portrait at a 3:2 ratio and leaves full screen;
        // mode 1 makes it fill the parent in full screen. Other values leave the size unchanged
        // but still reapply the params.
        ViewGroup.LayoutParams layoutParams = playerSurfaceViewRL
                .getLayoutParams();
        // The screen width is measured only once and cached, so later portrait switches reuse the
        // first width read.
        if (screenWidth == 0) {
            screenWidth = ScreenUtil.getInstance(this).getScreenWidth();
            ScreenUtil.getInstance(this).getScreenHeight();
        }
        if (screenMode == 0) {// 竖屏
            full(false);
            layoutParams.width = screenWidth;
            // For example, a 1080-pixel-wide screen gives a 720-pixel-high player.
            layoutParams.height = layoutParams.width * 2 / 3;

        } else if (screenMode == 1) {// 全屏
            full(true);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        }
        playerSurfaceViewRL.setLayoutParams(layoutParams);
    }

    /**
     * Enabling sets FLAG_FULLSCREEN and lets the layout extend past the screen decorations;
     * disabling clears both flags so the status bar returns.
     */
    private void full(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * 设置底部布局显示隐藏
     *
     * @param visibility
     * @param isDisplay
     */
    private void setLayoutVisibility(int visibility, boolean isDisplay) {
        // Does nothing until a video with a known positive duration is loaded, so the bars cannot
        // be toggled on an empty player.
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.getDuration() <= 0) {
            return;
        }
        this.isDisplay = isDisplay;
        playerBottomLayout.setVisibility(visibility);
        playrelat.setVisibility(visibility);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)
                || (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)) {
            // Reading the level here keeps currentVolume correct after the hardware keys change
            // it.
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // 防止系统音量框出来时无法调节
            if (currentVolume != volume) {
                currentVolume = volume;
            }
            if (isPrepared) {
                setLayoutVisibility(View.VISIBLE, true);
            }
        }
        // The key event is always passed on, so the system still changes the volume.
        return super.dispatchKeyEvent(event);
    }

    /************************* 播放界面控件实例化 ********************************/
    public void initView() {
        // Finds the player controls and bottom action buttons, wires them to this activity, sizes
        // the player for portrait and registers the surface callback that later attaches the
        // display to the player.
        playScreen = (ImageButton) findViewById(R.id.playScreen);
        playrelat = (RelativeLayout) findViewById(R.id.playrelat);
        playback = (ImageView) findViewById(R.id.playback);
        playback.setOnClickListener(this);
        texttitleplay = (TextView) findViewById(R.id.texttitleplay);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        playsd = (ImageView) findViewById(R.id.playsd);
        playerSurfaceViewRL = (RelativeLayout) findViewById(R.id.playerSurfaceViewRL);
        //设置surfaceView大小的
        setPlayViewSize(0);
        surfaceView = (SurfaceView) findViewById(R.id.playerSurfaceView);
        surfaceView.setOnClickListener(this);
        playOp = (ImageView) findViewById(R.id.btnPlay);
        bufferProgressBar = (ProgressBar) findViewById(R.id.bufferProgressBar);

        playDuration = (TextView) findViewById(R.id.playDuration);
        videoDuration = (TextView) findViewById(R.id.videoDuration);
        playDuration
                .setText(ParamsUtil.millsecondsToStr(0));
        videoDuration
                .setText(ParamsUtil.millsecondsToStr(0));
        skbProgress = (SeekBar) findViewById(R.id.skbProgress);
        skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
        playerBottomLayout = (RelativeLayout) findViewById(R.id.playerBottomLayout);
        playOp.setOnClickListener(this);
        playsd.setOnClickListener(this);
        playScreen.setOnClickListener(this);
        // surfaceCreated and surfaceChanged attach this holder to the player, and surfaceDestroyed
        // stops and resets it.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // 触屏事件
        surfaceView.setOnTouchListener(touchListener);
        back_layout = (LinearLayout) findViewById(R.id.back_layout);
        only_layout = (LinearLayout) findViewById(R.id.only_layout);
        downloads_layout = (LinearLayout) findViewById(R.id.downloads_layout);
        feels_layout = (LinearLayout) findViewById(R.id.feels_layout);
        share_layout = (LinearLayout) findViewById(R.id.share_layout);

        // 返回上一个页面
        back_layout.setOnClickListener(this);
        only_layout.setOnClickListener(this);
        downloads_layout.setOnClickListener(this);
        feels_layout.setOnClickListener(this);
        share_layout.setOnClickListener(this);

    }

    /**
     * 设置播放屏幕模式
     *
     * @param screenMode
     */
    private void setScreenOrientation(int screenMode) {
        // Records the mode first, so the next toggle in onClick knows which way to switch, then
        // swaps the icon, requests the orientation and resizes the player.
        this.screenOrientation = screenMode;
        if (screenOrientation == 0) {// 竖屏
            playScreen.setImageResource(R.drawable.iv_media_quanping);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setPlayViewSize(0);
            // 横屏
        } else if (screenOrientation == 1) {
            playScreen.setImageResource(R.drawable.iv_media_esc);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setPlayViewSize(1);
        }
    }

    /************************* 点击事件 ********************************/
    @Override
    public void onClick(View v) {
        // Handles all clickable controls; the login-gated actions treat userId 0 as logged out and
        // show a dialog that leads to the login screen.
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.btnPlay:// 播放暂停
                // Play and pause do nothing until the video is prepared; the icon is swapped to
                // match the new state.
                if (!isPrepared) {
                    return;
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playOp.setImageResource(R.drawable.btn_play);
                } else {
                    mediaPlayer.start();
                    playOp.setImageResource(R.drawable.playon);
                }
                break;
            case R.id.downloads_layout:
                // Downloading needs a login, and then either the purchase flag or a purchase
                // dialog.
                if (userId == 0){
                    ShowUtils.showDiaLog(Activity_PlayVideo.this, "温馨提示",
                            "你还没有登陆，请前去登录!", Activity_Login.class);

                }else {
                    // The download screen gets the same user and course ids this screen was opened
                    // with.
                    if (isok){
                        Intent intent  = new Intent();
                        intent.putExtra("userId", userId);
                        intent.putExtra("courseId", courseId);
                        intent.setClass(Activity_PlayVideo.this, Activity_DownLoad_Course.class);
                        startActivity(intent);
                    }else{
                        getAlerDialog();
                    }
                }
                    break;

            case R.id.feels_layout:

                if (userId == 0){
                    ShowUtils.showDiaLog(Activity_PlayVideo.this, "温馨提示",
                            "你还没有登陆，请前去登录!", Activity_Login.class);
                }else {
                    Intent intent = new Intent(Activity_PlayVideo.this,
                            Activity_Feedback.class);
                    startActivity(intent);

                }

                break;
            case R.id.only_layout:
                if (userId == 0){
                    ShowUtils.showDiaLog(Activity_PlayVideo.this, "温馨提示",
                            "你还没有登陆，请前去登录!", Activity_Login.class);
                }else{
                    // The dialog is closed in both the success and error callbacks of
                    // collectCourse.
                    Constant.showProgressDialog(progressDialog);
                    collectCourse(userId, courseId);
                }

                break;

            case R.id.playScreen:// 播放全屏 半屏幕
                // The full-screen button and the overlay back button share the same toggle between
                // portrait (0) and landscape (1).
                if (screenOrientation == 0) {
                    setScreenOrientation(1);
                } else if (screenOrientation == 1) {
                    setScreenOrientation(0);
                }
                break;

            case R.id.playback:// 切换全屏 半屏幕
                if (screenOrientation == 0) {
                    setScreenOrientation(1);
                } else if (screenOrientation == 1) {
                    setScreenOrientation(0);
                }
                break;

            case R.id.playerSurfaceView:
                // Shows the bottom bar and restarts the ten-second hide countdown; the repeating
                // tick task is scheduled on the shared timer only the first time.
                playerBottomLayout.setVisibility(View.VISIBLE);
                if (visible_gone == null) {
                    visible_gone = new Timer();
                }
                hideCountdown = 10;
                if (isStart) {
                    isStart = false;
                    timer.schedule(new TimerTask() {
                        public void run() {
                            handler.obtainMessage(3).sendToTarget();
                        }
                    }, 0, 1000);
                }

                break;
            case R.id.playsd:
                // The connectivity warning, play-count request and "intentMyAppMulu" broadcast are
                // sent before any of the checks below, so they happen even when playback is then
                // refused.
                isNetWork();
                //添加播放次数的接口。
                addPlayes(userId,courseId,kpointId);
                sendBroadcast(new Intent("intentMyAppMulu"));
                //初始化播放数据
                if (voideoUrl == null) {
                    ShowUtils.showMsg(Activity_PlayVideo.this, "该视频无法播放！");
                } else {

                    // Free lessons skip login, purchase and Wi-Fi checks. Paid ones need a login,
                    // then isok, and then, if the "isboolean" switch in the "numb" preferences is
                    // on, an active Wi-Fi connection.
                    if (isfree == 1) {
                        playsd.setVisibility(View.GONE);
                        bufferProgressBar.setVisibility(View.VISIBLE);
                        // 计时器
                        initPlayHander();
                        // 初始化播放地址等信息
                        initPlayInfo();
                    }else{
                        // A paid lesson with no logged-in user offers the login screen instead of
                        // playing.
                        if (userId == 0) {
                            ShowUtils.showDiaLog(Activity_PlayVideo.this, "登陆",
                                    "你还没有登陆，是否去登陆？", Activity_Login.class);
                        }else {
                            if (isok){
                                preferences = getSharedPreferences("numb",
                                        Context.MODE_PRIVATE);
                                // 获取仅WIFI观看开关
                                isCheck = preferences.getBoolean("isboolean", false);
                                // With the Wi-Fi-only switch on and no Wi-Fi, only a toast is
                                // shown and the play overlay stays visible.
                                if (isCheck == true) {
                                    wifiActive = HttpManager.isWifiActive(this);
                                    if (wifiActive == true) {
                                        // 播放按钮消失
                                        playsd.setVisibility(View.GONE);
                                        bufferProgressBar.setVisibility(View.VISIBLE);
                                        // 计时器
                                        initPlayHander();
                                        // 初始化播放地址等信息
                                        initPlayInfo();
                                    } else {
                                        Toast.makeText(Activity_PlayVideo.this, "请在WIFI下观看！",
                                                Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    // 播放按钮消失
                                    playsd.setVisibility(View.GONE);
                                    bufferProgressBar.setVisibility(View.VISIBLE);
                                    // 计时器
                                    initPlayHander();
                                    // 初始化播放地址等信息
                                    initPlayInfo();
                                }

                            }else {
                                getAlerDialog();
                            }
                        }
                    }

                }

                break;
            case R.id.share_layout:
                isNetWork();
                if (userId == 0) {
                    ShowUtils.showDiaLog(Activity_PlayVideo.this, "温馨提示",
                            "你还没有登陆，请前去登录!", Activity_Login.class);
                } else {
                    showShare();
                }
                break;
        }
    }
    /**
     * Offers to buy the course; confirming opens the payment screen with the user id, course id,
     * course name and description loaded by getString, which may still be null if details have not
     * arrived.
     */
    public void getAlerDialog() {
        new AlertDialog.Builder(this)
                .setTitle("温馨提示！")
                .setMessage("您未购买该课程,是否购买该课程!")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                try {
                                    Intent intent = new Intent(
                                            Activity_PlayVideo.this,
                                            Activity_Payment_Method.class);
                                    intent.putExtra(
                                            "user_Id", userId);
                                    // These extra keys are the ones the payment screen is opened
                                    // with here.
                                    intent.putExtra("common_Id",courseId );
                                    intent.putExtra("sellName", name);
                                    intent.putExtra("detail", detail);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(
                                            Activity_PlayVideo.this,
                                            R.string.remote_call_failed,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }
    /**
     * 收藏的实现
     *
     * @param userId
     * @param courseId
     */
    private void collectCourse(int userId, int courseId) {
        // Adds the course to the user's favourites with a Volley request built from the collect
        // URL and shows the server's message either way.
        StringRequest stringRequest = new StringRequest(
                Address.getCollectUrl(userId, courseId),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            // The progress dialog is closed before parsing, so it goes away even
                            // when the response is not valid JSON.
                            Constant.exitProgressDialog(progressDialog);
                            JSONObject jsonObject = new JSONObject(s);
                            message = jsonObject.getString("message");
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                ShowUtils.showMsg(Activity_PlayVideo.this, message);
                            } else {
                                ShowUtils.showMsg(getApplicationContext(),
                                        message);
                            }
                        } catch (JSONException e) {
                            Constant.exitProgressDialog(progressDialog);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Constant.exitProgressDialog(progressDialog);
                // On a network error the toast shows the message field left by an earlier collect
                // response, which is null if none has arrived yet.
                ShowUtils.showMsg(Activity_PlayVideo.this, message);
            }
        });
        // A new request queue is created for each call.
        RequestQueue queue = Volley.newRequestQueue(Activity_PlayVideo.this);
        queue.add(stringRequest);

    }

    /**
     * 底部Radiogroup的监听事件
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switches the lower tab area; the catalogue entry builds its tab when it is first
        // selected, while the other two select tabs created in onCreate.
        switch (checkedId) {
            case R.id.bottom_menu_about:
                isNetWork();
                tabhost.setCurrentTabByTag("Course_Related");
                break;
            case R.id.bottom_menu_log:

                    // The catalogue tab gets the course and user ids plus "noback", and the tab is
                    // added again each time this button is checked before being selected by tag.
                    Intent intent_menu = new Intent(Activity_PlayVideo.this, CopyOfActivity_MuLu.class);
                    intent_menu.putExtra("courseId", courseId);
                    intent_menu.putExtra("userId", userId);
                    intent_menu.putExtra("catalogueData", "noback");
                    tabhost.addTab(tabhost.newTabSpec("Course_Folder")
                            .setIndicator("FangTan").setContent(intent_menu));
                    tabhost.setCurrentTabByTag("Course_Folder");


                break;
            case R.id.bottom_menu_show:
                tabhost.setCurrentTabByTag("Course_Shwo");
                break;

        }
    }

    private void showShare() {
        // The share SDK is initialised on each call; the title is the course name, and the link,
        // site and URL are all Address.SHARD followed by the course id, for example courseId 42
        // gives SHARD plus "42".
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(  name);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(Address.SHARD+courseId);
        // text是分享文本
        oks.setText( name + "\n" + Address.SHARD+courseId);
        // imagePath是图片的本地路径
        oks.setImagePath("/sdcard/test.jpg");

        // The same course link is used as the share URL, the site and the site URL.
        oks.setUrl(Address.SHARD+courseId);
        oks.setComment("我是测试评论文本");
        oks.setSite(Address.SHARD+courseId);
        oks.setSiteUrl(Address.SHARD+courseId);

        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Only warns with a toast; callers go on with their work whether or not a network is
     * available.
     */
    public void isNetWork() {
        if (!HttpManager.isNetworkAvailable(this)) {
            Toast.makeText(this, "网络不可用,请检测网络设置！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取课程详情接口
     */
    public void getCourse_details(final int userId, final int courseId) {
        // Network I/O runs on a new thread, and the result goes back through handler: message 0
        // when content arrived, 1 when the fetch returned null.
        new Thread(new Runnable() {
            public void run() {
                // Gives the worker thread a Looper, although loop is never called on it.
                Looper.prepare();
                String url = Address.getCourse(courseId, userId);
                Log.i("info", url);
                dataString = HttpManager.getStringContent(url);
                // dataString is shared with the main thread, which reads it in getString after
                // message 0 arrives.
                if (dataString != null) {
                    handler.obtainMessage(0).sendToTarget();
                } else {
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Runs on the main thread from message 0; on success it stores the course name and description
     * and reads the first lesson from catalogList[0][1].childList[0]. Any missing key ends parsing
     * with a printed exception, keeping the fields already set.
     */
    public void getString() {
        try {
            // Closes the progress dialog even though onCreate never shows it; a purchase reload
            // may arrive while the collect dialog is open.
            Constant.exitProgressDialog(progressDialog);
            jsonObject = new JSONObject(dataString);
            boolean success = jsonObject.getBoolean("success");
            Log.i("info", success + "playvideo");
            backMessage = jsonObject.getString("message");
            if (success == true) {
                jsonObjectEntity = jsonObject.getJSONObject("entity");

                array_catalogList = jsonObjectEntity
                        .getJSONArray("catalogList");
                // isok comes from the entity, so after a "purchase_ok" reload it reflects the new
                // purchase.
                isok = jsonObjectEntity.getBoolean("isok");
                courseObject = jsonObjectEntity.getJSONObject("course");
                name = courseObject.getString("name");
                detail = courseObject.getString("context");
                texttitleplay.setText(name);
                // ccAccount selects the credential pair in initPlayInfo; an empty value there
                // means the built-in pair is used.
                ccAccount = array_catalogList.getJSONArray(0).getJSONObject(1)
                        .getJSONArray("childList").getJSONObject(0)
                        .getString("ccAccount");
                voideoUrl = array_catalogList.getJSONArray(0)
                        .getJSONObject(1).getJSONArray("childList")
                        .getJSONObject(0).getString("videoUrl");
                kpointId = array_catalogList.getJSONArray(0)
                        .getJSONObject(1).getJSONArray("childList")
                        .getJSONObject(0).getInt("videoId");
                // An isfree of 1 lets the play overlay start this lesson without login or purchase
                // checks.
                isfree = array_catalogList.getJSONArray(0)
                        .getJSONObject(1).getJSONArray("childList")
                        .getJSONObject(0).getInt("isfree");
            } else {
                ShowUtils.showMsg(Activity_PlayVideo.this, backMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Sets the buffer to the surface's new size and attaches the display again after each size
        // or format change, such as an orientation switch.
        holder.setFixedSize(width, height);
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Registering the prepared listener here means onPrepared fires only for players
            // configured after the surface exists; setup failures are logged, not rethrown.
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
        } catch (Exception e) {
            Log.e("videoPlayer", "error", e);
        }
        Log.i("videoPlayer", "surface created");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer == null) {
            return;
        }
        // Stopping and resetting drops the loaded video, and isPrepared is cleared so controls
        // stay inactive until the user starts playback again.
        mediaPlayer.stop();
        mediaPlayer.reset();
        isPrepared = false;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // Forwards the error code to alertHandler, so the dialog is built on the main thread.
        Message msg = new Message();
        msg.what = what;
        alertHandler.sendMessage(msg);
        // Returning false reports the error as not handled by this listener.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Marks the player ready, which enables the progress task, touch toggling and play/pause,
        // then starts playback and hides the buffering spinner.
        isPrepared = true;
        mediaPlayer.start();
        bufferProgressBar.setVisibility(View.GONE);
        // 初始化显示播放总时间
        videoDuration.setText(ParamsUtil.millsecondsToStr(mediaPlayer.getDuration()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The receiver registered in onCreate is removed here, and cancelling the shared timer
        // stops both the progress and countdown tasks before the player is released.
        unregisterReceiver(myRecive);
        timer.cancel();
        if (visible_gone != null) {
            visible_gone.cancel();
        }
        // The field is cleared after release, so the handlers that check for null stop touching
        // the player.
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * "play" carries the URL, account key, video id and purchase flag of the lesson chosen in the
     * catalogue; "purchase_ok" reloads the course details.
     */
    class MyRecive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            /**接收传来的播放地址*/
            if (action.equals("play")) {
                voideoUrl = intent.getStringExtra("URL");
                ccAccount = intent.getStringExtra("playType");
                Log.i("lala", ccAccount + "=====playType====");
                // The video id falls back to -1 when absent, and that value is sent with the
                // play-count request.
                kpointId=  intent.getIntExtra("videoId", -1);
                // A missing "isok" extra counts as purchased, so only an explicit false shows the
                // purchase dialog.
                if (!intent.getBooleanExtra("isok", true)) {
                    getAlerDialog();
                } else if (voideoUrl != null) {
                    playsd.setVisibility(View.GONE);
                    bufferProgressBar.setVisibility(View.VISIBLE);
                    // 计时器
                    initPlayHander();
                    // 初始化播放地址等信息
                    initPlayInfo();
                    //添加播放次数的接口。
                    addPlayes(userId,courseId,kpointId);

                } else {
                    ShowUtils.showMsg(Activity_PlayVideo.this, "此视频无法播放");
                }
                //购买成功后重新获取课程数据
            }else if (action.equals("purchase_ok")){
                Log.e("info","这个是从Activity_QuickPayment传来的");
                // Reloading refreshes isok and the lesson fields so the newly bought course can be
                // played.
                getCourse_details(userId, courseId);
            }

        }

    }
    /**
     * 视频播放的次数的接口Post形式
     * @param userId
     * @param courseId
     * @param kpointId
     */
    public void addPlayes(int userId, int courseId, int kpointId){
        // Reports one play of the given video to the server as a POST with three string
        // parameters; for example userId 7 is sent as "7".
        RequestParams params = new RequestParams();
        params.add("courseId", courseId+"");
        params.add("kpointId", kpointId+"");
        params.add("userId", userId+"");
        AsyncHttpClient client = new AsyncHttpClient();
        // The response is only logged, and a failure does not affect playback.
        client.post(Address.ADDPLAYS_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("infd",responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.i("infd","-=-=");
            }
        });

    }
}
