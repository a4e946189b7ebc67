/*
 * Loads the logged-in user's purchased courses from Address.MYCOURSE_URL and lists them, showing a
 * text instead when the returned list is empty. Layout, view setup and listener wiring are split
 * across the getLayoutView, initView and addOnClick overrides of BaseFragment, and initView reads
 * the stored user id and starts the first load. Pull-down reloads using the id held in the field,
 * which onResume re-reads from the "userId" preferences. Item clicks choose a target screen from
 * the course's sell type.
 */
package com.talneren.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.MyCourseAdapter;
import com.talneren.apliction.BaseFragment;
import com.talneren.entivity.CourseEntity;
import com.talneren.entivity.EntityPublic;
import com.talneren.rendaAccount.CopyOfActivity_PlayVideo;
import com.talneren.rendaAccount.PackageCourseDetailActivity;
import com.talneren.rendaAccount.R;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.view.NoScrollListView;

import java.util.List;

import org.apache.http.Header;

public class Fragment_MineCourse extends BaseFragment {
    /**
     * Read from the "userId" preferences, with 0 when absent, in initView and again in onResume;
     * pull-down sends whatever value it holds at that moment.
     */
    private int userId;

    private AsyncHttpClient httpClient;

    private TextView no_course;
    private NoScrollListView mListView;

    private ProgressDialog progressDialog;

    private List<CourseEntity> courseList;

    /**
     * A single Intent is reused for every item click, and setClass replaces its target each time.
     */
    private Intent intent;

    private PullToRefreshScrollView refreshScrollView;

    private View rootView;

    @Override
    public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept in a field because initView looks up every view through it.
        rootView = inflater.inflate(R.layout.fragment_course, container, false);

        return rootView;
    }

    @Override
    public void initView() {
        progressDialog = new ProgressDialog(getActivity());
        httpClient = new AsyncHttpClient();
        intent = new Intent();
        userId = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id", 0);

        ((TextView)rootView.findViewById(R.id.title_text)).setText(R.string.name_mycourse);
        // The sliding layout acts as a back control on this screen: tapping it finishes the host
        // activity.
        rootView.findViewById(R.id.slidingLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        rootView.findViewById(R.id.searchLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.backImage).setBackgroundResource(R.drawable.back);

        refreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.refreshScrollView);
        // Pull-up is not enabled, which matches the empty onPullUpToRefresh below.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        no_course = (TextView) rootView.findViewById(R.id.no_course);
        mListView = (NoScrollListView) rootView.findViewById(R.id.course_listview);

        // The first load uses the id just read, and the client and dialog created above must exist
        // before it.
        getMyCourseData(userId);
    }

    @Override
    public void addOnClick() {
        // This fragment is the listener for both, and the overrides below supply the handlers.
        refreshScrollView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading the id here means that a pull-down after returning from another screen sends
        // the current login.
        userId = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id", 0);
    }

    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast received reruns onResume, which refreshes userId.
            onResume();
        }

    }

    /**
     * Posts userId with a fixed appVersion value; both callbacks dismiss the progress dialog and
     * stop the pull indicator.
     */
    private void getMyCourseData(final int userId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("appVersion", "V4");
        Log.i("lala", Address.MYCOURSE_URL + "?" + params + "--------------我的课程列表");
        httpClient.post(Address.MYCOURSE_URL, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        Constant.showProgressDialog(progressDialog);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Constant.exitProgressDialog(progressDialog);
                        if (!TextUtils.isEmpty(responseString)) {
                            try {
                                EntityPublic ep = JSON.parseObject(responseString, EntityPublic.class);
                                ep.getMessage();
                                if (ep.isSuccess()) {
                                    // courseList is replaced by each successful reply, and
                                    // onItemClick indexes into this list.
                                    courseList = ep.getEntity();
                                    if (!courseList.isEmpty()) {
                                        Log.i("xm", "you");
                                        no_course.setVisibility(View.GONE);
                                        // A new MyCourseAdapter is set on every non-empty reply
                                        // rather than updating an existing one.
                                        mListView.setAdapter(new MyCourseAdapter(
                                                getActivity(), courseList));
                                    } else {// 您暂时没有购买课程
                                        // With an empty list, any adapter set by an earlier load
                                        // stays on the list view.
                                        no_course.setVisibility(View.VISIBLE);
                                    }
                                }
                                // This runs whether or not isSuccess() was true, and the catch
                                // below covers parse errors.
                                refreshScrollView.onRefreshComplete();
                            } catch (Exception e) {
                                refreshScrollView.onRefreshComplete();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        Constant.exitProgressDialog(progressDialog);
                        refreshScrollView.onRefreshComplete();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        super.onItemClick(adapterView, view, i, l);
        // A sellType of "PACKAGE" opens PackageCourseDetailActivity with the course id under the
        // key "is_pay"; any other value, including null, opens CopyOfActivity_PlayVideo with it
        // under "courseId".
        if ("PACKAGE".equals(courseList.get(i).getSellType())) {
            intent.setClass(getActivity(),
                    PackageCourseDetailActivity.class);
            intent.putExtra("is_pay",courseList.get(i).getCourseId());
            startActivity(intent);
        } else {
            intent.setClass(getActivity(),
                    CopyOfActivity_PlayVideo.class);
            intent.putExtra("courseId", courseList.get(i)
                    .getCourseId());
            startActivity(intent);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshBase) {
        getMyCourseData(userId);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshBase) {

    }
}
