/*
 * Writes each exam subject's name into the subject_name view of item_select_major_list_layout.
 * BaseQuickAdapter creates and recycles the row holders and calls convert once per bound item.
 */
package com.talneren.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talneren.entivity.ExamSubjectEntity;
import com.talneren.rendaAccount.R;

public class SelectMajorAdapter extends BaseQuickAdapter<ExamSubjectEntity.EntityBean,BaseViewHolder> {

    public SelectMajorAdapter() {
        super(R.layout.item_select_major_list_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExamSubjectEntity.EntityBean item) {

        helper.setText(R.id.subject_name,item.getSubjectName());
    }

}
