/*
 * Fills a list with CourseAllEntivity items using the item_allcourse row layout. Rows are recycled
 * through a ViewHolder kept in the view's tag. Each row gets a cover loaded by the shared
 * ImageLoader, the course name, and the subject and teacher lists joined into single strings.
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
import com.talneren.entivity.CourseAllEntivity;
import com.talneren.rendaAccount.R;
import com.talneren.util.Address;
import com.talneren.util.ShowUtils;

import java.util.List;

public class All_Course_Adapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Held by reference; changes made by the caller appear after notifyDataSetChanged.
     */
    private List<CourseAllEntivity> list;

    private ImageLoader loader;//图片加载器
    private Context myContext;

    public All_Course_Adapter(Context context, List<CourseAllEntivity> list
    ) {

        this.list = list;
        this.myContext = context;
        inflater = LayoutInflater.from(context);

        loader = ImageLoader.getInstance();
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
        // The row ID is just the position.
        return position;
    }

    @SuppressWarnings("unused")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Holder lookups run only for a newly inflated row, and recycled rows read the holder
            // back from the tag.
            convertView = inflater.inflate(R.layout.item_allcourse, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.teacherText = (TextView) convertView.findViewById(R.id.textupdata);
            holder.textViewName = (TextView) convertView.findViewById(R.id.titleText);
            holder.subjectText = (TextView) convertView.findViewById(R.id.keshifenlei);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The logo is a relative path, and the base address is prepended below.
        String path = list.get(position).getLogo();


        holder.imageView.setTag(path);

        // A null logo clears the image view, so a recycled row does not keep the picture it last
        // showed.
        if (path != null) {
            loader.displayImage(Address.IMAGE_NET + path, holder.imageView, ShowUtils.getDisPlay());
        } else {
            loader.displayImage(null, holder.imageView, ShowUtils.getDisPlay());
        }

        //课程分类

        List<String> subjectList = list.get(position).getSubjectList();
        // Each subject is followed by one space, so ["A", "B"] becomes "A B " with a trailing
        // space after the label.
        StringBuilder subjectBuilder = new StringBuilder();
        for (int i = 0; i < subjectList.size(); i++) {
            subjectBuilder.append(subjectList.get(i) + " ");
        }
        holder.subjectText.setText("分类：" + subjectBuilder);
        //课程名称
        holder.textViewName.setText(list.get(position).getName());



        //老师名字
        List<String> teacherList = list.get(position).getTeacherList();
        // Teachers are joined the same way: ["X", "Y"] gives "讲师：X Y ".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < teacherList.size(); i++) {
            stringBuilder.append(teacherList.get(i) + " ");
        }
        holder.teacherText.setText("讲师：" + stringBuilder);

        return convertView;
    }


    /**
     * Holds one row's views so getView does not search the row again on reuse.
     */
    class ViewHolder {
        ImageView imageView;//封面背景图片；
        TextView teacherText; // 老师描述
        TextView textViewName;//课程名称
        TextView subjectText;//课程分类

    }

}
