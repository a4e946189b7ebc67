/*
 * Lists one subject's courses in a RecyclerView with pull-to-refresh and paged load-more, and
 * opens a course screen on tap. The filters come from the intent: s_id, sell_type and is_pay, with
 * s_name as the title. getCourseList posts the filters and a page number to the course list
 * address. currentPage is shared state: refresh sets it to 1, load-more raises it before the
 * request, and a failure lowers it again. Page 1 replaces the adapter data, later pages append,
 * and load-more stays on while more pages remain.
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
import com.talneren.adapter.CourseListAdapter;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.CourseListEntity;
import com.talneren.util.Address;

import org.apache.http.Header;

public class CourseListActivity extends BaseActivity {

    private RecyclerView courseListView;
    private SwipeRefreshLayout courseListRefresh;
    private ImageView courseListBack;
    private TextView courseListTitle;
    private String sellType;
    private int subjectId;
    /**
     * -1 means no isPay filter; see getCourseList.
     */
    private int isPay;
    private CourseListAdapter adapter;
    private int currentPage = 1;
    private String titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_course_list);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        subjectId = getIntent().getIntExtra("s_id", 0);
        sellType = getIntent().getStringExtra("sell_type");
        titleName = getIntent().getStringExtra("s_name");
        // A missing extra gives -1, so no pay filter is sent.
        isPay = getIntent().getIntExtra("is_pay", -1);
        courseListView = ((RecyclerView) findViewById(R.id.course_list_view));
        courseListRefresh = ((SwipeRefreshLayout) findViewById(R.id.course_list_refresh));
        courseListBack = ((ImageView) findViewById(R.id.course_list_back));
        courseListTitle = ((TextView) findViewById(R.id.course_list_title));
        courseListTitle.setText(titleName);
        adapter = new CourseListAdapter();
        courseListView.setHasFixedSize(true);
        courseListView.setLayoutManager(new LinearLayoutManager(this));
        courseListView.setAdapter(adapter);
        // Dismissed by whichever callback of the first request runs.
        showLoadingDialog();
        getCourseList(sellType, isPay, subjectId, currentPage);
        //下拉刷新
        courseListRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes the response replace the list instead of appending.
                currentPage = 1;
                getCourseList(sellType, isPay, subjectId, currentPage);
            }
        });
        //加载更多
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raised before the request. A failure lowers it again, so if page 2 fails the
                // next load-more asks for page 2 again.
                currentPage++;
                getCourseList(sellType, isPay, subjectId, currentPage);
            }
        }, courseListView);
        //列表点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CourseListEntity.EntityBean.CourseListBean course = (CourseListEntity.EntityBean.CourseListBean) adapter.getItem(position);
                if (course != null) {
                    Intent intent = new Intent();
                    // PACKAGE courses open the package detail with the course id under the key
                    // "is_pay"; all others open the video player with it under "courseId".
                    if (course.getSellType().equals("PACKAGE")) {
                        intent.setClass(CourseListActivity.this, PackageCourseDetailActivity.class);
                        intent.putExtra("is_pay", course.getId());
                    } else {
                        intent.setClass(CourseListActivity.this, CopyOfActivity_PlayVideo.class);
                        intent.putExtra("courseId", course.getId());
                    }
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void addOnClick() {
        //返回
        courseListBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //获取课程分类列表
    private void getCourseList(String sellType, int isPay, int subjectId, final int currentPage) {
        // sellType is sent only when non-empty and isPay only when not -1. currentPage and
        // subjectId are always sent.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(sellType)) {
            params.put("queryCourse.sellType", sellType);
        }
        if (isPay != -1) {
            params.put("queryCourse.isPay", isPay);
        }
        params.put("currentPage", currentPage);
        params.put("subjectId", subjectId);
        Log.i("wtf", "getCourseList：" + Address.COURSE_LIST + "?" + params);
        client.post(Address.COURSE_LIST, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Qualified with the class name because the parameter currentPage hides the field.
                CourseListActivity.this.currentPage--;
                adapter.loadMoreFail();
                courseListRefresh.setRefreshing(false);
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // The loading state ends before parsing, so an empty body, success false or a Gson
                // error leaves the list unchanged with no message.
                dismissLoadingDialog();
                courseListRefresh.setRefreshing(false);
                if (!TextUtils.isEmpty(s)) {
                    try {
                        CourseListEntity entity = new Gson().fromJson(s, CourseListEntity.class);
                        if (entity.isSuccess()) {
                            boolean hasMore;
                            // With totalPageSize 3, page 2 gives hasMore true and
                            // loadMoreComplete; page 3 gives false and loadMoreEnd.
                            if (entity.getEntity().getPage().getTotalPageSize() > currentPage) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                            adapter.setEnableLoadMore(hasMore);

                            // The parameter is the page this request asked for, so a late reply
                            // still goes to the right branch.
                            if (currentPage == 1) {
                                adapter.setNewData(entity.getEntity().getCourseList());
                            } else {
                                adapter.addData(entity.getEntity().getCourseList());
                            }
                            if (hasMore) {
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd();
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
