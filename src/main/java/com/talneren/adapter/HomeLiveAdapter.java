/*
 * Binds each live session on the home screen. The title, booking count, start time and logo are
 * set directly. The play status then chooses the status icon, the status text, and the label and
 * background of the sign-up button.
 */
package com.talneren.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talneren.entivity.HomeEntity;
import com.talneren.rendaAccount.R;
import com.talneren.util.Address;

public class HomeLiveAdapter extends BaseQuickAdapter<HomeEntity.EntityBean.LiveBean, BaseViewHolder> {

    public HomeLiveAdapter() {
        super(R.layout.item_home_live_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeEntity.EntityBean.LiveBean item) {
        helper.setText(R.id.live_title, item.getName());
        // The count is followed by the booking label, e.g. 5 becomes "5预约".
        helper.setText(R.id.live_num, item.getPageBuycount() + "预约");
        helper.setText(R.id.live_time, item.getLiveBeginTime());
        Glide.with(mContext).load(Address.IMAGE_NET + item.getMobileLogo()).into((ImageView) helper.getView(R.id.live_image));

        // Status 1 hides the icon and keeps sign-up open in red. Status 2 shows the in-progress
        // icon, still in red. Status 3 shows the pause icon and a grey closed button. Any other
        // value changes none of these views.
        switch (item.getLivePlayStatu()) {
            case 1:
                // setGone with false sets the view to GONE; with true it makes the view visible.
                helper.setGone(R.id.live_status_image, false);
                helper.setText(R.id.live_sign_up, "立即报名");
                helper.setText(R.id.live_status, "即将开始");
                helper.setBackgroundRes(R.id.live_sign_up, R.drawable.solid_round_red);
                break;
            case 2:
                helper.setGone(R.id.live_status_image, true);
                helper.setImageResource(R.id.live_status_image, R.drawable.ic_live_ing);
                helper.setText(R.id.live_sign_up, "立即报名");
                helper.setText(R.id.live_status, "上课中");
                helper.setBackgroundRes(R.id.live_sign_up, R.drawable.solid_round_red);
                break;
            case 3:
                helper.setGone(R.id.live_status_image, true);
                helper.setImageResource(R.id.live_status_image, R.drawable.ic_live_pause);
                helper.setText(R.id.live_sign_up, "报名结束");
                helper.setText(R.id.live_status, "回放中");
                helper.setBackgroundRes(R.id.live_sign_up, R.drawable.solid_round_gray);
                break;
        }
    }
}
