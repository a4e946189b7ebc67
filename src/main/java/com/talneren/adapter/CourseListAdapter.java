/*
 * Binds each course entry from a course list response into one row of item_course_list_layout.
 * Glide loads the logo from the image host prefix plus the entry's mobile logo path, and the
 * title, first teacher and price are then filled in. The adapter keeps no state beyond what the
 * list base class holds.
 */
package com.talneren.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talneren.entivity.CourseListEntity;
import com.talneren.rendaAccount.R;
import com.talneren.util.Address;

public class CourseListAdapter extends BaseQuickAdapter<CourseListEntity.EntityBean.CourseListBean, BaseViewHolder> {

    public CourseListAdapter() {
        super(R.layout.item_course_list_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseListEntity.EntityBean.CourseListBean item) {
        // The image URL is plain concatenation, so no separator is added between the host prefix
        // and the logo path.
        Glide.with(mContext).load(Address.IMAGE_NET + item.getMobileLogo()).into((ImageView) helper.getView(R.id.item_course_image));
        helper.setText(R.id.item_course_title, item.getName());
        // Only the first teacher is shown; with a null or empty list the teacher field is emptied.
        if (item.getTeacherList() != null && !item.getTeacherList().isEmpty()) {
            helper.setText(R.id.item_course_teacher, "讲师：" + item.getTeacherList().get(0).getName());
        } else {
            helper.setText(R.id.item_course_teacher, "");
        }
        // The price follows a yen sign and a space, e.g. 99.0 shows as "¥ 99.0".
        helper.setText(R.id.item_course_price, "¥ " + item.getCurrentprice());
    }
}
