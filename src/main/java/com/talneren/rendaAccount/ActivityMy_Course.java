/*
 * Lists the courses of one subject in a pull-to-refresh scroll view. It starts with a list from
 * StaticUtils and loads pages from the server as the user pulls. Pulling down resets page to 1 and
 * reloads; pulling up increments page and appends. getAllCourse clears courseLists on page 1,
 * sends an asynchronous GET with currentPage and subjectId, parses the JSON entity into
 * CourseAllEntivity objects added to courseLists, and sets a new adapter over the whole list. The
 * server's totalPage decides whether pull-up stays enabled, an empty page turns it off, and
 * tapping a course opens the video player and closes this screen.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.All_Course_Adapter;
import com.talneren.entivity.CourseAllEntivity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.StaticUtils;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//全部课程

public class ActivityMy_Course extends Activity implements AdapterView.OnItemClickListener,
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>{
    /**
     * Shown by the pull handlers before a request and closed by every outcome of getAllCourse.
     */
    private ProgressDialog dialog;//进度框
    private LinearLayout linear_back;//返回
    /**
     * Page count from the launching Intent, used only in initView to choose the first pull mode.
     */
    private int totalPage;//总页数
    /**
     * Subject id sent with every page request; 0 when the extra is missing.
     */
    private int subId;//科目编号
    private Intent intent;//意图
    /**
     * allEntivity, teacherList and subjecsList are reassigned for each parsed course, so each
     * course keeps its own lists.
     */
    private CourseAllEntivity allEntivity;//实体
    private List<String> teacherList;//老师列表
    private List<String> subjecsList;//科目列表
    private PullToRefreshScrollView pullToRefreshScrollView;//拖动
    private NoScrollListView allCourse_List;//所有课程列表
    /**
     * One-based page of the latest request: pull-down sets it to 1, pull-up adds one.
     */
    private int page = 1;//当前页
    /**
     * Replaced in initView by the list from StaticUtils, so later clears and appends act on that
     * object.
     */
    private List<CourseAllEntivity> courseLists = new ArrayList<CourseAllEntivity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitymy_course);
        dialog = new ProgressDialog(this);
        intent = getIntent();
        // Both extras default to 0 when absent.
        subId = intent.getIntExtra("subId", 0);
        totalPage = intent.getIntExtra("page", 0);
        initView();
    }

    /**
     * 获取课程数据
     * @param page
     * @param subjectId
     */
    private void getAllCourse(int page, int subjectId) {
        // Page 1 starts over, so earlier pages are dropped before the request; any other page is
        // appended to what is already there.
        if (page == 1) {
            courseLists.clear();
        }
        // Without a network the dialog is closed and a message shown, and no request is sent.
        if (HttpManager.isNetworkAvailable(getApplicationContext())) {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("currentPage", page);
            params.put("subjectId", subjectId);
            // The response handler's callbacks are delivered on the thread that created it, here
            // the UI thread, so they can touch the views directly.
            client.get(Address.ALL_COURSE, params, new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int arg0, Header[] arg1, String arg2) {
                    // The dialog is closed first, before any parsing, on every successful
                    // response.
                    Constant.exitProgressDialog(dialog);
                    if (null != arg2 && !arg2.isEmpty()) {
                        try {
                            JSONObject jobj = new JSONObject(arg2);
                            // Expected shape: a success flag, a message, and an entity holding
                            // totalPage and courseList. A missing key throws JSONException and
                            // lands in the catch below.
                            boolean success = jobj.getBoolean("success");
                            String message = jobj.getString("message");
                            if (success) {
                                JSONObject jobjEntity = jobj
                                        .getJSONObject("entity");
                                if (null != jobjEntity) {
                                    //获取总页数
                                    int totalPage = jobjEntity.getInt("totalPage");
                                    // With zero pages it shows "无相关课程", rebinds the adapter to the
                                    // current list (empty on page 1), and returns without reading
                                    // courseList.
                                    if (totalPage == 0) {
                                        ShowUtils.showMsg(ActivityMy_Course.this, "无相关课程");
                                        pullToRefreshScrollView.onRefreshComplete();
                                        allCourse_List.setAdapter(new All_Course_Adapter(getApplicationContext(), courseLists));
                                        return;
                                    } else if (totalPage == 1) {
                                        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    } else {
                                        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                    //获取课程列表数据
                                    JSONArray jcourseList = jobjEntity.getJSONArray("courseList");
                                    // An empty courseList means the request went past the last
                                    // page: pull-up is turned off, and page keeps its incremented
                                    // value.
                                    if (jcourseList.length() != 0) {//判断列表中是否有数据
                                        for (int i = 0; i < jcourseList.length(); i++) {
                                            allEntivity = new CourseAllEntivity();
                                            //解析数据
                                            String logo = jcourseList.getJSONObject(i).getString("logo");
                                            String name = jcourseList.getJSONObject(i).getString("name");
                                            int courseId = jcourseList.getJSONObject(i).getInt("courseId");
                                            JSONArray jteacherList = jcourseList.getJSONObject(i).getJSONArray("teacherList");
                                            teacherList = new ArrayList<String>();
                                            for (int j = 0; j < jteacherList.length(); j++) {
                                                teacherList.add(jteacherList.getString(j));
                                            }
                                            JSONArray jsubjectList = jcourseList.getJSONObject(i).getJSONArray("subjectList");
                                            //添加数据
                                            subjecsList = new ArrayList<String>();
                                            for (int j = 0; j < jsubjectList.length(); j++) {
                                                subjecsList.add(jsubjectList.getString(j));
                                            }
                                            //存放数据
                                            allEntivity.setSubjectList(subjecsList);
                                            allEntivity.setTeacherList(teacherList);
                                            allEntivity.setLogo(logo);
                                            allEntivity.setName(name);
                                            allEntivity.setCourseId(courseId);
                                            // Appended after earlier pages, so page 2's courses
                                            // follow page 1's.
                                            courseLists.add(allEntivity);

                                        }
                                        //关闭刷新
                                        pullToRefreshScrollView.onRefreshComplete();
                                        // A new adapter is built over the whole accumulated list
                                        // after each page.
                                        allCourse_List.setAdapter(new All_Course_Adapter(getApplicationContext(), courseLists));
                                    } else {
                                        //如果没有数据，则禁用上拉加载
                                        pullToRefreshScrollView.onRefreshComplete();
                                        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    }
                                } else {
                                    //关闭刷新
                                    pullToRefreshScrollView.onRefreshComplete();
                                }

                            } else {
                                //关闭刷新
                                pullToRefreshScrollView.onRefreshComplete();
                                //显示信息
                                ShowUtils.showMsg(getApplicationContext(), message);
                            }

                        } catch (JSONException e) {
                            // Malformed JSON closes the dialog and the refresh indicator without a
                            // message.
                            Constant.exitProgressDialog(dialog);
                            //关闭刷新
                            pullToRefreshScrollView.onRefreshComplete();
                            e.printStackTrace();
                        }

                    } else {
                        // A null or empty body shows a failure message.
                        ShowUtils.showMsg(getApplicationContext(), "获取数据失败");
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, String arg2,
                                      Throwable arg3) {
                    // Called for HTTP error statuses and connection failures; it closes the dialog
                    // and the refresh indicator and shows a message.
                    Constant.exitProgressDialog(dialog);
                    //关闭刷新
                    pullToRefreshScrollView.onRefreshComplete();
                    ShowUtils.showMsg(getApplicationContext(), "获取数据失败");
                }
            });
        } else {
            Constant.exitProgressDialog(dialog);
            ShowUtils.showMsg(getApplicationContext(), "网络不可用");
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullToRefreshScrollView);
        allCourse_List = (NoScrollListView) findViewById(R.id.allCourse_List);
        allCourse_List.setOnItemClickListener(this);
        linear_back = (LinearLayout) findViewById(R.id.linear_back);
        linear_back.setOnClickListener(this);
        pullToRefreshScrollView.setOnRefreshListener(this);
        // The first mode comes from the Intent's page count: 1 gives pull-down only, and any other
        // value, including 0, enables both directions.
        if (totalPage == 1) {
            pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        // Shows whatever StaticUtils holds without a request; the first server load happens only
        // on a pull.
        courseLists = StaticUtils.getCourseLists();
        allCourse_List.setAdapter(new All_Course_Adapter(getApplicationContext(), courseLists));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            // Without a network the tap does nothing. The position indexes courseLists, the same
            // list the adapter was built on.
            if (HttpManager.isNetworkAvailable(this)) {
                Intent intent = new Intent(this, Activity_PlayVideo.class);
                intent.putExtra("courseId", courseLists.get(position).getCourseId());
                startActivity(intent);
                // finish removes this screen from the back stack, so leaving the player does not
                // return here.
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        //刷新数据
        if (HttpManager.isNetworkAvailable(this)) {
            // The dialog is shown before the request, and getAllCourse closes it in every callback
            // and when there is no network.
            Constant.showProgressDialog(dialog);
            // Resetting to 1 makes getAllCourse clear the list before loading.
            page = 1;
            getAllCourse(page, subId);
        } else {
            ShowUtils.showMsg(this, "网络不可用");
            pullToRefreshScrollView.onRefreshComplete();//关闭刷新
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        //上拉加载更多
        if (HttpManager.isNetworkAvailable(this)) {
            Constant.showProgressDialog(dialog);
            // Incremented before the request and never rolled back on failure, so the next pull-up
            // asks for the page after it.
            page += 1;
            getAllCourse(page, subId);
        } else {
            ShowUtils.showMsg(this, "网络不可用");
            pullToRefreshScrollView.onRefreshComplete();//关闭刷新
        }
    }
}
