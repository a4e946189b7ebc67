/*
 * Binds CourseEntity items into item_course rows. The course logo is loaded by Universal Image
 * Loader from Address.IMAGE_NET plus the logo path, the name fills the title, and the teachers'
 * names are joined into one line. The price view is hidden on every row. Each row's views are
 * looked up once and kept in a ViewHolder stored as the view's tag.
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
import com.talneren.entivity.CourseEntity;
import com.talneren.entivity.TeacherEntity;
import com.talneren.rendaAccount.R;
import com.talneren.util.Address;
import com.talneren.util.ShowUtils;

import java.util.List;

public class MyChildCourseAdapter extends BaseAdapter {
    private Context myContext;
    private List<CourseEntity> newCourseList;
    /**
     * Replaced with a new buffer on every getView call, so it only ever holds the teacher text of
     * the row being bound.
     */
    private StringBuffer stringBuffer;
    private ImageLoader imageLoader;

    public MyChildCourseAdapter(Context myContext, List<CourseEntity> newCourseList) {
        this.newCourseList = newCourseList;
        this.myContext = myContext;
        this.imageLoader = ImageLoader.getInstance();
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
        imageLoader.displayImage(Address.IMAGE_NET+newCourseList.get(position).getLogo(),viewHolder.newImage,ShowUtils.getDisPlay());

        viewHolder.newTitle.setText(newCourseList.get(position).getName());
        // Each teacher name is followed by a comma; for example, names A and B give "讲师: A,B,". An
        // empty teacher list leaves only the prefix, and a null list throws at size().
        stringBuffer=new StringBuffer();
        List<TeacherEntity> teacherEntities=newCourseList.get(position).getTeacherList();
        for (int i=0;i<teacherEntities.size();i++) {
            stringBuffer.append(teacherEntities.get(i).getName()+",");
        }

        viewHolder.newTeacher.setText("讲师: "+stringBuffer.toString());
        // Hidden on each bind because item_course, which other adapters here also inflate,
        // contains a price field that this list does not show.
        viewHolder.newPrice.setVisibility(View.GONE);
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
