/*
 * Runs a timed practice session: it reads the user id and practice settings, posts to one of two
 * question endpoints, and turns the returned question list into one pager page per supported
 * question type plus a trailing blank page. While building the pages it fills per-kind answer
 * slots, a combined answer list and the correct answers in step, and publishes them through the
 * StaticUtils setters. Selecting a page updates the position counter and the favourite button, and
 * selecting the trailing page opens the answer sheet. Broadcasts move the pager to a given page,
 * and the current position drives favouriting and sharing through pageQuestions.
 */
package com.talneren.rendaAccount;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.EntityPublic;
import com.talneren.entivity.PublicEntity;
import com.talneren.event.FinishEvent;
import com.talneren.fragment.Fragment_MoreSelection;
import com.talneren.fragment.Fragment_SingleSelection;
import com.talneren.fragment.Fragment_Subjective;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.StaticUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开始答题页面
 */
public class Activity_Begin_Exam extends BaseActivity {
	private TextView number_one_da; // 第几题
	private TextView zong_number; // 总共多少题
	private TextView exam_name; // 专项练习名
	private TextView exam_index_num; // 第几道题
	private TextView exam_all_num; // 全部数量
	private TextView shouye_textView; // 收藏字体
	private ImageView shouye_imageView; // 收藏头像
	private LinearLayout shouchang_layout; // 收藏
	private LinearLayout datika_layout; // 答题卡
	private LinearLayout fenxiang_layout; // 分享
	private ViewPager viewPager;
	private ImageView back_image;
	private String examName; // 做的什么题名
	private int majorId; // 学科id
	private Chronometer timer_da; // 计时器
	private List<String> zongList; // 所有的答案
	private List<String> rightList; // 所有的对答案
	private List<String> danList; // 单选答案
	private List<String> duoList; // 多选答案
	private List<String> subjectiveList; // 主观答案
	private List<Fragment> fragments;
	/**
	 * Per-kind counters start at -1 and are incremented before use, so the first question of each
	 * kind gets index 0 in its own answer list.
	 */
	private int subjectiveIndex = -1; // 主观题的序号
	/**
	 * Favourite flag per question page, indexed by pager position; it has one entry per real page
	 * and none for the trailing blank page.
	 */
	private List<Boolean> booleanList; // 是否收藏的集合
	/**
	 * Question behind each pager position; a question is added only when it produced a fragment,
	 * so entry k is the question shown on page k even when some returned questions are skipped.
	 */
	private List<EntityPublic> pageQuestions; // 每页的试题
	private String title = ""; // 区分是专项练习还是知识点习题 考点练习
	private int danIndex = -1; // 单选索引
	private int duoIndex = -1; // 多选索引
	private BroadCast cast;
	private ProgressDialog progressDialog;
	private AsyncHttpClient httpClient;
	private int userId; // 用户id
	private String test_Id; // 知识点id
	/**
	 * Pager position set by onPageSelected; favouriting, sharing and the favourite callbacks read
	 * pageQuestions and booleanList at this index.
	 */
	private int index = 0;
	private EntityPublic entityPublic;
	private int qstId; // 问题id
	private int subjectId; // 问题的科目**学科
	private int courseId; // 问题的科目**科目

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and intent extras are loaded before super.onCreate; initView calls
		// findViewById and reads title, examName, userId, courseId and test_Id, so both must be in
		// place before it runs.
		setContentView(R.layout.activity_begin_exam);
		getIntentMessage();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		// Paired with the unregister in onDestroy; while registered, a posted FinishEvent closes
		// this screen through onFinishEvent.
		EventBus.getDefault().register(this);
		progressDialog = new ProgressDialog(this);
		httpClient = new AsyncHttpClient();
		back_image = (ImageView) findViewById(R.id.back_image);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		number_one_da = (TextView) findViewById(R.id.number_one_da);
		zong_number = (TextView) findViewById(R.id.zong_number);
		exam_name = (TextView) findViewById(R.id.exam_name);
		exam_index_num = (TextView) findViewById(R.id.exam_index_num);
		exam_all_num = (TextView) findViewById(R.id.exam_all_num);
		// The activity is its own page listener, so onPageSelected keeps index, the counter and
		// the favourite button in step with the pager.
		viewPager.setOnPageChangeListener(this);
		timer_da = (Chronometer) findViewById(R.id.timer_da);
		// The timer starts as soon as the views exist, before any questions have loaded.
		timer_da.start();
		shouchang_layout = (LinearLayout) findViewById(R.id.shouchang_layout);
		datika_layout = (LinearLayout) findViewById(R.id.datika_layout);
		fenxiang_layout = (LinearLayout) findViewById(R.id.fenxiang_layout);
		shouye_imageView = (ImageView) findViewById(R.id.shouye_imageView);
		shouye_textView = (TextView) findViewById(R.id.shouye_textView);
		shouchang_layout.setOnClickListener(this);
		fenxiang_layout.setOnClickListener(this);
		datika_layout.setOnClickListener(this);
		exam_name.setText(examName); // 专项练习名字
		// The 考点练习 title selects the endpoint that also sends courseId as subId; any other title
		// loads by knowledge point ids only. Both pass 2000 as the question count.
		if (title.equals("考点练习")) {
			//动态获取试题
			getExercisesData(2000, userId, courseId, test_Id);
		} else {
			//动态获取试题
			getKnowledgePointData(2000, userId, test_Id);
		}
	}
	/**
	 * Posts cusId, pointIds and num and, on a successful reply with a non-empty question list,
	 * builds the pages and shared answer lists and attaches the pager adapter.
	 */
	private void getKnowledgePointData(int num, int cusId, String pointIds) {
		RequestParams params = new RequestParams();
		params.put("cusId", cusId);
		params.put("pointIds", pointIds);
		params.put("num", num);
		Log.i("xm", Address.TESTQUESTIONS + "?" + params.toString());
		httpClient.post(Address.TESTQUESTIONS, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The progress dialog shown here is dismissed in both onSuccess and
						// onFailure.
						Constant.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString) {
						Constant.exitProgressDialog(progressDialog);
						// An empty body, an unsuccessful reply or an empty question list leaves
						// the pager without an adapter and shows nothing; only a null question
						// list shows a toast.
						if(!TextUtils.isEmpty(responseString)){
							PublicEntity publicEntity = JSON.parseObject(responseString,PublicEntity.class);
							String message = publicEntity.getMessage();
							boolean success = publicEntity.isSuccess();
							if(success){
								entityPublic = publicEntity.getEntity();
								EntityPublic entity = entityPublic;
								if(entity.getQueryQuestionList()!=null){
									List<EntityPublic> queryQuestionList = entity.getQueryQuestionList();
									if(!queryQuestionList.isEmpty()){
										// All lists are recreated on each successful load, so the
										// lists published below describe only this response.
										danList = new ArrayList<String>();
										duoList = new ArrayList<String>();
										zongList = new ArrayList<String>();
										rightList = new ArrayList<String>();
										subjectiveList = new ArrayList<String>();
										fragments = new ArrayList<Fragment>();
										booleanList = new ArrayList<Boolean>();
										pageQuestions = new ArrayList<EntityPublic>();
										// 设置第一页面头
										number_one_da.setText("第" + 1 + "题");
										// This total counts every returned question, including
										// those of types that get no page below.
										zong_number.setText("(共" + queryQuestionList.size()
												+ "题)");
										exam_index_num.setText("1"); // 当前第一道题

										// Each supported type adds one empty slot to its kind
										// list, one to zongList, its correct answer to rightList,
										// false to booleanList and one fragment. The fragment
										// receives the whole entity, its position i in the full
										// list, and its index in its kind list. Other types add
										// nothing.
										for (int i = 0; i < queryQuestionList.size(); i++) {
											// 判断题型
											int qstType = queryQuestionList.get(i)
													.getQstType();
											// 1.单选 2.多选 3.判断 4.填空 5.推荐 6.主观 7.组合
											if (qstType == 1) { // 单选
												danList.add("");
												zongList.add("");
												rightList.add(queryQuestionList
														.get(i).getIsAsr());
												booleanList.add(false);
												danIndex++;
												Fragment_SingleSelection single = new Fragment_SingleSelection(
														entityPublic, i, danIndex);
												fragments.add(single);
											} else if (qstType == 2) { // 多选
												duoList.add("");
												zongList.add("");
												rightList.add(queryQuestionList
														.get(i).getIsAsr());
												booleanList.add(false);
												duoIndex++;
												Fragment_MoreSelection more = new Fragment_MoreSelection(
														entityPublic, i, duoIndex);
												fragments.add(more);
											} else if (qstType == 3) { //判断
												// True/false questions reuse the single-selection
												// page and share danList and danIndex with type 1.
												danList.add("");
												zongList.add("");
												rightList.add(queryQuestionList
														.get(i).getIsAsr());
												booleanList.add(false);
												danIndex++;
												Fragment_SingleSelection single = new Fragment_SingleSelection(
														entityPublic, i, danIndex);
												fragments.add(single);

											} else if (qstType == 5) {
												// Type 5 is handled like multiple choice and shares
												// duoList and duoIndex with type 2.
												duoList.add("");
												zongList.add("");
												rightList.add(queryQuestionList
														.get(i).getIsAsr());
												booleanList.add(false);
												duoIndex++;
												Fragment_MoreSelection more = new Fragment_MoreSelection(
														entityPublic, i, duoIndex);
												fragments.add(more);
											} else if(qstType == 6){
												subjectiveList.add("");
												zongList.add("");
												rightList.add(queryQuestionList.get(i).getIsAsr());
												booleanList.add(false);
												subjectiveIndex++;
												Fragment_Subjective subjective = new Fragment_Subjective(entityPublic, i, subjectiveIndex);
												fragments.add(subjective);
											}
											// This grows only if a fragment was just added.
											// Example: types 1, 4, 2 give fragments single and
											// more, and pageQuestions q0 and q2, so page 1 maps to
											// q2.
											if (fragments.size() > pageQuestions.size()) {
												pageQuestions.add(queryQuestionList.get(i));
											}
										}
										// Blank trailing page; selecting it in onPageSelected
										// opens the answer sheet.
										Fragment lastFragment = new Fragment();

										fragments.add(lastFragment);
										// 全局 私有
										StaticUtils.setDanList(danList); // 单选答案集合
										StaticUtils.setDuoList(duoList); // 多选答案集合
										StaticUtils.setZongList(zongList); // 大的答案集合
										StaticUtils.setRightList(rightList); // 正确答案
										StaticUtils.setSubjectiveList(subjectiveList); //主观题集合
										// A limit equal to the page count keeps every question
										// fragment alive, so the pager does not tear down earlier
										// pages while the user swipes.
										viewPager
												.setOffscreenPageLimit(fragments
														.size());
										viewPager.setAdapter(new MyPagerAdapter(
												getSupportFragmentManager(),
												fragments));
										// The count excludes the trailing blank page. Example: 5
										// pages plus the blank one shows 5.
										exam_all_num.setText(String
												.valueOf(fragments.size() - 1));

									}
								}else{
									Toast.makeText(Activity_Begin_Exam.this, "还没有相关试题", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						Constant.exitProgressDialog(progressDialog);
					}
				});
	}

	@Override
	public void addOnClick() {
		back_image.setOnClickListener(this);
	}

	/**
	 * 用于传递专项练习专项名
	 */
	private void getIntentMessage() {
		// The user id comes from the "userId" preferences file under key "id", and is 0 when it
		// was never stored.
		SharedPreferences preferences = this.getSharedPreferences("userId", this.MODE_PRIVATE);
		this.userId = preferences.getInt("id", 0);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		examName = intent.getStringExtra("s_name");
		majorId = intent.getIntExtra("SubId", 0);
		courseId = intent.getIntExtra("courseId", 0);
		int position = intent.getIntExtra("position", 0);
		// The knowledge point ids are read only when position is 1; otherwise test_Id stays null
		// and is sent that way.
		if(position == 1){
			test_Id = intent.getStringExtra("text_Id");
		}
	}

	// 注册广播,接受菜单界面传递过来的值
	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs on every return to the screen, so the null check registers the receiver
		// only once; onDestroy unregisters it.
		if (cast == null) {
			cast = new BroadCast();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("position");
			intentFilter.addAction("lastPage");
			registerReceiver(cast, intentFilter);
		}
	}

	// 注销广播
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(cast);
		// Unregisters the subscriber added in initView, so FinishEvent no longer reaches this
		// destroyed activity.
		EventBus.getDefault().unregister(this); //取消订阅者
	}

	/**
	 * 开始考试,获取题目
	 */

	public void getExercisesData(int num, int cusId, int subId, String pointIds) {
		// Like getKnowledgePointData, but it posts to the special-practice endpoint and adds
		// subId. The page, list and StaticUtils handling that follows is the same.
		RequestParams params = new RequestParams();
		params.put("num", num);
		params.put("cusId", cusId);
		params.put("subId", subId);
		params.put("pointIds", pointIds);
		Log.i("xm", Address.SPECIAL + "?" + params.toString() + "---专项练习习题");
		httpClient.post(Address.SPECIAL, params,
				new TextHttpResponseHandler() {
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
							PublicEntity publicEntity = JSON.parseObject(
									responseString, PublicEntity.class);
							String message = publicEntity.getMessage();
							boolean success = publicEntity.isSuccess();
							if (success) {
								entityPublic = publicEntity.getEntity();
								EntityPublic entity = entityPublic;
								if (entity.getQueryQuestionList() != null) {
									List<EntityPublic> queryQuestionList = entity
											.getQueryQuestionList();
									if (!queryQuestionList.isEmpty()) {
										danList = new ArrayList<String>();
										duoList = new ArrayList<String>();
										zongList = new ArrayList<String>();
										rightList = new ArrayList<String>();
										subjectiveList = new ArrayList<String>();
										fragments = new ArrayList<Fragment>();
										booleanList = new ArrayList<Boolean>();
										pageQuestions = new ArrayList<EntityPublic>();
										// 设置第一页面头
										number_one_da.setText("第" + 1 + "题");
										zong_number.setText("(共"
												+ queryQuestionList.size()
												+ "题)");
										exam_index_num.setText("1"); // 当前第一道题

										for (int i = 0; i < queryQuestionList
												.size(); i++) {
											// 判断题型
											int qstType = queryQuestionList.get(
													i).getQstType();
											// 1.单选 2.多选 3.判断 4.填空 5.推荐 6.主观 7.组合
											if (qstType == 1) { // 单选
												danList.add("");
												zongList.add("");
												rightList.add(queryQuestionList
														.get(i).getIsAsr());
												booleanList.add(false);
												danIndex++;
												Fragment_SingleSelection single = new Fragment_SingleSelection(
														entityPublic, i, danIndex);
												fragments.add(single);
											} else if (qstType == 2) { // 多选
												duoList.add("");
												zongList.add("");
												rightList.add(queryQuestionList
														.get(i).getIsAsr());
												booleanList.add(false);
												duoIndex++;
												Fragment_MoreSelection more = new Fragment_MoreSelection(
														entityPublic, i, duoIndex);
												fragments.add(more);
											} else if (qstType == 3) { //判断
												danList.add("");
												zongList.add("");
												rightList.add(queryQuestionList
														.get(i).getIsAsr());
												booleanList.add(false);
												danIndex++;
												Fragment_SingleSelection single = new Fragment_SingleSelection(
														entityPublic, i, danIndex);
												fragments.add(single);

											} else if (qstType == 5) {
												duoList.add("");
												zongList.add("");
												rightList.add(queryQuestionList
														.get(i).getIsAsr());
												booleanList.add(false);
												duoIndex++;
												Fragment_MoreSelection more = new Fragment_MoreSelection(
														entityPublic, i, duoIndex);
												fragments.add(more);
											} else if(qstType == 6){
												subjectiveList.add("");
												zongList.add("");
												rightList.add(queryQuestionList.get(i).getIsAsr());
												booleanList.add(false);
												subjectiveIndex++;
												Fragment_Subjective subjective = new Fragment_Subjective(entityPublic, i, subjectiveIndex);
												fragments.add(subjective);
											}
											// The same alignment rule as in getKnowledgePointData
											// keeps pageQuestions matched to pager positions.
											if (fragments.size() > pageQuestions.size()) {
												pageQuestions.add(queryQuestionList.get(i));
											}
										}
										Fragment lastFragment = new Fragment();

										fragments.add(lastFragment);
										// 全局 私有
										StaticUtils.setDanList(danList); // 单选答案集合
										StaticUtils.setDuoList(duoList); // 多选答案集合
										StaticUtils.setZongList(zongList); // 大的答案集合
										StaticUtils.setRightList(rightList); // 正确答案
										StaticUtils.setSubjectiveList(subjectiveList); //主观题集合
										viewPager
												.setOffscreenPageLimit(fragments
														.size());
										viewPager.setAdapter(new MyPagerAdapter(
												getSupportFragmentManager(),
												fragments));
										// Excludes the blank trailing page, as in
										// getKnowledgePointData.
										exam_all_num.setText(String
												.valueOf(fragments.size() - 1));

									}
								} else {
									// As in getKnowledgePointData, only a null list reaches this
									// toast; an empty list shows nothing.
									Toast.makeText(Activity_Begin_Exam.this,
											"还没有该类型试题", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						Constant.exitProgressDialog(progressDialog);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_image: // 返回键
				finish();
				break;
			case R.id.shouchang_layout: // 收藏
				// The current page's question, if the page has one. The label text decides whether to
				// add or remove the favourite, and subjectId is sent as the source id.
				if (pageQuestions != null && index < pageQuestions.size()) {
					qstId = pageQuestions.get(index)
							.getId();
					subjectId = pageQuestions.get(index).getSubjectId();

					if (shouye_textView.getText().toString().equals("收藏")) {
						getCollectTopic(userId, qstId, subjectId);
					} else if (shouye_textView.getText().toString().equals("取消收藏")) {
						removeCollect(userId, qstId);
					}
				}
				break;
			case R.id.datika_layout: // 答题卡
				// Opened from the button with isAnswer true; reaching the last page opens the same
				// screen with isAnswer false.
				Intent intent = new Intent(this, Activity_Answer_Sheet.class);
				intent.putExtra("entity", entityPublic);
				intent.putExtra("isAnswer", true);
				intent.putExtra("courseId", courseId); //科目id
				startActivity(intent);
				break;
			case R.id.fenxiang_layout: // 分享
				// Sharing stops with a toast when there is no network. The guard below skips the
				// blank last page and the state before questions load.
				if (!HttpManager.isNetworkAvailable(this)) {
					Toast.makeText(this, "网络不可用,请检测网络设置！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (pageQuestions != null && index < pageQuestions.size()) {
					showShare(); // 分享功能
				}
				break;
			default:
				break;

		}
	}
	/**
	 * Sends a GET to the cancel URL built from the user and question ids. On success it resets the
	 * button to 收藏 and clears the flag for the current page. A false success shows the server
	 * message, and unparsable JSON shows a generic error.
	 */
	private void removeCollect(int userId, int qstId){
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.get(Address.getCancelCollectUrl(userId,qstId), new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String responseString) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					String msg = jsonObject.getString("message");
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						shouye_imageView
								.setBackgroundResource(R.drawable.ic_exam_shoucang);
						shouye_textView.setText("收藏");
						ShowUtils.showMsg(Activity_Begin_Exam.this, "取消成功");
						// index is read when the response arrives, so this flag goes to the page
						// that is current at that moment.
						booleanList.set(index, false);
					} else {
						ShowUtils.showMsg(getApplicationContext(), msg);
					}
				} catch (JSONException e) {
					ShowUtils.showMsg(Activity_Begin_Exam.this,
							"获取数据异常,请稍后再试！");
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {

			}
		});
	}

	/**
	 * 收藏的接口
	 */
	private void getCollectTopic(int cusId, int qstId, int qstSourceId) {
		// Sends a GET to the favourite URL built from user, question and subject ids. A successful
		// reply switches the button to 取消收藏 and sets the current page's flag; a failed request or
		// an unsuccessful reply changes nothing.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.get(Address.getTestCollectUrl(cusId, qstId, qstSourceId), new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String s) {
				// A null or empty body is ignored without any message.
				if (s!=null && !s.isEmpty() ) {
					com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(s);
					Boolean success = jsonObject.getBoolean("success");
					String message = jsonObject.getString("message");
					if (success) {
						ShowUtils.showMsg(Activity_Begin_Exam.this, "收藏成功");
						shouye_textView.setText("取消收藏");
						shouye_imageView
								.setBackgroundResource(R.drawable.ic_exam_shoucanged);
						// As in removeCollect, the flag is written at the index current when the
						// response arrives.
						booleanList.set(index, true);
					}
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

			}
		});


	}

	/**
	 * 分享功能
	 */
	private void showShare() {
		// Title, link and text all come from the current page's question: its point name, and its
		// id appended to Address.SHARD. Callers check index against pageQuestions first.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(pageQuestions.get(index)
				.getPointName());
		// titleUrl跳转链接
		oks.setTitleUrl(Address.SHARD
				+ pageQuestions.get(index).getId());
		// text是分享文本
		oks.setText(pageQuestions.get(index)
				.getPointName() + "\n" + Address.SHARD + pageQuestions.get(index).getId());
		// imagePath是图片的本地路径
		oks.setImagePath("/sdcard/test.jpg");// 确保SDcard下面存在此张图片
		// url链接
		oks.setUrl(Address.SHARD
				+ pageQuestions.get(index).getId());
		// comment是我对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(Address.SHARD
				+ pageQuestions.get(index).getId());
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(Address.SHARD
				+ pageQuestions.get(index).getId());
		// 启动分享GUI
		oks.show(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// index is updated first, so favourite and share actions use the new page even on the
		// trailing blank page.
		index = position;
		// The trailing blank page has no booleanList entry, so it goes to the answer sheet and the
		// favourite button is left as it was.
		if (position == fragments.size() - 1) { // 最后一页
			Intent intent = new Intent(this, Activity_Answer_Sheet.class);
			intent.putExtra("entity", entityPublic);
			intent.putExtra("isAnswer", false);
			intent.putExtra("courseId", courseId); //科目id
			startActivity(intent);
		} else {
			// The button is redrawn from the stored flag, so favourites survive swiping between
			// pages.
			if (booleanList.get(position)) { // 已收藏
				shouye_textView.setText("取消收藏");
				shouye_imageView.setBackgroundResource(R.drawable.ic_exam_shoucanged);
			} else { // 未收藏
				shouye_textView.setText("收藏");
				shouye_imageView.setBackgroundResource(R.drawable.ic_exam_shoucang);
			}
		}
		// Positions are 0-based and the counter is 1-based: position 0 shows "1".
		exam_index_num.setText(String.valueOf(position + 1));
		exam_all_num.setText(String.valueOf(fragments.size() - 1));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFinishEvent(FinishEvent finishEvent){
		finish();
	}
	/*
	 * 内部类(在答题卡和单独页面交互)
	 */
	class BroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("lastPage".equals(action)) { // 最后一页
				// Goes to the last real question, skipping the blank trailing page. Example: 5
				// questions give 6 fragments, so item 4.
				viewPager.setCurrentItem(fragments.size() - 2);
			} else if ("position".equals(action)) { // 跳转到指定页面
				int position = intent.getIntExtra("position", 0);
				// A missing extra defaults to 0, the first page.
				viewPager.setCurrentItem(position);
			}
		}
	}

	/*
	 * 内部类
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> myFragments;

		public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			// Keeps the list reference passed in, the same list that onPageSelected and BroadCast
			// index.
			this.myFragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return myFragments.get(position);
		}

		@Override
		public int getCount() {
			return myFragments.size();
		}
	}

}
