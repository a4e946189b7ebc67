/*
 * Fetches the course list that belongs to the courseId and userId passed in the starting Intent
 * and shows it as a list, one row per course with its logo, name, lesson count and teachers.
 * getData runs the request on a worker thread and stores the raw body in dataString. It then sends
 * a message to handler, which either parses that body in getString or shows a failure message.
 * getString fills list and attaches a CoursAdapter over it. A row click opens
 * CopyOfActivity_PlayVideo for that course and finishes this screen.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talneren.adapter.CoursAdapter;
import com.talneren.entivity.TeacherEntity;
import com.talneren.entivity.XiangKeEntivity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_CourKe extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Written by the worker thread before it sends message 0, and read only by getString after
     * that message arrives, so the send order is what hands the body over.
     */
    private String dataString;
    private ProgressDialog dialog;
    private JSONObject jsonObjectEntity, jsonObject;
    private JSONArray boundCourseList;
    private String backMessage;
    private CoursAdapter adapter;
    private String logo, courseName;
    private int courseId, lessionnum, userId;
    private ArrayList<String> nameList;
    /**
     * Row positions in the adapter match indexes here because the adapter is built from this same
     * list, which onItemClick relies on.
     */
    private List<XiangKeEntivity> list = new ArrayList<>();
    private JSONArray teacherList;
    private XiangKeEntivity keEntivity;
    private List<TeacherEntity> lisEntities;
    private TeacherEntity teacherEntity;

    @Override
    protected void onCreate(Bundle states) {
        super.onCreate(states);
        Intent intent = getIntent();
        // Both ids default to 0 when the extra is missing and are passed unchanged to
        // Address.getCourse.
        userId = intent.getIntExtra("userId", 0);
        courseId = intent.getIntExtra("courseId", 0);
        dialog = new ProgressDialog(this);
        setContentView(R.layout.activity_curriculum);
        // With no network the layout is shown but initView never runs, so no click listener is
        // set, no request is made and no message is shown.
        if (!HttpManager.isNetworkAvailable(this)) {
            return;
        }
        initView();
    }

    public void getData() {
        Constant.showProgressDialog(dialog);
        new Thread() {
            public void run() {
                Looper.prepare();
                dataString = HttpManager.getStringContent(Address.getCourse(courseId, userId));
                // A null body means the request failed; the dialog is closed in both branches
                // before the message is sent, with 0 meaning parse and 1 meaning show the failure
                // text.
                if (dataString != null) {
                    Constant.exitProgressDialog(dialog);
                    handler.obtainMessage(0).sendToTarget();
                } else {
                    Constant.exitProgressDialog(dialog);
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        }.start();
    }

    private ListView curriclist;

    public void initView() {
        curriclist = (ListView) findViewById(R.id.curriclist);
        curriclist.setOnItemClickListener(this);
        nameList = new ArrayList<String>();
        getData();
    }

    /**
     * Created as a field initializer, so it is bound to the looper of the thread that constructs
     * the activity and its messages run there rather than on the worker.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    getString();
                    break;
                case 1:
                    ShowUtils.showMsg(Activity_CourKe.this, "获取数据失败...");
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Expects success, message and entity.boundCourseList; each course needs logo, courseName,
     * courseId, lessionnum and a teacher array under the key spelled teahcerList, and each teacher
     * needs name and id. A missing key throws, and courses added before it stay in list with no
     * adapter set.
     */
    public void getString() {
        try {
            jsonObject = new JSONObject(dataString);
            boolean isSuccess = jsonObject.getBoolean("success");
            backMessage = jsonObject.getString("message");
            if (isSuccess) {
                jsonObjectEntity = jsonObject.getJSONObject("entity");
                boundCourseList = jsonObjectEntity.getJSONArray("boundCourseList");
                if (boundCourseList.length() == 0 || boundCourseList == null) {
                    ShowUtils.showMsg(this, "暂无相关课程...");
                } else {
                    for (int i = 0; i < boundCourseList.length(); i++) {
                        // A fresh teacher list for each course, so every XiangKeEntivity owns its
                        // own teachers.
                        lisEntities = new ArrayList<TeacherEntity>();
                        keEntivity = new XiangKeEntivity();
                        logo = boundCourseList.getJSONObject(i).getString("logo");
                        courseName = boundCourseList.getJSONObject(i).getString("courseName");
                        // Kept local so the courseId field that chose the request is not
                        // overwritten by each row's id.
                        int boundCourseId = boundCourseList.getJSONObject(i).getInt("courseId");
                        lessionnum = boundCourseList.getJSONObject(i).getInt("lessionnum");
                        teacherList = boundCourseList.getJSONObject(i).getJSONArray("teahcerList");
                        for (int j = 0; j < teacherList.length(); j++) {
                            teacherEntity = new TeacherEntity();
                            String name = teacherList.getJSONObject(j).getString("name");
                            int id = teacherList.getJSONObject(j).getInt("id");
                            teacherEntity.setId(id);
                            teacherEntity.setName(name);
                            lisEntities.add(teacherEntity);
                        }
                        keEntivity.setCourseName(courseName);
                        keEntivity.setPicterUrl(logo);
                        keEntivity.setLessionnum(lessionnum);
                        keEntivity.setTeacherList(lisEntities);
                        keEntivity.setCourseId(boundCourseId);
                        list.add(keEntivity);
                    }
                    // Built once after every course is parsed; the adapter also receives the
                    // ListView itself.
                    adapter = new CoursAdapter(this, list, curriclist);
                    curriclist.setAdapter(adapter);
                }
                jsonObjectEntity.getBoolean("isok");
            }

        } catch (JSONException e) {
            // Parse errors are only printed, so the user sees an empty list and no message.
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            int itemCourseId = list.get(position).getCourseId();
            String title = list.get(position).getCourseName();
            nameList.add(title);
            Intent intent = new Intent(getApplicationContext(),
                    CopyOfActivity_PlayVideo.class);
            intent.putExtra("courseId", itemCourseId);
            // Only the course id is passed on, and finish removes this list from the back stack.
            startActivity(intent);
            nameList.clear();
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
