/*
 * Shows a paged list of comments for one course in a RecyclerView and lets the user post a new
 * comment. getComment sends the course id and page number, then either replaces the list (page 1)
 * or appends to it. It turns load-more on or off by comparing currentPage with the server's total
 * page count. Pull-to-refresh and a successful post both reset currentPage to 1 before reloading,
 * load-more increments it before the request, and a failed fetch steps it back. A stored user id
 * of 0 blocks posting.
 */
package com.talneren.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.DetailCommentAdapter;
import com.talneren.apliction.BaseFragment;
import com.talneren.entivity.CommentEntity;
import com.talneren.rendaAccount.R;
import com.talneren.util.Address;

import org.apache.http.Header;

public class CourseCommentFragment extends BaseFragment {

    private View rootView;
    private RecyclerView commentListView;
    private DetailCommentAdapter commentAdapter;
    private SwipeRefreshLayout detailCommentRefresh;
    private EditText detailCommentEdit;
    // 当前页数
    private int currentPage = 1;
    private int courseId;
    /**
     * Read from the "userId" preferences file under key "id"; the send button treats 0 as not
     * logged in.
     */
    private int userId;

    @Override
    public View getLayoutView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_course_comment, container, false);
        return rootView;
    }

    @Override
    public void initView() {
        // The course id comes from the launching activity's intent extra named "is_pay", and is 0
        // when that extra is absent.
        courseId = getActivity().getIntent().getExtras().getInt("is_pay", 0);
        SharedPreferences preferences = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE);
        userId = preferences.getInt("id", 0);

        commentListView = (RecyclerView) rootView.findViewById(R.id.detail_comment_list_view);
        detailCommentRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.detail_comment_refresh);
        detailCommentEdit = (EditText) rootView.findViewById(R.id.detail_comment_edit);

        commentListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        commentAdapter = new DetailCommentAdapter();
        commentListView.setAdapter(commentAdapter);

        // The first load shows the loading dialog here; both the success and failure handlers of
        // getComment dismiss it.
        showLoadingDialog();
        getComment(courseId, currentPage);

        // 刷新
        detailCommentRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the success handler replace the adapter data instead
                // of appending to it.
                currentPage = 1;
                getComment(courseId, currentPage);
            }
        });
        // 加载更多
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request, so the success handler compares and
                // branches on the new number; onFailure undoes this increment.
                currentPage++;
                getComment(courseId, currentPage);
            }
        }, commentListView);

    }

    @Override
    public void addOnClick() {
        rootView.findViewById(R.id.detail_comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userId != 0) {
                    // Only non-empty text is sent; TextUtils.isEmpty checks length only, so text
                    // made only of spaces still passes.
                    if (!TextUtils.isEmpty(detailCommentEdit.getText().toString())) {
                        addComment(courseId,
                                detailCommentEdit.getText().toString(),
                                userId);
                    } else {
                        Toast.makeText(getActivity(), "请输入评论内容", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // 获取评论
    private void getComment(int courseId, int page) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("courseId", courseId);
        // The server is asked for a page by number; the first page is 1.
        params.put("page.currentPage", page);
        Log.i("wtf", "getComment：" + Address.COURSE_COMMENT + "?" + params);
        client.post(Address.COURSE_COMMENT, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The dialog and the refresh spinner are stopped before parsing, so they stop even
                // when the body is empty or not valid JSON.
                dismissLoadingDialog();
                detailCommentRefresh.setRefreshing(false);
                if (!TextUtils.isEmpty(responseString)) {
                    try {
                        CommentEntity commentEntity = new Gson().fromJson(responseString, CommentEntity.class);
                        if (commentEntity.isSuccess()) {
                            boolean enable;
                            // Load-more stays enabled only while pages remain; for example, with
                            // totalPageSize 3 it is true on page 2 and false on page 3.
                            if (commentEntity.getEntity().getPage().getTotalPageSize() > currentPage)
                                enable = true;
                            else enable = false;
                            commentAdapter.setEnableLoadMore(enable);

                            // Page 1 (first load, refresh or after posting) replaces the list, and
                            // later pages are appended.
                            if (currentPage == 1)
                                commentAdapter.setNewData(commentEntity.getEntity().getCourseAssessList());
                            else commentAdapter.addData(commentEntity.getEntity().getCourseAssessList());

                            // loadMoreComplete lets the next scroll to the end request another
                            // page, while loadMoreEnd marks the list as finished.
                            if (enable) commentAdapter.loadMoreComplete();
                            else commentAdapter.loadMoreEnd();
                        }
                    } catch (JsonSyntaxException e) {
                        // Malformed JSON is only logged, and the adapter keeps whatever it already
                        // showed.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissLoadingDialog();
                // This rolls back the page increment made by load-more, so the retry that
                // loadMoreFail offers asks for the same page again.
                CourseCommentFragment.this.currentPage--;
                commentAdapter.loadMoreFail();
                detailCommentRefresh.setRefreshing(false);
            }
        });
    }

    // 评论
    private void addComment(final int courseId, String content, int userId) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("courseAssess.courseId", courseId);
        // The knowledge-point id is always sent as 0, so the comment is posted for the course as a
        // whole.
        params.put("courseAssess.kpointId", 0);
        params.put("courseAssess.content", content);
        params.put("userId", userId);
        Log.i("wtf", "addComment：" + Address.ADD_COMMENT + "?" + params);
        client.post(Address.ADD_COMMENT, params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // The dialog appears only once the request actually starts, and both outcomes
                // dismiss it.
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                dismissLoadingDialog();
                if (!TextUtils.isEmpty(responseString)) {
                    CommentEntity commentEntity = new Gson().fromJson(responseString, CommentEntity.class);
                    if (commentEntity.isSuccess()) {
                        // After a successful post the list reloads from page 1, so the new comment
                        // shows with fresh paging, and the input is cleared.
                        currentPage = 1;
                        getComment(courseId, currentPage);
                        detailCommentEdit.setText("");
                        // The server's own message is shown whether the post succeeded or not.
                        Toast.makeText(getActivity(), commentEntity.getMessage(), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(getActivity(), commentEntity.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissLoadingDialog();
                Toast.makeText(getActivity(), "评论失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
