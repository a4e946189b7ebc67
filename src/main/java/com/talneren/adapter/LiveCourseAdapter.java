/*
 * A BaseAdapter for a list of live courses held as EntityPublic items. Each row is inflated once,
 * its views are cached in a tagged ViewHolder, and the row is rebound on reuse with the logo, name
 * and teachers. Images go through the Universal Image Loader singleton, using display options from
 * ShowUtils.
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
import com.talneren.entivity.EntityPublic;
import com.talneren.rendaAccount.R;
import com.talneren.util.Address;
import com.talneren.util.ShowUtils;

import java.util.List;

public class LiveCourseAdapter extends BaseAdapter{
	
	private Context context;//上下文
	private List<EntityPublic> liveList;//直播列表数据
	private ImageLoader imageLoader;//异步图片加载器
	class ViewHolder {
		private ImageView liveImage;
		private TextView liveTitle;
		private TextView liveTeacher;
	}
	public LiveCourseAdapter(Context context, List<EntityPublic> liveList) {
		this.context = context;
		this.liveList = liveList;
		this.imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		// The row count follows the list given to the constructor, which is stored by reference
		// rather than copied.
		return liveList.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the list entry.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_live, null);
			holder.liveImage = (ImageView) convertView.findViewById(R.id.live_image);
			holder.liveTitle = (TextView) convertView.findViewById(R.id.live_title);
			holder.liveTeacher = (TextView) convertView.findViewById(R.id.live_teacher);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The URL is the image host prefix joined to the item's logo path.
		imageLoader.displayImage(Address.IMAGE_NET+liveList.get(position).getLogo(), holder.liveImage, ShowUtils.getDisPlay());
		holder.liveTitle.setText(liveList.get(position).getName());
		// After the label, the teacher text is the list's own toString output.
		holder.liveTeacher.setText("讲师: "+""+liveList.get(position).getTeacherList().toString());
		return convertView;
	}

}
