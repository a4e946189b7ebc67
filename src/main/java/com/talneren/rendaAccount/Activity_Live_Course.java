/*
 * Shows a paged list of live courses for one subject. Pull-down reloads from page 1 and pull-up
 * appends the next page. initView sets up the views, the HTTP client and the list, then requests
 * page 1. Each pull calls getLiveCourse, which posts the page and subject to the server; on a
 * successful reply it appends the returned courses to liveList and binds a new adapter over the
 * whole list. currentPage and liveList are shared by the two pull handlers and the response
 * callback, so pages build up until a pull-down clears them.
 */
package com.talneren.rendaAccount;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.LiveCourseAdapter;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.EntityPublic;
import com.talneren.entivity.PublicEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Activity_Live_Course extends BaseActivity {
    private String title;
    private TextView title_text;
    private LinearLayout slidingLayout, searchLayout;
    private NoScrollListView live_course_listview;
    private ProgressDialog progressDialog;
    private AsyncHttpClient httpClient;
    /**
     * Holds every course loaded since the last reset. Each successful page is appended, and only
     * onPullDownToRefresh clears it.
     */
    private List<EntityPublic> liveList;
    private PullToRefreshScrollView live_course_refreshScrollView;
    /**
     * Page last requested. It starts at 1, pull-down resets it to 1, and pull-up increments it
     * before the request is sent.
     */
    private int currentPage = 1;
    /**
     * Subject id from the launching intent, 0 when the extra is absent. It is sent unchanged with
     * every page request.
     */
    private int subjectId;
    private ImageView backImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and both extras are set up before super.onCreate is called, so title and
        // subjectId already hold their values when initView reads them.
        setContentView(R.layout.activity_live_course);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        subjectId = intent.getIntExtra("subjectId", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(title);
        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        slidingLayout = (LinearLayout) findViewById(R.id.slidingLayout);
        live_course_listview = (NoScrollListView) findViewById(R.id.live_course_listview);
        live_course_refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.live_course_refreshScrollView);
        backImage = (ImageView) findViewById(R.id.backImage);
        backImage.setBackgroundResource(R.drawable.back);

        searchLayout.setVisibility(View.GONE);
        httpClient = new AsyncHttpClient();
        progressDialog = new ProgressDialog(this);
        liveList = new ArrayList<EntityPublic>();
        // First load, page 1. The client, dialog and list are created just above because the
        // response callback uses all three.
        getLiveCourse(currentPage, subjectId);
    }

    @Override
    public void addOnClick() {
        slidingLayout.setOnClickListener(this);
        live_course_refreshScrollView.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.slidingLayout:
                finish();
                break;
        }
    }

    /**
     * The parameter currentPage hides the field, so the callback compares the total page count
     * with the page this request asked for, even if the field has since changed.
     */
    private void getLiveCourse(final int currentPage, int subjectId) {
        RequestParams params = new RequestParams();
        params.put("currentPage", currentPage);
        params.put("subjectId", subjectId);
        params.put("appVersion", "V4");
        httpClient.post(Address.LIVECOURSELIST, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                Constant.showProgressDialog(progressDialog);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Constant.exitProgressDialog(progressDialog);
                // Ends the pull animation even when the request fails.
                live_course_refreshScrollView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Constant.exitProgressDialog(progressDialog);
                if (!TextUtils.isEmpty(s)) {
                    try {
                        PublicEntity publicEntity = JSON.parseObject(s, PublicEntity.class);
                        String message = publicEntity.getMessage();
                        if (publicEntity.isSuccess()) {
                            EntityPublic entityPublic = publicEntity.getEntity();
                            // Once the page count in the reply is not above the requested page,
                            // only pull-down stays enabled. onPullDownToRefresh turns both
                            // directions back on. For example, a request for page 3 of 3 ends
                            // pull-up.
                            if (entityPublic.getPage().getTotalPageSize() <= currentPage) {
                                live_course_refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            // Appends rather than replaces, so after pages 1 and 2 the adapter
                            // shows the courses of both pages. A new adapter is built each time
                            // over the full list.
                            liveList.addAll(entityPublic.getLiveList());
                            LiveCourseAdapter adapter = new LiveCourseAdapter(Activity_Live_Course.this, liveList);
                            live_course_listview.setAdapter(adapter);
                        }
                        // Runs whether or not the server reported success, so the pull indicator
                        // is reset in both cases. The catch below does the same when parsing or a
                        // null field throws.
                        live_course_refreshScrollView.onRefreshComplete();
                    } catch (Exception e) {
                        live_course_refreshScrollView.onRefreshComplete();
                    }
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        super.onPullDownToRefresh(refreshView);
        // Pull-down starts again from page 1. It turns pull-up back on in case the last page
        // turned it off, drops the courses already loaded, then reloads.
        currentPage = 1;
        live_course_refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        liveList.clear();
        getLiveCourse(currentPage, subjectId);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        super.onPullUpToRefresh(refreshView);
        // Moves the shared page counter forward before requesting, so a pull made while on page 2
        // asks for page 3. The reply is appended to liveList.
        currentPage++;
        getLiveCourse(currentPage, subjectId);
    }
}
