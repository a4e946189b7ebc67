/*
 * Lists the user's courses, one item_course row per CourseEntity, and reuses rows through a tagged
 * ViewHolder. Each bind loads the logo with the Universal Image Loader singleton, sets the name,
 * joins all teacher names and hides the price view.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.entivity.CourseEntity;
import com.talneren.entivity.TeacherEntity;
import com.talneren.rendaAccount.R;
import com.talneren.util.Address;
import com.talneren.util.ShowUtils;

import java.util.List;

/**
 * 我的课程列表Adapter
 * 
 */
public class MineCourseAdapter extends BaseAdapter {

	private List<CourseEntity> newCourseList;
	private Context myContext;
	private ImageLoader imageLoader;

	public MineCourseAdapter(Context context, List<CourseEntity> courseList) {
		this.newCourseList = courseList;
		this.myContext = context;
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// Counts the list handed to the constructor, which is stored by reference.
		return newCourseList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the course.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(myContext).inflate(R.layout.item_course, null);
			holder = new ViewHolder();
			holder.newImage = (ImageView) convertView.findViewById(R.id.new_image);
			holder.newTitle = (TextView) convertView.findViewById(R.id.new_title);
			holder.newTeacher = (TextView) convertView.findViewById(R.id.new_teacher);
			holder.newPrice = (TextView) convertView.findViewById(R.id.new_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The logo URL is the image host prefix plus the course's logo path, and ShowUtils
		// supplies the display options.
		imageLoader.displayImage(Address.IMAGE_NET + newCourseList.get(position).getLogo(), holder.newImage, ShowUtils.getDisPlay());
		holder.newTitle.setText(newCourseList.get(position).getName());
		List<TeacherEntity> teacherList = newCourseList.get(position).getTeacherList();
		StringBuffer teacherBuffer = new StringBuffer();
		// Needs a non-null teacher list. A comma follows each name, so teachers "A" and "B" give
		// "A,B," and the step below trims that to "A,B". An empty list leaves the text empty, so
		// only the label shows.
		for (TeacherEntity teacher : teacherList) {
			teacherBuffer.append(teacher.getName() + ",");
		}
		// drop the trailing separator
		if (teacherBuffer.length() > 0) {
			teacherBuffer.deleteCharAt(teacherBuffer.length() - 1);
		}
		// The price view is hidden on every bind, so no row in this list shows a price.
		holder.newPrice.setVisibility(View.GONE);
		holder.newTeacher.setText("讲师: " + "" + teacherBuffer.toString());
		return convertView;
	}

	/**
	 * Caches the row's image, title, teacher and price views so that reused rows skip
	 * findViewById.
	 */
	class ViewHolder {
		ImageView newImage;
		TextView newTitle;
		TextView newTeacher;
		TextView newPrice;
	}

}
