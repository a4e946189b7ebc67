/*
 * Shows the user's system messages in a paged list with pull-to-refresh and load-more. The user id
 * from the "userId" preferences file and the page number in currentPage are shared by all
 * requests: refresh resets currentPage to 1, load-more increments it, and getMsgData sends both
 * values to the server. The response replaces the list for page 1 and appends for later pages, and
 * the total page count decides whether load-more stays enabled.
 */
package com.talneren.rendaAccount;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.SystemMessageAdapter;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.MessageEntity;
import com.talneren.util.Address;

import org.apache.http.Header;

public class SystemMessageActivity extends BaseActivity {

	private ImageView msgBack;
	private SwipeRefreshLayout msgRefresh;
	private RecyclerView msgListView;

	private SystemMessageAdapter adapter;
	private int userId;

	/**
	 * Last page requested, starting at 1.
	 */
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_system_message);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {

		// When no id is stored, 0 is sent as the user id.
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("id", 0);

		msgBack = (ImageView) findViewById(R.id.message_list_back);
		msgRefresh = (SwipeRefreshLayout) findViewById(R.id.msg_refresh);
		msgListView = (RecyclerView) findViewById(R.id.msg_list_view);

		msgListView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new SystemMessageAdapter();
		msgListView.setAdapter(adapter);

		// Only the first load shows the dialog; refreshes show the swipe indicator instead.
		showLoadingDialog();
		getMsgData(currentPage);

		msgRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				currentPage = 1;
				getMsgData(currentPage);
			}
		});

		adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				currentPage++;
				getMsgData(currentPage);
			}
		}, msgListView);

	}

	@Override
	public void addOnClick() {
		msgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getMsgData(int page){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("page.currentPage", page);
		Log.i("wtf", "getMsgData：" + Address.SYSTEM_MESSAGE + "?" + params);
		client.post(Address.SYSTEM_MESSAGE, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				dismissLoadingDialog();
				// Undoes the load-more increment so the next attempt asks for the same page.
				// Example: load-more moves 1 to 2, the request fails, currentPage returns to 1,
				// and the retry increments it to 2 again.
				currentPage--;
				adapter.loadMoreFail();
				msgRefresh.setRefreshing(false);
			}

			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				dismissLoadingDialog();
				msgRefresh.setRefreshing(false);
				if (!TextUtils.isEmpty(s)){
					try {
						MessageEntity messageEntity = new Gson().fromJson(s, MessageEntity.class);
						if (messageEntity.isSuccess()){
							// More pages remain while the total page count exceeds the page just
							// loaded: with a total of 3, page 2 gives true and page 3 gives false.
							boolean haveMore = messageEntity.getEntity().getPage().getTotalPageSize() > page;
							adapter.setEnableLoadMore(haveMore);
							// Page 1, from the first load or a refresh, replaces the list; later
							// pages are appended.
							if (page == 1){
								adapter.setNewData(messageEntity.getEntity().getQueryLetterList());
							}
							else {
								adapter.addData(messageEntity.getEntity().getQueryLetterList());
							}
							// loadMoreComplete keeps the footer ready for another page, while
							// loadMoreEnd marks the end of the data.
							if (haveMore){
								adapter.loadMoreComplete();
							}
							else {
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
