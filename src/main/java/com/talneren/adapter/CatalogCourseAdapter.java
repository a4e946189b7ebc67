/*
 * Binds CoursePackageListBean items to item_catalog_course_layout rows through BaseQuickAdapter,
 * which calls convert once per visible item with a recycled holder. Each row gets a Glide-loaded
 * cover, the name, the lesson count and at most one teacher.
 */
package com.talneren.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talneren.entivity.CourseDetailEntity;
import com.talneren.rendaAccount.R;
import com.talneren.util.Address;

public class CatalogCourseAdapter extends BaseQuickAdapter<CourseDetailEntity.EntityBean.CoursePackageListBean, BaseViewHolder> {


    public CatalogCourseAdapter() {
        // The layout ID given here is inflated by the base adapter for every row.
        super(R.layout.item_catalog_course_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseDetailEntity.EntityBean.CoursePackageListBean item) {

        // The image URL is Address.IMAGE_NET followed by the item's mobile logo path, loaded into
        // the row's cover ImageView.
        Glide.with(mContext).load(Address.IMAGE_NET + item.getMobileLogo()).into((ImageView) helper.getView(R.id.item_course_image));
        helper.setText(R.id.item_course_title, item.getName());
        // The lesson count is shown after the "课时：" label.
        helper.setText(R.id.item_course_num, "课时：" + item.getLessionnum());
        // Only the first teacher is shown. With no teachers, the text view is emptied.
        if (item.getTeacherList() != null && !item.getTeacherList().isEmpty()) {
            helper.setText(R.id.item_course_teacher, "讲师：" + item.getTeacherList().get(0).getName());
        } else {
            helper.setText(R.id.item_course_teacher, "");
        }


    }


}
