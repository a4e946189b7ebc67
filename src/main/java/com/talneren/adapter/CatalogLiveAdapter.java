/*
 * Binds CoursePackageListBean items to item_catalog_live_layout rows through BaseQuickAdapter's
 * per-item convert callback. Each row shows a Glide-loaded cover, the live begin time, name, price
 * and view count.
 */
package com.talneren.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talneren.entivity.CourseDetailEntity;
import com.talneren.rendaAccount.R;
import com.talneren.util.Address;

public class CatalogLiveAdapter extends BaseQuickAdapter<CourseDetailEntity.EntityBean.CoursePackageListBean, BaseViewHolder> {


    public CatalogLiveAdapter() {
        super(R.layout.item_catalog_live_layout);
    }


    @Override
    protected void convert(BaseViewHolder helper, CourseDetailEntity.EntityBean.CoursePackageListBean item) {

        Glide.with(mContext).load(Address.IMAGE_NET + item.getMobileLogo()).into((ImageView) helper.getView(R.id.item_live_image));
        // The begin time is shown as the string the bean holds, with no formatting.
        helper.setText(R.id.item_live_item, item.getLiveBeginTime());
        helper.setText(R.id.item_live_title, item.getName());
        // The price is prefixed with "¥ ", so 99 shows as "¥ 99".
        helper.setText(R.id.item_live_price, "¥ " + item.getCurrentprice());
        // The view count is shown after the "观看人数: " label.
        helper.setText(R.id.item_live_watch, "观看人数: " + item.getPageViewcount());

    }
}
