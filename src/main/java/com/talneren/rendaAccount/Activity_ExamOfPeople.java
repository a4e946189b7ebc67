/*
 * Shows an exam-centre screen for one course and lets the user open practice, history,
 * wrong-question and favourites screens. getIntentMessage reads the course title, course id and
 * saved user id, and initView sizes the two banner areas and starts getExamData. getExamData posts
 * to the exam-centre address, fills the three question counters and hands the parsed entity to an
 * ExamAdapter for the expandable chapter list. That entity is kept in entityPublic, which
 * onGroupClick later reads to start an exam for a chapter that has no sub-points. A user id of 0
 * stands for "not logged in", and several click branches check it before opening anything.
 */
package com.talneren.rendaAccount;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.ExamAdapter;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.EntityPublic;
import com.talneren.entivity.PublicEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;

import org.apache.http.Header;

/**
 * Handles plain view clicks through onClick, and both group and child clicks of the chapter list
 * through the ExpandableListView listener interfaces.
 */
public class Activity_ExamOfPeople extends BaseActivity implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
    private LinearLayout back_layout, occupational, register_da, error_lianxi_layout, zhenti_mokao_layout, kaoqian_chongci_layout, zujuan_mokao_layout;
    private LinearLayout lianxi_lishi_layout, error_jilu_layout, xiti_collect_layout, xiti_biji_layout;
    private TextView title_text, number_all, number_right, number_error;
    /**
     * Static, so this reference is shared by every instance of the activity and outlives any
     * single one.
     */
    private static ImageView head_portrait;
    private String title;
    private Intent intent2, lianxi_lishi;
    private ExpandableListView extend_list;
    private EntityPublic entityPublic;
    /**
     * Tracks whether framLayout_two is shown, so a click on the occupational classify row can
     * toggle it.
     */
    private boolean flag = false;
    private RelativeLayout study_gallery, frameLayout_one;
    private RelativeLayout framLayout_two;
    private Intent intentscast, intent;
    private AsyncHttpClient httpClient;
    private int courseId, userId;
    private ProgressDialog progressDialog;
    /**
     * Created and registered at most once, in onResume, and unregistered in onDestroy.
     */
    private myReceiver myReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the intent data is read before super.onCreate runs, so title,
        // courseId and userId already hold their values when the superclass starts.
        setContentView(R.layout.activity_exam);
        getIntentMessage();
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads the stored login id and this screen's course data; a missing id or courseId falls back
     * to 0.
     */
    private void getIntentMessage() {
        SharedPreferences preferences = this.getSharedPreferences("userId", MODE_PRIVATE);
        userId = preferences.getInt("id", 0);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        courseId = intent.getIntExtra("courseId", 0);

    }

    @Override
    public void initView() {
        this.httpClient = new AsyncHttpClient();
        progressDialog = new ProgressDialog(this);
        back_layout = (LinearLayout) this.findViewById(R.id.back_layout);
        title_text = (TextView) this.findViewById(R.id.title_text);
        // A null or empty title leaves whatever text the layout already gives title_text.
        if (!TextUtils.isEmpty(title))
            title_text.setText(title);

        occupational = (LinearLayout) this.findViewById(R.id.occupational_classify);
        head_portrait = (ImageView) this.findViewById(R.id.head_portrait);
        register_da = (LinearLayout) this.findViewById(R.id.register_da);
        study_gallery = (RelativeLayout) this.findViewById(R.id.study_gallery);
        framLayout_two = (RelativeLayout) this.findViewById(R.id.frameLayout_two);
        frameLayout_one = (RelativeLayout) findViewById(R.id.frameLayout_one);
        // Both banners take the full screen width and a height set by the width: on a
        // 1080-pixel-wide screen, frameLayout_one becomes 1080 by 540 and framLayout_two becomes
        // 1080 by 360.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.height = screenWidth / 2;
        layoutParams1.width = screenWidth;
        DisplayMetrics dm1 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm1);
        int screenWidth1 = dm.widthPixels;
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.height = screenWidth1 / 3;
        layoutParams2.width = screenWidth1;
        frameLayout_one.setLayoutParams(layoutParams1);
        framLayout_two.setLayoutParams(layoutParams2);
        extend_list = (ExpandableListView) findViewById(R.id.extend_list);
        extend_list.setGroupIndicator(null);
        extend_list.setDivider(null);
        error_lianxi_layout = (LinearLayout) findViewById(R.id.error_lianxi_layout);
        zhenti_mokao_layout = (LinearLayout) findViewById(R.id.zhenti_mokao_layout);
        kaoqian_chongci_layout = (LinearLayout) findViewById(R.id.kaoqian_chongci_layout);
        zujuan_mokao_layout = (LinearLayout) findViewById(R.id.zujuan_mokao_layout);
        lianxi_lishi_layout = (LinearLayout) findViewById(R.id.lianxi_lishi_layout);
        error_jilu_layout = (LinearLayout) findViewById(R.id.error_jilu_layout);
        xiti_collect_layout = (LinearLayout) findViewById(R.id.xiti_collect_layout);
        xiti_biji_layout = (LinearLayout) findViewById(R.id.xiti_biji_layout);
        number_all = (TextView) this.findViewById(R.id.number_all);
        number_right = (TextView) this.findViewById(R.id.number_right);
        number_error = (TextView) this.findViewById(R.id.number_error);
        // This single Intent is reused by the history and favourites clicks, so extras put by an
        // earlier click stay on it until they are overwritten.
        lianxi_lishi = new Intent(this, Activity_LianXi_LiShi.class);

        // Broadcast with the action "back" when the notes row is clicked.
        intentscast = new Intent();
        intentscast.setAction("back");
              /*
            获取科目和数目
             */
        getExamData(userId, courseId);
    }

    /**
     * Sends cusId (the user id) and subId (the course id) as POST parameters. courseId is final so
     * that the response handler can pass it to the adapter.
     */
    private void getExamData(int userId, final int courseId) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("cusId", userId);
        requestParams.put("subId", courseId);
        Log.i("wtf", Address.KAO_CENTRE + "?" + requestParams);
        httpClient.post(Address.KAO_CENTRE, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // 打开加载框
                Constant.showProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // 关闭加载框
                Constant.exitProgressDialog(progressDialog);
                // An empty body is ignored, and so is a reply whose success flag is false. In both
                // cases the counters and the list stay as they were.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        PublicEntity publicEntity = JSON.parseObject(s, PublicEntity.class);
                        String message = publicEntity.getMessage();
                        boolean success = publicEntity.isSuccess();
                        if (success) {
                            // Kept for onGroupClick, which looks up chapters by their position in
                            // this entity's point list.
                            entityPublic = publicEntity.getEntity();
                            // Whether the counters are filled depends on whether the raw response
                            // text contains the key, not on the parsed object. A reply without it
                            // leaves number_all, number_right and number_error unchanged.
                            if (s.contains("cusDateRecord")) {
                                number_all.setText(entityPublic.getCusDateRecord().getQstNum() + "");
                                number_right.setText(entityPublic.getCusDateRecord().getRightQstNum() + "");
                                number_error.setText(entityPublic.getCusDateRecord().getErrorQstNum() + "");
                            }
                            // The list gets its groups only here, so a group click can only happen
                            // after entityPublic has been set.
                            ExamAdapter chapterAdapter = new ExamAdapter(Activity_ExamOfPeople.this, entityPublic, title, courseId);
                            extend_list.setAdapter(chapterAdapter);
                        }
                    } catch (Exception e) {

                    }
                }
            }

            // A failed request only closes the loading dialog, and the screen keeps its earlier
            // state.
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // 关闭加载框
                Constant.exitProgressDialog(progressDialog);
            }
        });
    }

    @Override
    public void addOnClick() {
        // Every listener is this activity, so all these clicks end up in onClick, onGroupClick or
        // onChildClick.
        back_layout.setOnClickListener(this);
        occupational.setOnClickListener(this);
        study_gallery.setOnClickListener(this);
        register_da.setOnClickListener(this);
        error_lianxi_layout.setOnClickListener(this);
        zhenti_mokao_layout.setOnClickListener(this);
        kaoqian_chongci_layout.setOnClickListener(this);
        zujuan_mokao_layout.setOnClickListener(this);
        lianxi_lishi_layout.setOnClickListener(this);
        error_jilu_layout.setOnClickListener(this);
        xiti_collect_layout.setOnClickListener(this);
        xiti_biji_layout.setOnClickListener(this);
        extend_list.setOnGroupClickListener(this);
        extend_list.setOnChildClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_layout://返回
                finish();
                break;
            case R.id.error_lianxi_layout://错误练习
                intent.putExtra("name", getResources().getString(R.string.name_error_lianxi));
                startActivity(intent);

                break;
            case R.id.zhenti_mokao_layout://真题模考
                intent2.putExtra("name", getResources().getString(R.string.name_zhenti_mokao));
                startActivity(intent2);
                break;
            case R.id.kaoqian_chongci_layout://考前冲刺
                intent2.putExtra("name", getResources().getString(R.string.name_kaoqian_chongci));
                startActivity(intent2);
                break;
            case R.id.zujuan_mokao_layout://组卷模考
                intent2.putExtra("name", getResources().getString(R.string.name_zujuan_mokao));
                startActivity(intent2);
                break;
            // History, wrong-question records and favourites all need a login. With userId 0, a
            // dialog is shown instead; ShowUtils receives Activity_Login as its target.
            case R.id.lianxi_lishi_layout://历史记录
                if (userId == 0) {
                    ShowUtils.showDiaLog(this, "登陆", "你还没有登陆，是否去登陆？", Activity_Login.class);
                } else {
                    lianxi_lishi.putExtra("name", getResources().getString(R.string.name_lianxi_lishi));
                    lianxi_lishi.putExtra("title", "历史练习");
                    lianxi_lishi.putExtra("courseId", courseId);
                    startActivity(lianxi_lishi);
                }
                break;
            case R.id.error_jilu_layout://错题记录
                if (userId == 0) {
                    ShowUtils.showDiaLog(this, "登陆", "你还没有登陆，是否去登陆？", Activity_Login.class);
                } else {
                    Log.i("xm", "错题记录");
                    Intent intent = new Intent(this, Activity_Error_JiLu.class);
                    intent.putExtra("name", getResources().getString(R.string.name_error_jilu));
                    startActivity(intent);
                }
                break;
            case R.id.xiti_collect_layout://习题收藏
                if (userId == 0) {
                    ShowUtils.showDiaLog(this, "登陆", "你还没有登陆，是否去登陆？", Activity_Login.class);
                } else {
                    lianxi_lishi.putExtra("name", getResources().getString(R.string.name_xiti_collect));
                    startActivity(lianxi_lishi);
                }
                break;
            case R.id.xiti_biji_layout://习题笔记
                // Closes the classify panel and resets flag, so that the next classify click opens
                // the panel again.
                sendBroadcast(intentscast);
                framLayout_two.setVisibility(View.GONE);
                flag = false;
                break;
            case R.id.occupational_classify:
                if (flag) {
                    framLayout_two.setVisibility(View.GONE);
                    flag = false;
                } else {
                    framLayout_two.setVisibility(View.VISIBLE);
                    flag = true;
                }
                break;

            // Opens the login screen only for a user who is not logged in; a logged-in user's
            // click does nothing.
            case R.id.register_da:
                if (userId == 0) {
                    startActivity(new Intent(this, Activity_Login.class));
                }
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The user id is read again on every resume, so a login made on another screen takes
        // effect here when the user comes back.
        SharedPreferences preferences = this.getSharedPreferences("userId", MODE_PRIVATE);
        userId = preferences.getInt("id", 0);
        // onResume can run many times, and the null check keeps the receiver from being registered
        // more than once.
        if (myReceiver == null) {
            myReceiver = new myReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("guangbo");
            intentFilter.addAction("shouye");
            intentFilter.addAction("close");
            intentFilter.addAction("open");
            registerReceiver(myReceiver, intentFilter);
        }
    }

    class myReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (entityPublic.getPointList().get(groupPosition).getExamPointList().size() <= 0) {
            Intent intent = new Intent(this, Activity_Begin_Exam.class);
            intent.putExtra("title", title);
            intent.putExtra("10", 10);
            intent.putExtra("SubId", entityPublic.getPointList().get(groupPosition).getSubjectId());
            intent.putExtra("position", 1);
            intent.putExtra("courseId", courseId);
            intent.putExtra("text_Id", entityPublic.getPointList().get(groupPosition).getId() + "");
            startActivity(intent);
        }

        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }
}
