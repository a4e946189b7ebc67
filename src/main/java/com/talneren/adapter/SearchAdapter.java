/*
 * Binds search results (EntityPublic) into item_course rows: logo from Address.IMAGE_NET plus the
 * item's logo path, name, teachers joined by spaces, and current price. getItem returns the entity
 * at the position, so a click handler can read the result directly. Views are found once per row
 * and held in a HolderView tag.
 */
package com.talneren.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.entivity.EntityPublic;
import com.talneren.rendaAccount.R;
import com.talneren.util.Address;
import com.talneren.util.ShowUtils;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
	
	private Context context;
	private List<EntityPublic> searchList;
	private ImageLoader imageLoader;
	
	public SearchAdapter(Context context, List<EntityPublic> searchList) {
		this.context = context;
		this.searchList = searchList;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return searchList.size();
	}

	@Override
	public Object getItem(int position) {
		return searchList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class HolderView
	{
		private TextView new_title;
		private TextView new_teacher;
		private TextView new_price;
		private ImageView new_image;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderview;
		if(convertView == null)
		{
			holderview = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_course, null);
			holderview.new_title =(TextView) convertView.findViewById(R.id.new_title);
			holderview.new_teacher =(TextView) convertView.findViewById(R.id.new_teacher);
			holderview.new_price =(TextView) convertView.findViewById(R.id.new_price);
			holderview.new_image =(ImageView) convertView.findViewById(R.id.new_image);
			convertView.setTag(holderview);
		} else
		{
			holderview =(HolderView) convertView.getTag();
		}
		//缓存图片
		imageLoader.displayImage(Address.IMAGE_NET+searchList.get(position).getLogo(), holderview.new_image, ShowUtils.getDisPlay());
		// Logs the full image URL under tag "xm" on every bind, which repeats each time a row
		// scrolls back into view.
		Log.i("xm",Address.IMAGE_NET+searchList.get(position).getLogo()+"---IMAGE_NET");
		holderview.new_title.setText(searchList.get(position).getName());
		List<String> teacher = searchList.get(position).getTeacherList();
		StringBuilder stringBuilder = new StringBuilder();
		// Each teacher string is followed by a space; for example, ["A","B"] gives "讲师: A B ". An
		// empty list leaves only the prefix.
		for(int i=0;i<teacher.size();i++){
			stringBuilder.append(teacher.get(i)+" ");
		}
		holderview.new_teacher.setText("讲师: "+stringBuilder);
		//设置价格
		holderview.new_price.setText(" ¥"+searchList.get(position).getCurrentPrice());
		
		return convertView;
	}

}
