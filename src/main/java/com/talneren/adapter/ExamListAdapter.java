/*
 * Fills one row of item_exam_list_layout per paper test with its name, question count and score.
 * It uses the list base class's view holder and keeps no state of its own.
 */
package com.talneren.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talneren.entivity.ExamListEntity;
import com.talneren.rendaAccount.R;

public class ExamListAdapter extends BaseQuickAdapter<ExamListEntity.EntityBean.PaperTestListBean, BaseViewHolder> {

    public ExamListAdapter() {
        super(R.layout.item_exam_list_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExamListEntity.EntityBean.PaperTestListBean item) {
        helper.setText(R.id.item_exam_list_title, item.getName());
        helper.setText(R.id.item_exam_list_num, item.getQstCount());
        helper.setText(R.id.item_exam_list_score, item.getScore());
    }
}
