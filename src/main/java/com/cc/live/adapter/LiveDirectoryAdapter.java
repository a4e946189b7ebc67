/*
 * Renders the lessons of one live course, styling each row by the lesson's play status. Status 3
 * uses one background and shows the minute value with grey text. Status 1 uses another background,
 * colours the name and start time with the accent colour, and reveals the enter label. Status 2
 * shows the start time in grey. The list is held by reference; the owning fragment fills it and
 * then calls notifyDataSetChanged.
 */
package com.cc.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.live.entity.LiveInfoEntity;
import com.talneren.rendaAccount.R;

import java.util.List;

public class LiveDirectoryAdapter extends BaseAdapter {
    private Context context;
    private List<LiveInfoEntity.EntityBean.CourseLiveListBean> list;

    public LiveDirectoryAdapter(Context context, List<LiveInfoEntity.EntityBean.CourseLiveListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LiveInfoEntity.EntityBean.CourseLiveListBean getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflates and caches the five views once per new row; recycled rows get their holder back
        // from the tag.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_directory,null);
            holder.image_bg = (ImageView) convertView.findViewById(R.id.image_bg);
            holder.see_text = (TextView) convertView.findViewById(R.id.see_text);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.get_into = (TextView) convertView.findViewById(R.id.get_into);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The status is compared against 3, 1 and 2 in turn, and each branch sets the background,
        // both texts, their colours and both label visibilities for that status.
        if (list.get(i).getLivePlayStatu() == 3){
            holder.image_bg.setBackground(context.getResources().getDrawable(R.drawable.look_back));
            holder.see_text.setVisibility(View.VISIBLE);
            // The caption is shown with empty text for statuses 3 and 2 and hidden for status 1.
            holder.see_text.setText("");
            holder.name.setText(list.get(i).getLiveName());
            holder.name.setTextColor(context.getResources().getColor(R.color.color_66));
            // For this status the time column shows the minute value, turned into text by
            // concatenation, instead of a start time.
            holder.time.setText(list.get(i).getMinute()+"");
            holder.time.setTextColor(context.getResources().getColor(R.color.color_66));
            // The enter label is visible only for status 1, the one status for which the directory
            // fragment sends a play broadcast.
            holder.get_into.setVisibility(View.GONE);
        }else if(list.get(i).getLivePlayStatu() == 1){
            holder.image_bg.setBackground(context.getResources().getDrawable(R.drawable.being_broadcast_live));
            holder.see_text.setVisibility(View.GONE);
            holder.name.setText(list.get(i).getLiveName());
            holder.name.setTextColor(context.getResources().getColor(R.color.color_E7530B));
            // The start time appears in the accent colour here and in grey for status 2.
            holder.time.setText(list.get(i).getStartTime()+"");
            holder.time.setTextColor(context.getResources().getColor(R.color.color_E7530B));
            holder.get_into.setVisibility(View.VISIBLE);
        }else if(list.get(i).getLivePlayStatu() == 2){
            holder.image_bg.setBackground(context.getResources().getDrawable(R.drawable.no_live_state));
            holder.see_text.setVisibility(View.VISIBLE);
            holder.see_text.setText("");
            holder.name.setText(list.get(i).getLiveName());
            holder.name.setTextColor(context.getResources().getColor(R.color.color_66));
            holder.time.setText(list.get(i).getStartTime());
            holder.time.setTextColor(context.getResources().getColor(R.color.color_66));
            holder.get_into.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder{
        ImageView image_bg;
        TextView get_into;
        TextView see_text;
        TextView name;
        TextView time;

    }
}
