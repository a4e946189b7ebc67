/*
 * Supplies rows of item_exam_cloud_layout for a list of Integer items. convert binds nothing, so
 * every row shows the layout as it was inflated.
 */
package com.talneren.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talneren.rendaAccount.R;

public class ExamCloudAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public ExamCloudAdapter() {
        super(R.layout.item_exam_cloud_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {

    }
}
