/*
 * Runs a course's video page. It loads the course details from the server, fills in the poster,
 * title and favourite icon, and plays the chosen lesson. A lesson plays either through a
 * DWMediaPlayer drawn on a SurfaceView or, when it is typed BAOLI, through an IjkVideoView with
 * its own controller. The details arrive on a worker thread and reach the UI through the handler.
 * The fields parsed from them (video id, account key, lesson id, free flag, isok) then decide the
 * play, download and purchase paths in onClick and in the "play" broadcast. A one-second timer
 * task drives the seek bar once the player is prepared, a 60-second watch timer reports viewing
 * time for a logged-in user, and onDestroy releases the receiver, the EventBus subscription, the
 * timers and the player.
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

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.easefun.polyvsdk.ijk.IjkMediaController;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.PolyvOnPreparedListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.event.BuyCourseEvent;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.NetWorkUtils;
import com.talneren.util.ParamsUtil;
import com.talneren.util.ScreenUtil;
import com.talneren.util.ShowUtils;
import com.talneren.util.VerticalSeekBar;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Extends ActivityGroup so the TabHost can host child activities as tab content. The activity is
 * also its own click, radio, buffering, prepared, error and surface listener, so all those
 * callbacks below share the fields declared here.
 */
public class CopyOfActivity_PlayVideo extends ActivityGroup implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, SurfaceHolder.Callback {
    /**
     * Key that picks which stored credential pair initPlayInfo hands to the player. It is set from
     * the parsed course details or from a "play" broadcast.
     */
    private String ccAccount;
    private String ccUSERID;
    private String ccAPI_KEY;
    /**
     * Sent with a second play-count report in onPrepared, only when TYPEPACKAGE is true. It is 0
     * when the intent has no such extra.
     */
    private int packagecourseId = 0;// 用于记录套餐里的课程id
    private ImageView colletImage;
    private String message;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private IjkMediaController mediaController;
    private ImageView playOp;
    private ImageButton playScreen;
    /**
     * Shared by the progress task scheduled in initPlayInfo and the hide-countdown task scheduled
     * on the first surface click. It is cancelled only in onDestroy.
     */
    private Timer timer = new Timer();
    /**
     * Replaced by a new Timer each time reported playback starts or resumes. It is cancelled on
     * pause, on surface loss, on a new "play" broadcast and on destroy.
     */
    private Timer watchTimer;// 添加视频时间监控
    private TimerTask timerTask;
    private TextView playDuration;
    private TextView videoDuration;
    private ProgressBar bufferProgressBar;
    private RadioGroup radioGroup;
    private TabHost tabhost;
    private DWMediaPlayer mediaPlayer;
    private SeekBar skbProgress;
    /**
     * False from initPlayInfo until onPrepared. While it is false, the progress task, the touch
     * toggle, the volume-key reveal and the play button all do nothing.
     */
    private boolean isPrepared;
    private AudioManager audioManager;
    private int currentVolume;
    private int screenWidth;
    /**
     * Lets the hide-countdown task be scheduled on the shared timer only once, on the first
     * surface click.
     */
    private boolean isStart = true;
    private Handler playerHandler;
    private RelativeLayout playerBottomLayout;
    private RelativeLayout playerSurfaceViewRL;
    /**
     * 0 means portrait and 1 means landscape. setScreenOrientation ignores any other value.
     */
    int screenOrientation;
    private LinearLayout back_layout, only_layout, downloads_layout,
            feels_layout, share_layout;
    /**
     * Lesson id sent with every viewing record, play count and watch-time report. It is -1 when a
     * "play" broadcast carries no videoId.
     */
    int kpointId;
    private SharedPreferences preferences;
    private boolean isCheck;
    private boolean wifiActive;
    private String path;
    private int w;
    private int h;
    private String vid;
    /**
     * When isHasBuyCourse is false, the download path and the broadcast path also show the
     * purchase dialog.
     */
    private boolean isHasBuyCourse, isHasBuyExam;
    private boolean isMyCourse;
    private float examPrice;
    private float currentPrice;
    private int courseId;
    private boolean TYPEPACKAGE = false;// 课程类型

    private JSONObject jsonObject, jsonObjectEntity;

