/*
 * Feeds a ListView of directory rows from a list of MuLuBean and draws each row in one of three
 * layouts, chosen by the bean's type. getItemViewType turns the bean type into a view-type index.
 * getView uses that index to pick the layout and to know which holder class is stored in a
 * recycled row's tag. One selected position, set through setSelection, decides which ordinary row
 * gets the highlight colour and playing icon.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneren.entivity.MuLuBean;
import com.talneren.rendaAccount.R;

import java.util.ArrayList;

public class MuLuBaseAdapter extends BaseAdapter {
	
	/*
	 * 要区分 标题 普通目录项 还有节数
	 * 类型区分 1.标题  0.普通目录项  2.节
	 * */
	private ArrayList<MuLuBean> beanList;
	private Context context;
	
	//设置选择播放的状态
	private int selectedPosition = -1;

	public MuLuBaseAdapter(Context context, ArrayList<MuLuBean> beanList) {
		super();
		this.beanList = beanList;
		this.context = context;
	}

	@Override
	public int getCount() { 
		return beanList.size();
	}
	
	/**
	 * Only stores the index. Rows show it the next time getView binds them, so a caller wanting an
	 * immediate change must also refresh the list. Passing -1 (the initial value), or any index
	 * outside the list, highlights nothing.
	 */
	public void setSelection(int position){
		
		selectedPosition = position;
	}
	
	@Override
	public Object getItem(int position) {
		 
		return beanList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override 
	public int getItemViewType(int position) {
		// Any type other than 1 or 2, for example 0 or 5, falls through to view type 0 and is
		// drawn as an ordinary entry.
		int type = beanList.get(position).getType();
		if(type == 1)
		{
			return 1;
		}else if(type ==2){
			return 2;
		}
		
		return 0;

	}

	@Override
	public int getViewTypeCount() {

		// Must stay 3 because every index returned by getItemViewType has to lie in 0..count-1.
		// ListView only hands back a convertView from rows with the same index, which keeps the
		// tag casts in getView valid.
		return 3;
	}
	
//listVIew加载缓存
	
	class ViewHolder
	{
		ImageView imageView;
		TextView keTextView;
	}
	
	class ViewHoler2
	{
		private TextView title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		// Types 1 and 2 inflate the same layout and bind the title the same way, but they stay
		// separate view types, so their views are recycled in separate pools.
		case 1:
			ViewHoler2 holder2;
			if(convertView == null){
				holder2 = new ViewHoler2();
				convertView  = LayoutInflater.from(context).inflate(R.layout.activity_jie, null);
				holder2.title = (TextView) convertView.findViewById(R.id.jieshu);
				convertView.setTag(holder2);
			}else {
				holder2 = (ViewHoler2) convertView.getTag();
			}
			holder2.title.setText(beanList.get(position).getTitle());

			break;
		//普通条目
		case 0:
			ViewHolder holder;
			if(convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_muluitem, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.item_imageView);
				holder.keTextView = (TextView) convertView.findViewById(R.id.item_ketextView);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Both the colour and the icon are set in each branch because a recycled row may still
			// carry the highlight from the position it showed before.
			if (selectedPosition == position) {
				holder.keTextView.setTextColor(context.getResources().getColor(R.color.lanse));
				holder.imageView.setBackgroundResource(R.drawable.playingnow);
			} else {
				holder.imageView.setBackgroundResource(R.drawable.btn_pause);
				holder.keTextView.setTextColor(context.getResources().getColor(R.color.viewColor3));
			}
			holder.keTextView.setText(beanList.get(position).getVoName());
			
			break;
		case 2:
			ViewHoler2 holder3;
			if(convertView == null){
				holder3 = new ViewHoler2();
				convertView  = LayoutInflater.from(context).inflate(R.layout.activity_jie, null);
				holder3.title = (TextView) convertView.findViewById(R.id.jieshu);
				convertView.setTag(holder3);
			}else {
				holder3 = (ViewHoler2) convertView.getTag();
			}
			holder3.title.setText(beanList.get(position).getTitle());

			break;

		default:
			break;
		}
		return convertView;
	}

	
	
	
	
	
}
