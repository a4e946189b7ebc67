/*
 * Shows the user's exchange-card history in a non-scrolling list inside a pull-to-refresh scroll
 * view. initView loads page 1 at start. A pull-down clears the shared entityPublics list, resets
 * page to 1 and loads again. Each successful reply appends its entries to entityPublics and sets a
 * new adapter over that list. The pull-up callback is empty and page is only ever set to 1.
 */
package com.talneren.rendaAccount;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.ExchangeHistoryAdapter;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.DuiHuanEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 兑换卡历史
 *
 */
public class ExchangeHistoryActivity extends BaseActivity {
    private LinearLayout back;
    private NoScrollListView listView;
    private ExchangeHistoryAdapter adapter;
    /**
     * Collects rows across responses and is handed to each new adapter. Only a pull-down clears
     * it.
     */
    private List<DuiHuanEntity> entityPublics;
    private int userId;
    private PullToRefreshScrollView refreshScrollView;
    private ProgressDialog dialog;
    private AsyncHttpClient httpClient;
    /**
     * Sent as currentPage. It starts at 1 and is only reset to 1 by a pull-down.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_exchange_history);
        super.onCreate(savedInstanceState);
    }

    public void initView() {
        listView = (NoScrollListView) findViewById(R.id.listView);
        refreshScrollView = findViewById(R.id.refreshScrollView);
        // Only pulling from the start is enabled, so only onPullDownToRefresh is triggered.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("id", 0);
        // 初始化dialog
        dialog = new ProgressDialog(this);
        // 初始化HttpClient
        httpClient = new AsyncHttpClient();
        back = (LinearLayout) findViewById(R.id.backSeting);
        entityPublics = new ArrayList<DuiHuanEntity>();
        // Runs after the dialog, client and list are created, because the request and its handler
        // use all three.
        getWebapp_Getcardlist(userId, page);
    }

    public void addOnClick() {
        // The activity itself serves as the item, click and refresh listener.
        listView.setOnItemClickListener(this);
        back.setOnClickListener(this);
        refreshScrollView.setOnRefreshListener(this);
    }

    /**
     * 兑换记录列表
     */

    public void getWebapp_Getcardlist(int userId, int page) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("currentPage", page);
        httpClient.post(Address.WEBAPP_GETCARDLIST, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog is shown once the request starts. Both onSuccess and onFailure
                // dismiss it.
                Constant.showProgressDialog(dialog);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Constant.exitProgressDialog(dialog);
                try {
                    // onRefreshComplete runs for a non-empty body, for an exception and for a
                    // failure. An empty body skips both the list update and that call.
                    if (!TextUtils.isEmpty(responseString)) {
                        DuiHuanEntity duiHuanEntity = JSON.parseObject(responseString, DuiHuanEntity.class);
                        boolean success = duiHuanEntity.getSuccess();
                        if (success) {
                            List<DuiHuanEntity> entity = duiHuanEntity.getEntity();
                            // Entries are appended, not replaced, so a reload must clear
                            // entityPublics first. For example, two loads of 5 entries without a
                            // clear leave 10 rows.
                            for (int i = 0; i < entity.size(); i++) {
                                entityPublics.add(entity.get(i));
                            }
                            // A new adapter is set on every successful load instead of notifying
                            // the previous one.
                            adapter = new ExchangeHistoryAdapter(ExchangeHistoryActivity.this, entityPublics);
                            listView.setAdapter(adapter);
                        }
                        refreshScrollView.onRefreshComplete();
                    }
                } catch (Exception e) {
                    refreshScrollView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Constant.exitProgressDialog(dialog);
                refreshScrollView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.backSeting:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        page = 1;
        // The rows are emptied and the current adapter notified before the reload, so the reply
        // starts the list from scratch.
        if (null != entityPublics) {
            entityPublics.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        getWebapp_Getcardlist(userId, page);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }
}
