/*
 * Runs a timed exam: reads the paper id, exam name and course from the launching intent and the
 * user id from shared preferences, then posts them to the start-exam endpoint. The returned
 * sections become one ViewPager page per question plus a trailing blank page, and parallel answer
 * lists built alongside them are handed to StaticUtils. The selected page index drives collecting
 * and sharing of the current question. Reaching the blank page, or tapping the answer-sheet
 * button, opens AnswerSheetActivity. A broadcast receiver lets other screens jump to a given page,
 * and a FinishEvent on EventBus closes the activity.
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
import com.talneren.fragment.MoreSelectionFragment;
import com.talneren.fragment.SingleSelectionFragment;
import com.talneren.fragment.SubjectiveFragment;
import com.talneren.util.Address;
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
 * 开始考试
 *
 */
public class ExamBeginActivity extends BaseActivity {
	private ViewPager viewPager;
	private List<Fragment> fragments;
	private TextView number_one_da, zong_number;
	private TextView exam_index_num, exam_all_num;
	private TextView shouye_textView;
	private LinearLayout shouchang_layout, datika_layout, fenxiang_layout;
	private ImageView shouye_imageView;
	private BroadCast cast;
	private EntityPublic entityPublic;
	private String examName;
	private ImageView back_image;
	private TextView exam_name;
	private List<String> subjectiveList;// 主观
	private List<String> danList; // 单项的
	private List<String> duoList;// 多项的
	private List<String> zongList;// 那都行的
	/**
	 * Running per-kind index handed to each subjective page; starting at -1 makes the first
	 * subjective question index 0, and danIndex and duoIndex below work the same way for single-
	 * and multi-choice pages.
	 */
	private int subjectiveIndex = -1;
	private List<String> rightList;// 正确答案
	private AsyncHttpClient httpClient;
	private int paperId;// 考卷id

	private int userId;
	private int qstId;// 题目的id
	private int subjectId;// 学科id
	private int majorId;
	private int courseId;
	private String title = "";

	private int danIndex = -1;
	private int duoIndex = -1;
	private ProgressDialog progressDialog;
	private Chronometer timer_da;
	/**
	 * Collected state per question page, indexed like pager positions; onPageSelected reads it to
	 * pick the collect label and icon, and the collect callbacks update the current entry.
	 */
	private List<Boolean> booleanList;
	/**
	 * Question entity for each question page in pager order, so pageQuestions.get(index) is the
	 * question on screen; it has no entry for the trailing blank page.
	 */
	private List<EntityPublic> pageQuestions;// 每页的试题

