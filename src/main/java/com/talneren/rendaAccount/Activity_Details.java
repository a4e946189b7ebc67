/*
 * Displays one news article fetched by ID and lets the user step to neighbouring articles.
 * onCreate reads the ID from the intent, binds the views and requests the article. Each successful
 * reply's entity object is kept in MyEntity. Its upArticle and downArticle entries supply the ID
 * for the next request when a navigation bar is tapped. Title, time, author and description go
 * into text views, and the HTML content goes into a WebView.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行情资讯页面类
 * 
 * @see Activity
 */
public class Activity_Details extends Activity implements View.OnClickListener {
	private LinearLayout uponelinea;
	private LinearLayout backlineasub;
	private LinearLayout downonelinea;
	private TextView title;
	private TextView Time_textview;
	private TextView Laiyuan_textView;
	private TextView laiyuan;
	private TextView webView_zixun;
	private WebView zixun_Context;
	private ProgressDialog progressDialog;// 进度条提示框
	private AsyncHttpClient httpClient;
	private RelativeLayout load;
	/**
	 * Taken from the intent extra "id", defaulting to 0.
	 */
	private int articleId;
	/**
	 * Holds the entity from the latest successful reply. It is null until the first article loads.
	 */
	private JSONObject MyEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 对网络状态的监测
		if (!HttpManager.isNetworkAvailable(this)) {
			Toast.makeText(this, "网络不可用,请检测网络设置！", Toast.LENGTH_SHORT).show();
			return;
		} else {
			articleId = getIntent().getIntExtra("id", 0);
			setContentView(R.layout.activity_showbusiness);

			initView();
			// The progress dialog is created only on this path, and the navigation taps in onClick
			// reuse it.
			if (HttpManager.isNetworkAvailable(getApplicationContext())) {
				progressDialog = new ProgressDialog(this);
				Constant.showProgressDialog(progressDialog);
				getVolley(articleId);
			} else {
				ShowUtils.showMsg(getApplicationContext(), "网络不可用");
			}

		}
	}

	// 资讯本身的数据
	private void getVolley(int code) {
		// The same handler serves the first load and each neighbour load; the URL comes from the
		// article ID.
		httpClient.get(Address.getHangQingUrl(code), new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Constant.exitProgressDialog(progressDialog);
				if (!TextUtils.isEmpty(responseString)) {
					try {
						JSONObject jsonObject1 = new JSONObject(responseString);
						String message = jsonObject1.getString("message");
						boolean success = jsonObject1.getBoolean("success");
						// On success=false the server's message is shown. An empty body or any
						// JSON error is dropped without a message.
						if (success) {
							Constant.exitProgressDialog(progressDialog);
							load.setVisibility(View.VISIBLE);
							MyEntity = jsonObject1.getJSONObject("entity");
							// The article is nested under entity.article, and a missing key throws
							// into the empty catch.
							JSONObject jsonObject = jsonObject1.getJSONObject("entity").getJSONObject("article");
							title.setText(jsonObject.getString("title"));
							Time_textview.setText(jsonObject.getString("updateTime"));
							laiyuan.setText(getResources().getString(R.string.name_Source));
							Laiyuan_textView.setText(jsonObject.getString("author"));
							String mData = jsonObject.getString("description");
							webView_zixun.setText(mData);
							// A null base URL with this MIME type and encoding renders the content
							// string as an HTML page.
							zixun_Context.loadDataWithBaseURL(null, jsonObject.getString("content"), "text/html", "utf-8", null);
						} else {
							Constant.exitProgressDialog(progressDialog);
							ShowUtils.showMsg(getApplicationContext(), message);
						}
					} catch (Exception e) {

					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(Activity_Details.this, "获取数据失败");
			}
		});

	}

	/**
	 * 先进行控件的实例化
	 */
	public void initView() {
		// The client is created here because getVolley uses it right after initView returns.
		httpClient = new AsyncHttpClient();
		uponelinea = (LinearLayout) findViewById(R.id.uponelinea);// 下一篇文章
		backlineasub = (LinearLayout) findViewById(R.id.backlineasub);
		downonelinea = (LinearLayout) findViewById(R.id.downonelinea);// 上一篇文章
		title = (TextView) findViewById(R.id.title);// 标题
		Time_textview = (TextView) findViewById(R.id.Time_textView);// 时间：xxxx-xx-xx
		Laiyuan_textView = (TextView) findViewById(R.id.Laiyuan_textView);// 作者
		laiyuan = (TextView) findViewById(R.id.laiyuan);
		webView_zixun = (TextView) findViewById(R.id.WebView_zixun);
		zixun_Context = (WebView) findViewById(R.id.zixun_content);
		load = (RelativeLayout) findViewById(R.id.load);
		downonelinea.setOnClickListener(this);
		uponelinea.setOnClickListener(this);
		backlineasub.setOnClickListener(this);

	}

	/**
	 * 对控件的转态进行相应的改变
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlineasub:
			finish();
			break;
		case R.id.downonelinea:
			try {
			 // downonelinea reads upArticle, and uponelinea reads downArticle. When the key is
			 // absent, getJSONObject throws a JSONException, which shows the "no more" message
			 // instead of loading.
			 int downArticleId =	MyEntity.getJSONObject("upArticle").getInt("id");
			 Constant.showProgressDialog(progressDialog);
			 getVolley(downArticleId);
			} catch (JSONException e) {
				ShowUtils.showMsg(this, "这已经是最后一篇了");
				e.printStackTrace();
			}
			
			break;
		case R.id.uponelinea:
			try {
				 int upArticleId =	MyEntity.getJSONObject("downArticle").getInt("id");
				 Constant.showProgressDialog(progressDialog);
				 getVolley(upArticleId);
				} catch (JSONException e) {
					ShowUtils.showMsg(this, "无更多资讯");
					e.printStackTrace();
				}
			break;
		}
	}
}
