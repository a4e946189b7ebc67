/*
 * Builds the side menu: a two-level list of subjects loaded from the server, a course-type toggle
 * and the user's avatar. getData fetches the subject tree once and fills childSubjectList, from
 * which the group names, child name lists and adapter are built. Click positions are later mapped
 * back through that same list. Clicking a leaf subject posts an UpdateHomeEvent through EventBus.
 * The toggle sends a "close" broadcast with the chosen course type. The avatar is fetched by POST
 * on every onResume and again whenever an "updateImg" broadcast arrives.
 */
package com.talneren.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.adapter.SildingMenuAdapter;
import com.talneren.entivity.EntityPublic;
import com.talneren.entivity.PublicList;
import com.talneren.entivity.StringEntity;
import com.talneren.event.UpdateHomeEvent;
import com.talneren.rendaAccount.R;
import com.talneren.util.Address;
import com.talneren.util.Logs;
import com.talneren.util.ShowUtils;
import com.talneren.view.RoundImage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

/**
 * 侧拉列表
 */
public class SlidingMenuFragment extends Fragment implements View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
    private View view;
    private TextView courses_tv;
    private List<String> groupList;
    private List<ArrayList<String>> childList;
    /**
     * The subject tree from the server, in display order. Group and child click positions index
     * straight into it and its getChildSubjectList.
     */
    private List<EntityPublic> childSubjectList;
    private List<Integer> groupId;
    private ArrayList<String> itemList;
    private SildingMenuAdapter adapter;
    private ExpandableListView expandableListView;
    private AsyncHttpClient httpClient;
    private Bitmap corner;
    private String courseType;
    private BroadUpdateImg updateImg;
    /**
     * Read once in initView from the "userId" preferences under key "id". It defaults to 0 when
     * nothing is stored.
     */
    private int userId;
    private ImageLoader imageLoader;
    private RoundImage sliding_heand;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView runs initView before getData, because getData uses the httpClient that
        // initView creates.
        view = inflater.inflate(R.layout.fragment_slidingmenu, container, false);

        initView();
        addOnClick();
        getData();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The null check makes repeated onResume calls register only one receiver. It is
        // unregistered in onDestroy.
        if (null == updateImg) {
            updateImg = new BroadUpdateImg();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("updateImg");
            getActivity().registerReceiver(updateImg, intentFilter);
        }
        // Runs on every resume, not just the first, so the avatar is fetched again each time the
        // menu returns to the foreground.
        getMy_Message(userId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateImg != null) {
            getActivity().unregisterReceiver(updateImg);
        }
    }

    public void getMy_Message(int userId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        String avatar = Address.GETAVATAR;
        Log.i("lala", avatar + "?" + params + "-------获取头像");
        // The response's entity is a relative image path, appended to Address.IMAGE_NET before
        // display. Any exception from parsing or display is caught and ignored, and a failed
        // request does nothing, so in both cases the current image stays as it is.
        httpClient.post(Address.GETAVATAR, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    StringEntity stringEntity = JSON.parseObject(s, StringEntity.class);
                    String image_url = stringEntity.getEntity();
                    imageLoader.displayImage(Address.IMAGE_NET + image_url, sliding_heand, ShowUtils.getImgDisPlay());
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    private void initView() {
        imageLoader = ImageLoader.getInstance();
        // Uses the default of 0 when no id has been saved, so the avatar request is then sent with
        // userId 0.
        userId = getActivity().getSharedPreferences("userId", getActivity().MODE_PRIVATE).getInt("id", 0);
        expandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);

        httpClient = new AsyncHttpClient();
        childSubjectList = new ArrayList<>();
        courses_tv = (TextView) view.findViewById(R.id.courses_tv);
        sliding_heand = (RoundImage) view.findViewById(R.id.sliding_heand);
    }

    private void addOnClick() {
        courses_tv.setOnClickListener(this);
        expandableListView.setOnChildClickListener(this);
        expandableListView.setOnGroupClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.courses_tv:
                intent.setAction("close");
                // The label names the type the next tap will pick, so it flips with each tap. For
                // example, a label of "推荐课程" becomes "全部课程" and sends courseType
                // "recommendCourse". Any other label becomes "推荐课程" and sends "allCourse".
                courseType = courses_tv.getText().toString().trim();
                if (TextUtils.equals(courseType, "推荐课程")) {
                    courses_tv.setText("全部课程");
                    intent.putExtra("courseType", "recommendCourse");
                } else {
                    courses_tv.setText("推荐课程");
                    intent.putExtra("courseType", "allCourse");
                }
                getActivity().sendBroadcast(intent);
                break;
        }
    }

    /**
     * A group with no children acts as a leaf and posts its own subjectId as both parent and
     * subject, and consumes the click; a group with children expands or collapses.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // getChildSubjectList must be non-null here, since its size is read directly.
        List<EntityPublic> groupChildren = childSubjectList.get(groupPosition).getChildSubjectList();
        if (groupChildren.size() <= 0) {
            UpdateHomeEvent event = new UpdateHomeEvent();
            event.setParentId(childSubjectList.get(groupPosition).getSubjectId());
            event.setSubjectId(childSubjectList.get(groupPosition).getSubjectId());
            event.setSubjectName(childSubjectList.get(groupPosition).getSubjectName());
            EventBus.getDefault().post(event);
        }
        return groupChildren.size() <= 0;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        UpdateHomeEvent event = new UpdateHomeEvent();
        // The event carries the child's own parentId, whereas a leaf group sends its subjectId as
        // the parent. Returning false lets the list carry on with its default child-click
        // handling.
        event.setParentId(childSubjectList.get(groupPosition).getChildSubjectList().get(childPosition).getParentId());
        event.setSubjectId(childSubjectList.get(groupPosition).getChildSubjectList().get(childPosition).getSubjectId());
        event.setSubjectName(childSubjectList.get(groupPosition).getChildSubjectList().get(childPosition).getSubjectName());
        EventBus.getDefault().post(event);
        return false;
    }

    private void getData() {

        String allSubjectList = Address.ALLSUBJECTLIST;
        Logs.info(allSubjectList + "   侧拉列表");
        httpClient.get(allSubjectList, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // An empty body, or one whose success flag is false, leaves the menu as it is.
                if (!TextUtils.isEmpty(s)) {
                    PublicList publicList = JSON.parseObject(s, PublicList.class);
                    if (publicList.isSuccess()) {
                        List<EntityPublic> entity = publicList.getEntity();
                        // Entries are appended without clearing first, so each successful call
                        // adds to whatever earlier calls stored.
                        if (null != entity && entity.size() > 0) {
                            for (int j = 0; j < entity.size(); j++) {
                                childSubjectList.add(entity.get(j));
                            }
                        }
                        groupList = new ArrayList<>();
                        groupId = new ArrayList<>();
                        // groupList and groupId are rebuilt from the whole childSubjectList, so
                        // index j in each refers to the same subject.
                        for (int j = 0; j < childSubjectList.size(); j++) {
                            groupList.add(childSubjectList.get(j).getSubjectName());
                            groupId.add(childSubjectList.get(j).getSubjectId());
                        }
                        childList = new ArrayList<>();
                        // childList gets exactly one name list per group, empty for leaf groups,
                        // so child list j lines up with group j.
                        for (int j = 0; j < childSubjectList.size(); j++) {
                            itemList = new ArrayList<>();
                            for (int k = 0; k < childSubjectList.get(j).getChildSubjectList().size(); k++) {
                                itemList.add(childSubjectList.get(j).getChildSubjectList().get(k).getSubjectName());
                            }
                            childList.add(itemList);
                        }

                        adapter = new SildingMenuAdapter(getActivity(), groupList, childList, childSubjectList);
                        expandableListView.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }


    /**
     * Registered in onResume and unregistered in onDestroy. It refetches the avatar when another
     * screen broadcasts "updateImg".
     */
    class BroadUpdateImg extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("updateImg")) {
                getMy_Message(userId);
            }
        }
    }

}
