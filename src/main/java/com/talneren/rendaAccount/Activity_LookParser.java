/*
 * Shows the answer review of one finished paper: it fetches the paper's sections and questions in
 * one GET request, parses the JSON into entity objects, and then shows one question at a time. The
 * previous and next buttons move through the shared counters typeIndex, index and ti, and each
 * move builds a fresh MyAdapter for the question now on screen. Binding that adapter also rewrites
 * the activity's question text, correct answer, result, analysis and collect views. The collect
 * button sends an add or cancel request, and the current label text picks which one. Navigation
 * reads lookParserEntity, so it depends on the load request having filled it.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talneren.entivity.LookParserEntity;
import com.talneren.entivity.OptionsEntity;
import com.talneren.entivity.PaperEntity;
import com.talneren.entivity.PaperMiddleEntity;
import com.talneren.entivity.PaperRecordEntity;
import com.talneren.entivity.QstMiddleEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看解析
 * */
public class Activity_LookParser extends Activity implements View.OnClickListener {
	/**
	 * Position of the shown question inside the question list of section typeIndex. It returns to
	 * 0 when a section is entered from the front.
	 */
	private int index = 0;
	private LookParserEntity lookParserEntity; //总实体类
	private PaperMiddleEntity middleEntity; //试卷中间表实体类
	private List<PaperMiddleEntity> middleList; //试卷中间表实体类集合
	private PaperEntity paperEntity; //试卷实体类
	private PaperRecordEntity paperRecordEntity; //回答情况
	private ImageView collect_imageView;  //收藏的图片
	/**
	 * Option letters by list position: position 0 is shown as A and position 25 as Z. getView
	 * reads it with the option's position.
	 */
	private String[] number; //选择题的A-Z选项
	private int typeIndex = 0; //当前题型在列表中的下标
	private TextView text_danxuan;
	private ImageButton upward_icon,downward_icon; //向左向右
	private TextView right_jieguo; //正确结果
	private TextView add_biji; //记笔记
	private TextView result; //得分结果
	private TextView look_parse; //查看解析
	private LinearLayout shouchang_layout; //收藏布局
	private TextView collect_textView; //收藏、取消收藏
	private LinearLayout baogao_layout; //报告layout
	private ImageView back_imageView; //返回
	private NoScrollListView listView; //选项
	private MyAdapter adapter; //适配器
	private TextView name_login_current_title; //试卷的名字
	private TextView ti_number,zong_ti_number; //第几题,共几题
	/**
	 * 1-based number of the shown question across all kept sections. It is reset only by creating
	 * the activity.
	 */
	private int ti = 1;
	/**
	 * Total question count. It stays 0 until a successful load adds up the section sizes.
	 */
	private int zong;
	private String id; //试卷id
	private Intent intent; //意图
	private int userId; //用户id
	private int subId; //科目id

