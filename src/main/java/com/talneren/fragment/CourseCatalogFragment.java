/*
 * Shows the course packages passed in the fragment arguments as two lists: packages whose sellType
 * is "COURSE" go in a two-column grid and all others go in a vertical list. getLayoutView must run
 * before initView, because initView looks up both RecyclerViews inside rootView. A tap sends a
 * user without a stored id to the login screen; otherwise it opens the video player (course list)
 * or the live details screen (other list), passing the package id as "courseId".
 */
package com.talneren.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cc.live.LiveDetailsActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talneren.adapter.CatalogCourseAdapter;
import com.talneren.adapter.CatalogLiveAdapter;
import com.talneren.apliction.BaseFragment;
import com.talneren.entivity.CourseDetailEntity;
import com.talneren.rendaAccount.Activity_Login;
import com.talneren.rendaAccount.CopyOfActivity_PlayVideo;
import com.talneren.rendaAccount.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程目录FRAGMENT
 */
public class CourseCatalogFragment extends BaseFragment {

    /**
     * Unsplit package list taken from the arguments; courseData and liveData below are the two
     * partitions of it.
     */
    private List<CourseDetailEntity.EntityBean.CoursePackageListBean> data;
    private List<CourseDetailEntity.EntityBean.CoursePackageListBean> courseData;
    private List<CourseDetailEntity.EntityBean.CoursePackageListBean> liveData;

    private View rootView;
    private RecyclerView courseListView, liveListView;
    private CatalogCourseAdapter courseAdapter;
    private CatalogLiveAdapter liveAdapter;
    /**
     * Read once in initView; 0 means no id was stored, and the click handlers treat that as not
     * logged in.
     */
    private int userId;


    @Override
    public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_course_catalog, container, false);
        return rootView;
    }

    @Override
    public void initView() {
        // Assumes the arguments contain a "data" list; if getArguments() or the list is null, this
        // line or the loop below throws.
        data = getArguments().getParcelableArrayList("data");
        // getInt returns 0 when the "id" key is absent, which the click handlers treat as not
        // logged in.
        userId = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id", 0);
        courseListView = (RecyclerView) rootView.findViewById(R.id.detail_course_list_view);
        liveListView = (RecyclerView) rootView.findViewById(R.id.detail_live_list_view);
        // Turns off nested scrolling for both lists, so they do not pass scroll events to an
        // enclosing scrolling parent.
        courseListView.setNestedScrollingEnabled(false);
        liveListView.setNestedScrollingEnabled(false);
        // Tells RecyclerView that changes to adapter content do not change its own size, so it can
        // skip a full re-layout.
        courseListView.setHasFixedSize(true);
        liveListView.setHasFixedSize(true);
        courseListView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        liveListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        courseData = new ArrayList<>();
        liveData = new ArrayList<>();
        courseAdapter = new CatalogCourseAdapter();
        liveAdapter = new CatalogLiveAdapter();
        courseListView.setAdapter(courseAdapter);
        liveListView.setAdapter(liveAdapter);
        for (CourseDetailEntity.EntityBean.CoursePackageListBean coursePackageListBean : data) {
            // Exact, case-sensitive match on sellType; any other value goes to the live list.
            // Example: sellTypes COURSE, LIVE, COURSE give two course items and one live item.
            if (coursePackageListBean.getSellType().equals("COURSE")) {
                courseData.add(coursePackageListBean);
            } else {
                liveData.add(coursePackageListBean);
            }
        }
        // Lists are handed over after the split is complete, so each adapter gets its full set of
        // items at once.
        courseAdapter.setNewData(courseData);
        liveAdapter.setNewData(liveData);
        courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // Checks the userId cached by initView, so a login made while this fragment is
                // alive is not seen until initView runs again.
                if (userId == 0) {
                    intent.setClass(getActivity(), Activity_Login.class);
                    startActivity(intent);
                } else {
                    CourseDetailEntity.EntityBean.CoursePackageListBean courseListBean = (CourseDetailEntity.EntityBean.CoursePackageListBean) adapter.getItem(position);
                    // getItem can return null for a position outside the data, and the tap is then
                    // ignored.
                    if (courseListBean != null) {
                        intent.setClass(getActivity(), CopyOfActivity_PlayVideo.class);
                        intent.putExtra("courseId", courseListBean.getId());
                        startActivity(intent);
                    }
                }
            }
        });
        liveAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                if (userId == 0) {
                    intent.setClass(getActivity(), Activity_Login.class);
                    getActivity().startActivity(intent);
                } else {
                    CourseDetailEntity.EntityBean.CoursePackageListBean courseListBean = (CourseDetailEntity.EntityBean.CoursePackageListBean) adapter.getItem(position);
                    if (courseListBean != null) {
                        intent.setClass(getActivity(), LiveDetailsActivity.class);
                        intent.putExtra("courseId", courseListBean.getId());
                        // Converts the status string to an int; a value such as "2" becomes 2,
                        // while a null or non-numeric value makes parseInt throw.
                        intent.putExtra("status", Integer.parseInt(courseListBean.getLivePlayStatu()));
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Left empty because both click listeners are already set in initView.
     */
    @Override
    public void addOnClick() {
    }
}
