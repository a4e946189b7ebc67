/*
 * Shows a paged list of news articles inside a pull-to-refresh scroll view. onCreateView finds the
 * views, attaches listeners and loads page 1. Pulling down clears the list and reloads page 1;
 * pulling up loads the next page. Each successful response is appended to EntityList, and a new
 * adapter is then set over the whole list. When the server reports the last page or zero pages,
 * pull-up is turned off until the next pull-down restores both directions, and tapping a row opens
 * Activity_Details with that article's id.
 */
package com.talneren.rendaAccount;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.ZiXunAdapter;
import com.talneren.entivity.ContextEntity;
import com.talneren.entivity.ZhiXunEntivity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 行业资讯
 *
 */
public class Activity_Three extends Fragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
	/**
	 * 可用于显示下拉刷新和上拉刷新的视图的ScollView类
	 */
	private PullToRefreshScrollView pulltorefreshScrollView;
	private NoScrollListView noScrollListView;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	/*
	 * 主界面
	 */
	private View view_There;
	/**
	 * 数据
	 */
	private ZhiXunEntivity entivity;
	/**
	 * 要展示的项目单独的数据
	 */
	private List<ContextEntity> EntityList;
	/**
	 * 设置适配器
	 */
	private ZiXunAdapter adapter;
	/**
	 * Number of the page last requested, starting at 1; pull-down resets it and pull-up increments
	 * it before requesting.
	 */
	private int count = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view_There = inflater.inflate(R.layout.activity_industry, null);

		// initView has to run first, because addOnClick and getHttpDate use the views, list and
		// client it creates.
		initView();
		addOnClick();
		getHttpDate(count);
		return view_There;
	}

	/**
	 * 给控件注册监听
	 */
	private void addOnClick() {

		pulltorefreshScrollView.setOnRefreshListener(this);
		noScrollListView.setOnItemClickListener(this);

	}

	private void initView() {
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(getActivity());
		EntityList = new ArrayList<ContextEntity>();
		pulltorefreshScrollView = (PullToRefreshScrollView) view_There
				.findViewById(R.id.pulltorefreshScrollView);
		pulltorefreshScrollView
				.setMode(PullToRefreshBase.Mode.BOTH);
		noScrollListView = (NoScrollListView) view_There
				.findViewById(R.id.noScrollListView);
	}

	/**
	 * 请求网络获取行业资讯的数据
	 */
	private void getHttpDate(final int currentPage) {
		// Each request shows the progress dialog, and both callbacks hide it before doing anything
		// else.
		Constant.showProgressDialog(progressDialog);
		RequestParams params = new RequestParams();
		// The page number is sent as the currentPage form parameter of the POST.
		params.put("currentPage", currentPage);
		httpClient.post(Address.HANGYE_URL, params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
										  Throwable arg3) {
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getActivity(), "获取数据失败");
						pulltorefreshScrollView.onRefreshComplete();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						Constant.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(arg2)) {
							// A parse error or a missing entity inside this block is caught and
							// ignored.
							try {
								entivity = JSONObject.parseObject(arg2,
										ZhiXunEntivity.class);
								String massage = entivity.getMessage();
								if (entivity.isSuccess()) {
									List<ContextEntity> list = entivity
											.getEntity().getArticleList();
									// Pull-up is disabled once this page is the last one or the
									// total is 0. With totalPageSize 3, loading page 3 leaves only
									// pull-down, while that page's rows are still appended and
									// shown.
									if ((entivity.getEntity()
											.getTotalPageSize() == currentPage)
											|| entivity.getEntity()
											.getTotalPageSize() == 0) {
										pulltorefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									}
									for (int i = 0; i < list.size(); i++) {
										EntityList.add(list.get(i));
									}
									// A new adapter over the full accumulated list is set each
									// time, so rows from earlier pages stay visible after later
									// pages load.
									adapter = new ZiXunAdapter(
											getActivity(), EntityList);
									noScrollListView.setAdapter(adapter);
									pulltorefreshScrollView
											.onRefreshComplete();
								} else {
									Constant.exitProgressDialog(progressDialog);
									ShowUtils.showMsg(getActivity(), massage);
									pulltorefreshScrollView
											.onRefreshComplete();
								}
							} catch (Exception e) {
							}
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		try {
			Intent intent = new Intent(getActivity(), Activity_Details.class);
			// position indexes EntityList, the list the adapter was built on. Any exception, such
			// as an out-of-range position, is caught and its stack trace printed.
			intent.putExtra("id", EntityList.get(position).getId());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Without network the current list is kept, and only the refresh indicator is stopped.
		boolean hasClient = HttpManager.isNetworkAvailable(getActivity());
		if (hasClient) {
			// Clearing and notifying first empties the visible list before page 1 is fetched
			// again. The mode goes back to BOTH in case an earlier last page had turned pull-up
			// off.
			EntityList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			count = 1;
			pulltorefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
			getHttpDate(count);
		} else {
			ShowUtils.showMsg(getActivity(), "网络不可用");
			pulltorefreshScrollView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The next page number is kept in count, so a later pull-up continues from here and only a
		// pull-down resets it to 1.
		count++;
		getHttpDate(count);
	}
}