	/**
	 * Replaced each time a request starts. Callbacks close whatever dialog this field holds when
	 * they run.
	 */
	private ProgressDialog progressDialog;//请求网络加载框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookparse);
		// The paper id, together with subId and userId, builds the load URL. subId falls back to 0
		// when the extra is absent.
		intent = getIntent();
		id = intent.getStringExtra("id");
		subId = intent.getIntExtra("subId", 0);
		SharedPreferences preferences = getSharedPreferences("userId", MODE_PRIVATE);
		// A stored id is read from the userId preferences file, and 10001 is used when no id has
		// been stored yet.
		userId = preferences.getInt("id", 10001);
		// Views must be bound and the entities created before any request callback writes to them.
		initView();
		addListener();
		//网络请求数据
		if(HttpManager.isNetworkAvailable(Activity_LookParser.this)){
			progressDialog = new ProgressDialog(Activity_LookParser.this);
			Constant.showProgressDialog(progressDialog);
			addVolleyData(id,userId,subId);
		}else{
			ShowUtils.showMsg(getApplicationContext(), "网络不可用,请检查网络");
		}
	}
	/**
	 * 初始化控件
	 * */
	private void initView() {
		back_imageView = (ImageView) findViewById(R.id.back_imageView);
		ti_number = (TextView) findViewById(R.id.ti_number); //第几题
		zong_ti_number = (TextView) findViewById(R.id.zong_ti_number); //共几题
		lookParserEntity = new LookParserEntity(); //总实体类
		listView = (NoScrollListView) findViewById(R.id.listView);
		paperEntity = new PaperEntity();
		add_biji = (TextView) findViewById(R.id.add_biji);
		paperRecordEntity = new PaperRecordEntity();
		right_jieguo = (TextView) findViewById(R.id.right_jieguo);
		result = (TextView) findViewById(R.id.result);
		look_parse = (TextView) findViewById(R.id.look_parse);
		collect_imageView = (ImageView) findViewById(R.id.shouye_imageView);
		collect_textView = (TextView) findViewById(R.id.shouye_textView);
		middleList = new ArrayList<PaperMiddleEntity>();
		number = new String[]{"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T",
				"U","V","W","X","Y","Z"};
		text_danxuan = (TextView) findViewById(R.id.text_danxuan);
		upward_icon = (ImageButton) findViewById(R.id.upward_icon);
		downward_icon = (ImageButton) findViewById(R.id.downward_icon);
		shouchang_layout = (LinearLayout) findViewById(R.id.shouchang_layout);
		baogao_layout = (LinearLayout) findViewById(R.id.baogao_layout);
		name_login_current_title = (TextView) findViewById(R.id.name_login_current_title);
	}
	/**
	 * 绑定监听事件
	 * */
	private void addListener() {
		back_imageView.setOnClickListener(this);
		upward_icon.setOnClickListener(this);
		downward_icon.setOnClickListener(this);
		shouchang_layout.setOnClickListener(this);
		baogao_layout.setOnClickListener(this);
		add_biji.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imageView:
			//返回
			finish();
			break;
		case R.id.downward_icon:
			// ti is compared with the total, so the last question of the last non-empty section
			// stops forward movement.
			if (ti == zong) {
				ShowUtils.showMsg(getApplicationContext(), "已经是最后一题了");
				return;
			}
			// Leaving a question means a previous one exists, so the upward button gets the
			// selected_downward drawable.
			upward_icon.setBackgroundResource(R.drawable.selected_downward);
			// index is advanced before the size check, so a value equal to the section size means
			// the section is used up.
			index++;
			//第几题变化
			ti_number.setText("第"+ (++ti) + "题");
			// typeIndex picks the section in paperMiddleList, index the question inside it, and ti is
			// the 1-based number across all sections. Once index reaches the section's size, the
			// view moves to the next section's first question, skipping sections without
			// questions. With a first section of 3 questions, index 2 becomes 3, which equals the
			// size, so typeIndex becomes 1 and index 0.
			if (lookParserEntity.getPaperMiddleList().get(typeIndex).getQstMiddleList().size() == index) {
				index = 0;
				// The do-while moves typeIndex at least once before testing for emptiness, so the
				// used-up section itself is never tested again.
				do {
					typeIndex++; //进入下一个题型
				} while (lookParserEntity.getPaperMiddleList().get(typeIndex).getQstMiddleList().isEmpty());
				// setAdapter makes the list call getView, which refreshes every shared question
				// view for the new entry.
				adapter = new MyAdapter( lookParserEntity.getPaperMiddleList().get(typeIndex).getQstMiddleList().get(index));
				listView.setAdapter(adapter);
			} else {
				adapter = new MyAdapter(lookParserEntity.getPaperMiddleList().get(typeIndex).getQstMiddleList().get(index));
				listView.setAdapter(adapter);
			}
			break;
		case R.id.upward_icon:
			// On the first question only the upward drawable is reset, and the counters stay
			// unchanged.
			if (ti == 1 ) {
				upward_icon.setBackgroundResource(R.drawable.upward);
				return;
			}
			// Stepping back leaves at least one later question, so the downward button gets its
			// normal drawable again.
			downward_icon.setBackgroundResource(R.drawable.downward);
			// A decrement to -1 is the signal that the view has left the start of the current
			// section.
			if (index >= 0) {
				--index;
			}
			//第几题变化
			ti_number.setText("第" + (--ti) + "题");
			// Stepping back from the first question of a section lands on the last question of the
			// previous section that has questions. With a previous section of 4 questions, index is
			// set to 4 and then pre-decremented to 3 inside get().
			if (index < 0) {
				// Like the forward loop, the do-while steps at least once and passes over sections
				// that hold no questions.
				do {
					typeIndex--; //回退到上一个题型
				} while (lookParserEntity.getPaperMiddleList().get(typeIndex).getQstMiddleList().isEmpty());
				index = lookParserEntity.getPaperMiddleList().get(typeIndex).getQstMiddleList().size();
				adapter = new MyAdapter(lookParserEntity.getPaperMiddleList().get(typeIndex).getQstMiddleList().get(--index));
				listView.setAdapter(adapter);
			} else {
				// Inside the same section, index already points at the earlier question.
				adapter = new MyAdapter(lookParserEntity.getPaperMiddleList().get(typeIndex).getQstMiddleList().get(index));
				listView.setAdapter(adapter);
			}
			break;
		case R.id.shouchang_layout:
			//收藏取消收藏
			int qstId = lookParserEntity.getPaperMiddleList().get(typeIndex).getQstMiddleList().get(index).getQstId();
			if (HttpManager.isNetworkAvailable(Activity_LookParser.this)) {
				progressDialog = new ProgressDialog(Activity_LookParser.this);
				Constant.showProgressDialog(progressDialog);
				// The label text picks the request. getCollect sets it when a question is bound,
				// and each successful response flips it, so repeated taps alternate between adding
				// and cancelling.
				if (collect_textView.getText().toString().equals("收藏")) {
					//增加的方法
					addCollect(userId,qstId,subId);
				} else if (collect_textView.getText().toString().equals("取消收藏")) {
					//取消收藏
					removeCollect(userId,qstId);
				}
			} else {
				ShowUtils.showMsg(getApplicationContext(), "网络不可用,请检查网络");
			}
			break;
		case R.id.baogao_layout:
			// The report area only shows a message and does not start anything.
			ShowUtils.showMsg(getApplicationContext(), "点击了报告");
			break;
		case R.id.add_biji:
			//跳转
			String qstId1 = lookParserEntity.getPaperMiddleList().get(typeIndex).getQstMiddleList().get(index).getId();
			ShowUtils.showMsg(getApplicationContext(), qstId1 + "");
			// This local intent hides the field of the same name, which still holds the intent
			// that started this activity.
			Intent intent = new Intent(this, Activity_Feedback.class);
			intent.putExtra("subId", subId);
			intent.putExtra("qstId", qstId1);
			// flag 1 is passed unchanged to Activity_Feedback, together with subId and the entry
			// id.
			intent.putExtra("flag", 1);
			startActivity(intent);
			break;
		}
	}
	//取消收藏
	private void removeCollect(int userId, int qstId) {
		// A two-listener StringRequest is a GET. Its URL is built only from userId and qstId, so
		// subId is not sent when cancelling.
		StringRequest stringRequest = new StringRequest(Address.getCancelCollectUrl(userId,qstId),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String json) {
							try {
								JSONObject jsonObject = new JSONObject(json);
								String message = jsonObject.getString("message");
								boolean success = jsonObject.getBoolean("success");
								// On success the label goes back to the add state, so the next tap
								// sends addCollect. On failure the label stays, and the server's
								// message is shown.
								if (success == true) {
									Constant.exitProgressDialog(progressDialog);
									//取消了收藏出现另一张图片
									collect_imageView.setBackgroundResource(R.drawable.one_shouchang);
									collect_textView.setText("收藏");
									//出个显示的信息
									ShowUtils.showMsg(getApplicationContext(), message);
								} else {
									Constant.exitProgressDialog(progressDialog);
									ShowUtils.showMsg(getApplicationContext(), message);
								}
							} catch (JSONException e) {
								ShowUtils.showMsg(Activity_LookParser.this, "数据加载异常,请稍后再试！");
							    e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On a network or HTTP error the label and icon keep their previous
							// state.
							Constant.exitProgressDialog(progressDialog);
							ShowUtils.showMsg(getApplicationContext(),"取消收藏失败,请检查网络");
						}
					});
			//添加进入网络请求队列
			RequestQueue requestQueue = Volley.newRequestQueue(Activity_LookParser.this);
			requestQueue.add(stringRequest);
	}
	//该方法是用来增加收藏
	private void addCollect(int userId, int qstId, int subId) {
		// Unlike the cancel URL, the add URL also carries subId.
		StringRequest stringRequest = new StringRequest(Address.getTestCollectUrl(userId,qstId,subId),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							String message = jsonObject.getString("message");
							boolean success = jsonObject.getBoolean("success");
							// A successful add switches the icon and label to the collected state,
							// which makes the next tap call removeCollect.
							if (success == true) {
								Constant.exitProgressDialog(progressDialog);
								collect_imageView.setBackgroundResource(R.drawable.yicollect);
								collect_textView.setText("取消收藏");
								//出个显示的信息
								ShowUtils.showMsg(getApplicationContext(), message);
							} else {
								Constant.exitProgressDialog(progressDialog);
								ShowUtils.showMsg(getApplicationContext(), message);
							}
						} catch (JSONException e) {
							ShowUtils.showMsg(Activity_LookParser.this, "数据加载异常,请稍后再试！");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Constant.exitProgressDialog(progressDialog);
					ShowUtils.showMsg(getApplicationContext(),"收藏失败,请检查网络");
				}
		});
		//添加进入网络请求队列
		RequestQueue requestQueue = Volley.newRequestQueue(Activity_LookParser.this);
		requestQueue.add(stringRequest);
	}
	//网络请求查看解析
	private void addVolleyData(String id, int userId, int subId) {
		// Logs the full request URL under the tag aaa before it is sent.
		Log.i("aaa", Address.getLookParserUrl(id,userId,subId));
		// Volley delivers onResponse on the main thread, so the listener can write to views
		// directly.
		StringRequest stringRequest = new StringRequest(Address.getLookParserUrl(id,userId,subId),
			new Response.Listener<String>() {
				  @Override
				  public void onResponse(String json) {
					  try {
						JSONObject jsonObject = new JSONObject(json);
						String message = jsonObject.getString("message");
						boolean success = jsonObject.getBoolean("success");
						// When success is false nothing is parsed and paperMiddleList is never
						// set, so the binding step at the end shows no question.
						if (success == true) {
							JSONObject entity = jsonObject.getJSONObject("entity");
							//传回来Paper
							JSONObject paper = entity.getJSONObject("paper");
							paperEntity.setId(paper.getString("id"));
							paperEntity.setSubjectId(paper.getInt("subjectId"));
							paperEntity.setName(paper.getString("name"));
							lookParserEntity.setPaper(paperEntity);
							JSONObject paperRecord = entity.getJSONObject("paperRecord");
							paperRecordEntity.setId(paperRecord.getString("id"));
							paperRecordEntity.setSubjectId(paperRecord.getInt("subjectId"));
							paperRecordEntity.setPaperName(paperRecord.getString("paperName"));
							lookParserEntity.setPaperRecord(paperRecordEntity);
							//传回来PaperMiddleList
							JSONArray paperMiddleArray = entity.getJSONArray("paperMiddleList");
							for (int i = 0; i < paperMiddleArray.length(); i++) {
								JSONObject paperMiddleObject = paperMiddleArray.getJSONObject(i);
								// This local type is the section's question type; typeIndex still
								// points at the section on screen. Only sections of types 1, 2, 3 and 5
								// are kept, so a position in middleList can differ from the same
								// position in the JSON array.
								int type = paperMiddleObject.getInt("type");
								// Each kept section keeps its own type and num, and its questions
								// are parsed in their JSON order, which is the order navigation
								// follows.
								if (type == 1 || type == 2 || type == 3 || type == 5) {
									middleEntity = new PaperMiddleEntity();
									middleEntity.setId(paperMiddleObject.getString("id"));
									middleEntity.setPaperId(paperMiddleObject.getInt("paperId"));
									Log.i("aaa", paperMiddleObject.getInt("type") +"..");
									middleEntity.setType(paperMiddleObject.getInt("type"));
									middleEntity.setNum(paperMiddleObject.getInt("num"));
									//传回来QstMiddle
									List<QstMiddleEntity> qstList = new ArrayList<QstMiddleEntity>();
									JSONArray qstMiddleArray = paperMiddleObject.getJSONArray("qstMiddleList");
									for (int k = 0; k < qstMiddleArray.length(); k++) {
										QstMiddleEntity qstMiddleEntity = new QstMiddleEntity();
										JSONObject qstMiddleObject = qstMiddleArray.getJSONObject(k);
										qstMiddleEntity.setId(qstMiddleObject.getString("id"));
										qstMiddleEntity.setQstId(qstMiddleObject.getInt("qstId"));
										qstMiddleEntity.setQstType(qstMiddleObject.getInt("qstType"));
										qstMiddleEntity.setQstContent(qstMiddleObject.getString("qstContent"));
										// The check searches the whole object's JSON text,
										// including its nested option list. When the key is
										// absent, favoritesId becomes 0, and getCollect reads 0 as
										// not collected.
										if (qstMiddleObject.toString().contains("favoritesId")) {
											qstMiddleEntity.setFavoritesId(qstMiddleObject.getInt("favoritesId"));
										} else {
											qstMiddleEntity.setFavoritesId(0);
										}
										// isAsr, userAnswer, qstAnalyze and status are required. A
										// missing one throws and stops the parse at this question.
										qstMiddleEntity.setIsAsr(qstMiddleObject.getString("isAsr"));
										qstMiddleEntity.setUserAnswer(qstMiddleObject.getString("userAnswer"));
										qstMiddleEntity.setQstAnalyze(qstMiddleObject.getString("qstAnalyze"));
										qstMiddleEntity.setStatus(qstMiddleObject.getInt("status"));
										//传回来Option
										List<OptionsEntity> options = new ArrayList<OptionsEntity>();
										// Options are stored in array order, and getView labels
										// them by that position, so the first option is shown as
										// A.
										JSONArray optionsArray = qstMiddleObject.getJSONArray("optionList");
										for (int j = 0; j < optionsArray.length(); j++) {
											OptionsEntity optionsEntity = new OptionsEntity();
											JSONObject optionsObject = optionsArray.getJSONObject(j);
											optionsEntity.setOptContent(optionsObject.getString("optContent"));
											optionsEntity.setOptAnswer(optionsObject.getString("optAnswer"));
											optionsEntity.setOptOrder(optionsObject.getString("optOrder"));
											optionsEntity.setQstType(optionsObject.getInt("qstType"));
											options.add(optionsEntity);
										}
										qstMiddleEntity.setOptionList(options);
										qstList.add(qstMiddleEntity);
									}
									middleEntity.setQstMiddleList(qstList);
									middleList.add(middleEntity);
								}
							}
							// The list is set even when no section passed the type filter. In that
							// case the size check below stops binding.
							lookParserEntity.setPaperMiddleList(middleList);
						} else {
							ShowUtils.showMsg(getApplicationContext(), message);
						}
					} catch (JSONException e) {
						ShowUtils.showMsg(Activity_LookParser.this, "数据加载异常,请稍后再试！");
						e.printStackTrace();
					}
					// The dialog is closed after a successful parse, after a success-false
					// response and after a parse failure alike.
					Constant.exitProgressDialog(progressDialog);
				// Binding happens only when at least one section was kept. Otherwise the screen
				// keeps its layout texts.
				if (lookParserEntity.getPaperMiddleList() != null && lookParserEntity.getPaperMiddleList().size() != 0) {
					//适配器绑定
				    //绑定数据试卷的标题
					name_login_current_title.setText(lookParserEntity.getPaper().getName());
					// The total is the sum of the question counts of all kept sections. For sizes 10,
					// 5, 5 and 0 the paper shows 20 questions. The last-question check on the next
					// button relies on this total.
					for (PaperMiddleEntity middle : lookParserEntity.getPaperMiddleList()) {
						zong += middle.getQstMiddleList().size(); //绑定总题数
					}
					// The first question is in the first section that has questions.
					while (zong > 0 && lookParserEntity.getPaperMiddleList().get(typeIndex).getQstMiddleList().isEmpty()) {
						typeIndex++;
					}
					// The counter shows 第1题 because ti starts at 1. index starts at 0, so the
					// first entry of the first non-empty section is shown.
					zong_ti_number.setText("(共" + zong + "题)");
					ti_number.setText("第" + ti + "题");
					// The first adapter is created only here. Before a load succeeds, no adapter
					// has been set on the list.
					adapter = new MyAdapter(lookParserEntity.getPaperMiddleList().get(typeIndex).getQstMiddleList().get(index));
					listView.setAdapter(adapter);
				}
			}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A failed load only closes the dialog and shows a message. The counters and
					// views stay at their start values.
					Constant.exitProgressDialog(progressDialog);
					ShowUtils.showMsg(getApplicationContext(),"获取数据失败,请检查网络");
				}
	     });
			//添加进入网络请求队列
			RequestQueue requestQueue = Volley.newRequestQueue(Activity_LookParser.this);
			requestQueue.add(stringRequest);
	}
	//单选多选列表适配器
	class MyAdapter extends BaseAdapter {
		private QstMiddleEntity qstMiddleEntity;
		public MyAdapter(QstMiddleEntity qstMiddleEntity) {
			this.qstMiddleEntity = qstMiddleEntity;
		}
		/**
		 * Replaces the held question without building a new adapter. The navigation code here
		 * creates a new adapter instead.
		 */
		public void setData(QstMiddleEntity qstMiddleEntity) {
			this.qstMiddleEntity = qstMiddleEntity;
		}
		@Override
		public int getCount() {
			// One row per option. A question with an empty optionList shows no rows, and then
			// getView never refreshes the shared views.
			return qstMiddleEntity.getOptionList().size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the option object.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused through the holder stored in the view's tag, so only a newly
			// inflated row looks up its two text views.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				// The row is inflated without a parent, so the list view lays it out as a plain
				// row.
				convertView = getLayoutInflater().inflate(R.layout.look_parser, null);
				viewHolder = new ViewHolder();
				viewHolder.current_text = (TextView) convertView.findViewById(R.id.current_text);
				viewHolder.current_content = (TextView) convertView.findViewById(R.id.current_content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.current_text.setText(number[position]);
			viewHolder.current_content.setText(qstMiddleEntity.getOptionList().get(position).getOptContent());
			// Types 1, 2, 3 and 5 each reset the letter's background first, so a reused row does
			// not keep the marker from an earlier question. For any other type, only the letter
			// and option text are set.
			if (qstMiddleEntity.getQstType() == 1) { //单选题
				viewHolder.current_text.setTextColor(getResources().getColor(R.color.blue));
				viewHolder.current_text.setBackgroundResource(R.drawable.no_singleselection);
				//1.必须有可变字符串
				String qstContent = qstMiddleEntity.getQstContent(); //题目
				// The span covers characters 0 to 5, exactly the five characters of the prefix
				// (单选题), so only the prefix is colored and the question text is not.
				SpannableStringBuilder builder = new SpannableStringBuilder("(单选题)" + qstContent);
				//2.设置题型标签的颜色
				ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.orange));
				//3.设置范围
				builder.setSpan(span, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //左包,右不包
				//4.让控件展示出来
				text_danxuan.setText(builder);
				String isAsr = qstMiddleEntity.getIsAsr();
				// Single choice matches isAsr exactly, so only one of positions 0 to 3 can be
				// marked. A value such as E, or a combined value, marks no row.
				if (isAsr.equals("A")) {
					if (position == 0) {
						viewHolder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
					}
				} else if (isAsr.equals("B")) {
					if (position == 1) {
						viewHolder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
					}
				} else if (isAsr.equals("C")) {
					if (position == 2) {
						viewHolder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
					}
				} else if (isAsr.equals("D")) {
					if (position == 3) {
						viewHolder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
					}
				}
				right_jieguo.setText(isAsr); //正确结果
				// Status 0 and 1 set the result text. Any other status leaves the text from the
				// previous question.
				if (qstMiddleEntity.getStatus() == 0) { //回答正确
					result.setText("回答正确"); //得分情况
				} else if (qstMiddleEntity.getStatus() == 1) { //回答错误
					result.setText("回答错误");
				}
				look_parse.setText(qstMiddleEntity.getQstAnalyze()); //查看解析内容
				// Refreshes the collect icon and label from the saved favoritesId of this
				// question.
				getCollect();
			} else if (qstMiddleEntity.getQstType() == 2) { //多选题
				viewHolder.current_text.setTextColor(getResources().getColor(R.color.blue));
				viewHolder.current_text.setBackgroundResource(R.drawable.no_singleselection);
				//1.必须有可变字符串
				String qstContent = qstMiddleEntity.getQstContent(); //题目
				SpannableStringBuilder builder = new SpannableStringBuilder("(多选题)" + qstContent);
				//2.设置题型标签的颜色
				ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.orange));
				//3.设置范围
				builder.setSpan(span, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				text_danxuan.setText(builder);
				String isAsr = qstMiddleEntity.getIsAsr();
				if (isAsr.contains("A") && position == 0) {
					viewHolder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				}
				if (isAsr.contains("B") && position == 1) {
					viewHolder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				}
				if (isAsr.contains("C") && position == 2) {
					viewHolder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				}
				if (isAsr.contains("D") && position == 3) {
					viewHolder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				}
				//正确结果
				right_jieguo.setText(isAsr);
				//回答得分情况
				if (qstMiddleEntity.getStatus() == 0) {
					result.setText("回答正确");
				} else if (qstMiddleEntity.getStatus() == 1) {
					result.setText("回答错误");
				}
				//查看解析内容
				look_parse.setText(qstMiddleEntity.getQstAnalyze());
				//收藏情况
				getCollect();
			} else if (qstMiddleEntity.getQstType() == 3) { //判断题
				viewHolder.current_text.setTextColor(getResources().getColor(R.color.blue));
				viewHolder.current_text.setBackgroundResource(R.drawable.no_singleselection);
				//1.必须有可变字符串
				String qstContent = qstMiddleEntity.getQstContent(); //题目
				SpannableStringBuilder builder = new SpannableStringBuilder("(判断题)" + qstContent);
				//2.设置题型标签的颜色
				ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.orange));
				//3.设置范围
				builder.setSpan(span, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //左包,右不包
				//4.让控件展示出来
				text_danxuan.setText(builder);
				String isAsr = qstMiddleEntity.getIsAsr();
				if (isAsr.equals("A")) {
					if (position == 0) {
						viewHolder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
					}
				} else if (isAsr.equals("B")) {
					if (position == 1) {
						viewHolder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
					}
				} else if (isAsr.equals("C")) {
					if (position == 2) {
						viewHolder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
					}
				} else if (isAsr.equals("D")) {
					if (position == 3) {
						viewHolder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
					}
				}
				right_jieguo.setText(isAsr); //正确结果
				if (qstMiddleEntity.getStatus() == 0) { //回答正确
					result.setText("回答正确"); //得分情况
				} else if (qstMiddleEntity.getStatus() == 1) { //回答错误
					result.setText("回答错误");
				}
				look_parse.setText(qstMiddleEntity.getQstAnalyze()); //查看解析内容
				getCollect();
			} else if (qstMiddleEntity.getQstType() == 5) { //不定向选择题
				viewHolder.current_text.setTextColor(getResources().getColor(R.color.blue));
				viewHolder.current_text.setBackgroundResource(R.drawable.no_singleselection);
				//1.必须有可变字符串
				String qstContent = qstMiddleEntity.getQstContent(); //题目
				SpannableStringBuilder builder = new SpannableStringBuilder("(不定向选择题)" + qstContent);
				//2.设置题型标签的颜色
				ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.orange));
				//3.设置范围
				builder.setSpan(span, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				text_danxuan.setText(builder);
				String isAsr = qstMiddleEntity.getIsAsr();
				// Only letters A to D are checked, so a fifth option is never marked, even if
				// isAsr lists its letter.
				if (isAsr.contains("A") && position == 0) {
					viewHolder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				}
				if (isAsr.contains("B") && position == 1) {
					viewHolder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				}
				if (isAsr.contains("C") && position == 2) {
					viewHolder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				}
				if (isAsr.contains("D") && position == 3) {
					viewHolder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				}
				//正确结果
				right_jieguo.setText(isAsr);
				//回答得分情况
				if (qstMiddleEntity.getStatus() == 0) {
					result.setText("回答正确");
				} else if (qstMiddleEntity.getStatus() == 1) {
					result.setText("回答错误");
				}
				//查看解析内容
				look_parse.setText(qstMiddleEntity.getQstAnalyze());
				//收藏情况
				getCollect();
			}
			return convertView;
		}
		/**
		 * A favoritesId of 0, which is also set when the key was absent in the JSON, shows the
		 * not-collected icon and the add label. Any other value shows the collected state.
		 */
		private void getCollect() {
			//收藏情况
			if (qstMiddleEntity.getFavoritesId() == 0 ) {
				collect_imageView.setBackgroundResource(R.drawable.one_shouchang);
				collect_textView.setText("收藏");
			} else {
				collect_imageView.setBackgroundResource(R.drawable.yicollect);
				collect_textView.setText("取消收藏");
			}
		}
		/**
		 * Holds the letter view and the option text view of one row.
		 */
		class ViewHolder {
			private TextView current_text;
			private TextView current_content;
		}
	}
}
