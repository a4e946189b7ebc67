/*
 * Handles taps in a tree list whose adapter holds the visible rows (getElements) and every node
 * (getElementsData). A row with children toggles. Collapsing removes the deeper rows after it, and
 * expanding inserts its direct children. A leaf row is played by broadcasting its video details
 * within the app's package, unless Wi-Fi-only is set and Wi-Fi is not active.
 */
package com.talneren.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talneren.adapter.TreeViewAdapter;
import com.talneren.entivity.Element;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;

/**
 * 树形目录的点击: 有子项的行展开或收起, 课时行发送 play 广播给播放页.
 */
public class TreeViewItemClickListener implements AdapterView.OnItemClickListener {

	private Context context;
	private TreeViewAdapter treeViewAdapter;

	public TreeViewItemClickListener(Context context, TreeViewAdapter treeViewAdapter) {
		this.context = context;
		this.treeViewAdapter = treeViewAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ArrayList<Element> elements = treeViewAdapter.getElements();
		Element element = elements.get(position);
		if (element.isHasChildren()) {
			if (element.isExpanded()) {
				// 收起: 去掉后面所有层级更深的行
				element.setExpanded(false);
				// The deeper rows directly below form the whole visible subtree, since the loop
				// stops at the first row of the same or a shallower level. Removed nodes are reset
				// to collapsed, so reopening shows only one level.
				while (position + 1 < elements.size() && elements.get(position + 1).getLevel() > element.getLevel()) {
					Element child = elements.remove(position + 1);
					child.setExpanded(false);
				}
			} else {
				// 展开: 插入直接子项
				element.setExpanded(true);
				int i = 1;
				// Children are inserted right after the parent, in getElementsData order.
				for (Element e : treeViewAdapter.getElementsData()) {
					if (e.getParentId() == element.getId()) {
						elements.add(position + i, e);
						i++;
					}
				}
			}
			treeViewAdapter.notifyDataSetChanged();
			return;
		}
		// 设置了只在 WIFI 下观看
		boolean wifiOnly = context.getSharedPreferences("numb", Context.MODE_PRIVATE).getBoolean("isboolean", false);
		if (wifiOnly && !HttpManager.isWifiActive(context)) {
			ShowUtils.showMsg(context, "请在WIFI下观看！");
			return;
		}
		Intent intent = new Intent();
		intent.setAction("play");
		// setPackage limits delivery of the broadcast to this app.
		intent.setPackage(context.getPackageName());
		intent.putExtra("URL", element.getVideoUrl());
		intent.putExtra("playType", element.getCcAccount());
		intent.putExtra("videoId", element.getKpointId());
		intent.putExtra("listIsFree", element.getIsfree());
		context.sendBroadcast(intent);
	}
}
