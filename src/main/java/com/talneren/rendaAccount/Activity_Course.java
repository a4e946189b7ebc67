/*
 * Loads the detail of one course, chosen by the courseId and userId in the starting Intent, and
 * shows it. The title and the teacher names go into two text views, and the HTML body goes into a
 * WebView. A worker thread stores the response in dataString and signals handler. Handler parses
 * the response and calls setValue, and it reveals the buy button when the entity's isok flag is
 * false. Pressing that button only posts a BuyCourseEvent on the default EventBus, so whatever
 * reacts to it subscribes elsewhere.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.talneren.event.BuyCourseEvent;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Course extends Activity {
    private WebView vWebView;
    private TextView courseTitle;
    private TextView courseTeacher;
    private ProgressDialog progressDialog;
    private String dataString;
    private JSONObject jsonObject, jsonObjectEntity, jsonObjectCourse;
    private String backMessage;
    private TextView buy_now;
    private JSONArray array_teacher;
    private String name;
    private int commonId, userId;
    private String context;
    /**
     * Created in onCreate before any request and appended to once per teacher in the response;
     * setValue reads it.
     */
    private ArrayList<String> teacherList;

    /**
     * Message 0 parses dataString, while message 1 only closes the dialog without telling the user
     * anything.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    Constant.exitProgressDialog(progressDialog);
                    try {

                        jsonObject = new JSONObject(dataString);
                        boolean isSuccess = jsonObject.getBoolean("success");
                        backMessage = jsonObject.getString("message");
                        if (isSuccess) {
                            jsonObjectEntity = jsonObject.getJSONObject("entity");
                            // The course object holds teacherList, name and context, while isok is
                            // read from the enclosing entity.
                            jsonObjectCourse = jsonObjectEntity.getJSONObject("course");
                            array_teacher = jsonObjectCourse.getJSONArray("teacherList");
                            for (int i = 0; i < array_teacher.length(); i++) {
                                String teacherName = array_teacher.getJSONObject(i).getString("name");
                                teacherList.add(teacherName);
                            }

                            name = jsonObjectCourse.getString("name");
                            context = jsonObjectCourse.getString("context");
                            boolean isok = jsonObjectEntity.getBoolean("isok");
                            // When isok is true, buy_now keeps whatever visibility the layout
                            // gives it; only false makes it visible.
                            if (isok) {
                                // 已购买该课程
                            } else {
                                buy_now.setVisibility(View.VISIBLE);
                            }
                            setValue(name, context, teacherList);
                        } else {
                            // When success is false, the server's message text is shown as is.
                            ShowUtils.showMsg(Activity_Course.this, backMessage);
                        }
                    } catch (JSONException e) {
                        Constant.exitProgressDialog(progressDialog);
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    Constant.exitProgressDialog(progressDialog);
                    break;
            }
        };

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        teacherList = new ArrayList<String>();
        Intent intent = getIntent();
        commonId = intent.getIntExtra("courseId", 0);
        userId = intent.getIntExtra("userId", 0);
        // 网络不可用时
        if (!HttpManager.isNetworkAvailable(this)) {
            Toast.makeText(this, "网络不可用,请检测网络设置！", Toast.LENGTH_SHORT).show();
            return;
        }
        setContentView(R.layout.activity_course);
        initView();
    }

    public void getData() {
        Constant.showProgressDialog(progressDialog);
        Thread thread = new Thread() {
            public void run() {
                Looper.prepare();
                String newUrl = Address.getCourse(commonId, userId);
                Log.i("wtf", "url：" + newUrl);
                dataString = HttpManager.getStringContent(newUrl);
                if (dataString != null) {
                    // The dialog is not closed here; handler closes it for both message values.
                    handler.obtainMessage(0).sendToTarget();
                } else {
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        };
        thread.start();
    }

    public void initView() {
        courseTitle = (TextView) findViewById(R.id.courseTitle);
        courseTeacher = (TextView) findViewById(R.id.courseTeacher);
        buy_now = (TextView) findViewById(R.id.buy_now);
        vWebView = (WebView) findViewById(R.id.vWebView);
        buy_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new BuyCourseEvent());
            }
        });
        getData();
    }

    @SuppressWarnings("deprecation")
    public void setValue(String name, String context, ArrayList<String> teacherList) {
        // Each name is followed by a space, so ["A","B"] produces the label prefix followed by "A
        // B " with a trailing space.
        StringBuilder sb = new StringBuilder();
        courseTitle.setText(name);
        for (int i = 0; i < teacherList.size(); i++) {
            sb.append(teacherList.get(i) + " ");
        }
        courseTeacher.setText("讲师:" + sb);
        final WebSettings settings = vWebView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // A null base URL means relative links in the HTML have no base; the course context string
        // is rendered as UTF-8 HTML.
        vWebView.loadDataWithBaseURL(null, context, "text/html", "utf-8", null);
    }
}
