/*
 * Lists ContextEntity news items with a title, a picture and an update label. The constructor
 * reads the current time once, plus a second value from Constant.getQianDayTime. Each row compares
 * its update time against those two values to show "今天", "昨天" or the full update time. Rows whose
 * picture is null get a fixed local drawable instead of a network load.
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
import com.talneren.entivity.ContextEntity;
import com.talneren.rendaAccount.R;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;

import java.util.List;

public class ZiXunAdapter extends BaseAdapter {
	private Context context;
	private List<ContextEntity> mList;
	/**
	 * Captured once at construction, so every row compares against that moment for as long as this
	 * adapter is used.
	 */
	private String time;
	private String yesterday;
	private ImageLoader loader;
	
	public ZiXunAdapter(Context context, List<ContextEntity> mList) {
		this.context = context;
		this.mList = mList;
		time = Constant.getTime();
		yesterday = Constant.getQianDayTime(time);
		loader =ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		return mList.size();
	}
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder{
		TextView texttitle;
		TextView textpress;
		TextView textupda;
		ImageView image_item;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.zactivity_courseitem, null);
			holder.texttitle=(TextView) convertView.findViewById(R.id.texttitle);
			holder.textpress=(TextView) convertView.findViewById(R.id.textpress);
			holder.image_item=(ImageView) convertView.findViewById(R.id.image_item);
			
			convertView.setTag(holder);
		}else {
			holder= (ViewHolder) convertView.getTag();
		}
		String img=mList.get(position).getPicture();
		holder.image_item.setTag(img);
		if (img!=null) {
			loader.displayImage(Address.IMAGE_NET+img, holder.image_item, ShowUtils.getDisPlay());
		}else {
			// A row with no picture shows a fixed local drawable instead of a network image; a load
			// still running for the row's earlier item is cancelled so it cannot replace it.
			loader.cancelDisplayTask(holder.image_item);
			holder.image_item.setImageResource(R.drawable.sprite);
		}
		holder.texttitle.setText(mList.get(position).getTitle());
		// 按日期显示"今天"、"昨天"或完整更新时间
		String jTime=time.subSequence(0, 10).toString();
		String gTime=mList.get(position).getUpdateTime().subSequence(0, 10).toString();
		if (gTime.equals(jTime)) {
			holder.textpress.setText("今天");
		}else if (gTime.endsWith(yesterday)){
			holder.textpress.setText("昨天");
		}else {
			holder.textpress.setText(mList.get(position).getUpdateTime());
		}
		
		
		return convertView;
	}
	
	
	
	
	

}
