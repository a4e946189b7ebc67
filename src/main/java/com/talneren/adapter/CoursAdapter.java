/*
 * Fills a list with XiangKeEntivity courses in item_aboutcourse rows. Each row shows the course
 * name, lesson count, teacher names and a cover from the shared ImageLoader. setList guarantees a
 * non-null list, so getCount and getItem never see null. updataAdapter swaps the list and triggers
 * a redraw. Rows are recycled through a ViewHolder in the view's tag.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.entivity.TeacherEntity;
import com.talneren.entivity.XiangKeEntivity;
import com.talneren.rendaAccount.R;
import com.talneren.util.Address;
import com.talneren.util.ShowUtils;
import com.talneren.util.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

public class CoursAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * Never null after construction, because setList substitutes an empty list.
	 */
	private List<XiangKeEntivity> list;
	private ImageLoader loader;
	public CoursAdapter(Context context, List<XiangKeEntivity> list,
			             ListView lisView) {
		setList(list);
		inflater = LayoutInflater.from(context);
		VolleyUtils.getQueue(context);
		loader = ImageLoader.getInstance();
	}

	/**
	 * 或者数据处理
	 * 
	 * @param list
	 */
	public void setList(List<XiangKeEntivity> list) {
		// Null becomes an empty ArrayList, so an adapter built with null shows zero rows.
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<XiangKeEntivity>();
		}

	}

	// 更新数据
	public void updataAdapter(List<XiangKeEntivity> list) {
		// Replaces the data first, then notifies, so the redraw reads the new list.
		this.setList(list);

		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Created fresh on each call, so teacher names from a previously bound row never carry
		// over.
		StringBuilder sb = new StringBuilder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_aboutcourse, null);
			holder = new ViewHolder();
			holder.courseName = (TextView) convertView
					.findViewById(R.id.textTitle);
			holder.lessionnum = (TextView) convertView
					.findViewById(R.id.lessionnum);
			holder.teacherName = (TextView) convertView
					.findViewById(R.id.teacherName);
			holder.image_item = (ImageView) convertView
					.findViewById(R.id.image_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getItem returns the element from the list, so the cast always holds.
		XiangKeEntivity course = (XiangKeEntivity) getItem(position);
		holder.courseName.setText(course.getCourseName());

		// 课时
		holder.lessionnum.setText("课时："+course.getLessionnum());
		//老师
		for (int i=0;i<course.getTeacherList().size();i++){
			TeacherEntity t = course.getTeacherList().get(i);
			sb.append(t.getName()+" ");
		}
		holder.teacherName.setText("讲师："+sb);


		String path = course.getPicterUrl();

		// A null cover path gets the sprite placeholder set directly, which resets a recycled
		// row's image.
		if (path != null) { 

			loader.displayImage(Address.IMAGE_NET+ path, holder.image_item,
					ShowUtils.getDisPlay());

		} else {
			holder.image_item.setImageResource(R.drawable.sprite);
		}
		return convertView;
	}

	/**
	 * Caches the four child views of a row so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView courseName;// 课程名称
		TextView lessionnum;//课时数量
		TextView teacherName;//讲师
		ImageView image_item;// 封面

	}
}
