/*
 * Shows a side menu of subjects fetched from the server as an expandable list and sends taps on it
 * to course screens. onCreateView finds the views, creates the HTTP client and the subject list,
 * wires the click listeners, then requests all subjects. The response fills childSubjectList and
 * three lists built from it with matching indexes, and these feed SildingMenuAdapter. Every tap
 * that leaves the menu first broadcasts the "close_live" action. Where a subject is chosen, it
 * then starts a course activity with the subject's id and name as "subjectId" and "title".
 */
package com.talneren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.SildingMenuAdapter;
import com.talneren.entivity.EntityPublic;
import com.talneren.entivity.PublicList;
import com.talneren.rendaAccount.Activity_Live_Course;
import com.talneren.rendaAccount.Activity_SubjectCourse;
import com.talneren.rendaAccount.R;
import com.talneren.util.Address;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class LiveSlidingMenuFragment extends Fragment implements View.OnClickListener,
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

	private View view;

	// ExpandableListView控件
	private ExpandableListView expandableListView;
	// 适配器
	private SildingMenuAdapter adapter;
	// 存储父项数据的列表
	private List<String> groupList;
	private List<Integer> groupId;
	// 存储子项数据的双层列表
	private List<ArrayList<String>> childList;

	// 临时列表，用来存储其中一组子项数据
	private ArrayList<String> itemList;

	/**
	 * Subjects as parsed from the server, in response order; a group position indexes this list,
	 * groupList, groupId and childList alike.
	 */
	private List<EntityPublic> childSubjectList;
	private AsyncHttpClient httpClient;
	private TextView courses_tv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_slidingmenu, container, false);
		// initView must run first, because addOnClick needs the views it finds and getData needs
		// the httpClient and childSubjectList it creates.
		initView();
		addOnClick();
		getData();
		
		return view;
	}

	private void initView() {
		expandableListView = (ExpandableListView) view
				.findViewById(R.id.expandableListView);
		httpClient = new AsyncHttpClient();
		childSubjectList = new ArrayList<EntityPublic>();

		courses_tv = (TextView) view.findViewById(R.id.courses_tv);

	}

	private void addOnClick() {
		// 点击事件监听
		courses_tv.setOnClickListener(this);
		expandableListView.setOnChildClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.courses_tv:
			// Sent with only the action set, so a receiver registered for "close_live" gets it
			// with no extras.
			intent.setAction("close_live");
			getActivity().sendBroadcast(intent);
			break;

		default:
			break;
		}

	}

	@Override
	// 打开或合上一个分组时的回调函数
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {

		// 当前分组没有子项时，直接打开该科目的直播课程
		if (childSubjectList.get(groupPosition).getChildSubjectList().size() <= 0) {
			Intent intent = new Intent();
			intent.setAction("close_live");
			getActivity().sendBroadcast(intent);
			
			String title = childSubjectList.get(groupPosition).getSubjectName();
			intent.setClass(getActivity(), Activity_Live_Course.class);
			intent.putExtra("subjectId", childSubjectList.get(groupPosition).getSubjectId());
			intent.putExtra("title", title);
			startActivity(intent);

		}

		// false lets ExpandableListView still apply its default expand or collapse handling after
		// this.
		return false;
	}

	@Override
	// 点击子项时的回调函数
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// true marks child clicks as consumed, so choosing a child does nothing further here.
		return true; // 返回true，表示点击事件被其处理
	}

	/**
	 * 获取所有列表
	 */
	private void getData() {
		new RequestParams();
		httpClient.get(Address.ALLSUBJECTLIST,
				new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int i, Header[] headers, String s) {
					// An empty body, or a response whose isSuccess is false, leaves the list
					// without an adapter; a null or empty entity list still builds the adapter
					// from whatever childSubjectList already holds.
					if (!TextUtils.isEmpty(s)) {
						PublicList subjectList = JSON.parseObject(s, PublicList.class);
						if (subjectList.isSuccess()) {
							List<EntityPublic> entityList = subjectList.getEntity();
							if(entityList != null){
							if (entityList.size() > 0) {
								for (int n = 0; n < entityList.size(); n++) {
									childSubjectList.add(entityList.get(n));
								}
							}
							}
						
							
							// groupList and groupId are parallel: the same index gives a subject's
							// name and id, which justShow reads back by position.
							groupList = new ArrayList<String>();
							groupId = new ArrayList<Integer>();
							for (int a = 0; a < childSubjectList.size(); a++) {
								groupList.add(childSubjectList.get(a)
										.getSubjectName());
								groupId.add(childSubjectList.get(a).getSubjectId());

							}

							// One inner list per subject, holding its children's names in order,
							// possibly empty; for the example above childList is [[Algebra,
							// Geometry], []].
							childList = new ArrayList<ArrayList<String>>();
							for (int b = 0; b < childSubjectList.size(); b++) {
								itemList = new ArrayList<String>();
								for (int c = 0; c < childSubjectList.get(b)
										.getChildSubjectList().size(); c++) {
									itemList.add(childSubjectList.get(b)
											.getChildSubjectList().get(c)
											.getSubjectName());
								}
								childList.add(itemList);
							}

							adapter = new SildingMenuAdapter(getActivity(), groupList,
									childList, childSubjectList);
							expandableListView.setAdapter(adapter);
							// The adapter reports group taps through this listener: isExpand
							// toggles the group open or shut, and justShow opens the subject's
							// course page.
							adapter.setGroupClickListener(new SildingMenuAdapter.GroupOnClickListener() {
								@Override
								public void isExpand(int position) {
									if (expandableListView.isGroupExpanded(position)) {
										expandableListView.collapseGroup(position); 
										// 收齐Group
									} else {
										expandableListView.expandGroup(position);
										// 展开Group
									}
									
								}
								
								@Override
								public void justShow(int position) {
									Intent intent = new Intent();
									intent.setAction("close_live");
									getActivity().sendBroadcast(intent);
									// The same Intent, already broadcast with the "close_live"
									// action, is reused to start Activity_SubjectCourse, so it
									// still carries that action.
									intent.setClass(getActivity(), Activity_SubjectCourse.class);
									intent.putExtra("subjectId", groupId.get(position));
									intent.putExtra("title", groupList.get(position));
									startActivity(intent);
								}
							});
									}}
				}

				@Override
				public void onFailure(int i, Header[] headers, String s,
						Throwable throwable) {
				

				}

			});

	}


}
