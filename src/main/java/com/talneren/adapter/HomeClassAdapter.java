/*
 * Binds each package on the home screen into a row that shows the name, the yen price, the first
 * teacher, the purchase state and the logo.
 */
package com.talneren.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talneren.entivity.HomeEntity;
import com.talneren.rendaAccount.R;
import com.talneren.util.Address;

public class HomeClassAdapter extends BaseQuickAdapter<HomeEntity.EntityBean.PackageBean, BaseViewHolder> {

    public HomeClassAdapter() {
        super(R.layout.item_home_class_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeEntity.EntityBean.PackageBean item) {
        helper.setText(R.id.class_title, item.getName());
        helper.setText(R.id.class_price, "¥ " + item.getCurrentprice());
        // The teacher text is set only when the list has at least one entry; otherwise the view
        // keeps whatever text it already had.
        if (item.getTeacherList() != null && !item.getTeacherList().isEmpty()) {
            helper.setText(R.id.class_teacher, "主讲人：" + item.getTeacherList().get(0).getName());
        }
        // isOk selects both the background drawable and the label for the purchased or unpurchased
        // state.
        if (item.isOk()) {
            helper.setBackgroundRes(R.id.class_status, R.drawable.ic_home_buy);
            helper.setText(R.id.class_status, "已购买");
        } else {
            helper.setBackgroundRes(R.id.class_status, R.drawable.ic_home_unbuy);
            helper.setText(R.id.class_status, "未购买");
        }
        // A grey color resource fills the image view while Glide loads the logo.
        Glide.with(mContext).load(Address.IMAGE_NET + item.getMobileLogo()).placeholder(R.color.color_9d9d9d).into((ImageView) helper.getView(R.id.class_image));
    }
}
