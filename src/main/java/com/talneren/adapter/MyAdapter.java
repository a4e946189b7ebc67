/*
 * Feeds a two-level course catalog to an ExpandableListView. Each Entity in the list is a group
 * whose name is the header, and the items of its getList() are its children, shown by getCname().
 * Positions double as ids, and because hasStableIds is false, the widget does not rely on them
 * across data changes.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.talneren.entivity.Entity;
import com.talneren.rendaAccount.R;

import java.util.List;

/**
 * 课程目录: 节为组, 小节为子项.
 */
public class MyAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<Entity> list;

	public MyAdapter(Context context, List<Entity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with a null child list counts as having 0 children, so the widget asks for no
		// child of it and getChild below never reaches that null.
		return list.get(groupPosition).getList() == null ? 0 : list.get(groupPosition).getList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, since the first child of every group is 0; this works
		// only because the ids are declared unstable.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_jie, null);
		}
		((TextView) convertView.findViewById(R.id.jieshu)).setText(list.get(groupPosition).getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_muluitem, null);
		}
		((TextView) convertView.findViewById(R.id.item_ketextView))
				.setText(list.get(groupPosition).getList().get(childPosition).getCname());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
