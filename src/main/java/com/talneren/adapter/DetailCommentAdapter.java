/*
 * Fills one comment row per course assessment with the avatar, the nickname or a fixed anonymous
 * label, the creation time and the comment text. Glide loads the avatar from the image host prefix
 * plus the avatar path. Every view is set on each bind, so a reused row keeps none of its old
 * values.
 */
package com.talneren.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talneren.entivity.CommentEntity;
import com.talneren.rendaAccount.R;
import com.talneren.util.Address;

public class DetailCommentAdapter extends BaseQuickAdapter<CommentEntity.EntityBean.CourseAssessListBean, BaseViewHolder> {

    public DetailCommentAdapter() {
        super(R.layout.item_comment_list_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentEntity.EntityBean.CourseAssessListBean item) {
        Glide.with(mContext).load(Address.IMAGE_NET + item.getAvatar()).into((ImageView) helper.getView(R.id.item_comment_head));
        // TextUtils.isEmpty treats both null and "" as empty, so either falls back to the
        // anonymous label.
        if (TextUtils.isEmpty(item.getNickname())) {
            helper.setText(R.id.item_comment_name, "匿名");
        } else {
            helper.setText(R.id.item_comment_name, item.getNickname());
        }
        helper.setText(R.id.item_comment_time, item.getCreateTime());
        helper.setText(R.id.item_comment_content, item.getContent());
    }
}