	private String test_Id; // 试题id


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_begin_exam);
		// The intent data must be read before initView runs, because initView shows examName and
		// requests paperId.
		getIntentMessage();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化界面控件
	 */
	public void initView() {
		// 注册eventBus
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

		viewPager.setOnPageChangeListener(this);

		// 计时器
		timer_da = (Chronometer) findViewById(R.id.timer_da);
		timer_da.start();

		shouchang_layout = (LinearLayout) findViewById(R.id.shouchang_layout);
		datika_layout = (LinearLayout) findViewById(R.id.datika_layout);
		fenxiang_layout = (LinearLayout) findViewById(R.id.fenxiang_layout);

		shouye_imageView = (ImageView) findViewById(R.id.shouye_imageView);
		shouye_textView = (TextView) findViewById(R.id.shouye_textView);

		shouchang_layout.setOnClickListener(this);
		fenxiang_layout.setOnClickListener(this);
		datika_layout.setOnClickListener(this);

		// 考卷名
		exam_name.setText(examName);
		// The request starts only after every view is bound, since the response handler writes to
		// them.
		getExamStart(paperId);

	}

	/**
	 * 请求开始考试
	 * 
	 * @param examId
	 */
	private void getExamStart(int examId) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("paperId", examId);
		params.put("cusId", userId);
		Log.i("wtf", "getExamStart：" + Address.START_EXAM + "?" + params);
		client.post(Address.START_EXAM, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				dismissLoadingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// A blank body, a false success flag or an empty section list leaves the pager
				// without an adapter; only a null section list shows a toast.
				if (!TextUtils.isEmpty(responseString)) {
					PublicEntity publicEntity = JSON.parseObject(
							responseString, PublicEntity.class);
					// 成功
					if (publicEntity.isSuccess()) {
						entityPublic = publicEntity.getEntity();
						// 更新UI
						if (!(entityPublic.getPaperMiddleList() == null)) {
							List<EntityPublic> paperMiddleList = entityPublic
									.getPaperMiddleList();
							if (!paperMiddleList.isEmpty()) {
								danList = new ArrayList<String>();
								duoList = new ArrayList<String>();
								zongList = new ArrayList<String>();
								rightList = new ArrayList<String>();
								subjectiveList = new ArrayList<String>();
								fragments = new ArrayList<Fragment>();
								booleanList = new ArrayList<Boolean>();
								pageQuestions = new ArrayList<EntityPublic>();
								// 左上角的大的数字,也就是显示第一题的结果从1开始
								number_one_da.setText("第1题");
								// 题目总数
								int count = 0;
								// 第一个的数据小题的下标是从0开始
								int position = 0;
								// Walks each section's questions in order. Types 1 and 3 become
								// single-choice pages and 2 and 5 multi-choice pages, 6 becomes a
								// subjective page, and every one of these adds an empty slot to
								// zongList, its correct answer to rightList and false to
								// booleanList. For example types 1, 2, 6 give pages (position 0,
								// single index 0), (1, multi index 0), (2, subjective index 0).
								for (EntityPublic paperMiddle : paperMiddleList) {
									// 这个数据小题的个数
									List<EntityPublic> qstMiddleList = paperMiddle
											.getQstMiddleList();
									// 小的题目数
									int qstMiddleList_size = qstMiddleList
											.size();
									// 这里的小题也是从0开始
									for (int i = 0; i < qstMiddleList_size; i++) {
										// 显示页码
										exam_index_num.setText("1");
										// 这里问题类型是1时的数据,单选题
										int qstType = qstMiddleList.get(i)
												.getQstType();

										// count and position advance for every question, including
										// types not handled below, which get no page.
										count += 1;
										if (qstType == 1) {
											danList.add("");
											zongList.add("");
											rightList.add(qstMiddleList.get(i)
													.getIsAsr());
											booleanList.add(false);
											danIndex += 1;
											// qstMiddleList作为fragment的初始化数据
											SingleSelectionFragment fragment1 = new SingleSelectionFragment(
													qstMiddleList.get(i), position,
													danIndex);
											fragments.add(fragment1);

										} else if (qstType == 2) {
											duoList.add("");
											zongList.add("");
											rightList.add(qstMiddleList.get(
													i).getIsAsr());
											booleanList.add(false);
											MoreSelectionFragment moreSelectFragment = null;
											duoIndex += 1;
											// qstMiddleList作为fragment的初始化数据
											moreSelectFragment = new MoreSelectionFragment(
													qstMiddleList.get(i), position,
													duoIndex);
											fragments.add(moreSelectFragment);

										} else if (qstType == 3) {
											danList.add("");
											zongList.add("");
											rightList.add(qstMiddleList.get(
													i).getIsAsr());
											booleanList.add(false);
											danIndex += 1;
											// qstMiddleList作为fragment的初始化数据
											SingleSelectionFragment fragment3 = null;
											fragment3 = new SingleSelectionFragment(
													qstMiddleList.get(i), position,
													danIndex);
											fragments.add(fragment3);

										} else if (qstType == 5) {
											duoList.add("");
											zongList.add("");
											rightList.add(qstMiddleList.get(
													i).getIsAsr());
											booleanList.add(false);
											// 多选
											MoreSelectionFragment fragment5 = null;
											duoIndex += 1;
											// qstMiddleList作为fragment的初始化数据
											fragment5 = new MoreSelectionFragment(
													qstMiddleList.get(i), position,
													duoIndex);
											fragments.add(fragment5);
										} else if (qstType == 6) {
											// 主观
											subjectiveList.add("");
											zongList.add("");
											rightList.add(qstMiddleList.get(
													i).getIsAsr());
											booleanList.add(false);
											SubjectiveFragment fragment6 = null;
											subjectiveIndex += 1;
											// qstMiddleList作为fragment的初始化数据
											fragment6 = new SubjectiveFragment(
													qstMiddleList.get(i), position,
													subjectiveIndex);
											fragments.add(fragment6);
										}
										// The entity is added only when this question produced a
										// page, keeping pageQuestions aligned with fragment
										// positions.
										if (fragments.size() > pageQuestions.size()) {
											pageQuestions.add(qstMiddleList.get(i));
										}
										position += 1;
									}
								}
								zong_number.setText("(共" + count + "题)");
								// 最后一页为空白页,滑到时跳转答题卡
								Fragment fragment = new Fragment();
								// With three question pages fragments now holds four entries, so
								// the counter shows 3 and onPageSelected treats position 3 as the
								// blank page.
								fragments.add(fragment);
								StaticUtils.setDanList(danList);
								StaticUtils.setDuoList(duoList);
								StaticUtils.setZongList(zongList);
								StaticUtils.setRightList(rightList);
								StaticUtils.setSubjectiveList(subjectiveList);
								// 保留全部页面,避免重复加载
								viewPager.setOffscreenPageLimit(fragments
										.size());
								viewPager.setAdapter(new MyPagerAdapter(
										getSupportFragmentManager(), fragments));
								// 显示一共有多少页
								exam_all_num.setText(String
										.valueOf(fragments.size() - 1));

							}
						} else {
							Toast.makeText(ExamBeginActivity.this, "还没有相关试题",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				dismissLoadingDialog();
			}
		});
	}

	@Override
	public void addOnClick() {
		back_image.setOnClickListener(this);
	}

	/**
	 * 读取考卷信息
	 */
	private void getIntentMessage() {
		SharedPreferences preferences = getSharedPreferences("userId",
				MODE_PRIVATE);
		// With no stored id this is 0, and 0 is then sent as cusId.
		userId = preferences.getInt("id", 0);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		examName = intent.getStringExtra("s_name");
		majorId = intent.getIntExtra("SubId", 0);
		courseId = intent.getIntExtra("courseId", 0);
		paperId = intent.getIntExtra("paper_id", 0);
		// 跳过来的,如果有试题id
		if (intent.getIntExtra("position", 0) == 1) {
			// Only read when the position extra is exactly 1.
			test_Id = intent.getStringExtra("text_Id");
		}
	}

	/**
	 * 注册广播,用于跳转到最后一题或指定题目
	 */
	protected void onResume() {
		super.onResume();
		// 注册
		if (cast == null) {
			// The null check keeps onResume, which runs on every return to the screen, from
			// registering a second receiver.
			cast = new BroadCast();
			IntentFilter filter = new IntentFilter();
			filter.addAction("position");// 坐标
			filter.addAction("lastPage");
			registerReceiver(cast, filter);
		}

	}

	/**
	 * 注销广播
	 */
	@Override
	protected void onDestroy() {
		// Releases the registrations made in initView and onResume so no event or broadcast
		// reaches the destroyed activity.
		super.onDestroy();
		// 注销eventBus
		EventBus.getDefault().unregister(this);
		// 注销广播
		unregisterReceiver(cast);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.back_image:
			finish();
			break;
		// 答题卡
		case R.id.datika_layout:
			Intent intent = new Intent(this, AnswerSheetActivity.class);
			// isAnswer is true when the sheet is opened from this button and false when reached by
			// swiping onto the blank page.
			intent.putExtra("entity", entityPublic);
			intent.putExtra("isAnswer", true);
			intent.putExtra("title", examName);
			intent.putExtra("courseId", courseId);
			startActivity(intent);
			break;
		// 分享
		case R.id.fenxiang_layout:
			boolean networkAvailable = HttpManager.isNetworkAvailable(this);
			if (!networkAvailable) {
				Toast.makeText(ExamBeginActivity.this, "网络不可用,请检测网络设置！",
						Toast.LENGTH_SHORT).show();
				return;

			}
			// On the blank page index equals pageQuestions.size(), so share and collect do nothing
			// there.
			if (pageQuestions != null && index < pageQuestions.size()) {
				showShare();
			}

			break;
		// 收藏
		case R.id.shouchang_layout:
			if (pageQuestions != null && index < pageQuestions.size()) {
				qstId = pageQuestions.get(index).getId();
				subjectId = pageQuestions.get(index).getSubjectId();
				String label = shouye_textView.getText().toString();
				// The label, set by onPageSelected and the request callbacks, decides whether this
				// tap adds or removes the collection.
				if (label.equals("收藏")) {
					getCollectTopic(userId, qstId, subjectId);
				} else if (label.equals("取消收藏")) {
					removeCollect(userId, qstId);
				}

			}

			break;
		}

	}

	/**
	 * 取消收藏
	 * 
	 * @param cusId
	 * @param questionId
	 */
	private void removeCollect(int cusId, int questionId) {
		AsyncHttpClient client = new AsyncHttpClient();
		// The URL is built from the fields userId and qstId, which onClick set from the current
		// page just before this call, not from the parameters.
		String collectTopic = Address.getCancelCollectUrl(userId, qstId);
		client.get(collectTopic, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseString);
					String message = jsonObject.getString("message");
					Boolean success = jsonObject.getBoolean("success");
					if (success) {
						shouye_imageView
								.setBackgroundResource(R.drawable.ic_exam_shoucang);
						shouye_textView.setText("收藏");
						ShowUtils.showMsg(ExamBeginActivity.this, "取消成功");
						// Clearing the current page's flag makes a later return to this page show
						// the uncollected state.
						booleanList.set(index, false);
					} else {
						ShowUtils.showMsg(getApplicationContext(), message);
					}

				} catch (JSONException e) {
					ShowUtils.showMsg(ExamBeginActivity.this, "获取数据异常,请稍后再试！");
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 收藏
	 * 
	 * @param cusId
	 * @param qstId
	 * @param subjectId
	 */
	private void getCollectTopic(int cusId, int qstId, int subjectId) {
		AsyncHttpClient client = new AsyncHttpClient();
		String collectTopic = Address.getTestCollectUrl(cusId, qstId, subjectId);
		client.get(collectTopic, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (responseString != null && !responseString.isEmpty()) {
					com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject
							.parseObject(responseString);
					Boolean success = jsonObject.getBoolean("success");
					String message = jsonObject.getString("message");
					// A false flag or a failed request leaves the label and booleanList untouched
					// and shows no message.
					if (success == true) {
						ShowUtils.showMsg(ExamBeginActivity.this, "收藏成功");
						shouye_textView.setText("取消收藏");
						shouye_imageView
								.setBackgroundResource(R.drawable.ic_exam_shoucanged);
						booleanList.set(index, true);
					}
				}
			}
		});

	}

	/**
	 * 分享
	 */
	private void showShare() {
		// Every share field below comes from the question on the current page; the link is
		// Address.SHARD followed by the question id.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ等使用

		oks.setTitle(pageQuestions.get(index)
				.getPointName());
		oks.setTitleUrl(Address.SHARD
				+ pageQuestions.get(index).getId());
		// text是分享文本，所有平台都需要这个字段
		oks.setText(pageQuestions.get(index).getPointName()
				+ "\n"
				+ Address.SHARD
				+ pageQuestions.get(index).getId());
		// imagePath是图片的本地路径
		oks.setImagePath("/sdcard/test.jpg");// 确保SDcard下面存在此张图片

		oks.setUrl(Address.SHARD
				+ pageQuestions.get(index).getId());
		// 评论，类似微博
		oks.setComment("我是测试评论文本");
		// 分享网站名称，类似微博
		oks.setSite(Address.SHARD
				+ pageQuestions.get(index).getId());
		// 分享网站地址，类似微博
		oks.setSiteUrl(Address.SHARD
				+ pageQuestions.get(index).getId());

		// 启动分享GUI
		oks.show(this);

	}

	private int index = 0;

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// index is what collect and share read to find the current question. The blank-page test
		// must come first, because booleanList has no entry for that last position.
		index = position;

		// 如果是最后一页就跳转
		if (position == fragments.size() - 1) {
			Intent intent = new Intent(this, AnswerSheetActivity.class);
			intent.putExtra("entity", entityPublic);
			intent.putExtra("isAnswer", false);
			intent.putExtra("title", examName);
			intent.putExtra("courseId", courseId);
			startActivity(intent);
		} else if (booleanList.get(position)) {
			shouye_textView.setText("取消收藏");
			shouye_imageView.setBackgroundResource(R.drawable.ic_exam_shoucanged);
		} else {
			shouye_textView.setText("收藏");
			shouye_imageView.setBackgroundResource(R.drawable.ic_exam_shoucang);
		}
		exam_index_num.setText(String.valueOf(position + 1));
		exam_all_num.setText(String.valueOf(fragments.size() - 1));
	}

	/**
	 * 收到EventBus通知后关闭
	 * 
	 * @param mesage
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFinishEvent(FinishEvent mesage) {
		finish();
	}

	/**
	 * viewpage适配器
	 * 
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> myFragments;

		/**
		 * The activity's own list is kept, so the page count includes the trailing blank page.
		 */
		public MyPagerAdapter(FragmentManager fragmentManager,
				List<Fragment> fragments) {
			super(fragmentManager);
			myFragments = fragments;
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

	/**
	 * Handles the position and lastPage actions registered in onResume.
	 */
	class BroadCast extends BroadcastReceiver {

		/**
		 * 跳转到指定界面
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 最后一页
			if ("lastPage".equals(action)) {
				// fragments.size() - 2 is the last question page, stopping short of the blank page
				// whose selection would open the answer sheet.
				viewPager.setCurrentItem(fragments.size() - 2);
				// 定向跳转
			} else if ("position".equals(action)) {
				// A missing position extra goes to page 0.
				viewPager.setCurrentItem(intent.getIntExtra("position", 0));
			}
		}
	}
}