    private JSONArray array_catalogList;
    /**
     * Read from the details entity. When true, the user may download the course and play its paid
     * lessons.
     */
    boolean isok;
    private boolean isFavorite;// 默认的收藏状态
    private JSONObject courseObject;
    private String name;
    private String detail;
    private float ratio;
    private RelativeLayout rl;
    private int adjusted_h;
    private boolean isLandscape;
    private AsyncHttpClient httpClient;
    private String dataString;
    private ProgressBar progressBar;
    private String voideoUrl;
    private String imgUrl;
    private ImageView playback, playsd;
    private int stopPosition;
    private RelativeLayout botlayout, playrelat;
    /**
     * Limits the play-count reports in onPrepared to one round per activity instance, however many
     * times a lesson is prepared.
     */
    private boolean firstPlay = true;
    private String backMessage;
    private ImageLoader imageLoader;
    private ImageView picture_img;
    private TextView texttitleplay;
    private int userId;
    private ProgressDialog progressDialog;
    private MyRecive myRecive;
    /**
     * Whether the bottom bar and top overlay are shown. The touch listener flips it through
     * setLayoutVisibility.
     */
    private boolean isDisplay = false;
    /**
     * Converts seek-bar ticks into milliseconds while dragging, but seeks only when the finger
     * lifts, so one drag causes a single seek.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        int progress = 0;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks to the last computed position. A paused player is also started, so the new
            // position plays at once and the icon switches to playing.
            mediaPlayer.seekTo(progress);
            // 如果该活动处于暂停状态，则开始播放
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                playOp.setImageResource(R.drawable.playon);
            Log.i("lala","log播放1");

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
            // Example: tick 250 on a bar with max 1000 and a 120000 ms video gives 250 * 120000 /
            // 1000 = 30000 ms.
            this.progress = progress * mediaPlayer.getDuration()
                    / seekBar.getMax();
        }
    };
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Before the player is prepared, touches leave the controls as they are.
            if (!isPrepared) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (isDisplay)
                    setLayoutVisibility(View.GONE, false);
                else
                    setLayoutVisibility(View.VISIBLE, true);
            }
            // Returning false leaves the touch unconsumed, so the surface's click handler still
            // runs and restarts the hide countdown.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplay);
        //注册广播，监听播放和购买成功的请求
        myRecive = new MyRecive();
        // With this registration, onBuyEvent shows the purchase dialog on the main thread whenever
        // a BuyCourseEvent is posted. The registration is undone in onDestroy.
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("play");
        filter.addAction("purchase_ok");
        // The "play" action starts a lesson picked in another screen, and "purchase_ok" reloads
        // the details. MyRecive handles both.
        registerReceiver(myRecive, filter);

        // One player instance serves the whole activity. initPlayInfo resets and reuses it for
        // every lesson, and onDestroy releases it.
        mediaPlayer = new DWMediaPlayer();
        mediaPlayer.setScreenOnWhilePlaying(true);// 设置播放时屏幕常亮

        progressDialog = new ProgressDialog(this);

        SharedPreferences sharedPreferences = getSharedPreferences("userId",MODE_PRIVATE);

        // A userId of 0 means nobody is logged in. The favourite, download, feedback, share and
        // paid-play paths all test for it.
        userId = sharedPreferences.getInt("id",0);

        // 获得课程列表穿过来的一些数值
        Intent intent = getIntent();
        // The purchase flags and prices come from the screen that started this one. Missing extras
        // default to false or 0.
        isMyCourse = intent.getBooleanExtra("isMyCourse", false);

        isHasBuyCourse = intent.getBooleanExtra("isHasBuyCourse", false);
        isHasBuyExam = intent.getBooleanExtra("isHasBuyExam", false);
        examPrice = intent.getFloatExtra("examPrice", 0);
        currentPrice = intent.getFloatExtra("currentPrice", 0);
        courseId = intent.getIntExtra("courseId", 0);
        TYPEPACKAGE = intent.getBooleanExtra("TYPEPACKAGE", false);
        packagecourseId = intent.getIntExtra("packagecourseId", 0);

        // The details request completes through the main-thread handler only after onCreate
        // returns. So colletImage, looked up just below, is already set when getString fills it.
        initView(); // 初始化播放界面
        getCourse_details(userId, courseId);
        colletImage = (ImageView) findViewById(R.id.colletImage);

        tabhost = (TabHost) findViewById(android.R.id.tabhost);
        // setup with the local activity manager must come before any tab whose content is an
        // Intent is added.
        tabhost.setup(this.getLocalActivityManager());

        radioGroup = (RadioGroup) findViewById(R.id.menu_radiogroup);
        radioGroup.setOnCheckedChangeListener(this);

        // Each tab hosts a child activity started with the user and course ids. A "noback" extra
        // is passed along for that activity to read.
        Intent showIntent = new Intent(CopyOfActivity_PlayVideo.this,Activity_Course.class);
        showIntent.putExtra("userId", userId);
        showIntent.putExtra("courseId", courseId);
        showIntent.putExtra("courseShow", "noback");
        tabhost.addTab(tabhost.newTabSpec("Course_Shwo")
                .setIndicator("Course").setContent(showIntent));

        Intent KeChengIntent = new Intent(CopyOfActivity_PlayVideo.this, Activity_CourKe.class);
        KeChengIntent.putExtra("userId", userId);
        KeChengIntent.putExtra("courseId", courseId);
        KeChengIntent.putExtra("backKeCheng", "noback");
        tabhost.addTab(tabhost.newTabSpec("Course_Related")
                .setIndicator("KeCheng").setContent(KeChengIntent));

        // Runs after initView, so the 4:3 size it gives the player container replaces the 3:2 size
        // from setPlayViewSize(0).
        initalIjkVideo();// 初始化ijkplayer

    }

    // 初始化视频播放信息
    private void initPlayInfo() {
        // 设置定时任务
        timer.schedule(timerTask, 0, 1000);

        // isPrepared is cleared before the reset, so the progress task and the controls ignore the
        // player until onPrepared. The schedule call above needs initPlayHander to have built
        // timerTask first; every caller calls it just before.
        isPrepared = false;
        // reset returns the reused player to idle, so a new source can be set for another lesson.
        mediaPlayer.reset();
        mediaPlayer.setOnErrorListener(this);
        try {
            Log.e("tag",""+ccAccount);
            // An empty key falls back to the first default pair. A key from CCId1 to CCId6 reads
            // that numbered pair from the "ccType" preferences, each with its own default. Any
            // other value keeps whichever pair was chosen on the previous call.
            if (TextUtils.isEmpty(ccAccount) || ccAccount.equals("")) {
                //为空时使用默认账号
                ccUSERID = "YOUR_CC_USER_ID_1";
                ccAPI_KEY = "YOUR_CC_API_KEY_1";
            } else {
                if (ccAccount.equals("CCId1")) {
                    ccUSERID = getSharedPreferences("ccType", MODE_PRIVATE).getString("CCId1", "YOUR_CC_USER_ID_1");
                    ccAPI_KEY = getSharedPreferences("ccType", MODE_PRIVATE).getString("CCKey1", "YOUR_CC_API_KEY_1");
                } else if (ccAccount.equals("CCId2")) {
                    ccUSERID = getSharedPreferences("ccType", MODE_PRIVATE).getString("CCId2", "YOUR_CC_USER_ID_2");
                    ccAPI_KEY = getSharedPreferences("ccType", MODE_PRIVATE).getString("CCKey2", "YOUR_CC_API_KEY_2");
                } else if (ccAccount.equals("CCId3")) {
                    ccUSERID = getSharedPreferences("ccType", MODE_PRIVATE).getString("CCId3", "YOUR_CC_USER_ID_2");
                    ccAPI_KEY = getSharedPreferences("ccType", MODE_PRIVATE).getString("CCKey3", "YOUR_CC_API_KEY_3");
                } else if (ccAccount.equals("CCId4")) {
                    ccUSERID = getSharedPreferences("ccType", MODE_PRIVATE).getString("CCId4", "YOUR_CC_USER_ID_3");
                    ccAPI_KEY = getSharedPreferences("ccType", MODE_PRIVATE).getString("CCKey4", "YOUR_CC_API_KEY_4");
                } else if (ccAccount.equals("CCId5")) {
                    ccUSERID = getSharedPreferences("ccType", MODE_PRIVATE).getString("CCId5", "YOUR_CC_USER_ID_4");
                    ccAPI_KEY = getSharedPreferences("ccType", MODE_PRIVATE).getString("CCKey5", "YOUR_CC_API_KEY_5");
                }else if (ccAccount.equals("CCId6")) {
                    ccUSERID = getSharedPreferences("ccType", MODE_PRIVATE).getString("CCId6", "YOUR_CC_USER_ID_5");
                    ccAPI_KEY = getSharedPreferences("ccType", MODE_PRIVATE).getString("CCKey6", "YOUR_CC_API_KEY_6");
                }
            }
            // voideoUrl holds the lesson's video id for this player. prepareAsync returns at once,
            // and onPrepared starts playback once the stream is ready.
            mediaPlayer.setVideoPlayInfo(voideoUrl/* videoId */, ccUSERID,
                    ccAPI_KEY, this/* context */);
            Log.e("tag","voideoUrl="+voideoUrl+"ccUSERID="+ccUSERID);

            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failure while setting the source is only printed. The caller's buffering spinner
            // then stays visible, and nothing plays.
            e.printStackTrace();
        }

    }

    // 初始化定时任务+改变播放状态
    private void initPlayHander() {
        // Created on the main thread, so both the timer-thread progress task and the watch timer
        // reach the views through it. The arg1 field tells the two kinds of message apart.
        playerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // onDestroy nulls the player, and messages already queued can still arrive after
                // that.
                if (mediaPlayer == null)
                    return;
                int position = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();

                if (duration > 0) {
                    // 计算进度（获取进度条最大刻度*当前音乐播放位置 / 当前音乐时长）
                    long pos = skbProgress.getMax() * position / duration;
                    playDuration.setText(ParamsUtil
                            .millsecondsToStr(mediaPlayer.getCurrentPosition()));
                    skbProgress.setProgress((int) pos);
                }
                // 判断是否播放视频中60秒
                if (msg.arg1 == 1) {
                    Log.i("lala", "时间" + mediaPlayer.getCurrentPosition());
                    addPlayesTIME(userId, courseId, kpointId,
                            mediaPlayer.getCurrentPosition() / 1000,
                            mediaPlayer.getDuration() / 1000);
                }

            }

        };

        // Runs on the timer thread and only posts to the handler, because views may be touched
        // only on the main thread. It does nothing until the player is prepared.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!isPrepared)
                    return;

                playerHandler.sendEmptyMessage(0);
            }
        };

    }

    /*
     * 设置播放界面的SurfaceView的尺寸大小, mode等于0时为设置宽度大小(带黑边),
     * 为1时全屏(不带黑边)
     */
    private void setPlayViewSize(int mode) {
        ViewGroup.LayoutParams layoutParams = playerSurfaceViewRL
                .getLayoutParams();// 获取VideoView当前的布局参数
        // The screen width is looked up once and cached in the field for later calls.
        if (screenWidth == 0) {
            screenWidth = ScreenUtil.getInstance(this).getScreenWidth();// 找到分辨率的宽度
            ScreenUtil.getInstance(this).getScreenHeight();
        }

        if (mode == 0) {// 设置宽度大小(带黑边)
            full(false);

            layoutParams.width = screenWidth;// 将宽度设置为屏幕宽度
            // Keeps a 3:2 box. For example, a width of 1080 gives a height of 720.
            layoutParams.height = (screenWidth * 2) / 3;
            

        } else if (mode == 1) {// 全屏(不带黑边)
            // Full-screen mode is switched on first, so the match-parent box can cover the whole
            // screen, status bar area included.
            full(true);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        }

        playerSurfaceViewRL.setLayoutParams(layoutParams);// 将设定好的布局参数应用到VideoView

    }

    private void full(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // FLAG_FULLSCREEN hides the status bar, and FLAG_LAYOUT_NO_LIMITS lets the window
            // extend past the screen decorations. Disabling clears both flags in the same two
            // steps.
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
     * Shows or hides the bottom bar and the top overlay together and records the state in
     * isDisplay. Nothing changes while the player reports a duration of zero or less.
     */
    private void setLayoutVisibility(int visibility, boolean isDisplay) {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.getDuration() <= 0)
            return;

        this.isDisplay = isDisplay;
        playerBottomLayout.setVisibility(visibility);
        playrelat.setVisibility(visibility);
    }

    // 手机按下VOLUME键时触发
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys only refresh the cached level and reveal the controls. The event still goes
        // to super, so the system changes the volume as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                || (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)) {
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentVolume != current) {
                currentVolume = current;
            }
            if (isPrepared)
                setLayoutVisibility(View.VISIBLE, true);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Looks up the player views and binds them to this activity's listeners. Every field used by
     * the playback paths is set here, which is why onCreate calls it before anything else.
     */
    public void initView() {
        httpClient = new AsyncHttpClient();

        playScreen = (ImageButton) findViewById(R.id.playScreen);
        playrelat = (RelativeLayout) findViewById(R.id.playrelat);

        playback = (ImageView) findViewById(R.id.playback);

        playback.setOnClickListener(this);
        imageLoader = ImageLoader.getInstance();

        picture_img = (ImageView) findViewById(R.id.picture_img);

        texttitleplay = (TextView) findViewById(R.id.texttitleplay);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        currentVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);

        playsd = (ImageView) findViewById(R.id.playsd);
        playerSurfaceViewRL = (RelativeLayout) findViewById(R.id.playerSurfaceViewRL);
        // Gives the player box its 3:2 portrait size before the surface inside it is set up.
        setPlayViewSize(0);
        surfaceView = (SurfaceView) findViewById(R.id.playerSurfaceView);
        surfaceView.setOnClickListener(this);// 全屏和窗口

        playOp = (ImageView) findViewById(R.id.btnPlay);
        bufferProgressBar = (ProgressBar) findViewById(R.id.bufferProgressBar);

        playDuration = (TextView) findViewById(R.id.playDuration);
        videoDuration = (TextView) findViewById(R.id.videoDuration);
        playDuration.setText(ParamsUtil.millsecondsToStr(0));
        videoDuration.setText(ParamsUtil.millsecondsToStr(0));
        skbProgress = (SeekBar) findViewById(R.id.skbProgress);
        skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);

        playerBottomLayout = (RelativeLayout) findViewById(R.id.playerBottomLayout);

        playOp.setOnClickListener(this);
        playsd.setOnClickListener(this);
        playScreen.setOnClickListener(this);
        surfaceHolder = surfaceView.getHolder();
        // With this callback registered, surfaceCreated attaches the player to this holder and
        // sets its prepared and buffering listeners.
        surfaceHolder.addCallback(this);
        surfaceView.setOnTouchListener(touchListener);

        back_layout = (LinearLayout) findViewById(R.id.back_layout);
        only_layout = (LinearLayout) findViewById(R.id.only_layout);
        downloads_layout = (LinearLayout) findViewById(R.id.downloads_layout);
        feels_layout = (LinearLayout) findViewById(R.id.feels_layout);
        share_layout = (LinearLayout) findViewById(R.id.share_layout);
        back_layout.setOnClickListener(this);
        only_layout.setOnClickListener(this);
        downloads_layout.setOnClickListener(this);
        feels_layout.setOnClickListener(this);
        share_layout.setOnClickListener(this);

    }

    /**
     * Records the mode, swaps the toggle icon and requests the matching orientation, then resizes
     * the player box. Mode 0 gives portrait with a 3:2 box; mode 1 gives landscape at full screen.
     */
    private void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
        if (screenOrientation == 0) {
            playScreen.setImageResource(R.drawable.iv_media_quanping);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setPlayViewSize(0);
        } else if (screenOrientation == 1) {
            playScreen.setImageResource(R.drawable.iv_media_esc);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setPlayViewSize(1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.back_layout:
                finish();
                break;
            // 收藏
            case R.id.only_layout:
                // A userId of 0 means not logged in, so the login prompt replaces the server call.
                if(userId==0){
                    ShowUtils.showDiaLog(this, "温馨提示", "你还没有登陆，请前去登录!", Activity_Login.class);

                }else {
                    // collectCourse closes this dialog in both its success and its failure
                    // callbacks.
                    Constant.showProgressDialog(progressDialog);
                    collectCourse(userId, courseId);
                }
                break;
            // 下载
            case R.id.downloads_layout:
                if(userId==0){
                    ShowUtils.showDiaLog(this, "温馨提示", "你还没有登陆，请前去登录!", Activity_Login.class);

                }else {
                    // When isok is true, the download screen opens. Otherwise an owned course
                    // starts playing the current lesson instead, and a course with no recorded
                    // purchase also gets the purchase dialog.
                    if (isok){
                        Intent intent = new Intent();
                        intent.putExtra("userId", userId);
                        intent.putExtra("courseId", courseId);
                        intent.setClass(CopyOfActivity_PlayVideo.this, Activity_DownLoad_Course.class);
                        startActivity(intent);
                    }else {
                        if (isMyCourse) {// 当购买后是可以播放的
                            playsd.setVisibility(View.GONE);
                            bufferProgressBar.setVisibility(View.VISIBLE);
                            initPlayHander();
                            initPlayInfo();
                            addPlayes(userId, kpointId);
                        } else {
                            Toast.makeText(CopyOfActivity_PlayVideo.this, "请先购买，暂不能下载",
                                    Toast.LENGTH_SHORT).show();
                        }
                        if (!isHasBuyCourse) {
                            getAlerDialog();
                        }
                    }
                }
                break;
            // 反馈
            case R.id.feels_layout:
                if(userId==0){
                    ShowUtils.showDiaLog(this, "温馨提示", "你还没有登陆，请前去登录!", Activity_Login.class);

                }else {
                    Intent feedIntent = new Intent(CopyOfActivity_PlayVideo.this,
                            Activity_Feedback.class);
                    startActivity(feedIntent);
                }
                break;
            // 分享
            case R.id.share_layout:
                // Only warns when offline. Sharing still goes ahead for a logged-in user.
                isNetWork();
                if(userId==0){
                    ShowUtils.showDiaLog(this, "温馨提示", "你还没有登陆，请前去登录!",Activity_Login.class );

                }else {
                    showShare();
                }
                break;
            // 播放
            case R.id.playsd:
                // When the "isboolean" preference asks for WiFi-only viewing and WiFi is not
                // active, a toast is shown and nothing else happens.
                preferences = getSharedPreferences("numb", MODE_PRIVATE);
                isCheck = preferences.getBoolean("isboolean", false);
                wifiActive = NetWorkUtils.isWIFI(CopyOfActivity_PlayVideo.this);
                if (isCheck && !(wifiActive)) {
                    Toast.makeText(CopyOfActivity_PlayVideo.this, "您已设置在WIFI下观看！",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                isNetWork();
                // The viewing record and the "intentMyAppMulu" broadcast go out before the
                // null-URL and access checks below.
                addPlayes(userId, kpointId);
                sendBroadcast(new Intent("intentMyAppMulu"));
                //视频地址为空
                if (voideoUrl==null){
                    ShowUtils.showMsg(this,"该视频无法播放！");
                    return;
                }
                //视频为免费观看
                if (isfree == 1){
                    if (!isBL) {
                        playsd.setVisibility(View.GONE);
                        picture_img.setVisibility(View.GONE);
                        bufferProgressBar.setVisibility(View.VISIBLE);
                        playerBottomLayout.setVisibility(View.VISIBLE);
                        initPlayHander();
                        initPlayInfo();
                    }else{
                        playsd.setVisibility(View.GONE);
                        picture_img.setVisibility(View.GONE);
                    }
                }else {
                    //未登录
                    if (userId==0){
                        ShowUtils.showDiaLog(this, "登陆", "你还没有登陆，是否去登陆？", Activity_Login.class);
                    }else {
                        if (isok){
                    preferences = getSharedPreferences("numb", MODE_PRIVATE);
                    isCheck = preferences.getBoolean("isboolean", false);
                    if (isCheck) {
                        wifiActive = HttpManager.isWifiActive(CopyOfActivity_PlayVideo.this);
                        if (wifiActive) {
                            if (!isBL) {
                                playsd.setVisibility(View.GONE);
                                picture_img.setVisibility(View.GONE);
                                bufferProgressBar.setVisibility(View.VISIBLE);
                                initPlayHander();
                                initPlayInfo();
                            }else{
                                playsd.setVisibility(View.GONE);
                                picture_img.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(CopyOfActivity_PlayVideo.this, "请在WIFI下观看！",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (!isBL) {
                            playsd.setVisibility(View.GONE);
                            picture_img.setVisibility(View.GONE);
                            bufferProgressBar.setVisibility(View.VISIBLE);
                            initPlayHander();
                            initPlayInfo();
                        }else{
                            playsd.setVisibility(View.GONE);
                            picture_img.setVisibility(View.GONE);
                        }
                    }
                }else{
                    // A logged-in user without access is offered the purchase.
                    getAlerDialog();
                }
            }
                }
                break;

            // 切换横竖屏
            case R.id.playback:
                // Flips between portrait (0) and landscape (1). The playScreen case below does the
                // same.
                int orientation = screenOrientation;
                if (orientation == 0) {// 竖屏
                    screenOrientation = 1;
                    setScreenOrientation(screenOrientation);
                } else if (orientation == 1) {// 横屏
                    screenOrientation = 0;
                    setScreenOrientation(screenOrientation);
                }
                break;
            case R.id.playScreen:
                int currentOrientation = screenOrientation;
                if (currentOrientation == 0) {// 竖屏
                    screenOrientation = 1;
                    setScreenOrientation(screenOrientation);
                } else if (currentOrientation == 1) {// 横屏
                    screenOrientation = 0;
                    setScreenOrientation(screenOrientation);
                }
                break;
            case R.id.playerSurfaceView:
                // Shows the bottom bar and restarts a 10-second hide countdown. The handler's
                // message 3 counts it down once a second.
                playerBottomLayout.setVisibility(View.VISIBLE);

                if (visible_gone == null) {
                    visible_gone = new Timer();
                }

                hideCountdown = 10;

                // The countdown task is scheduled only on the first click. Later clicks only reset
                // hideCountdown to 10.
                if (isStart) {
                    isStart = false;
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.obtainMessage(3).sendToTarget();
                        }
                    }, 0, 1000);

                }
                break;
            // 点击暂停播放的部分
            case R.id.btnPlay:
                // 如果没有准备好，直接跳出
                if (!isPrepared)
                    return;
                // 如果该活动处于播放状态，则暂停播放视频
                if (mediaPlayer.isPlaying()) {
                    // Pausing also stops the watch-time reports, so paused time is not sent.
                    mediaPlayer.pause();
                    if (watchTimer != null) {
                        watchTimer.cancel();
                    }
                Log.i("lala","log暂停1");
                    // 图片更换播放类型
                    playOp.setImageResource(R.drawable.btn_play);
                } else {
                    // 启动或继续播放视频
                    mediaPlayer.start();
                    playOp.setImageResource(R.drawable.playon);
                Log.i("lala","log播放2");
                    // Resuming starts a new watch timer. Its first report runs at once, then one
                    // every 60 seconds.
                    watchTimer = new Timer();
                    watchTimer.schedule(new TimerTask() {
                        // 使用定时任务每60秒上报一次观看时间
                        @Override
                        public void run() {
                            Message message = playerHandler.obtainMessage();
                            message.arg1 = 1;
                            playerHandler.sendMessage(message);
                        }
                    }, 0, 1000 * 60);// 第二个参数设置为0,表示马上开始执行run方法
                }
                break;
        }
    }
    /**
     * Any posted BuyCourseEvent opens the purchase dialog on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyEvent(BuyCourseEvent buyEvent){
        getAlerDialog();
    }
    /**
     * Asks whether to buy the course. Confirming opens ConfirmOrderActivity with the course id; if
     * starting it throws, a toast is shown instead.
     */
    public void getAlerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                CopyOfActivity_PlayVideo.this);

        builder.setTitle("温馨提示！");
        builder.setMessage("您未购买该课程,是否购买该课程!");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent(CopyOfActivity_PlayVideo.this, ConfirmOrderActivity.class);
                            intent.putExtra("courseId", courseId);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(CopyOfActivity_PlayVideo.this,
                                    R.string.remote_call_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();

    }

    /**
     * Sends a GET request to mark the course as a favourite. When the server reports success, the
     * icon switches to the favourited image; the server's message is shown either way.
     */
    private void collectCourse(int userId, int courseId) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(Address.getCollectUrl(userId, courseId), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Constant.exitProgressDialog(progressDialog);
                // An empty body ends here with no message shown, after the dialog has been closed.
                if (TextUtils.isEmpty(s))
                    return;
                try {
                    Constant.exitProgressDialog(progressDialog);
                    JSONObject jsonObject = new JSONObject(s);
                    message = jsonObject.getString("message");
                    if (jsonObject.getBoolean("success")) {
                        colletImage.setBackgroundResource(R.drawable.onlygone);
                        ShowUtils.showMsg(CopyOfActivity_PlayVideo.this, message);
                    } else {
                        ShowUtils.showMsg(getApplicationContext(), message);
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Constant.exitProgressDialog(progressDialog);
                ShowUtils.showMsg(CopyOfActivity_PlayVideo.this, "获取数据失败");
            }
        });
    }

    // RadioGroup
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {

            case R.id.bottom_menu_show:// 课程
                this.tabhost.setCurrentTabByTag("Course_Shwo");
                break;

            // The catalogue tab is built on demand with the course and user ids, then selected.
            case R.id.bottom_menu_log: {
                Intent catalogIntent = new Intent(CopyOfActivity_PlayVideo.this, Activity_MuLu.class);
                catalogIntent.putExtra("courseId", courseId);
                catalogIntent.putExtra("userId", userId);
                catalogIntent.putExtra("catalogueData", "noback");
                tabhost.addTab(tabhost.newTabSpec("Course_Folder")
                        .setIndicator("FangTan").setContent(catalogIntent));
                this.tabhost.setCurrentTabByTag("Course_Folder");
            }

            break;
            case R.id.bottom_menu_about:
                // Only warns when offline. The tab switch still happens.
                isNetWork();
                this.tabhost.setCurrentTabByTag("Course_Related");
                break;
        }

    }

    /**
     * Builds a share sheet whose title, text, links and image all come from the course details
     * loaded earlier. name and imgUrl are still null if the details have not arrived.
     */
    private void showShare() {
        // The share library is initialised on every call, before the sheet is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(name);
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(Address.SHARD+courseId);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(name+"\n"+Address.SHARD+courseId);
        oks.setImageUrl(Address.IMAGE_NET+imgUrl);
        Log.i("lala",Address.IMAGE_NET+imgUrl+"----------img"+name+"------------name"+courseId);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(Address.SHARD+courseId);
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(Address.SHARD+courseId);
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(Address.SHARD+courseId);

        // 启动分享GUI
        oks.show(this);
    }

    // 判断网络是否可用,如果网络不可用,则提示用户连接网络
    public void isNetWork() {
        // Only shows a toast. Callers go on whatever the result.
        if (!HttpManager.isNetworkAvailable(CopyOfActivity_PlayVideo.this)) {
            Toast.makeText(CopyOfActivity_PlayVideo.this, "网络不可用,请检测网络设置！",
                    Toast.LENGTH_SHORT).show();
        }
    }

    // 请求接口-----------------------------------------------
    // HttpManager
    public void getCourse_details(final int userId, final int courseId) {
        // The blocking fetch runs off the main thread. The raw text is stored in dataString, and
        // message 0 or 1 asks the main-thread handler to parse it or to report the failure.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Looper.prepare();
                String url = Address.getCourse(courseId, userId);
                dataString = HttpManager.getStringContent(url);
                Log.i("lala","url---"+url);
                if (dataString != null) {
                    handler.obtainMessage(0).sendToTarget();
                } else {
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * 1 marks a free lesson, which plays without login or purchase.
     */
    private int isfree;
    /**
     * True for BAOLI lessons, which hide the surface. It starts true, so until the details say
     * otherwise the play button only hides the poster.
     */
    private boolean isBL = true;

    /**
     * Parses dataString on the main thread into the course fields used by playback, sharing and
     * the favourite icon. A response with success false only shows the server's message.
     */
    public void getString() {
        try {
            // The loading dialog is closed first, so it goes away even when parsing fails.
            Constant.exitProgressDialog(progressDialog);
            jsonObject = new JSONObject(dataString);
            Log.e("tag", "课程详情--" + dataString);
            boolean success = jsonObject.getBoolean("success");
            backMessage = jsonObject.getString("message");
            if (success) {
                jsonObjectEntity = jsonObject.getJSONObject("entity");
                array_catalogList = jsonObjectEntity.getJSONArray("catalogList");
                isok = jsonObjectEntity.getBoolean("isok");
                courseObject = jsonObjectEntity.getJSONObject("course");
                isFavorite = jsonObjectEntity.getBoolean("isFavorite");
                if (isFavorite) {
                    colletImage.setBackgroundResource(R.drawable.onlygone);
                } else {
                    colletImage.setBackgroundResource(R.drawable.only);
                }

                name = courseObject.getString("name");// 课程名字
                detail = courseObject.getString("context");// 课程详情
                imgUrl = courseObject.getString("courseLogo");// 课程图片
                texttitleplay.setText(name);
                // The lesson comes from catalogList[0][1]. If that entry's childList has items,
                // the first child supplies the fields; otherwise the entry itself does.
                JSONArray array = array_catalogList.getJSONArray(0).getJSONObject(1).getJSONArray("childList");

                if (array.length() > 0) {
                    ccAccount = array.getJSONObject(0).getString("ccAccount");
                    voideoUrl = array.getJSONObject(0).getString("videoUrl");
                    kpointId = array.getJSONObject(0).getInt("kpointId");
                    isfree = array.getJSONObject(0).getInt("isfree");
                    // A BAOLI lesson hides the surface view, so the DWMediaPlayer path never draws
                    // for it.
                    if (array.getJSONObject(0).getString("videoType")
                            .equals("BAOLI")) {
                        isBL = true;
                        surfaceView.setVisibility(View.GONE);
                    } else {
                        isBL = false;
                    }
                } else {
                    ccAccount = array_catalogList.getJSONArray(0)
                            .getJSONObject(1).getString("ccAccount");
                    voideoUrl = array_catalogList.getJSONArray(0)
                            .getJSONObject(1).getString("videoUrl");
                    kpointId = array_catalogList.getJSONArray(0)
                            .getJSONObject(1).getInt("kpointId");
                    isfree = array_catalogList.getJSONArray(0).getJSONObject(1)
                            .getInt("isfree");
                    if (array_catalogList.getJSONArray(0).getJSONObject(1)
                            .getString("videoType").equals("BAOLI")) {
                        isBL = true;
                        surfaceView.setVisibility(View.GONE);
                    } else {
                        isBL = false;
                    }
                }
                Log.i("lala","voideoUrl---"+voideoUrl);
                imageLoader.displayImage(Address.IMAGE_NET + imgUrl, picture_img);

            } else {
                ShowUtils.showMsg(this,backMessage);
            }
        } catch (JSONException e) {
            // A missing key or a wrong type stops parsing where it fails. Fields already assigned
            // before that point keep their new values.
            Log.i("lala","JSONException---"+e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Main-thread handler: what 0 parses the fetched details, 1 reports a failed fetch, and 3
     * advances the control bar's hide countdown.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // 请求成功
                case 0:
                    getString();
                    break;

                // 请求失败
                case 1:
                    ShowUtils.showMsg(CopyOfActivity_PlayVideo.this,"获取数据失败");
                    break;
                case 3:
                    hideCountdown--;
                    // The bar hides only when the count reaches exactly zero. Later ticks drive
                    // the count negative until a click resets it to 10.
                    if (hideCountdown == 0) {
                        playerBottomLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
    private int hideCountdown;
    /**
     * Created on the first surface click and cancelled in onDestroy.
     */
    private Timer visible_gone;

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Matches the buffer to the new surface size and attaches the player again, so frames go
        // to the resized surface.
        holder.setFixedSize(width, height);
        mediaPlayer.setDisplay(holder);

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches the player, sets the audio stream and sets the listeners. The prepared listener
        // is set only here, so onPrepared is reached only once the surface exists.
        try {

            // 设置视频流播放到那个surface(SurfaceHolder)上
            mediaPlayer.setDisplay(surfaceHolder);
            // 指定音乐流播放
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // 设置音乐缓冲监听事件
            mediaPlayer.setOnBufferingUpdateListener(this);
            // 设置播放监听事件
            mediaPlayer.setOnPreparedListener(this);

        } catch (Exception e) {
            Log.e("videoPlayer", "error", e);
        }
        Log.i("videoPlayer", "surface created");

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // 停止并重置播放器
        if (mediaPlayer == null)
            return;

        // Stops and resets the player when the surface goes, so playback does not resume by
        // itself. isPrepared goes false, and the play button stays inactive until a new prepare.
        mediaPlayer.stop();
        mediaPlayer.reset();
        // The watch timer is cancelled here only if the player had been prepared.
        if (isPrepared && watchTimer != null) {
            watchTimer.cancel();
        }
        Log.i("lala","log停止1");
        isPrepared = false;

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    private Handler alertHandler = new Handler() {
        private AlertDialog.Builder builder;
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        };

        @Override
        public void handleMessage(Message msg) {
            String errMsg = "";

            boolean unknownCode = true;
            Log.e("tag", "" + msg.what);
            // Only INVALID_REQUEST, NETWORK_ERROR and PROCESS_FAIL produce a dialog. Any other
            // code is logged and ignored.
            if (ErrorCode.INVALID_REQUEST.Value() == msg.what) {
                errMsg = "无法播放此视频，请检查视频状态";
                unknownCode = false;
            } else if (ErrorCode.NETWORK_ERROR.Value() == msg.what) {
                errMsg = "无法播放此视频，请检查网络状态";
                unknownCode = false;
            } else if (ErrorCode.PROCESS_FAIL.Value() == msg.what) {
                errMsg = "无法播放此视频，请检查帐户信息";
                unknownCode = false;
            }

            if (!unknownCode) {
                builder = new AlertDialog.Builder(CopyOfActivity_PlayVideo.this);
                // The dialog cannot be cancelled. Its OK button finishes the activity.
                builder.setTitle("提示").setMessage(errMsg)
                        .setPositiveButton("OK", onClickListener)
                        .setCancelable(false).show();
            }

            super.handleMessage(msg);
        }

    };

    // 音量调节
    VerticalSeekBar.OnSeekBarChangeListener seekBarChangeListener = new VerticalSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
            // Progress is used directly as the music-stream volume index, and currentVolume
            // follows it.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            currentVolume = progress;
        }

        @Override
        public void onStartTrackingTouch(VerticalSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(VerticalSeekBar seekBar) {
        }
    };

    // 返回状态
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Hands the error code to alertHandler as the message's what. Returning false tells
        // MediaPlayer the error was not handled, so it goes on to call its completion listener.
        Message message = new Message();
        message.what = what;
        alertHandler.sendMessage(message);
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isPrepared = true;
        mediaPlayer.start();
        // The play-count reports and the watch timer run only for a logged-in user. Playback
        // itself starts regardless.
        if (userId > 0) {
            if (firstPlay) {
                // A course bought as part of a package counts the play under the package id first,
                // then under the course id.
                if (TYPEPACKAGE) {
                    Log.i("lala","套餐id3"+packagecourseId);
                    addPlayesNumber(userId, packagecourseId, kpointId);// 增加播放次数
                }
                Log.i("lala","套餐下课程id3"+courseId);
                addPlayesNumber(userId, courseId, kpointId);// 增加播放次数
                firstPlay = false;
            }

            // Starts reporting at once and then every 60 seconds. Each tick goes through
            // playerHandler with arg1 set to 1.
            watchTimer = new Timer();
            watchTimer.schedule(new TimerTask() {
                // 使用定时任务每60秒上报一次观看时间
                @Override
                public void run() {
                    Message message = playerHandler.obtainMessage();
                    message.arg1 = 1;
                    playerHandler.sendMessage(message);
                }
            }, 0, 1000 * 60);// 第二个参数设置为0,表示马上开始执行run方法
        }
        Log.i("lala","log播放3");

        bufferProgressBar.setVisibility(View.GONE);
        // The total-time label is set once, from the duration known after preparation.
        videoDuration.setText(ParamsUtil.millsecondsToStr(mediaPlayer
                .getDuration()));
    }
    @Override
    protected void onDestroy() {
    // Unregisters the receiver and the EventBus subscription, stops the timers and releases the
    // player. The player is then null, which playerHandler and setLayoutVisibility check for.
    super.onDestroy();
        unregisterReceiver(myRecive);
        EventBus.getDefault().unregister(this);
        isBL=true;
        timer.cancel();
        if (watchTimer != null) {
            watchTimer.cancel();
        }
        if (visible_gone != null) {
            visible_gone.cancel();
        }
        mediaPlayer.release();
        mediaPlayer = null;
    }
    //记录观看的视频
    public void addPlayes(int userId, int kpointId) {
        // userid kpointid
        RequestParams params = new RequestParams();
        // Records that the user opened this lesson. The response is only logged, and a failure has
        // no effect on playback.
        params.add("kpointId", kpointId + "");
        params.add("userId", userId + "");
        AsyncHttpClient client = new AsyncHttpClient();// 得到一个Asynchttpclient网络请求的引用
        //其中url是网络请求的地址，字符串类型，responseHandler是网络请求结果的处理逻辑；
        client.post(Address.VIDEOKPOINT, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("xm",responseString+"---data");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.i("xm","failure");
            }
        });
    }

    private WindowManager wm;
    private IjkVideoView videoview;

    //ijk播放器
    void initalIjkVideo() {
        wm = this.getWindowManager();
        w = wm.getDefaultDisplay().getWidth();
        h = wm.getDefaultDisplay().getHeight();
        ratio = (float) 4 / (float) 3;
        // Example: a screen 1080 wide gives ceil(1080 / 1.3333) = 810, a 4:3 box.
        adjusted_h = (int) Math.ceil(w / ratio);
        botlayout = (RelativeLayout) findViewById(R.id.botlayout);
        rl = (RelativeLayout) findViewById(R.id.playerSurfaceViewRL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, adjusted_h);
        rl.setLayoutParams(params);
        videoview = (IjkVideoView) findViewById(R.id.videoview);
        progressBar = (ProgressBar) findViewById(R.id.bufferProgressBar);
        videoview.setMediaBufferingIndicator(progressBar);
        mediaController = new IjkMediaController(this, false);
        //视频设置控制器
        videoview.setMediaController(mediaController);
        //视频设置回调---当视频播放准备后
        videoview.setOnPreparedListener(new MyListener(path, vid));
        videoview.setOnVideoStatusListener(new IjkVideoView.OnVideoStatusListener() {
            @Override
            public void onStatus(int status) {
            }
        });

        // The controller's onPortrait callback calls changeToLandscape, and its onLandscape
        // callback calls changeToPortrait.
        mediaController.setOnBoardChangeListener(new IjkMediaController.OnBoardChangeListener() {
            @Override
            public void onPortrait() {
                changeToLandscape();
            }

            @Override
            public void onLandscape() {
                changeToPortrait();
            }
        });
        mediaController.setOnVideoChangeListener(new IjkMediaController.OnVideoChangeListener() {
            @Override
            public void onVideoChange(int renderer) {
                // The renderer value, 0 to 3, goes to the video view, and a toast names the chosen
                // layout.
                videoview.setVideoLayout(renderer);
                switch (renderer) {
                    case 0:
                        Toast.makeText(CopyOfActivity_PlayVideo.this, "VIDEO_LAYOUT_ORIGIN", Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        Toast.makeText(CopyOfActivity_PlayVideo.this, "VIDEO_LAYOUT_SCALE", Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        Toast.makeText(CopyOfActivity_PlayVideo.this, "VIDEO_LAYOUT_STRETCH", Toast.LENGTH_LONG).show();
                        break;
                    case 3:
                        Toast.makeText(CopyOfActivity_PlayVideo.this, "VIDEO_LAYOUT_ZOOM", Toast.LENGTH_LONG).show();
                        break;
                }

            }
        });


        mediaController.setOnPreNextListener(new IjkMediaController.OnPreNextListener() {
            @Override
            public void onPreviou() {
            }

            @Override
            public void onNext() {
            }
        });
    }

    /**
     * Gives the container the stored width and height swapped, so a 1080 by 1920 screen yields
     * 1920 by 1080. It then goes full screen and shows the bottom layout.
     */
    public void changeToLandscape() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(h, w);
        rl.setLayoutParams(lp);
        full(true);
        // The current position is saved in stopPosition before the orientation request.
        stopPosition = videoview.getCurrentPosition();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        botlayout.setVisibility(View.VISIBLE);
        isLandscape = true;
        videoview.setVideoLayout(2);
    }

    /**
     * Restores the 4:3 container computed in initalIjkVideo, leaves full screen and hides the
     * bottom layout.
     */
    public void changeToPortrait() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, adjusted_h);
        rl.setLayoutParams(params);
        full(false);
        stopPosition = videoview.getCurrentPosition();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        botlayout.setVisibility(View.GONE);
        videoview.setVideoLayout(2);
        isLandscape = false;


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Surface-player lessons show the playback toggle only in landscape. BAOLI lessons instead
        // hide the ijk controller on every configuration change.
        if(!isBL){
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            playback.setVisibility(View.GONE);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            playback.setVisibility(View.VISIBLE);
        }
        }else {
            mediaController.hide();
        }

    }
    /**
     * Sets the container's layout params to the screen width and a 3:2 height, so a width of 1080
     * gives 720.
     */
    void setScreen() {
        ViewGroup.LayoutParams layoutParams = rl
                .getLayoutParams();// 获取VideoView当前的布局参数
        if (screenWidth == 0) {
            screenWidth = ScreenUtil.getInstance(this).getScreenWidth();// 找到分辨率的宽度
            ScreenUtil.getInstance(this).getScreenHeight();
        }
        layoutParams.width = screenWidth;
        layoutParams.height = (screenWidth * 2) / 3;

    }

    /**
     * Passes path and vid to PolyvOnPreparedListener and leaves onPrepared entirely to it.
     */
    class MyListener extends PolyvOnPreparedListener {
        public MyListener(String path, String vid) {
            super(path, vid);
        }

        @Override
        public void onPrepared(IMediaPlayer mp) {
            super.onPrepared(mp);
        }
    }

    // 播放视频的记录
    public void addPlayesNumber(int userId, int courseId, int kpointId) {
        // Counts one play of the lesson under the given course id. The response is only logged.
        RequestParams params = new RequestParams();
        params.add("courseId", courseId + "");
        params.add("kpointId", kpointId + "");
        params.add("userId", userId + "");
        Log.i("lala",Address.ADDPLAYS_URL+"?"+params);
        AsyncHttpClient client = new AsyncHttpClient();// 得到一个Asynchttpclient网络请求的引用
        //其中url是网络请求的地址，字符串类型，responseHandler是网络请求结果的处理逻辑；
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

    // 上报观看时间
    public void addPlayesTIME(int userId, int courseId, int kpointId,
                              int watchTime, int videoTotalTime) {
        // watchTime视频观看时间，videoTotalTime 视频总时长
        RequestParams params = new RequestParams();
        // The course id goes out as currentCourseId. watchTime and videoTotalTime are whole
        // seconds from playerHandler.
        params.add("currentCourseId", courseId + "");
        params.add("kpointId", kpointId + "");
        params.add("userId", userId + "");
        params.add("watchTime", watchTime + "");
        params.add("videoTotalTime", videoTotalTime + "");
        Log.i("lala",Address.ADDPLAYS_TIME+"?"+params);
        AsyncHttpClient client = new AsyncHttpClient();// 得到一个Asynchttpclient网络请求的引用
        //其中url是网络请求的地址，字符串类型，responseHandler是网络请求结果的处理逻辑；
        client.post(Address.ADDPLAYS_TIME, params, new TextHttpResponseHandler() {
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
    /**
     * Handles the two actions registered in onCreate. Its callbacks run on the main thread, so
     * they can touch views directly.
     */
    class MyRecive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("play"))
            {
                //播放一个版本 视频地址
                voideoUrl=intent.getStringExtra("URL");
                ccAccount=intent.getStringExtra("playType");
                // Stops the previous lesson's reports. onPrepared starts a new timer for the new
                // lesson.
                if (isPrepared && watchTimer != null){
                    watchTimer.cancel();
                }
                Log.i("lala",ccAccount+"---------------cc账号----------");
                int istrue=intent.getIntExtra("listIsFree",0);
                kpointId = intent.getIntExtra("videoId", -1);
                if (voideoUrl != null) {
                    // A free lesson, or a course with isok, plays at once. Otherwise an owned
                    // course still plays, and a course with no recorded purchase also shows the
                    // purchase dialog.
                    if (istrue==1||isok){
                        playsd.setVisibility(View.GONE);
                        picture_img.setVisibility(View.GONE);
                        bufferProgressBar.setVisibility(View.VISIBLE);

                        initPlayHander();
                        initPlayInfo();
                        addPlayes(userId, kpointId);
                    }else{
                        if (isMyCourse){
                            playsd.setVisibility(View.GONE);
                            picture_img.setVisibility(View.GONE);
                            bufferProgressBar.setVisibility(View.VISIBLE);

                            initPlayHander();
                            initPlayInfo();
                            addPlayes(userId, kpointId);
                        }
                        if (!isHasBuyCourse) {
                            getAlerDialog();
                        }
                    }
                }else{
                    ShowUtils.showMsg(CopyOfActivity_PlayVideo.this,"此视频无法播放");
                }
            }
            else if (action.equals("purchase_ok")){
                Log.e("info","这个是从Activity_QuickPayment传来的");
                // After a purchase, the details are fetched again so isok and the favourite icon
                // reflect the new state.
                getCourse_details(userId, courseId);
            }

        }

    }
}
