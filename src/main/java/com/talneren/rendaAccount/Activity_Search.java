/*
 * Searches courses by keyword and lists the matches, loading further pages on demand. A tap on the
 * search text starts a fresh query at page 1. Each server response is appended to searchList, and
 * a new SearchAdapter is then set on the list. Pulling up from the end asks for the next page.
 * currentPage and keyword are shared between the click handler and the pull-up handler, so paging
 * always repeats the last submitted keyword. Tapping a row opens the course chooser with that
 * row's course id.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.SearchAdapter;
import com.talneren.entivity.EntityPublic;
import com.talneren.entivity.PublicEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Activity_Search extends Activity implements View.OnClickListener ,
				PullToRefreshBase.OnRefreshListener2<ScrollView> , AdapterView.OnItemClickListener{

	private PullToRefreshScrollView search_refreshScrollView;
	private NoScrollListView search_listView;
	private LinearLayout backsearch;
	private EditText searchEdittext;
	private TextView search_tv;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	private List<EntityPublic> searchList;
	private SearchAdapter searchAdapter;
	/**
	 * Page of the last request; reset to 1 for a new keyword and raised by one on each pull-up.
	 */
	private int currentPage=1;
	/**
	 * Keyword of the last submitted search, reused by onPullUpToRefresh to fetch later pages.
	 */
	private String keyword; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initview();
		addOnClick();
	}
       
	//初始化控件  
	public void  initview(){
		search_listView=(NoScrollListView) findViewById(R.id.search_listView);
		backsearch=(LinearLayout) findViewById(R.id.backsearch);
		searchEdittext=(EditText) findViewById(R.id.searchEdittext);
		search_tv=(TextView) findViewById(R.id.search_tv);
		search_refreshScrollView =  (PullToRefreshScrollView) findViewById(R.id.search_refreshScrollView);
		httpClient=new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		searchList=new ArrayList<EntityPublic>();
	}
	
	//添加点击事件
	public void  addOnClick(){
		backsearch.setOnClickListener(this);
		search_tv.setOnClickListener(this);
		search_listView.setOnItemClickListener(this);
		search_refreshScrollView.setOnRefreshListener(this);
		// Paging stays off until a response leaves at least ten rows in the list.
		search_refreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
	}
	
	//点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backsearch:
			finish();
			break;
		case R.id.search_tv:
			keyword = searchEdittext.getText().toString();
            if(TextUtils.isEmpty(keyword)){
            	ShowUtils.showMsg(this, "请输入关键字");            	
            }else{
            	// Old results are cleared and the adapter is told at once, so the previous list
            	// disappears while the new request runs.
            	searchList.clear();
            	if (searchAdapter != null) {
            		searchAdapter.notifyDataSetChanged();
            	}
            	currentPage = 1;
            	searchStart(currentPage,keyword);      	
            }
			break;

		}
		
	}
	/**
	 * ListView点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent();
		intent.setClass(this, Activity_CourseChoose.class);
		// The row position indexes searchList directly, which holds every page loaded so far in
		// request order.
		intent.putExtra("courseId",searchList.get(position).getCourseId());
		startActivity(intent);

	}
	//搜索网络请求
    private void searchStart(final int currentPage,String courseName){
    	RequestParams params=new RequestParams();
    	// Here currentPage is the parameter, declared final so the callback can compare it with
    	// the server's total page count.
    	params.put("currentPage", currentPage);
    	params.put("courseName", courseName);
    	params.put("appVersion", "V4");
    	httpClient.post(Address.SEARCH,params,new TextHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				Constant.showProgressDialog(progressDialog);
			}		
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Constant.exitProgressDialog(progressDialog);
				if (!TextUtils.isEmpty(responseString)) {
					try {
						PublicEntity publicEntity = JSON.parseObject(responseString, PublicEntity.class);
						if (publicEntity.isSuccess()) {
						List<EntityPublic> courseList = publicEntity.getEntity().getCourseList();
							// Rows are appended, not replaced, so page 2 follows page 1; an empty
							// or missing course list shows the empty_list view instead.
							if (courseList!=null && courseList.size()>0) {
								for (int i = 0; i < courseList.size(); i++) {
									EntityPublic entityPublic = courseList.get(i);
									searchList.add(entityPublic);
								}
							}else{
								search_listView.setEmptyView(findViewById(R.id.empty_list));
							}
                            // Pull-up is offered once ten or more rows are held and is turned back
                            // off when the page just loaded is the last one: with a total page
                            // size of 3, loading page 3 gives 3 >= 3 and disables it.
                            if (searchList.size()>=10) {
                            	search_refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
								if (currentPage>=publicEntity.getEntity().getPage().getTotalPageSize()) {
									search_refreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
								}
							}    
                            // A fresh adapter is built over the same list on each success and set
                            // on the list view again.
                            searchAdapter=new SearchAdapter(Activity_Search.this, searchList);
    						search_listView.setAdapter(searchAdapter);
    					}							
					} catch (Exception e) {
						return;
					}				
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String rawJsonData, Throwable throwable) {
				// A failed request only closes the progress dialog; no message is shown.
				Constant.exitProgressDialog(progressDialog);			
			}
    		
    	    });

    }
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {	
	}
	/**
	 * 加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		 // The next page is requested with the stored keyword; onRefreshComplete runs as soon as
		 // the asynchronous post is queued, before its response arrives.
		 currentPage++;
		 searchStart(currentPage,keyword);  
		 search_refreshScrollView.onRefreshComplete();
	}

}
