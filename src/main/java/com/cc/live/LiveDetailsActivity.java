/*
 * Shows the details of one live course and starts live or replay viewing for its lessons. Course
 * id and status come from the launching intent, user id and nickname from shared preferences, and
 * the first two are posted to the details endpoint. The response fills the header (cover image
 * plus time) and builds a two-page pager of introduction and directory fragments that share one
 * argument bundle. A local broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, takes "livePlay" or "liveReplay" with a lesson entry and logs in to the live or
 * replay SDK. Login success opens the room or replay screen, and failures reach mHandler, which
 * shows them as toasts.
 */
package com.cc.live;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener;
import com.cc.live.entity.LiveInfoEntity;
import com.cc.live.fragment.LiveDirectoryFragment;
import com.cc.live.fragment.LiveIntroductionFragment;
import com.live.cc.LiveReplayActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.rendaAccount.LiveRoomActivity;
import com.talneren.rendaAccount.R;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.Logs;
import com.talneren.util.ShowUtils;
import com.talneren.util.ToolsUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class LiveDetailsActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * status picks the header layout: 2 shows a begin-end time range, and any other value,
     * including the default 0, shows a date plus a start time.
     */
    private int                     courseId, userId, status;
    private LinearLayout            two_layout, one_layout, today_live_layout, free_live_layout;
    private TextView                live_time, data_text, time_text, today_live_tv, free_live_tv;
    private ImageView               live_bg, today_live_line, free_live_line;
    private ProgressDialog          progressDialog;
    private AsyncHttpClient         httpClient;
    private ViewPager               live_viewPager;
    private List<Fragment>          fragments;
    private LiveIntroductionFragment liveIntroductionFragment;
    private LiveDirectoryFragment   liveDirectoryFragment;
    private FragmentAdapter         adapter;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private String                  nickName;
    /**
     * Name of the private preferences file that saveParams writes the last live login fields into.
     */
    private String                  fileName    = "loginparams";//参数

    private Intent                  intent;
    private Broadcast               broadCast;
    /**
     * Stays null until a details response parses with success set, so code reading it must run
     * after getLiveInfo's success path.
     */
    private LiveInfoEntity.EntityBean liveInfoEntity;
    private DWLive                  dwLive      = DWLive.getInstance();
    /**
     * Live login callbacks: success opens the live room with the template's three view strings
     * under the keys chat, pdf and qa.
     */
    private DWLiveLoginListener     dwLiveLoginListener = new DWLiveLoginListener() {
        @Override
        public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo) {
            Logs.info("正在进入直播");
            Intent intent = new Intent(LiveDetailsActivity.this, LiveRoomActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("chat", templateInfo.getChatView());
            bundle.putString("pdf", templateInfo.getPdfView());
            bundle.putString("qa", templateInfo.getQaView());
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void onException(DWLiveException e) {
            Message message = new Message();
            message.what = -1;
            message.obj = e.getMessage();
            mHandler.sendMessage(message);
        }
    };
    private DWLiveReplay dwLiveReplay = DWLiveReplay.getInstance();
    /**
     * Replay login callbacks mirror the live ones, but open the replay screen and report failures
     * with what = -2.
     */
    private DWLiveReplayLoginListener dwLiveReplayLoginListener = new DWLiveReplayLoginListener() {
        @Override
        public void onLogin(TemplateInfo templateInfo) {
            Logs.info("正在进入回放");
            Intent intent = new Intent(LiveDetailsActivity.this, LiveReplayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("chat", templateInfo.getChatView());
            bundle.putString("pdf", templateInfo.getPdfView());
            bundle.putString("qa", templateInfo.getQaView());
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void onException(DWLiveException e) {
            Message message = new Message();
            message.what = -2;
            message.obj = e.getMessage();
            mHandler.sendMessage(message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_details);
        // Order matters: getMessageIntent must fill courseId and userId before initView, because
        // initView ends by sending them in getLiveInfo. addListener must follow initView, since it
        // uses the views found there.
        getMessageIntent();
        initView();
        addListener();
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app
        // process reach it.
        broadCast = new Broadcast();

        IntentFilter filter = new IntentFilter();
        filter.addAction("livePlay");
        filter.addAction("liveReplay");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadCast, filter);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void getMessageIntent() {
        Intent intent = getIntent();
        // A missing extra gives courseId 0, and a missing preference gives userId 0. Both are
        // still sent to the server unchanged.
        courseId = intent.getIntExtra("courseId", 0);
        userId = getSharedPreferences("userId", 0).getInt("id", 0);
        nickName = getSharedPreferences("userName", 0).getString("userName", "");
        status = intent.getIntExtra("status", 0);
        Log.i("qwer", nickName);
    }

    private void initView() {
        progressDialog = new ProgressDialog(this);
        httpClient = new AsyncHttpClient();
        intent = new Intent();
        live_bg = (ImageView) findViewById(R.id.live_bg);
        one_layout = (LinearLayout) findViewById(R.id.one_layout);
        two_layout = (LinearLayout) findViewById(R.id.two_layout);
        live_time = (TextView) findViewById(R.id.live_time);
        data_text = (TextView) findViewById(R.id.data_text);
        time_text = (TextView) findViewById(R.id.time_text);
        today_live_layout = (LinearLayout) findViewById(R.id.today_live_layout);
        free_live_layout = (LinearLayout) findViewById(R.id.free_live_layout);
        today_live_tv = (TextView) findViewById(R.id.today_live_tv);
        free_live_tv = (TextView) findViewById(R.id.free_live_tv);
        today_live_line = (ImageView) findViewById(R.id.today_live_line);
        free_live_line = (ImageView) findViewById(R.id.free_live_line);
        live_viewPager = (ViewPager) findViewById(R.id.live_viewPager);

        // ToolsUtils sizes the cover image from the pair 380, 180 before any picture is loaded
        // into it.
        ToolsUtils.adjustImgSize(this, live_bg, 380, 180);

        fragments = new ArrayList<>();
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // The request starts only after every view is found, because its callbacks write to those
        // views and to the pager.
        getLiveInfo();
    }

    private void getLiveInfo() {
        RequestParams params = new RequestParams();
        params.put("courseId", courseId);
        params.put("userId", userId);
        Log.i("xm", Address.LIVE_DETAILS + "?" + params.toString() + "直播详情");
        // The handler's callbacks update views directly; async-http delivers them on the thread
        // that created the handler, here the UI thread.
        httpClient.post(Address.LIVE_DETAILS, params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                Constant.showProgressDialog(progressDialog);

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // The dialog is dismissed before any parsing, so it closes on every success path,
                // even when the body is empty or fails to parse.
                Constant.exitProgressDialog(progressDialog);
                if (!TextUtils.isEmpty(s)) {
                    try {
                        // A parse error, or a missing field or time part anywhere below, lands in
                        // the catch. That only logs, so the header stays blank and no pages are
                        // built.
                        LiveInfoEntity live = JSONObject.parseObject(s, LiveInfoEntity.class);
                        if (live.isSuccess()) {
                            liveInfoEntity = live.getEntity();
                            imageLoader.displayImage(Address.IMAGE_NET + liveInfoEntity.getCourseInfo().getMobileLogo(), live_bg, ShowUtils.getDisPlay());
                            // Status 2 shows only hours and minutes of both times, e.g. begin
                            // "yyyy-MM-dd 19:30:00" and end "yyyy-MM-dd 21:00:00" give
                            // "19:30-21:00". Both strings must contain a space and a colon.
                            if (status == 2) {
                                two_layout.setVisibility(View.VISIBLE);
                                one_layout.setVisibility(View.GONE);
                                String liveEndTime = liveInfoEntity.getCourseInfo().getLiveEndTime();
                                String liveBeginTime = liveInfoEntity.getCourseInfo().getLiveBeginTime();
                                String[] endSplit = liveEndTime.split(" ");
                                String[] beginSplit = liveBeginTime.split(" ");
                                String endTime = endSplit[1];
                                String beginTime = beginSplit[1];
                                String[] endTimeSplit = endTime.split(":");
                                String[] beginTimeSplit = beginTime.split(":");
                                live_time.setText(beginTimeSplit[0] + ":" + beginTimeSplit[1] + "-" + endTimeSplit[0] + ":" + endTimeSplit[1]);
                            } else {
                                two_layout.setVisibility(View.GONE);
                                one_layout.setVisibility(View.VISIBLE);
                                String[] beginSplit = liveInfoEntity.getCourseInfo().getLiveBeginTime().split(" ");
                                String[] dataSplit = beginSplit[0].split("-");
                                data_text.setText(dataSplit[1] + "月" + dataSplit[2] + "日");
                                String time = beginSplit[1];
                                time_text.setText(time);
                            }
                            // One Bundle is shared by both fragments. status is added before
                            // setArguments is called, so both fragments see it along with the
                            // entity.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("liveInfoEntity", liveInfoEntity);
                            // Insertion order fixes the page indices: 0 is the introduction and 1
                            // is the directory. onClick and onPageSelected rely on these same
                            // indices.
                            fragments.add(liveIntroductionFragment = new LiveIntroductionFragment());
                            fragments.add(liveDirectoryFragment = new LiveDirectoryFragment());
                            adapter = new FragmentAdapter(getSupportFragmentManager());
                            bundle.putInt("status", status);
                            liveIntroductionFragment.setArguments(bundle);
                            liveDirectoryFragment.setArguments(bundle);
                            // The adapter is attached only after both fragments have their
                            // arguments, so they never start without the entity.
                            live_viewPager.setAdapter(adapter);
                        } else {
                            Log.i("xm", "返回失败");
                        }
                    } catch (Exception e) {
                        Log.i("xm", "解析失败");
                    }

                }
            }

            // On failure the dialog is only dismissed. The header and pager stay empty, and there
            // is no retry.
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Constant.exitProgressDialog(progressDialog);
            }
        });
    }

    private void addListener() {
        today_live_layout.setOnClickListener(this);
        free_live_layout.setOnClickListener(this);
        // The page listener keeps the tab styling in step when the user swipes instead of tapping.
        live_viewPager.setOnPageChangeListener(this);
    }

    /**
     * Tab taps restyle the tabs and move the pager. When the page actually changes, onPageSelected
     * then applies the same styling again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.today_live_layout:
                resetTabs();
                today_live_tv.setTextColor(getResources().getColor(R.color.color_33));
                today_live_line.setVisibility(View.VISIBLE);
                live_viewPager.setCurrentItem(0);
                break;
            case R.id.free_live_layout:
                resetTabs();
                free_live_tv.setTextColor(getResources().getColor(R.color.color_33));
                free_live_line.setVisibility(View.VISIBLE);
                live_viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Puts both tabs into the unselected state, grey text and hidden underline. Each caller then
     * highlights exactly one tab.
     */
    public void resetTabs() {
        today_live_tv.setTextColor(getResources().getColor(R.color.color_99));
        free_live_tv.setTextColor(getResources().getColor(R.color.color_99));
        today_live_line.setVisibility(View.GONE);
        free_live_line.setVisibility(View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Mirrors onClick for swipes. Position 0 highlights the first tab and 1 the second, and any
     * other position changes nothing.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                resetTabs();
                today_live_tv.setTextColor(getResources().getColor(R.color.color_33));
                today_live_line.setVisibility(View.VISIBLE);
                break;
            case 1:
                resetTabs();
                free_live_tv.setTextColor(getResources().getColor(R.color.color_33));
                free_live_line.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Reads the activity's fragments list on each call, so getCount is 0 until the details
     * response has added the two pages.
     */
    class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Turns a lesson broadcast into an SDK login. The result arrives later on the listeners
     * declared at the top of the activity.
     */
    class Broadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logs.info("执行了BroadcastReceiver");
            // Both branches below require this extra, so a broadcast without a lesson entry only
            // produces the log line.
            LiveInfoEntity.EntityBean.CourseLiveListBean entityLive = (LiveInfoEntity.EntityBean.CourseLiveListBean) intent.getSerializableExtra("entityLive");
            if ("livePlay".equals(action) && entityLive != null) {
                // The login fields are saved before the login starts, so they are kept even if the
                // login later fails.
                saveParams(entityLive);
                // The live viewer name is the nickname read from preferences; the replay branch
                // uses the lesson's live name instead.
                dwLive.setDWLiveLoginParams(dwLiveLoginListener, "CC_USER_ID_PLACEHOLDER", entityLive.getRoomId(), nickName, entityLive.getToken());
                dwLive.startLogin();
                Log.i("lala","userId："+"CC_USER_ID_PLACEHOLDER");
                Log.i("lala","nickName："+nickName);
                Log.i("lala","roomId："+entityLive.getRoomId());
                Logs.info("直播");
            }
            if ("liveReplay".equals(action) && entityLive != null) {
                Logs.info("roomId:" + entityLive.getRoomId() + "    ReplyId:" + entityLive.getReplyId() + "   nickName:" + entityLive.getLiveName());
                // A replay needs a reply id. If it is null or empty, a toast is shown and the
                // method returns before any login.
                if (TextUtils.isEmpty(entityLive.getReplyId())) {
                    Toast.makeText(LiveDetailsActivity.this, "暂时无法观看！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Concatenating with "" passes the reply id to the SDK as a string.
                dwLiveReplay.setLoginParams(dwLiveReplayLoginListener, "CC_USER_ID_PLACEHOLDER", entityLive.getRoomId(), "" + entityLive.getReplyId(), entityLive.getLiveName(), entityLive.getToken());
                dwLiveReplay.startLogin();
                Logs.info("录播");
            }
        }

        /**
         * 保存输入的登录的信息
         */
        private void saveParams(LiveInfoEntity.EntityBean.CourseLiveListBean entityLive) {
            // The nickname stored here is the lesson's live name, not the viewer's nickName, and
            // password is stored empty. apply writes to disk in the background.
            SharedPreferences preferences = LiveDetailsActivity.this.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("user", "CC_USER_ID_PLACEHOLDER");
            editor.putString("roomid", entityLive.getRoomId());
            editor.putString("nickname", entityLive.getLiveName());
            editor.putString("password", "");
            editor.apply();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadCast);
    }

    /**
     * Created on the main thread, so messages run there. Codes -1 (live) and -2 (replay) both
     * toast the error text carried in obj, and any other code is ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String errorMsg;
            switch (msg.what) {
                case -1:
                    errorMsg = (String) msg.obj;
                    Toast.makeText(LiveDetailsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    errorMsg = (String) msg.obj;
                    Toast.makeText(LiveDetailsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
