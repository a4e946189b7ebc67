/*
 * Shows a flattened tree as a flat list: each Element is one row, indented by its level and given
 * an up or down arrow when it has children. The adapter only reads the visible list. The getters
 * hand out both lists so callers can change which rows are visible and then refresh the adapter.
 */
package com.talneren.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneren.entivity.Element;
import com.talneren.rendaAccount.R;

import java.util.ArrayList;

/**
 * 树形课程目录. elements 为当前显示的行, elementsData 为全部的行.
 */
public class TreeViewAdapter extends BaseAdapter {

	private ArrayList<Element> elements;
	private ArrayList<Element> elementsData;
	private LayoutInflater inflater;

	public TreeViewAdapter(ArrayList<Element> elements, ArrayList<Element> elementsData, LayoutInflater inflater) {
		this.elements = elements;
		this.elementsData = elementsData;
		this.inflater = inflater;
	}

	public ArrayList<Element> getElements() {
		return elements;
	}

	public ArrayList<Element> getElementsData() {
		return elementsData;
	}

	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public Object getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_muluitem, null);
			holder.image = (ImageView) convertView.findViewById(R.id.item_imageView);
			holder.text = (TextView) convertView.findViewById(R.id.item_ketextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Element element = elements.get(position);
		// Padding is set on every bind, not only on inflation, because a recycled row keeps the
		// indent of its previous element. Level 0 gives no indent and level 2 gives 60 px, while
		// the other three paddings stay unchanged.
		int level = element.getLevel();
		// 按层级缩进
		convertView.setPadding(30 * level, convertView.getPaddingTop(), convertView.getPaddingRight(),
				convertView.getPaddingBottom());
		holder.text.setText(element.getName());
		if (element.isHasChildren()) {
			holder.image.setVisibility(View.VISIBLE);
			holder.image.setImageResource(element.isExpanded() ? R.drawable.up : R.drawable.down);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so a leaf's text lines up with
			// the text of rows that show an arrow.
			holder.image.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView text;
	}
}
