/*
 * Shows the graded results of one practice record one question at a time. onCreate reads the
 * record id, subject id and title from the launching Intent, then addVolleyData fetches the
 * record, fills qList plus the parallel collect and answers lists, and renders the first question.
 * Prev/next clicks move the shared index and ti together and call setParseData. setParseData
 * either fills the analysis widgets itself or hands the question to a fresh MyAdapter, whose
 * getView writes the same activity-level fields. addCollect and removeCollect toggle the favourite
 * of the current question on the server and mirror the result into collect and the button.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talneren.entivity.EntityPublic;
import com.talneren.entivity.LookParserEntity;
import com.talneren.entivity.OptionsEntity;
import com.talneren.entivity.PaperEntity;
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
 * 专项查看解析界面
 */
public class Activity_ZhuanXiang extends Activity implements View.OnClickListener {
	/**
	 * 返回按钮
	 */
	private ImageView back_imageView;
	/**
	 * 页面顶部的标头
	 */
	private TextView name_login_current_title;
	/**
	 * 第几题
	 */
	private TextView ti_number;
	/**
	 * One-based number of the question on screen; every navigation step changes it together with
	 * index so that ti == index + 1 holds.
	 */
	private int ti=1;
	/**
	 * Zero-based position in qList, collect and answers of the question being shown.
	 */
	public int  index=0;
	/**
	 * 总共有多少题
	 */
	private TextView zong_ti_number;
	/**
	 * listView控件用于显示四个选项
	 */
	private NoScrollListView listView;
	/**
	 * 此界面所有实体的集合
	 */
	private LookParserEntity lookParserEntity;
	/**
	 * Filled in place by addVolleyData and attached to lookParserEntity; the report button later
	 * reads the record id and subject id back through lookParserEntity.
	 */
	private PaperEntity paperEntity;
	private PaperRecordEntity paperRecordEntity;
	/**
	 * Stays null until a successful load; onClick treats null as "not loaded yet" and ignores
	 * every control except back and the answer card.
	 */
	private List<QstMiddleEntity> qList;

	
	private Intent intent;
	/**
	 * Practice record id from the Intent, sent to Address.getLookParserUrl as the first argument.
	 */
	private String id;
	/**
	 * Defaults to 0 when the Intent lacks "subId"; used both for the load URL and as the course id
	 * when adding a favourite.
	 */
	private int subId;
	/**
	 * Passed through unchanged to AnswerSheetActivity; this screen never reads its contents.
	 */
	private EntityPublic entityPublic;

	private TextView add_biji;// 添加笔记
	private WebView look_parse;// 非主观题的解析
	private TextView right_result,result;// 正确答案是 关于选择做题的对错显示
	private TextView right_jieguo;// 正确答案后面的 对错标志
	/**
	 * Replaced by a new dialog before each request, so each callback closes whichever dialog was
	 * created last.
	 */
	private ProgressDialog progressDialog;
	
	private ImageView up_one_icon,down_one_icon;
	private TextView up_one_text,down_one_text;
	/**
	 * 设置收藏的点击事件
	 */
	private LinearLayout shouchang_layout;
	private ImageView collect_imageView;
	private TextView collect_textView;
	/**
	 * 设置查看报告的点击事件
	 */
	private LinearLayout baogao_layout;
	/**
	 * Read from the "userId" preferences file, falling back to 10001 when no "id" key is stored.
	 */
	private int userId;
	
	private TextView user_daAn;// 用户答案
	private LinearLayout below_layout;
	private LinearLayout datika_layout;
	private RelativeLayout sssLayout;
	/**
	 * 用来显示选项A,B,C,D
	 */
	private String[] number;

	private TextView text_danxuan;

	/**
	 * Clickable areas for previous and next; the icon and text views inside them are recoloured to
	 * show whether a further step is possible.
	 */
	private RelativeLayout upward_icon,downward_icon;
	
