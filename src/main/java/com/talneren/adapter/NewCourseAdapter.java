/*
 * Binds EntityPublic course items into item_course rows showing the logo, name, teacher list and
 * current price, with views cached in a ViewHolder tag. notifyAdapter swaps in a new list and asks
 * the ListView to redraw, so getCount and getView always read whichever list was passed last.
 */
package com.talneren.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class NewCourseAdapter extends BaseAdapter {
    private Context myContext;
    private List<EntityPublic> newCourseList;
    private ImageLoader imageLoader;

    public NewCourseAdapter(Context myContext, List<EntityPublic> newCourseList) {
        this.newCourseList = newCourseList;
        this.myContext = myContext;
        this.imageLoader = ImageLoader.getInstance();
    }

    /**
     * Replaces the list reference instead of copying it. notifyDataSetChanged then makes the
     * ListView call getCount and getView again against the new list.
     */
    public void notifyAdapter(List<EntityPublic> newCourseList){
        this.newCourseList=newCourseList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return newCourseList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView==null){
            convertView= LayoutInflater.from(myContext).inflate(R.layout.item_course,null);
            viewHolder = new ViewHolder();
            viewHolder.newImage= (ImageView) convertView.findViewById(R.id.new_image);
            viewHolder.newTitle= (TextView) convertView.findViewById(R.id.new_title);
            viewHolder.newTeacher= (TextView) convertView.findViewById(R.id.new_teacher);
            viewHolder.newPrice= (TextView) convertView.findViewById(R.id.new_price);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        //设置资源

        String logo = newCourseList.get(position).getLogo();
        // TextUtils.isEmpty treats null and "" alike, so an item with a missing or empty logo
        // builds its URL from the mobile logo instead.
        if (TextUtils.isEmpty(logo)) {
            logo = newCourseList.get(position).getMobileLogo();
        }
        imageLoader.displayImage(Address.IMAGE_NET+logo,viewHolder.newImage,ShowUtils.getDisPlay());
        viewHolder.newTitle.setText(newCourseList.get(position).getName());
        // The teacher line is the teacher list's own toString output, so its format depends on the
        // list and its element type.
        viewHolder.newTeacher.setText("讲师: "+newCourseList.get(position).getTeacherList().toString());
        // Unlike the course adapters that hide this view, this one shows the current price after a
        // full-width yuan sign.
        viewHolder.newPrice.setText("￥"+newCourseList.get(position).getCurrentPrice());
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder{
        ImageView newImage;
        TextView newTitle;
        TextView newTeacher;
        TextView newPrice;
    }
}
