/*
 * Opens an exam page from the KAOSHI server in a WebView with JavaScript enabled and lets that
 * page close the activity. The intent's title picks the page: no title gives the paper list for
 * type, courseId and the stored user id, "我的练习" gives the exam record for examId, and any other
 * title gives the point page for examId.
 */
package com.talneren.rendaAccount;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talneren.apliction.BaseActivity;
import com.talneren.util.Address;

public class Activity_PracticeTest extends BaseActivity{

	private WebView webView;
	private TextView back;
	private String title;
	private int userId;
	private int examId;
	private int courseId;
	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and intent values are set before super.onCreate, so the views and fields
		// already exist for any setup the base class starts.
		setContentView(R.layout.activity_practice_test);
		getIntentMessage();
		super.onCreate(savedInstanceState);
	}
	
	private void getIntentMessage(){
		SharedPreferences user=getSharedPreferences("userId", MODE_PRIVATE);
		// The user id comes from the userId preferences under key id and defaults to 0; onResume
		// reads it again.
		userId=user.getInt("id", 0);
		
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		examId = intent.getIntExtra("examId",0);
		courseId = intent.getIntExtra("courseId",0);
		type=intent.getIntExtra("type", 0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences user=getSharedPreferences("userId", MODE_PRIVATE);
		userId=user.getInt("id", 0);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		back=(TextView) findViewById(R.id.back);
		webView=(WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		if(TextUtils.isEmpty(title)){
			webView.loadUrl(Address.KAOSHI+"mobile/queryPaperListByType?type="+type+"&courseId="+
					courseId+"&cusId="+userId);
			Log.e("tag", Address.KAOSHI+"mobile/queryPaperListByType?type="+type+"&courseId="+
					courseId+"&cusId="+userId+"----11");
		}else if(title.equals("我的练习")){
			webView.loadUrl(Address.KAOSHI+"mobile/toExamPaperRecord?id="+examId);
			Log.e("tag", Address.KAOSHI+"mobile/toExamPaperRecord?id="+examId+"----22");
		}else{
			webView.loadUrl(Address.KAOSHI+"mobile/point/"+examId);
			Log.e("tag", Address.KAOSHI+"mobile/point/"+examId+"----33");
		}
		
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		
		// Exposes startFunction to page scripts under the name login; calling it with 1 finishes
		// the activity, and any other value does nothing.
		webView.addJavascriptInterface(this, "login");
	}
	
	//调js为了执行 activities 里面的方法
	@JavascriptInterface
	public void startFunction(int type) {
		if(type==1){
			this.finish();
		}
	}

	@Override
	public void addOnClick() {
		back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {// 单击事件
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
	

}
