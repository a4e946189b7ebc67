/*
 * Shows a paged list of live courses split across three tabs, each mapped to a liveStatus code
 * sent to the server: 2 for the first tab and the default, 1 for the preview tab, and 3 for the
 * review tab. onCreateView builds the views, wires the listeners and loads page 1, and every later
 * load goes through getLive, which appends the returned courses to mList, the list the adapter was
 * built with. Tab clicks and pull-down clear mList and restart at page 1, while pull-up increments
 * page and appends the next page. The fields status and page carry the current tab and page
 * between calls, and item clicks open either the login screen or the course details, depending on
 * the stored user id.
 */
package com.talneren.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cc.live.LiveDetailsActivity;
import com.cc.live.adapter.LiveAdapter;
import com.cc.live.entity.LiveEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.rendaAccount.Activity_Login;
import com.talneren.rendaAccount.R;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 直播
 */
public class Fragment_LiveCourse extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private View viewLive;
    private ImageView is_live_image, live_preview_image, to_review_image;
    private LinearLayout is_live_layout, live_preview_layout, to_review_layout, live_list_layout;// 正在直播 直播预览 往期回顾
    private TextView is_live_text, live_preview_text, to_review_text, title_text, nullTextView;
    private NoScrollListView mListView;
    /**
     * Rows shown by the adapter; getLive only ever appends to it, and only tab clicks and
     * pull-down clear it, so rows stay in the order their pages arrived.
     */
    private ArrayList<LiveEntity.EntityBean.CourseLiveListBean> mList;
    private LiveAdapter adapter;
    private AsyncHttpClient httpClient;
    /**
     * Entity of the latest successful reply; it is read only inside getLive, for its page count
     * and course list.
     */
    private LiveEntity.EntityBean liveEntity;

    private PullToRefreshScrollView refreshScrollView;
    private LinearLayout slidingLayout, searchLayout;

    /**
     * Sent as liveStatus with each request and set to 2, 1 or 3 by the three tab clicks; getLive
     * also hands it to the adapter as its type.
     */
    private int status = 2;// 默认直播状态
    /**
     * 1-based page number; only onPullUpToRefresh increments it, and getLive switches pull-up off
     * once the reply's total page count equals this value.
     */
    private int page = 1;// 当前页

    private ProgressDialog progressDialog;

    /**
     * Read when the view is built and again on each item click, so a later login applies. 0 is the
     * default when no "id" is stored, and item clicks treat 0 as not logged in.
     */
    private int userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        viewLive = inflater.inflate(R.layout.fragment_live_course, null);

        // initView must run before addListener and getLive, because both use the views, the HTTP
        // client and the list that it creates.
        initView();

        addListener();

        getLive(page, status);

        return viewLive;
    }

    public void initView() {
        is_live_layout = (LinearLayout) viewLive.findViewById(R.id.is_live_layout);
        live_preview_layout = (LinearLayout) viewLive.findViewById(R.id.live_preview_layout);
        to_review_layout = (LinearLayout) viewLive.findViewById(R.id.to_review_layout);

        live_list_layout = (LinearLayout) viewLive.findViewById(R.id.live_list_layout);

        is_live_text = (TextView) viewLive.findViewById(R.id.is_live_text);
        title_text = (TextView) viewLive.findViewById(R.id.title_text);
        title_text.setText("直播列表");

        slidingLayout = (LinearLayout) viewLive.findViewById(R.id.slidingLayout);
        searchLayout = (LinearLayout) viewLive.findViewById(R.id.searchLayout);
        slidingLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);

        live_preview_text = (TextView) viewLive.findViewById(R.id.live_preview_text);
        to_review_text = (TextView) viewLive.findViewById(R.id.to_review_text);

        is_live_image = (ImageView) viewLive.findViewById(R.id.is_live_image);
        live_preview_image = (ImageView) viewLive.findViewById(R.id.live_preview_image);
        to_review_image = (ImageView) viewLive.findViewById(R.id.to_review_image);

        mListView = (NoScrollListView) viewLive.findViewById(R.id.live_list);

        nullTextView = (TextView) viewLive.findViewById(R.id.null_text);

        refreshScrollView = (PullToRefreshScrollView) viewLive.findViewById(R.id.refreshScrollView);
        // BOTH enables pull-down, which reloads, and pull-up, which fetches the next page; getLive
        // narrows this after each reply.
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);

        httpClient = new AsyncHttpClient();

        progressDialog = new ProgressDialog(getActivity());

        userId = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id", 0);

        mList = new ArrayList<>();
        // The adapter is created once over mList; getLive later calls setType and
        // notifyDataSetChanged on it instead of replacing it.
        adapter = new LiveAdapter(getActivity(), mList);
        mListView.setAdapter(adapter);
    }

    /**
     * Posts page and status as form parameters to Address.LIVE; both are final parameters, so the
     * callbacks see the values of this request even if the fields change before the reply arrives.
     */
    private void getLive(final int page, final int status) {
        RequestParams params = new RequestParams();
        params.put("page.currentPage", page);
        params.put("liveStatus", status);
        Log.i("xm", Address.LIVE + "?" + params.toString() + "直播列表");
        httpClient.post(Address.LIVE, params, new TextHttpResponseHandler() {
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
                        LiveEntity mLiveEntity = JSONObject.parseObject(responseString, LiveEntity.class);
                        if (mLiveEntity.isSuccess()) {
                            liveEntity = mLiveEntity.getEntity();

                            Log.i("lala", liveEntity.getPage().getTotalPageSize() + ":" + page);
                            // Example: with a total of 3, page 2 keeps BOTH, while page 3 leaves
                            // only pull-down, so no pull-up asks for page 4; a total smaller than
                            // page leaves the mode unchanged.
                            if (liveEntity.getPage().getTotalPageSize() > page) {
                                Log.i("lala", page + "");
                                refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                            } else if (liveEntity.getPage().getTotalPageSize() == page) {
                                refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }

                            // For status 3, courses whose getIsavaliable() is 1 are dropped and
                            // the rest are appended; other statuses append the whole page.
                            if (status == 3) {
                                for (int i = 0; i < liveEntity.getCourseLiveList().size(); i++) {
                                    if (liveEntity.getCourseLiveList().get(i).getIsavaliable() != 1) {
                                        mList.add(liveEntity.getCourseLiveList().get(i));
                                    }
                                }
                            } else {
                                mList.addAll(liveEntity.getCourseLiveList());
                            }

                            // This checks the accumulated list, not just this page, so an empty
                            // later page still shows the earlier rows.
                            if (!mList.isEmpty()) {
                                nullTextView.setVisibility(View.GONE);
                                live_list_layout.setVisibility(View.VISIBLE);
                                // setType records the status of the rows shown, and onItemClick
                                // forwards it to the details screen.
                                adapter.setType(status);
                                adapter.notifyDataSetChanged();
                            } else {
                                nullTextView.setVisibility(View.VISIBLE);
                                live_list_layout.setVisibility(View.GONE);
                            }

                            // The pull indicator is stopped in every branch after parsing, in the
                            // catch, and in onFailure.
                            refreshScrollView.onRefreshComplete();
                        } else {
                            refreshScrollView.onRefreshComplete();
                        }
                    } catch (Exception e) {
                        refreshScrollView.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Constant.exitProgressDialog(progressDialog);
                refreshScrollView.onRefreshComplete();
                Log.i("xm", "请求失败");
            }
        });
    }

    /**
     * This fragment itself handles the tab, empty-text, list-item and refresh events.
     */
    private void addListener() {
        is_live_layout.setOnClickListener(this);
        live_preview_layout.setOnClickListener(this);
        to_review_layout.setOnClickListener(this);

        nullTextView.setOnClickListener(this);

        mListView.setOnItemClickListener(this);

        refreshScrollView.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.is_live_layout:
                // Each tab click repaints the tab strip and shows the empty text until the reply
                // arrives, then resets status, page and mList before loading, so rows of the old
                // tab are not mixed with the new one.
                resetTabs();
                is_live_text.setTextColor(getResources().getColor(R.color.color_33));
                is_live_image.setVisibility(View.VISIBLE);
                nullTextView.setVisibility(View.VISIBLE);
                live_list_layout.setVisibility(View.GONE);
                status = 2;
                page = 1;
                mList.clear();
                getLive(page, status);
                break;
            case R.id.live_preview_layout:
                resetTabs();
                live_preview_text.setTextColor(getResources().getColor(R.color.color_33));
                live_preview_image.setVisibility(View.VISIBLE);
                nullTextView.setVisibility(View.VISIBLE);
                live_list_layout.setVisibility(View.GONE);
                status = 1;
                page = 1;
                mList.clear();
                getLive(page, status);
                break;
            case R.id.null_text:
                // Tapping the empty text requests page 1 of the current status; unlike a tab
                // click, it changes neither page nor mList.
                getLive(1, status);
                break;
            case R.id.to_review_layout:
                resetTabs();
                to_review_text.setTextColor(getResources().getColor(R.color.color_33));
                to_review_image.setVisibility(View.VISIBLE);
                nullTextView.setVisibility(View.VISIBLE);
                live_list_layout.setVisibility(View.GONE);
                status = 3;
                page = 1;
                mList.clear();
                getLive(page, status);
                break;

        }
    }

    /**
     * Greys all three tab labels with color_99 and hides their images; each tab case then
     * highlights its own label with color_33.
     */
    public void resetTabs() {
        is_live_text.setTextColor(getResources().getColor(R.color.color_99));
        live_preview_text.setTextColor(getResources().getColor(R.color.color_99));
        to_review_text.setTextColor(getResources().getColor(R.color.color_99));
        is_live_image.setVisibility(View.GONE);
        live_preview_image.setVisibility(View.GONE);
        to_review_image.setVisibility(View.GONE);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent();
        // Read again on each click, so a login made after the view was built takes effect here.
        userId = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id", 0);
        if (userId == 0) {
            intent.setClass(getActivity(), Activity_Login.class);
            getActivity().startActivity(intent);
        } else {
            intent.setClass(getActivity(), LiveDetailsActivity.class);
            // i is used directly as an index into mList, the list the adapter was given.
            intent.putExtra("courseId", mList.get(i).getId());
            // This is the status of the last load that left mList non-empty, which may differ from
            // the status field.
            intent.putExtra("status", adapter.getType());
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshBase) {
        // Clearing and notifying before the request removes the old rows at once; the reply then
        // refills the list from page 1.
        page = 1;
        mList.clear();
        adapter.notifyDataSetChanged();
        getLive(page, status);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshBase) {
        // getLive appends the new page's rows to mList; page stays incremented whatever the reply.
        page++;
        getLive(page, status);
    }
}
