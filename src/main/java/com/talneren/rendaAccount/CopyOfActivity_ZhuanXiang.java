/*
 * Shows the analysis of a finished paper as a swipeable pager with one Exam_Fragment per question,
 * and lets the user collect or uncollect the question on screen or open the paper's report.
 * onCreate reads the paper id and subject id from the intent and the user id from shared
 * preferences, builds the views, starts the analysis request and wires the listeners. The response
 * fills qList and the parallel collect list, then addFragmentList builds the pager. examIndex is
 * set by the page listener and indexes both lists. The collect button sends a Volley request whose
 * callback updates collect and the label for that index.
 */
package com.talneren.rendaAccount;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.entivity.LookParserEntity;
import com.talneren.entivity.OptionsEntity;
import com.talneren.entivity.PaperEntity;
import com.talneren.entivity.PaperRecordEntity;
import com.talneren.entivity.QstMiddleEntity;
import com.talneren.fragment.Exam_Fragment;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//看解析
public class CopyOfActivity_ZhuanXiang extends FragmentActivity implements
		View.OnClickListener 
{
	private ViewPager lookparse_pagercopy;
	private LinearLayout shouchang_layoutcopy;
	private LinearLayout parse_layoutcopy;
	private LinearLayout baogao_layoutcopy;// 报告
	private List<Fragment> fragmentList;
	private ProgressDialog progressDialog;
	/**
	 * Set to qList.size() once the response is parsed; it is the number of fragments created.
	 */
	private int questionCount;// 题的个数
	/**
	 * Zero-based index of the page on screen; it stays 0 until the first page change and indexes
	 * both qList and collect.
	 */
	private int examIndex;// 题号
	/**
	 * Holds one entry per parsed question, in qList order; an entry is true when that question's
	 * favoritesId is above 0.
	 */
	private List<Boolean> collect = new ArrayList<Boolean>();// 是否收藏

	private TextView ti_numbercopy;
	private TextView zong_ti_numbercopy;// 做题详情总题数
	private  ImageView back_imageViewcopy;
	/**
	 * Replaced by a new list when the response is parsed, so any earlier contents are dropped.
	 */
	private List<QstMiddleEntity> qList;// 每道题详情
	private LookParserEntity lookParserEntity;
	private PaperEntity paperEntity;// 试卷ID和科目ID
	private PaperRecordEntity paperRecordEntity;// 试卷名称

	private String id;
	private int subId;
	private TextView shouye_textViewcopy,name_login_current_titlecopy;// 首页文字显示收藏
	private ImageView shouye_imageViewcopy;// 首页图片显示收藏
	private Intent intent;
	private int userId;

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copyofactivity_lookparse);
		intent = getIntent();
		id = intent.getStringExtra("id");
		// Defaults to 0 when the extra is absent.
		subId = intent.getIntExtra("subId", 0);
		SharedPreferences userIdSharedPreferences = getSharedPreferences(
				"userId", MODE_PRIVATE);
		// Falls back to 10001 when no id has been stored.
		userId = userIdSharedPreferences.getInt("id", 10001);
		// initView must run first, because the request callbacks and the listeners use the views
		// and the progress dialog it creates.
		initView();
		addVolleyData();
		addListener();

	}

	private void initView() 
	{
		back_imageViewcopy = (ImageView)findViewById(R.id.back_imageViewcopy);
		ti_numbercopy = (TextView) findViewById(R.id.ti_numbercopy);
		zong_ti_numbercopy = (TextView) findViewById(R.id.zong_ti_numbercopy);
		shouchang_layoutcopy = (LinearLayout) findViewById(R.id.shouchang_layoutcopy);
		parse_layoutcopy = (LinearLayout) findViewById(R.id.parse_layoutcopy);
		baogao_layoutcopy = (LinearLayout) findViewById(R.id.baogao_layoutcopy);
		lookparse_pagercopy = (ViewPager) findViewById(R.id.lookparse_pagercopy);
		shouye_textViewcopy = (TextView) findViewById(R.id.shouye_textViewcopy);
		shouye_imageViewcopy = (ImageView) findViewById(R.id.shouye_imageViewcopy);
		name_login_current_titlecopy = (TextView)findViewById(R.id.name_login_current_titlecopy);
		progressDialog = new ProgressDialog(this);
		// The dialog stays up until one of the analysis request's callbacks dismisses it.
		Constant.showProgressDialog(progressDialog);
		fragmentList = new ArrayList<Fragment>();
		paperEntity = new PaperEntity();
		lookParserEntity = new LookParserEntity();
		paperRecordEntity = new PaperRecordEntity();
		qList = new ArrayList<QstMiddleEntity>();

	}

	

	/**
	 * Gives each Exam_Fragment the whole qList plus its own index, so three questions give
	 * fragments for 0, 1 and 2. With questionCount 0 the pager gets an empty adapter.
	 */
	private void addFragmentList()
	{// 做题的fragmentList
		for (int j = 0; j < questionCount; j++) 
		{
			fragmentList.add(new Exam_Fragment(qList, j));
		}
		MyAdapter myadapter = new MyAdapter(getSupportFragmentManager());
		lookparse_pagercopy.setAdapter(myadapter);
		// For example, 3 questions shows "共3题".
		zong_ti_numbercopy.setText("共" + questionCount + "题");
		// onPageSelected does not run for the first page, so its collect label is set here.
		if (!collect.isEmpty() && collect.get(0))
		{
			shouye_imageViewcopy.setBackgroundResource(R.drawable.yicollect);
			shouye_textViewcopy.setText("取消收藏");
		}

	}

	private void addListener() 
	{
		// On each page change the number label is shown 1-based (position 2 shows "第3题"),
		// examIndex is stored, and the collect icon and text are taken from collect.
		lookparse_pagercopy.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int position) 
			{
				lookparse_pagercopy.setCurrentItem(position);
				ti_numbercopy.setText("第" + (position + 1) + "题");// 做题的题号
				examIndex = position;
				// Every page has a collect entry, because pages come only from qList and parsing
				// adds one collect entry per question.
				if (collect.get(examIndex))
				{
					shouye_imageViewcopy
							.setBackgroundResource(R.drawable.yicollect);
					shouye_textViewcopy.setText("取消收藏");
				} 
				else 
				{
					shouye_imageViewcopy
							.setBackgroundResource(R.drawable.one_shouchang);
					shouye_textViewcopy.setText("收藏");
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) 
			{

			}

			@Override
			public void onPageScrollStateChanged(int arg0) 
			{

			}
		});

		shouchang_layoutcopy.setOnClickListener(this);
		parse_layoutcopy.setOnClickListener(this);
		baogao_layoutcopy.setOnClickListener(this);
		back_imageViewcopy.setOnClickListener(this);

	}

	/**
	 * GETs the analysis for this paper, user and subject. The JSON carries success, message and
	 * entity. When message holds the text "null", entity is a plain string that is shown as title
	 * and toast, and no questions load. Otherwise entity is an object with paper, paperRecord and
	 * queryQuestionList.
	 */
	private void addVolleyData() 
	{
		AsyncHttpClient client = new AsyncHttpClient();

		client.get(Address.getLookParserUrl(id, userId, subId),
				new TextHttpResponseHandler()
				{

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) 
					{

						JSONObject jsonObject;
						try 
						{
							jsonObject = new JSONObject(responseString);
							String message = jsonObject.getString("message");
							boolean success = jsonObject
									.getBoolean("success");
							if (success)
							{

								if (message.equals("null"))
								{
									String entity = jsonObject.getString("entity");
									name_login_current_titlecopy.setText(entity);
									ShowUtils.showMsg(
											getApplicationContext(),entity);
									Constant.exitProgressDialog(progressDialog);
									// The return skips the dismiss at the end of onSuccess, so the
									// dialog is closed just before it.
									return;
								}
								else
								{
									JSONObject entity = jsonObject.getJSONObject("entity");
									JSONObject jsonObject_paper = entity.getJSONObject("paper");// 考试科目Id
									paperEntity.setId(jsonObject_paper.getString("id"));
									paperEntity.setSubjectId(jsonObject_paper.getInt("subjectId"));
									paperEntity.setName(jsonObject_paper.getString("name"));
									lookParserEntity.setPaper(paperEntity);
									
									//解析测试返回试卷名称
									JSONObject jsonObject_paperRecord = entity.getJSONObject("paperRecord");
									paperRecordEntity.setId(jsonObject_paperRecord
											.getString("id"));
									paperRecordEntity.setSubjectId(jsonObject_paperRecord
											.getInt("subjectId"));
									paperRecordEntity.setPaperName(jsonObject_paperRecord
											.getString("paperName"));
									lookParserEntity.setPaperRecord(paperRecordEntity);

									qList = new ArrayList<QstMiddleEntity>();
									JSONArray jsonArray = entity.getJSONArray("queryQuestionList");
									for (int i = 0; i < jsonArray.length(); i++) 
									{
										QstMiddleEntity qstEntity = new QstMiddleEntity();// 试题
									  //一种JSONObject解析数组中的对象方法
										JSONObject jsonObject_qst = jsonArray.getJSONObject(i);
										qstEntity.setId(jsonObject_qst.getString("id"));
										qstEntity.setQstType(jsonObject_qst.getInt("qstType"));
										qstEntity.setQstContent(jsonObject_qst.getString("qstContent"));
										
										// 解析数组里是否有对象里是否有收藏favoritesId
										
										String dataJson = jsonObject_qst.toString();
										// The key is looked for in the object's JSON text. A
										// question without it gets favoritesId 0 and is not
										// collected. A favoritesId of 15 marks it collected, and 0
										// does not.
										if (dataJson.contains("favoritesId")) 
										{
											qstEntity.setFavoritesId(jsonObject_qst.getInt("favoritesId"));
											if (jsonObject_qst.getInt("favoritesId") > 0)
											{
												collect.add(true);
											} 
											else 
											{
												collect.add(false);
											}
										} 
										else 
										{
											qstEntity.setFavoritesId(0);
											collect.add(false);
										}
										// getString and getInt throw JSONException for a missing
										// key. The catch below then ends parsing before
										// addFragmentList, so no pages are built.
										qstEntity.setIsAsr(jsonObject_qst.getString("isAsr"));
										qstEntity.setUserAnswer(jsonObject_qst.getString("userAnswer"));
										qstEntity.setQstAnalyze(jsonObject_qst.getString("qstAnalyze"));
										qstEntity.setStatus(jsonObject_qst.getInt("status"));
										qstEntity.setQstRecordstatus(jsonObject_qst.getInt("qstRecordstatus"));
										List<OptionsEntity> optList = new ArrayList<OptionsEntity>();
										JSONArray jS_options = jsonObject_qst.getJSONArray("options");
										// Options are kept in the order the array lists them.
										for (int k = 0; k < jS_options.length(); k++) 
										{
											OptionsEntity optEntity = new OptionsEntity();// 答案
											JSONObject jO_options = jS_options.getJSONObject(k);
											optEntity.setOptContent(jO_options.getString("optContent"));
											optEntity.setOptOrder(jO_options.getString("optOrder"));
											optEntity.setQstType(jO_options.getInt("qstType"));
											optList.add(optEntity);
										}
										qstEntity.setOptionList(optList);
										qList.add(qstEntity);
									}
									questionCount = qList.size();// 题的个数
									// The pager is built only after every question has been
									// parsed.
									addFragmentList();
									
								}
								

							} 
							else 
							{
								// success false: the server's message is shown and nothing is
								// loaded.
								ShowUtils.showMsg(getApplicationContext(),message);
							}

						} 
						catch (JSONException e) 
						{
							e.printStackTrace();
						}
						// Reached after parsing or after a JSON error; either way the dialog
						// closes.
						Constant.exitProgressDialog(progressDialog);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) 
					{
						// Network or HTTP failure: the dialog closes and a network hint is shown.
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(),
								"获取数据失败,请检查网络");

					}
				}

		);
	}

	/**
	 * Serves the prebuilt fragmentList, so the page count equals the number of questions.
	 */
	private class MyAdapter extends FragmentPagerAdapter
	{
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		case R.id.back_imageViewcopy:
			finish();
			break;
		case R.id.shouchang_layoutcopy:
			// No question to collect until the questions have loaded.
			if (qList.isEmpty())
			{
				break;
			}
			// The question id is parsed from its string; Integer.valueOf throws
			// NumberFormatException if it is not a decimal integer.
			int actQuestionId = Integer.valueOf(qList.get(examIndex).getId());
			if (HttpManager.isNetworkAvailable(this))
			{
				// A new dialog replaces the field, so the collect callbacks dismiss this one.
				progressDialog = new ProgressDialog(CopyOfActivity_ZhuanXiang.this);
				Constant.showProgressDialog(progressDialog);
				// The label for the current page picks the request: "收藏" means not collected yet
				// and sends an add, and "取消收藏" sends a remove.
				if (shouye_textViewcopy.getText().toString().equals("收藏")) 
				{
					addCollect(userId, actQuestionId, subId);
				} 
				else if (shouye_textViewcopy.getText().toString().equals("取消收藏"))
				{
					removeCollect(userId, actQuestionId);
				}
			} 
			else 
			{
				ShowUtils.showMsg(getApplicationContext(), "网络不可用,请检查网络");
			}
			break;
		case R.id.baogao_layoutcopy:
			// No report until the paper record has loaded.
			if (lookParserEntity.getPaperRecord() == null)
			{
				break;
			}
			//跳转到具体的报告
			Intent intent = new Intent(CopyOfActivity_ZhuanXiang.this,Activity_Check_Report.class);
			// The report opens for the paper record, not the paper, with flag "a" and one
			// qstRecordstatus per question, which it colours its grid from.
			intent.putExtra("id", lookParserEntity.getPaperRecord().getId());
			intent.putExtra("subId", lookParserEntity.getPaperRecord().getSubjectId());
			// Statuses follow qList order; for three questions this might be [1, 0, 2].
			ArrayList<Integer> answers = new ArrayList<Integer>();
			for (QstMiddleEntity qst : qList)
			{
				answers.add(qst.getQstRecordstatus());
			}
			intent.putIntegerArrayListExtra("answers", answers);
			intent.putExtra("flag", "a");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends a Volley GET to the cancel URL. On success it marks collect at examIndex false and
	 * resets the icon and label to "收藏". The entry changed is the one at examIndex when the
	 * response arrives.
	 */
	private void removeCollect(int userId, int questionId) 
	{
		StringRequest request = new StringRequest(
				Address.getCancelCollectUrl(userId, questionId),
				new Response.Listener<String>() 
				{
					@Override
					public void onResponse(String s) 
					{
						try 
						{
							JSONObject jsonObject = new JSONObject(s);
							String message = jsonObject.getString("message");
							boolean success = jsonObject
									.getBoolean("success");
							if (success) 
							{
								// The dialog closes on both success and failure, and the server's
								// message is shown in both cases.
								Constant.exitProgressDialog(progressDialog);
								collect.set(examIndex, false);
								shouye_imageViewcopy
										.setBackgroundResource(R.drawable.one_shouchang);
								shouye_textViewcopy.setText("收藏");
								ShowUtils.showMsg(getApplicationContext(),
										message);
							} else {
								Constant.exitProgressDialog(progressDialog);
								ShowUtils.showMsg(getApplicationContext(),
										message);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) 
					{
						// A transport error closes the dialog and keeps the current collect state.
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "取消收藏失败,请检查网络");

					}
				});
		// Queued on the queue that VolleyUtils gives for the application context.
		VolleyUtils.getQueue(getApplicationContext()).add(request);
	}

	/**
	 * Mirror of removeCollect: it sends the collect URL with the subject id as well, and on
	 * success marks collect at examIndex true and switches the label to "取消收藏".
	 */
	private void addCollect(int userId, int questionId, int subjectId) 
	{
		StringRequest request = new StringRequest(Address.getTestCollectUrl(
				userId, questionId, subjectId),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							String message = jsonObject.getString("message");
							boolean success = jsonObject
									.getBoolean("success");
							if (success) 
							{
								Constant.exitProgressDialog(progressDialog);
								collect.set(examIndex, true);
								shouye_imageViewcopy
										.setBackgroundResource(R.drawable.yicollect);
								shouye_textViewcopy.setText("取消收藏");
								ShowUtils.showMsg(getApplicationContext(),
										message);
							} else {
								Constant.exitProgressDialog(progressDialog);
								ShowUtils.showMsg(getApplicationContext(),
										message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// A transport error closes the dialog and keeps the current collect state.
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "收藏失败,请检查网络");

					}
				});
		VolleyUtils.getQueue(getApplicationContext()).add(request);

	}

}
