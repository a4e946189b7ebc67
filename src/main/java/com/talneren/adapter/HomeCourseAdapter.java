/*
 * Fills one home-screen course row with the name, the yen price, the purchase count and the logo.
 * For example, a count of 12 shows as "12购买".
 */
package com.talneren.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talneren.entivity.HomeEntity;
import com.talneren.rendaAccount.R;
import com.talneren.util.Address;

public class HomeCourseAdapter extends BaseQuickAdapter<HomeEntity.EntityBean.CourseBean, BaseViewHolder> {
    public HomeCourseAdapter() {
        super(R.layout.item_home_course_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeEntity.EntityBean.CourseBean item) {
        helper.setText(R.id.course_title, item.getName());
        helper.setText(R.id.course_price, "¥ " + item.getCurrentprice());
        helper.setText(R.id.course_buy_num, item.getPageBuycount()+"购买");
        // The grey color resource stays in the image view until Glide finishes loading the logo
        // from the image host prefix plus its path.
        Glide.with(mContext).load(Address.IMAGE_NET + item.getMobileLogo()).placeholder(R.color.color_9d9d9d).into((ImageView) helper.getView(R.id.course_image));
    }
}
