/*
 * Shows the cloud study report screen as a vertical RecyclerView backed by ExamCloudAdapter, which
 * initView fills with the twenty integers 0 to 19.
 */
package com.talneren.rendaAccount;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.talneren.adapter.ExamCloudAdapter;
import com.talneren.apliction.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 云学习报告Activity
 */

public class ExamCloudActivity extends BaseActivity{
    private ImageView back;
    private RecyclerView examListView;
    private ExamCloudAdapter listAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_exam_cloud);
        super.onCreate(savedInstanceState);
    }

    public void initView() {
        back = (ImageView) findViewById(R.id.exam_cloud_back);
        examListView = (RecyclerView) findViewById(R.id.exam_cloud_view);
        // Fixed size lets the RecyclerView skip relayout of itself when the adapter's items
        // change.
        examListView.setHasFixedSize(true);
        examListView.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new ExamCloudAdapter();
        examListView.setAdapter(listAdapter);
        // 填充20条数据
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < 20; i++) list.add(i);
        listAdapter.setNewData(list);
    }

    /**
     * No click listeners are registered here, so the back view has no handler in this class.
     */
    public void addOnClick() {

    }
}
