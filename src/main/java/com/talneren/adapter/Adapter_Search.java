/*
 * Fills a ListView with Entity_Save items, one item_allcourse row each. Each row shows the
 * category, the name, the teacher and a cover image. Rows are recycled through a ViewHolder stored
 * as the view's tag, so findViewById runs only when a row is first inflated. Covers are loaded by
 * the shared ImageLoader from Address.IMAGE_NET plus the item's logo path.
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
import com.talneren.entivity.Entity_Save;
import com.talneren.rendaAccount.R;
import com.talneren.util.Address;
import com.talneren.util.ShowUtils;

import java.util.List;

public class Adapter_Search extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * The caller's list is held by reference, not copied, so later changes to it show after
	 * notifyDataSetChanged.
	 */
	private List<Entity_Save> Entitylist;

	private ImageLoader loader;// 图片加载器
	private Context myContext;

	public Adapter_Search(Context context, List<Entity_Save> list,
						  ListView listView) {
		this.Entitylist = list;
		this.myContext = context;
		inflater = LayoutInflater.from(context);

		loader = ImageLoader.getInstance();

	}

	@Override
	public int getCount() {
		return Entitylist.size();
	}

	@Override
	public Object getItem(int position) {
		return Entitylist.get(position);

	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the row ID, so IDs are not stable if the list is reordered.
		return position;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The row is inflated without a parent, and the holder is stored as its tag so
			// recycled rows skip the lookups.
			convertView = inflater.inflate(R.layout.item_allcourse, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.image);
			holder.teacherText = (TextView) convertView
					.findViewById(R.id.textupdata);
			holder.textViewName = (TextView) convertView
					.findViewById(R.id.titleText);
			holder.subjectText = (TextView) convertView.findViewById(R.id.keshifenlei);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String path = Entitylist.get(position).getLogo();

		holder.imageView.setTag(path);

		// A null logo gets the sprite placeholder set directly, so a recycled row does not keep
		// another item's cover.
		if (path != null) {
			String pathdata = Address.IMAGE_NET + path;

			loader.displayImage(pathdata, holder.imageView,
					ShowUtils.getDisPlay());
		} else {
			holder.imageView.setImageResource(R.drawable.sprite);

		}

		// 课程分类

		holder.subjectText.setText("分类：" + Entitylist.get(position).getFenlei());
		// 课程名称
		holder.textViewName.setText(Entitylist.get(position).getName());

		// 老师名字

		holder.teacherText.setText("讲师：" + Entitylist.get(position).getTeacher());

		return convertView;
	}

	/**
	 * Caches a row's child views; created once per inflated row and reused whenever that row is
	 * recycled.
	 */
	class ViewHolder {
		ImageView imageView;// 封面背景图片；
		TextView teacherText; // 老师描述
		TextView textViewName;// 课程名称
		TextView subjectText;// 课程分类

	}

}
