/*
 * Fills each row of a course list with one live course entry: cover image, title, price, lesson
 * progress, learner count and date span. The adapter keeps the caller's list by reference, so the
 * caller changes that list and then calls notifyDataSetChanged. The type field is set from outside
 * and applies to every row alike. It picks which one of three status labels the rows show.
 */
package com.cc.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.live.entity.LiveEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.rendaAccount.R;
import com.talneren.util.Address;
import com.talneren.util.ShowUtils;

import java.util.List;

public class LiveAdapter extends BaseAdapter {
    private Context context;
    private List<LiveEntity.EntityBean.CourseLiveListBean> listLive;
    private ImageLoader imageLoader;
    /**
     * 0 by default; 0 or any value other than 1, 2 or 3 hides all three status labels.
     */
    private int type =0;

    public LiveAdapter(Context context, List<LiveEntity.EntityBean.CourseLiveListBean> listLive) {
        this.context = context;
        this.listLive = listLive;
        // A process-wide singleton shared with every other screen that loads images through it.
        imageLoader = ImageLoader.getInstance();
    }

    public int getType() {
        return type;
    }

    /**
     * Only rows drawn after the change see the new value; visible rows stay as they are until the
     * list is redrawn.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return listLive.size();
    }

    @Override
    public LiveEntity.EntityBean.CourseLiveListBean getItem(int i) {
        return listLive.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder ;
        // Views are looked up once per inflated row and cached in the tag; recycled rows skip the
        // lookups, so every field below is set again on each call.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_list,null);
            holder.live_image = (ImageView) convertView.findViewById(R.id.live_image);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.live_chapter = (TextView) convertView.findViewById(R.id.live_chapter);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.people_number = (TextView) convertView.findViewById(R.id.people_number);
            holder.live_start = (TextView) convertView.findViewById(R.id.live_start);
            holder.live_nostart = (TextView) convertView.findViewById(R.id.live_nostart);
            holder.live_started = (TextView) convertView.findViewById(R.id.live_started);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The image URL is the shared base address followed by the course's logo path.
        imageLoader.displayImage(Address.IMAGE_NET + listLive.get(i).getMobileLogo(),holder.live_image, ShowUtils. getDisPlay());
        holder.title.setText(listLive.get(i).getName());
        double currentprice = listLive.get(i).getCurrentprice();
        // Exact comparison on a double: only a price of exactly 0 gets the fixed label in green;
        // 0.01 shows "$0.01" in red, and 20 shows "$20.0" because Java prints doubles with a
        // fraction.
        if (currentprice == 0){
            holder.price.setText("免费");
            holder.price.setTextColor(context.getResources().getColor(R.color.color_5CC982));
        }else{
            holder.price.setText("$"+currentprice);
            holder.price.setTextColor(context.getResources().getColor(R.color.color_FF4C4B));
        }

        // Shows the live count over the lesson count, e.g. 3 and 10 give "3/10".
        holder.live_chapter.setText(listLive.get(i).getLiveCount()+"/"+listLive.get(i).getLessionnum());
        holder.people_number.setText(listLive.get(i).getPageBuycount()+"人学习");

        String liveBeginTime = listLive.get(i).getLiveBeginTime();
        String liveEndTime = listLive.get(i).getLiveEndTime();

        // Keeps only the text before the first space, so a value holding a date and a clock time
        // separated by a space shrinks to the date part; a value with no space is kept whole. Both
        // times must be non-null.
        String[] split = liveBeginTime.split(" ");
        String[] split1 = liveEndTime.split(" ");
        String beginDate = split[0];
        String endDate = split1[0];

        holder.time.setText(beginDate+"至"+endDate);

        // Each label's visibility is set in both branches so a recycled row never keeps the
        // previous row's state; for type 1, 2 or 3 exactly one label is visible.
        if (type == 2){
            holder.live_start.setVisibility(View.VISIBLE);
        }else {
            holder.live_start.setVisibility(View.GONE);
        }

        if (type == 1){
            holder.live_nostart.setVisibility(View.VISIBLE);
        }else {
            holder.live_nostart.setVisibility(View.GONE);
        }
        if (type == 3){
            holder.live_started.setVisibility(View.VISIBLE);
        }else {
            holder.live_started.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder{
        private ImageView live_image;
        private TextView time;


        private TextView live_chapter;
        private TextView title;
        private TextView price;
        private TextView people_number;

        private TextView live_start;
        private TextView live_nostart;
        private TextView live_started;
    }
}
