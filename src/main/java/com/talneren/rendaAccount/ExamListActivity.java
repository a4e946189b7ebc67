/*
 * Shows a paged list of exam papers for one subject and opens ExamBeginActivity for the paper the
 * user taps. The is_real extra picks one of two list addresses for every load. The currentPage
 * field ties the paths together. The first load and a pull-to-refresh set it to 1, and load-more
 * raises it before the request. The response handlers then read it to decide whether to replace or
 * append rows and whether more pages remain. A failed request takes a load-more increment back, so
 * the next attempt asks for the same page again.
 */
package com.talneren.rendaAccount;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.ExamListAdapter;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.ExamListEntity;
import com.talneren.util.Address;

import org.apache.http.Header;

/**
 * 考试列表
 */
public class ExamListActivity extends BaseActivity {
    private ImageView back;
    private TextView listTitle;
    private RecyclerView examListView;
    private SwipeRefreshLayout examListViewRefresh;

    private ExamListAdapter listAdapter;
    private String title;
    private int subjectId;
    private int userId;
    /**
     * Page sent as page.currentPage. The response handlers read this field after the reply
     * arrives, so it must still hold the page that was requested.
     */
    private int currentPage = 1;

    /**
     * Set from the is_real extra: true sends every load to getRealExamList, false sends it to
     * getExamList.
     */
    private boolean isReal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_exam_list);
        super.onCreate(savedInstanceState);
    }

    public void initView() {
        // Missing extras fall back to subject 0, a null title and the ordinary list. A missing
        // saved user id is sent as cusId 0.
        subjectId = getIntent().getIntExtra("s_id", 0);
        title = getIntent().getStringExtra("title");
        isReal = getIntent().getBooleanExtra("is_real", false);
        userId = getSharedPreferences("userId",MODE_PRIVATE).getInt("id",0);

        back = findViewById(R.id.exam_list_back);
        listTitle = findViewById(R.id.list_title);
        examListView = findViewById(R.id.exam_list_view);
        examListViewRefresh = findViewById(R.id.exam_list_view_refresh);

        examListView.setHasFixedSize(true);
        examListView.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new ExamListAdapter();
        examListView.setAdapter(listAdapter);
        listTitle.setText(title);

        // The loading dialog is shown only before this first load, but both response handlers call
        // dismissLoadingDialog on every outcome, for refresh and load-more replies too.
        showLoadingDialog();
        if (isReal){
            getRealExamList(subjectId, userId, currentPage);
        } else {
            getExamList(subjectId, userId, currentPage);
        }
        examListViewRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to page 1 so the success handler replaces the rows with setNewData instead
                // of appending to them.
                currentPage = 1;
                if (isReal){
                    getRealExamList(subjectId, userId, currentPage);
                } else {
                    getExamList(subjectId, userId, currentPage);
                }
            }
        });
        listAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raised before the request so the handlers see the page being fetched. For
                // example, page 2 becomes 3, and a failure brings it back to 2.
                currentPage ++;
                if (isReal){
                    getRealExamList(subjectId, userId, currentPage);
                } else {
                    getExamList(subjectId, userId, currentPage);
                }
            }
        }, examListView);

        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast assumes the adapter holds PaperTestListBean rows. The null check skips
                // a position for which getItem returns nothing.
                ExamListEntity.EntityBean.PaperTestListBean bean = (ExamListEntity.EntityBean.PaperTestListBean) adapter.getItem(position);
                if (bean != null){
                    Intent intent = new Intent(ExamListActivity.this, ExamBeginActivity.class);
                    intent.putExtra("paper_id", bean.getId());
                    intent.putExtra("courseId", bean.getSubjectId());
                    intent.putExtra("s_name", bean.getName());
                    startActivity(intent);
                }
            }
        });
    }

    public void addOnClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posts the subject, user and page to Address.SIM_EXAM_LIST and updates the adapter from the
     * reply. The handlers use currentPage rather than the page argument, so callers pass
     * currentPage.
     */
    private void getExamList(int s_id, int userId, int page) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("subjectId", s_id);
        params.put("cusId", userId);
        params.put("page.currentPage", page);
        Log.i("wtf", "getExamList：" + Address.SIM_EXAM_LIST + "?" + params);
        client.post(Address.SIM_EXAM_LIST, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                dismissLoadingDialog();
                // Stops the pull-to-refresh spinner, whichever path started this request.
                examListViewRefresh.setRefreshing(false);
                // Undoes the increment made before a load-more request. A failed first load or
                // refresh keeps page 1.
                if (currentPage > 1) {
                    currentPage --;
                }
                // Puts the load-more footer into its failed state.
                listAdapter.loadMoreFail();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                dismissLoadingDialog();
                examListViewRefresh.setRefreshing(false);
                // An empty body or a reply whose success flag is false leaves the rows and the
                // load-more state unchanged. Malformed JSON is caught and only printed.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        ExamListEntity examListEntity = new Gson().fromJson(s, ExamListEntity.class);
                        if (examListEntity.isSuccess()) {
                            // More pages remain while the server's total page count is greater
                            // than the page just loaded. For example, a total of 3 gives true
                            // after page 2 and false after page 3, which ends loading through
                            // loadMoreEnd.
                            boolean hasMore = examListEntity.getEntity().getPage().getTotalPageSize() > currentPage;
                            listAdapter.setEnableLoadMore(hasMore);
                            // Page 1, from the first load or a refresh, replaces every row. Later
                            // pages are appended.
                            if (currentPage == 1){
                                listAdapter.setNewData(examListEntity.getEntity().getPaperTestList());
                            } else {
                                listAdapter.addData(examListEntity.getEntity().getPaperTestList());
                            }

                            if (hasMore){
                                listAdapter.loadMoreComplete();
                            } else {
                                listAdapter.loadMoreEnd();
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds the same request and handles the reply the same way as getExamList, but posts to
     * Address.REAL_EXAM_LIST, so paging changes must be made in both methods.
     */
    private void getRealExamList(int s_id, int userId, int page) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("subjectId", s_id);
        params.put("cusId", userId);
        params.put("page.currentPage", page);
        Log.i("wtf", "getRealExamList：" + Address.REAL_EXAM_LIST + "?" + params);
        client.post(Address.REAL_EXAM_LIST, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                dismissLoadingDialog();
                examListViewRefresh.setRefreshing(false);
                if (currentPage > 1) {
                    currentPage --;
                }
                listAdapter.loadMoreFail();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                dismissLoadingDialog();
                examListViewRefresh.setRefreshing(false);
                if (!TextUtils.isEmpty(s)) {
                    try {
                        ExamListEntity examListEntity = new Gson().fromJson(s, ExamListEntity.class);
                        if (examListEntity.isSuccess()) {
                            // The same worked case applies: a total of 2 after page 1 gives true,
                            // and after page 2 gives false.
                            boolean hasMore = examListEntity.getEntity().getPage().getTotalPageSize() > currentPage;
                            listAdapter.setEnableLoadMore(hasMore);
                            if (currentPage == 1){
                                listAdapter.setNewData(examListEntity.getEntity().getPaperTestList());
                            } else {
                                listAdapter.addData(examListEntity.getEntity().getPaperTestList());
                            }

                            if (hasMore){
                                listAdapter.loadMoreComplete();
                            } else {
                                listAdapter.loadMoreEnd();
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
