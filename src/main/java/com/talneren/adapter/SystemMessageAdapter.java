/*
 * Shows system messages in a BaseQuickAdapter list built from item_message_list_layout. convert
 * runs on every bind and writes the message content and its add time as received, without
 * reformatting the time.
 */
package com.talneren.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talneren.entivity.MessageEntity;
import com.talneren.rendaAccount.R;

public class SystemMessageAdapter extends BaseQuickAdapter<MessageEntity.EntityBean.QueryLetterListBean,BaseViewHolder> {


    public SystemMessageAdapter() {
        super(R.layout.item_message_list_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageEntity.EntityBean.QueryLetterListBean item) {
        helper.setText(R.id.item_msg_content,item.getContent());
        helper.setText(R.id.item_msg_time,item.getAddTime());
    }
}
