/*
 * Lists exchange records as rows that show a course image and name. Each row keeps a ViewHolder in
 * its tag, so a recycled row skips the findViewById lookups. The image is loaded through the
 * shared Universal Image Loader instance, which RenDaApplication initialises in onCreate before
 * any row is bound.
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
import com.talneren.entivity.DuiHuanEntity;
import com.talneren.rendaAccount.R;
import com.talneren.util.Address;
import com.talneren.util.ShowUtils;

import java.util.List;

/**
 * 兑换记录: 课程图片和名称.
 */
public class ExchangeHistoryAdapter extends BaseAdapter {

	private Context context;
	private List<DuiHuanEntity> list;

	public ExchangeHistoryAdapter(Context context, List<DuiHuanEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_exchange_history, null);
			holder.image = (ImageView) convertView.findViewById(R.id.exchange_image);
			holder.name = (TextView) convertView.findViewById(R.id.exchange_name);
			// The holder is stored in the tag here and read back in the else branch; a row view
			// without this tag would fail that cast.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DuiHuanEntity entity = list.get(position);
		holder.name.setText(entity.getCourseName());
		// The full URL is the IMAGE_NET base followed directly by the record's logo path, with no
		// separator added here.
		ImageLoader.getInstance().displayImage(Address.IMAGE_NET + entity.getMobileLogo(), holder.image, ShowUtils.getDisPlay());
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView name;
	}
}
