/*
 * Builds the side menu's expandable list from three parallel lists indexed by group position:
 * groupList gives each header's text, childList gives that group's child texts, and subjectList
 * gives the object returned by getGroup. All three must line up by index. childList needs an
 * entry, possibly empty, for every group, or getChildrenCount fails with an index error. Group
 * clicks go to an optional listener, which is told whether the group has children.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.talneren.entivity.EntityPublic;
import com.talneren.rendaAccount.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧拉菜单的专业列表: 组为专业, 子项为科目.
 */
public class SildingMenuAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<String> groupList;
	private List<ArrayList<String>> childList;
	private List<EntityPublic> subjectList;
	private GroupOnClickListener groupClickListener;

	public SildingMenuAdapter(Context context, List<String> groupList, List<ArrayList<String>> childList,
			List<EntityPublic> subjectList) {
		this.context = context;
		this.groupList = groupList;
		this.childList = childList;
		this.subjectList = subjectList;
	}

	public interface GroupOnClickListener {
		/** 有子项的组: 展开或收起 */
		void isExpand(int position);

		/** 没有子项的组: 直接显示 */
		void justShow(int position);
	}

	/**
	 * The refresh makes rows already on screen rebind, and that is when getGroupView attaches the
	 * click handler; without it, visible rows would have no handler until they are redrawn.
	 */
	public void setGroupClickListener(GroupOnClickListener groupClickListener) {
		this.groupClickListener = groupClickListener;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return subjectList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sliding_item, null);
		}
		((TextView) convertView.findViewById(R.id.title_text)).setText(groupList.get(groupPosition));
		// Computed once per bind and captured by the click handler, so the choice between isExpand
		// and justShow follows the data as it was at this bind.
		final boolean hasChild = getChildrenCount(groupPosition) > 0;
		// The arrow shows only for groups with at least one child; GONE also removes the space it
		// would take.
		convertView.findViewById(R.id.last_imageView).setVisibility(hasChild ? View.VISIBLE : View.GONE);
		if (groupClickListener != null) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (hasChild) {
						groupClickListener.isExpand(groupPosition);
					} else {
						groupClickListener.justShow(groupPosition);
					}
				}
			});
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sliding_content, null);
		}
		((TextView) convertView.findViewById(R.id.sliding_title)).setText(childList.get(groupPosition).get(childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