	/**
	 * Order matters: views must be bound in initView before addListener attaches clicks, and the
	 * load starts only after both. Without a network no request is sent, so qList stays null and
	 * navigation stays disabled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookparse);
		
		intent=getIntent();
		id=intent.getStringExtra("id");
		paperTitle=intent.getStringExtra("title");
		subId=intent.getIntExtra("subId", 0);
		entityPublic=(EntityPublic) intent.getSerializableExtra("entityPublic");
		// The default 10001 is what the load and favourite URLs receive when no user id was saved.
		userId=getSharedPreferences("userId", MODE_PRIVATE).getInt("id",10001);
		
		initView();
		addListener();
		if (HttpManager.isNetworkAvailable(this)) {
			progressDialog = new ProgressDialog(this);
			Constant.showProgressDialog(progressDialog);
			addVolleyData(id,userId,subId);
		} else {
			ShowUtils.showMsg(getApplicationContext(), "网络不可用,请检查网络");
		}
	}
	
	/**
	 * Binds every widget and creates the empty entities that addVolleyData later fills; number
	 * maps option position 0..25 to the letters A..Z shown beside each option.
	 */
	private void initView() {
		back_imageView = (ImageView) findViewById(R.id.back_imageView);

		ti_number = (TextView) findViewById(R.id.ti_number);
		zong_ti_number = (TextView) findViewById(R.id.zong_ti_number);
		lookParserEntity = new LookParserEntity();
		listView = (NoScrollListView) findViewById(R.id.listView);
		paperEntity = new PaperEntity();
		add_biji = (TextView) findViewById(R.id.add_biji);
		paperRecordEntity = new PaperRecordEntity();
		right_result = (TextView) findViewById(R.id.right_result);
		right_jieguo = (TextView) findViewById(R.id.right_jieguo);
		result = (TextView) findViewById(R.id.result);
		look_parse = (WebView) findViewById(R.id.look_parse);// 非主观题解析
		collect_imageView = (ImageView) findViewById(R.id.shouye_imageView);
		collect_textView = (TextView) findViewById(R.id.shouye_textView);
		user_daAn = (TextView) findViewById(R.id.user_daan);
		below_layout = (LinearLayout) findViewById(R.id.below_layout);
		datika_layout = (LinearLayout) findViewById(R.id.datika_layout);
		sssLayout = (RelativeLayout) findViewById(R.id.sss);
		number = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I",
				"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
				"V", "W", "X", "Y", "Z" };
		text_danxuan = (TextView) findViewById(R.id.text_danxuan);
		upward_icon=(RelativeLayout) findViewById(R.id.upward_icon);
		downward_icon=(RelativeLayout) findViewById(R.id.downward_icon);
		up_one_icon=(ImageView) findViewById(R.id.up_one_icon);
		down_one_icon=(ImageView) findViewById(R.id.down_one_icon);
		up_one_text=(TextView) findViewById(R.id.up_one_text);
		down_one_text=(TextView) findViewById(R.id.down_one_text);
		shouchang_layout=(LinearLayout) findViewById(R.id.shouchang_layout);
		baogao_layout=(LinearLayout) findViewById(R.id.baogao_layout);
		name_login_current_title=(TextView) findViewById(R.id.name_login_current_title);
	}
	
	/**
	 * Routes all seven clickable views to onClick on this activity.
	 */
	private void addListener(){
		back_imageView.setOnClickListener(this);
		upward_icon.setOnClickListener(this);
		downward_icon.setOnClickListener(this);
		shouchang_layout.setOnClickListener(this);
		baogao_layout.setOnClickListener(this);
		add_biji.setOnClickListener(this);
		datika_layout.setOnClickListener(this);
	}

	/**
	 * A single handler dispatches on view id; navigation, favourite, report and note all index
	 * qList, which the guard below keeps non-null for them.
	 */
	@Override
	public void onClick(View v) {
		// Until the questions have loaded, only back and the answer card act.
		if (qList == null && v.getId() != R.id.back_imageView && v.getId() != R.id.datika_layout) {
			return;
		}
		switch (v.getId()) {
		case R.id.back_imageView:
			finish();//关闭这个界面
			break;
		case R.id.upward_icon:
			// On the first question the step is refused and the previous control is only restyled
			// as unavailable.
			if (ti == 1) {

				up_one_icon.setBackgroundResource(R.drawable.upquestiondata);
				up_one_text.setTextColor(getResources().getColor(
						R.color.color_textcolor));
			} else {
				down_one_icon
						.setBackgroundResource(R.drawable.downquestiondata);
				down_one_text.setTextColor(getResources().getColor(
						R.color.lanse));
				// index and ti are decremented together before re-rendering. For example, going
				// from question 3 (index 2) gives question 2 (index 1).
				index--;
				ti_number.setText("第" + (--ti) + "题");
				setParseData();		
				
				if (ti == 1) {
					up_one_icon.setBackgroundResource(R.drawable.upquestiondata);
					up_one_text.setTextColor(getResources().getColor(
							R.color.color_textcolor));
				}
			}
			break;
		case R.id.downward_icon:
						
			System.out.println("ti:"+ti+"    "+"qList.size():"+qList.size());
			// On the last question, e.g. ti 10 with 10 questions, the next step is refused and
			// only the next control is greyed.
			if (ti == qList.size()) {
				down_one_icon.setBackgroundResource(R.drawable.canclechoose);
				down_one_text.setTextColor(getResources().getColor(
						R.color.color_textcolor));
			} else {

				up_one_icon.setBackgroundResource(R.drawable.chooseupquestiondata);
				up_one_text.setTextColor(getResources().getColor(
						R.color.lanse));
				// Moving forward also re-enables the previous control, because leaving question 1
				// always leaves an earlier question to return to.
				index++;
				ti_number.setText("第" + (++ti) + "题");
				setParseData();	
				
				if (ti == qList.size()) {
					down_one_icon.setBackgroundResource(R.drawable.canclechoose);
					down_one_text.setTextColor(getResources().getColor(
							R.color.color_textcolor));
				}
			}
			break;
		case R.id.shouchang_layout:
			// The question id arrives as a string from the JSON; Integer.valueOf throws
			// NumberFormatException if it is not numeric.
			int qstId = Integer.valueOf(qList.get(index).getId());
			if (HttpManager.isNetworkAvailable(this)) {
				progressDialog = new ProgressDialog(this);
				Constant.showProgressDialog(progressDialog);
				// Whether to add or remove is decided from the button's current label, which
				// setParseData, getCollect and the two request callbacks keep in step with
				// collect.get(index).
				if (collect_textView.getText().toString().equals("收藏")) {
					addCollect(userId, qstId, subId);
				} else if (collect_textView.getText().toString()
						.equals("取消收藏")) {
					removeCollect(userId, qstId);
				}
			} else {
				ShowUtils.showMsg(getApplicationContext(), "网络不可用,请检查网络");
			}
			break;
		case R.id.baogao_layout:
			// The report screen gets the record id and subject id parsed from paperRecord, plus
			// answers, the per-question qstRecordstatus list in load order.
			Intent intent=new Intent(this, Activity_Check_Report.class);
			intent.putExtra("id", lookParserEntity.getPaperRecord().getId());
			intent.putExtra("subId", lookParserEntity.getPaperRecord().getSubjectId());
			intent.putIntegerArrayListExtra("answers", answers);
			intent.putExtra("flag", "a");
			startActivity(intent);
			// This screen closes after opening the report, so returning from the report does not
			// come back here.
			finish();
			break;
		case R.id.add_biji:			
			// Opens the note screen for the current question; flag 1 is passed as is to
			// Activity_Feedback.
			String questionId = qList.get(index).getId();
			// 跳转到填写笔记内容的界面
			ShowUtils.showMsg(getApplicationContext(), "" + questionId);
			Intent note = new Intent(this, Activity_Feedback.class);
			note.putExtra("subId", subId);
			note.putExtra("qstId", questionId);
			note.putExtra("flag", 1);
			startActivity(note);
			
			break;
		case R.id.datika_layout:
			// Available even before loading finishes, because it only forwards Intent data and
			// needs nothing from qList.
			Intent answerSheet=new Intent(this, AnswerSheetActivity.class);
			answerSheet.putExtra("entity", entityPublic);
			answerSheet.putExtra("isAnswer", false);
			answerSheet.putExtra("title", paperTitle);
			answerSheet.putExtra("courseId", subId);
			startActivity(answerSheet);
			break;
		default:
			break;
		}
	}
	/**
	 * Renders the question at index. Subjective questions, and any type MyAdapter does not draw
	 * (it draws 1, 2, 3 and 5), are shown here: the list is hidden, the answer and result fields
	 * are cleared and the collect button is set. Types 1, 2, 3 and 5 are drawn by a new MyAdapter,
	 * whose getView fills those shared fields and the collect button.
	 */
	private void setParseData() {
		// 隐藏显示正确答案list
		int qstType = qList.get(index).getQstType();
		if (qstType != 1 && qstType != 2 && qstType != 3 && qstType != 5) {
			listView.setVisibility(View.GONE);
			
			String str = qList.get(index).getQstContent();
			SpannableStringBuilder ssb = new SpannableStringBuilder(
					"(主观题)" + str);
			// The orange span covers characters 0 to 5, exactly the five characters of the "(主观题)"
			// prefix.
			ssb.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.orange)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			text_danxuan.setText(ssb);

			right_result.setText("");
			right_jieguo.setText("");

			result.setText("");
			// The user's own answer and the HTML analysis are still shown for subjective
			// questions, while the correct-answer fields are cleared.
			user_daAn.setText(qList.get(index).getUserAnswer());
			look_parse.loadDataWithBaseURL(null,
					qList.get(index).getQstAnalyze(), "text/html", "utf-8",
					null);
			// collect must hold one flag per question in qList order, because it is read at the
			// same index.
			collect_imageView.setBackgroundResource(collect.get(index) ? R.drawable.yicollect : R.drawable.one_shouchang);
			collect_textView.setText(collect.get(index) ? "取消收藏" : "收藏");
			
		} else {
			listView.setVisibility(View.VISIBLE);
			right_result.setText("正确答案是:");
			
			// A new adapter is built for every question; its getView then overwrites text_danxuan,
			// right_jieguo, user_daAn, result, look_parse and the collect button for the question
			// it holds.
			MyAdapter myAdapter = new MyAdapter(qList.get(index), index);
			listView.setAdapter(myAdapter);
			myAdapter.notifyDataSetChanged();// 每做完一道题更新listView
		}
	}
    //取消收藏
	private void removeCollect(int userId ,int qstId) {
		// Sends the remove-favourite request for one question; the callback checks the JSON
		// "success" flag, and the dialog is closed on success, on failure and on a network error.
		String url = Address.getCancelCollectUrl(userId,qstId);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							String message = json.getString("message");
							boolean success = json.getBoolean("success");
							// Only a successful response clears collect at the current index and
							// sets the button back to the not-collected look; a false "success"
							// leaves the state unchanged.
							if (success) {
								Constant.exitProgressDialog(progressDialog);// 关闭当前的加载对话框
								collect.set(index, false);
								collect_imageView
										.setBackgroundResource(R.drawable.one_shouchang);
								collect_textView.setText("收藏");
								ShowUtils.showMsg(getApplicationContext(),
										"取消收藏");
							} else {
								Constant.exitProgressDialog(progressDialog);// 关闭当前的加载对话框
								ShowUtils.showMsg(getApplicationContext(),
										"稍后重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Constant.exitProgressDialog(progressDialog);// 关闭当前的加载对话框
						ShowUtils.showMsg(getApplicationContext(), "取消收藏失败,请检查网络");
					}
				});
		Volley.newRequestQueue(this).add(request);
	}
    //添加收藏
	private void addCollect(int userId, int qstId,int courseId) {
		// Mirrors removeCollect, adding a favourite for the question under the given course id; on
		// success collect at the current index becomes true and the button switches to its cancel
		// label.
		String url = Address.getTestCollectUrl(userId,qstId,courseId);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							String message = json.getString("message");
							boolean success = json.getBoolean("success");
							if (success) {
								Constant.exitProgressDialog(progressDialog);// 关闭当前的加载对话框
								collect.set(index, true);
								collect_imageView
										.setBackgroundResource(R.drawable.yicollect);
								collect_textView.setText("取消收藏");
								ShowUtils.showMsg(getApplicationContext(),
										"收藏成功");
							} else {
								Constant.exitProgressDialog(progressDialog);// 关闭当前的加载对话框
								ShowUtils.showMsg(getApplicationContext(),
										"稍后重试");
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Constant.exitProgressDialog(progressDialog);// 关闭当前的加载对话框
						ShowUtils.showMsg(getApplicationContext(), "收藏失败,请检查网络");
					}
				});
		Volley.newRequestQueue(this).add(request);
	}
    //获取数据
	private void addVolleyData(String recordId,int userId,int subId) {
		// Loads the whole record. The response is {success, message, entity}: entity holds paper,
		// paperRecord and queryQuestionList, and each question carries its options, answers and
		// status.
		Log.i("wtf", Address.getLookParserUrl(recordId,userId,subId));
		String url = Address.getLookParserUrl(recordId,userId,subId);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							String message = json.getString("message");
							boolean success = json.getBoolean("success");
							if (success) {
								// A message equal to the text "null" means entity is a plain
								// string to display; the question area and bottom bar are hidden
								// and nothing else is parsed.
								if(message.equals("null")){
									below_layout.setVisibility(View.GONE);
									sssLayout.setVisibility(View.GONE);
									String entityText = json.getString("entity");
									name_login_current_title.setText(entityText);
									ShowUtils.showMsg(getApplicationContext(), entityText);//提示
									Constant.exitProgressDialog(progressDialog);// 关闭当前的加载对话框
									return;
								}
								// Any missing key below throws JSONException, which stops parsing,
								// leaving in qList only the questions read before it.
								JSONObject entity = json.getJSONObject("entity");
								// 解析paper里面的数据
								JSONObject paper = entity.getJSONObject("paper");
								paperEntity.setId(paper.getString("id"));
								paperEntity.setName(paper.getString("name"));
								lookParserEntity.setPaper(paperEntity);
								// 解析paperRecord里面的数据
								JSONObject paperRecord = entity.getJSONObject("paperRecord");
								paperRecordEntity.setId(paperRecord.getString("id"));
								paperRecordEntity.setPaperName(paperRecord.getString("paperName"));
								paperRecordEntity.setSubjectId(paperRecord.getInt("subjectId"));

								lookParserEntity.setPaperRecord(paperRecordEntity);// 保存数据
								// 解析试题数组queryQuestionList里面的内容
								qList = new ArrayList<QstMiddleEntity>();
								JSONArray queryQuestion = entity.getJSONArray("queryQuestionList");
								for (int i = 0; i < queryQuestion.length(); i++) {
									QstMiddleEntity qstMiddleEntity = new QstMiddleEntity();
									JSONObject jsq = queryQuestion.getJSONObject(i);
									// 解析数组
									qstMiddleEntity.setId(jsq.getString("id"));
									qstMiddleEntity.setQstType(jsq.getInt("qstType"));// 问题的类型
									qstMiddleEntity.setQstContent(jsq.getString("qstContent"));
									
									//收藏	
									if (jsq.toString().contains("favoritesId")) {
										qstMiddleEntity.setFavoritesId(jsq.getInt("favoritesId"));
										if(jsq.getInt("favoritesId")>0){
											collect.add(true);
										}else{
											collect.add(false);
										}
									}else{
										qstMiddleEntity.setFavoritesId(0);
										collect.add(false);
									}
									// Types 6 and 7 have no isAsr read; every other type must
									// supply it or parsing stops.
									if (jsq.getInt("qstType") == 6) {
										
									}else if(jsq.getInt("qstType") != 7){
										qstMiddleEntity.setIsAsr(jsq.getString("isAsr"));// 正确答案
									}
									qstMiddleEntity.setUserAnswer(jsq.getString("userAnswer"));// 选择的答案
									qstMiddleEntity.setQstAnalyze(jsq.getString("qstAnalyze"));// 问题的解析
									qstMiddleEntity.setStatus(jsq.getInt("status"));
									qstMiddleEntity.setQstRecordstatus(jsq.getInt("qstRecordstatus"));// 错题还是对题
									// answers gets exactly one entry per question, in the same
									// order as qList, and that entry is the question's
									// qstRecordstatus.
									answers.add(jsq.getInt("qstRecordstatus"));
									// 将options数组的内容解析出来
									List<OptionsEntity> list = new ArrayList<OptionsEntity>();
									JSONArray options = jsq.getJSONArray("options");
									
									// For type 6 the options array must still be present, because
									// getJSONArray throws otherwise, but it is left unread and the
									// question gets an empty option list.
									if (qstMiddleEntity.getQstType() != 6) {
										for (int j = 0; j < options.length(); j++) {
											OptionsEntity en = new OptionsEntity();
											JSONObject jsonO = options.getJSONObject(j);
											// 解析后保存数据
											en.setOptContent(jsonO.getString("optContent"));
											en.setOptOrder(jsonO.getString("optOrder"));
											en.setQstType(jsonO.getInt("qstType"));
											list.add(en);
										}
									}									
									qstMiddleEntity.setOptionList(list);
									qList.add(qstMiddleEntity);
								}							
							}else {
								ShowUtils.showMsg(getApplicationContext(), message );
							}
						} catch (JSONException e) {
							Log.i("lala", e+"------------------e");							
							e.printStackTrace();
						}
						// The dialog is closed whether parsing succeeded, failed or the server
						// returned success false.
						Constant.exitProgressDialog(progressDialog);// 关闭当前的加载对话框	
						// With no questions parsed there is nothing to render, and the page stays
						// with its initial texts.
						if (qList==null||qList.size()==0) {
							return;
						}
						name_login_current_title.setText(lookParserEntity.getPaper()
								.getName());
						zong_ti_number.setText("(共" + qList.size() + "题)");
						// 加载试题填充listview
						ti_number.setText("第" + ti + "题");
						// This adapter is attached first so the list has one straight away;
						// setParseData then replaces it for option-based types or hides the list
						// for the rest.
						MyAdapter myAdapter = new MyAdapter(qList.get(index), index);
						listView.setAdapter(myAdapter);
						System.out.println("进入第一次初始化练习历史");
						setParseData();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Constant.exitProgressDialog(progressDialog);// 关闭当前的加载对话框
						ShowUtils.showMsg(getApplicationContext(), "获取数据失败,请检查网络");
					}
				});
		Volley.newRequestQueue(this).add(request);
	}

	/**
	 * Per-question grading status in load order, forwarded to the report screen.
	 */
	private ArrayList<Integer> answers=new ArrayList<Integer>();
	/**
	 * Favourite flag per question, parallel to qList and updated by addCollect and removeCollect
	 * at the current index.
	 */
	private List<Boolean> collect = new ArrayList<Boolean>();/* 定义一个boolean集合，用来存储该题是否被收藏了 */
	/**
	 * Title from the launching Intent, passed on to the answer card.
	 */
	private String paperTitle;

	/**
	 * Draws the options of a single question. Each getView also refreshes the activity's shared
	 * answer, result, analysis and collect widgets, so those are rewritten once per drawn option
	 * with the same values.
	 */
	class MyAdapter extends BaseAdapter {
		/**
		 * 定义问题的实体
		 */
		private QstMiddleEntity qstMiddleEntity;
		/**
		 * 第几道题
		 */
		private int index = 0;

		/**
		 * The index is captured at construction and used only to read collect in getCollect; it is
		 * independent of the activity's own index field.
		 */
		public MyAdapter(QstMiddleEntity qstMiddleEntity, int index) {
			this.qstMiddleEntity = qstMiddleEntity;
			this.index = index;
		}

		/**
		 * Swaps the question without notifying the list; the caller must call notifyDataSetChanged
		 * for rows to change.
		 */
		public void setData(QstMiddleEntity qstMiddleEntity) {
			this.qstMiddleEntity = qstMiddleEntity;
		}

		/**
		 * One row per parsed option, so a question with an empty option list shows no rows and
		 * getView never runs.
		 */
		@Override
		public int getCount() {
			return qstMiddleEntity.getOptionList().size();// 根据答案的内容有几个
		}

		/*
		 * 使用ViewHolder保存选项控件，避免重复查找
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through ViewHolder: an inflated view stores its holder as a tag,
			// and a reused convertView hands it back.
			System.out.println("getView");
			View view = null;
			ViewHolder holder;
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.look_parser, null);
				holder = new ViewHolder();
				holder.current_text = (TextView) view
						.findViewById(R.id.current_text);
				holder.current_content = (WebView) view
						.findViewById(R.id.current_content);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}
			System.out.println("qstMiddleEntity.getQstAnalyze():"
					+ qstMiddleEntity.getQstAnalyze());
			// The letter label comes from number by position, so row 0 shows A and row 3 shows D;
			// there are 26 letters available.
			holder.current_text.setText(number[position]);
			String options = qstMiddleEntity.getOptionList().get(position)
					.getOptContent();
			holder.current_content.loadDataWithBaseURL(null, options,
					"text/html", "utf-8", null);
			// Types 1 and 3 mark one correct row with setSinglePostion, while types 2 and 5 mark
			// several with setDoublePostion. Any other type gets only the letter and option
			// content.
			if (qstMiddleEntity.getQstType() == 1) {// 单选题
				holder.current_text.setTextColor(getResources().getColor(R.color.blue));
				holder.current_text
						.setBackgroundResource(R.drawable.no_singleselection);
				String str = qstMiddleEntity.getQstContent();
				SpannableStringBuilder ssb = new SpannableStringBuilder(
						"(单选题)" + str);
				ssb.setSpan(
						new ForegroundColorSpan(getResources().getColor(
								R.color.orange)), 0, 5,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				text_danxuan.setText(ssb);

				String rightAnswer = qstMiddleEntity.getIsAsr();
				// The base background is set first and then possibly overwritten for the correct
				// row, so a recycled view never keeps an old highlight.
				setSinglePostion(position, holder, rightAnswer);// 标记单选的正确选项
				right_jieguo.setTextColor(getResources()
						.getColor(R.color.blue));
				right_jieguo.setText(rightAnswer);// 正确答案是什么
				user_daAn.setText(qstMiddleEntity.getUserAnswer());// 用户选择的答案
				// 做题的对错
				if (qstMiddleEntity.getQstRecordstatus() == 0) {
					// Status 0 reads as correct and 1 as wrong; any other value leaves the result
					// text as it was.
					result.setText("回答正确");
				} else if (qstMiddleEntity.getQstRecordstatus() == 1) {
					result.setText("回答错误");
				}
				System.out.println("qstMiddleEntity.getQstAnalyze():"
						+ qstMiddleEntity.getQstAnalyze());
				// The analysis HTML is loaded with a null base URL and UTF-8 encoding into the
				// shared WebView.
				look_parse.loadDataWithBaseURL(null,
						qstMiddleEntity.getQstAnalyze(), "text/html", "utf-8",
						null);
				// 获得收藏
				getCollect(index);
			} else if (qstMiddleEntity.getQstType() == 2) {// 多选题

				holder.current_text.setTextColor(getResources().getColor(R.color.blue));
				holder.current_text
						.setBackgroundResource(R.drawable.duo_no_singleselection);
				String str = qstMiddleEntity.getQstContent();
				SpannableStringBuilder ssb = new SpannableStringBuilder(
						"(多选题)" + str);
				ssb.setSpan(
						new ForegroundColorSpan(getResources().getColor(
								R.color.orange)), 0, 5,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				text_danxuan.setText(ssb);

				String rightAnswer = qstMiddleEntity.getIsAsr();
				setDoublePostion(position, holder, rightAnswer);// 标记多选的正确选项
				right_jieguo.setText(rightAnswer);// 正确答案是什么
				user_daAn.setText(qstMiddleEntity.getUserAnswer());// 用户选择的答案
				// 做题的对错
				if (qstMiddleEntity.getQstRecordstatus() == 0) {
					result.setText("回答正确");
				} else if (qstMiddleEntity.getQstRecordstatus() == 1) {
					result.setText("回答错误");
				}
				System.out.println("解析：" + qstMiddleEntity.getQstAnalyze());
				look_parse.loadDataWithBaseURL(null,
						qstMiddleEntity.getQstAnalyze(), "text/html", "utf-8",
						null);
				// 获得收藏
				getCollect(index);

			} else if (qstMiddleEntity.getQstType() == 3) {// 判断题
				holder.current_text.setTextColor(getResources().getColor(R.color.blue));
				holder.current_text
						.setBackgroundResource(R.drawable.no_singleselection);
				String str = qstMiddleEntity.getQstContent();
				SpannableStringBuilder ssb = new SpannableStringBuilder(
						"(判断题)" + str);
				ssb.setSpan(
						new ForegroundColorSpan(getResources().getColor(
								R.color.orange)), 0, 5,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				text_danxuan.setText(ssb);
				right_jieguo.setTextColor(getResources()
						.getColor(R.color.blue));
				String rightAnswer = qstMiddleEntity.getIsAsr();
				setSinglePostion(position, holder, rightAnswer);// 标记单选的正确选项
				right_jieguo.setText(rightAnswer);// 正确答案是什么
				user_daAn.setText(qstMiddleEntity.getUserAnswer());// 用户选择的答案
				// 做题的对错
				if (qstMiddleEntity.getQstRecordstatus() == 0) {
					result.setText("回答正确");
				} else if (qstMiddleEntity.getQstRecordstatus() == 1) {
					result.setText("回答错误");
				}
				look_parse.loadDataWithBaseURL(null,
						qstMiddleEntity.getQstAnalyze(), "text/html", "utf-8",
						null);
				// 获得收藏
				getCollect(index);

			} else if (qstMiddleEntity.getQstType() == 5) {// 不定项选择题

				holder.current_text.setTextColor(getResources().getColor(R.color.blue));
				holder.current_text
						.setBackgroundResource(R.drawable.duo_no_singleselection);
				String str = qstMiddleEntity.getQstContent();
				SpannableStringBuilder ssb = new SpannableStringBuilder(
						"(不定向选择题)" + str);
				// This prefix is eight characters long, so the span runs from 0 to 8 instead of
				// the 0 to 5 used for the shorter prefixes.
				ssb.setSpan(
						new ForegroundColorSpan(getResources().getColor(
								R.color.orange)), 0, 8,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				text_danxuan.setText(ssb);

				String rightAnswer = qstMiddleEntity.getIsAsr();
				setDoublePostion(position, holder, rightAnswer);// 标记多选的正确选项
				right_jieguo.setText(rightAnswer);// 正确答案是什么
				user_daAn.setText(qstMiddleEntity.getUserAnswer());// 用户选择的答案

				// 做题的对错
				if (qstMiddleEntity.getQstRecordstatus() == 0) {
					result.setText("回答正确");
				} else if (qstMiddleEntity.getQstRecordstatus() == 1) {
					result.setText("回答错误");
				}
				look_parse.loadDataWithBaseURL(null,
						qstMiddleEntity.getQstAnalyze(), "text/html", "utf-8",
						null);
				// 获得收藏
				getCollect(index);
			}
			return view;
		}

		/*
		 * 标记多选题的正确选项
		 */
		private void setDoublePostion(int position, ViewHolder holder,
				String results) {
			// Each letter A to J is tested with contains, and a row is ticked when its position
			// matches that letter. For "ACD", rows 0, 2 and 3 are ticked and row 1 keeps the
			// unticked background.
			if (results.contains("A")) {
				if (position == 0) {
					holder.current_text
							.setBackgroundResource(R.drawable.duo_chekd);
				}
			}
			if (results.contains("B")) {
				if (position == 1) {
					holder.current_text
							.setBackgroundResource(R.drawable.duo_chekd);
				}
			}
			if (results.contains("C")) {
				if (position == 2) {
					holder.current_text
							.setBackgroundResource(R.drawable.duo_chekd);
				}
			}
			if (results.contains("D")) {
				if (position == 3) {
					holder.current_text
							.setBackgroundResource(R.drawable.duo_chekd);
				}
			}
			if (results.contains("E")) {
				if (position == 4) {
					holder.current_text
							.setBackgroundResource(R.drawable.duo_chekd);
				}
			}

			if (results.contains("F")) {
				if (position == 5) {
					holder.current_text
							.setBackgroundResource(R.drawable.duo_chekd);
				}
			}

			if (results.contains("G")) {
				if (position == 6) {
					holder.current_text
							.setBackgroundResource(R.drawable.duo_chekd);
				}
			}

			if (results.contains("H")) {
				if (position == 7) {
					holder.current_text
							.setBackgroundResource(R.drawable.duo_chekd);
				}
			}

			if (results.contains("I")) {
				if (position == 8) {
					holder.current_text
							.setBackgroundResource(R.drawable.duo_chekd);
				}
			}

			if (results.contains("J")) {
				if (position == 9) {
					holder.current_text
							.setBackgroundResource(R.drawable.duo_chekd);
				}
			}
		}

		/*
		 * 标记单选题的正确选项
		 */
		private void setSinglePostion(int position, ViewHolder holder,
				String results) {
			// The answer string must equal exactly one letter from A to K. For "B" only row 1 is
			// highlighted, while a value such as "A,B" matches no branch and highlights nothing.
			if (results.equals("A")) {
				if (position == 0) {
					holder.current_text
							.setBackgroundResource(R.drawable.yes_singleselection);
				}
			} else if (results.equals("B")) {
				if (position == 1) {
					holder.current_text
							.setBackgroundResource(R.drawable.yes_singleselection);
				}
			} else if (results.equals("C")) {
				if (position == 2) {
					holder.current_text
							.setBackgroundResource(R.drawable.yes_singleselection);
				}
			} else if (results.equals("D")) {
				if (position == 3) {
					holder.current_text
							.setBackgroundResource(R.drawable.yes_singleselection);
				}
			} else if (results.equals("E")) {
				if (position == 4) {
					holder.current_text
							.setBackgroundResource(R.drawable.yes_singleselection);
				}
			} else if (results.equals("F")) {
				if (position == 5) {
					holder.current_text
							.setBackgroundResource(R.drawable.yes_singleselection);
				}
			} else if (results.equals("G")) {
				if (position == 6) {
					holder.current_text
							.setBackgroundResource(R.drawable.yes_singleselection);
				}
			} else if (results.equals("H")) {
				if (position == 7) {
					holder.current_text
							.setBackgroundResource(R.drawable.yes_singleselection);
				}
			} else if (results.equals("I")) {
				if (position == 8) {
					holder.current_text
							.setBackgroundResource(R.drawable.yes_singleselection);
				}
			} else if (results.equals("J")) {
				if (position == 9) {
					holder.current_text
							.setBackgroundResource(R.drawable.yes_singleselection);
				}
			} else if (results.equals("K")) {
				if (position == 10) {
					holder.current_text
							.setBackgroundResource(R.drawable.yes_singleselection);
				}
			}
		}

		// 收藏
		private void getCollect(int i) {
			// Reads the shared collect list at the adapter's captured index and sets the favourite
			// icon and label to match it.
			if (collect.get(i)) {// true
				collect_imageView.setBackgroundResource(R.drawable.yicollect);
				collect_textView.setText("取消收藏");
			} else {
				collect_imageView
						.setBackgroundResource(R.drawable.one_shouchang);
				collect_textView.setText("收藏");
			}

		}

		/**
		 * Row ids and items are just the row position; the list needs no other identity for its
		 * rows.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Caches the letter label and option WebView of one recycled row.
		 */
		class ViewHolder {
			private TextView current_text;
			private WebView current_content;
		}
	}
}
