/*
 * Shows the report for one submitted paper: onCreate reads the record id, subId, flag and optional
 * paper data from the intent, shows a progress dialog, binds the views and starts a background
 * fetch. The worker thread stores the raw reply in dataString and posts message 0 or 1 to a
 * handler on the main thread. That handler dismisses the dialog, fills the header texts and turns
 * the queryPaperReport array into entityList for the grid. Each grid cell is coloured correct or
 * wrong, either from the answers extra when no paper data came in, or by comparing StaticUtils'
 * answer lists per question type. Back paths broadcast "lastPage", and the analysis button opens
 * Activity_ZhuanXiang.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneren.entivity.EntityPublic;
import com.talneren.entivity.QuestEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.StaticUtils;
import com.talneren.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Check_Report extends Activity implements View.OnClickListener{

	private ImageView backImage;
	private TextView title ;
	private TextView addtime ;
	private TextView alldata ;
	private TextView surenumber;
	private TextView suretext;
	private TextView endtitle_text ;
	private TextView endshow ;
	private SharedPreferences sharedPreferences;
	/**
	 * Read from the same "userId" preferences file that Activity_Answer_Sheet uses, and 0 when
	 * absent.
	 */
	private int cusId;
	/**
	 * Written by the worker thread and read by the handler after message 0; null signals a failed
	 * fetch.
	 */
	private String dataString;
	String name ;
	String time ;
	String accuracy ;
	String correctNum ;
	int qstCount ;
	/**
	 * Shared by every getView call, and each call reassigns it before use.
	 */
	TextView textView ;
	JSONObject jsonObject ;
	JSONObject entityJosn ;
	JSONObject paperRecord  ;
	private  QuestEntity entity;
	/**
	 * Filled in the handler after a successful reply; its size sets the grid's cell count.
	 */
	private List<QuestEntity> entityList = new ArrayList<QuestEntity>();
	private NoScrollGridView gridView;
	private ProgressDialog progressDialog;
	private TextView title_name;
	private String flag;
	private TextView analysis;
	private Intent intent;
	private int subId;

	/**
	 * Null when the launcher passes no paper data, and the adapter then colours cells from answers
	 * instead.
	 */
	private EntityPublic entityPublic;
	/**
	 * Only read when entityPublic is null, and must then hold one entry per report item.
	 */
	private ArrayList<Integer> answers;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_report);
		progressDialog = new ProgressDialog(this);
		sharedPreferences = getSharedPreferences("userId", Context.MODE_PRIVATE);
		title_name = (TextView) findViewById(R.id.title_name);
		cusId = sharedPreferences.getInt("id", 0);
		intent = getIntent();
		flag = intent.getStringExtra("flag");
		// flag must be non-null because equals is called on it; "a" and "b" select the two titles,
		// and any other value keeps the layout's title.
		if(flag.equals("a")){
			title_name.setText("查看报告");
		}else if(flag.equals("b")){
			title_name.setText("考试结果");
		}
		subId = intent.getIntExtra("subId", 0);
		// id is null when absent and goes straight into the request URL; subId defaults to 0.
		id =intent.getStringExtra("id");
		entityPublic = (EntityPublic) intent.getSerializableExtra("entityPublic");
		answers = intent.getIntegerArrayListExtra("answers");
		// Dismissed when message 0 or 1 is handled.
		Constant.showProgressDialog(progressDialog);
		initview();

	}
public  void getDataThread(final String id,final int cusId,final int subId){
	new Thread(){
		public void run(){
			Looper.myLooper();
			Looper.prepare();
			// The fetch blocks, so it runs off the main thread, and its result reaches the UI only
			// through handler messages.
			String url = Address.getProgret_Url(id, cusId, subId);
			Log.i("lala", url + "...url");
			dataString=HttpManager.getStringContent(url);//返回的数据存储在dataString里
			if(dataString!=null){
				// Views are touched only in handleMessage, which runs on the thread that created
				// handler.
				handler.obtainMessage(0).sendToTarget();

			}else {
				handler.obtainMessage(1).sendToTarget();
			}
		}

	}.start();

}
/**
 * Created as a field while the activity is constructed, so it is bound to the main thread's
 * looper.
 */
Handler handler = new Handler() {
	@SuppressWarnings("deprecation")
	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 0:
			Constant.exitProgressDialog(progressDialog);
			try {
				jsonObject = new JSONObject(dataString);
				if(jsonObject!=null){
					String message = jsonObject.getString("message");
					if(message.equals("success")){

						// optJSONObject yields null when entity is not an object, such as the text
						// marker checked next.
						entityJosn = jsonObject.optJSONObject("entity");

						// Compares the entity text with this marker, which the server sends in
						// place of an object. The next check requires both keys to appear
						// somewhere in the entity's text.
						if(!jsonObject.getString("entity").equals("没有该记录")){
							if(entityJosn.toString().contains("paperRecord")&&entityJosn.toString().contains("queryPaperReport")){
								paperRecord=entityJosn.getJSONObject("paperRecord");
								name = paperRecord.getString("paperName");
								time = paperRecord.getString("addTime");
								accuracy = paperRecord.getString("accuracy");
								correctNum = paperRecord.getString("correctNum");
								// Example: qstCount 10 and correctNum "7" show "7" beside "/10",
								// and the summary line gives 10 questions, 7 correct and the
								// accuracy text.
								qstCount = paperRecord.getInt("qstCount");
								title.setText(name);
								addtime.setText("交卷时间:"+time);
								surenumber.setText("本次考试"+qstCount+"道题,您答对了:");
								suretext.setText(correctNum);
								alldata.setText("/"+qstCount);
								endtitle_text.setText(name);
								endshow.setText("共"+qstCount+"道题     做对"+correctNum+"道     正确率:"+accuracy);
								// Each report item keeps only status, questionStatus and type, in
								// the server's order; the adapter uses the same position to index
								// the answer lists.
								JSONArray array = entityJosn.getJSONArray("queryPaperReport");
								for(int i=0;i<array.length();i++){
									entity = new QuestEntity();
									entity.setStatus(array.getJSONObject(i).getInt("status"));
									entity.setQuestionStatus(array.getJSONObject(i).getInt("questionStatus"));
									entity.setType(array.getJSONObject(i).getInt("type"));
									entityList.add(entity);
								}
								// The adapter is set only after parsing, so the grid stays empty
								// on any failed or unexpected reply.
								gridView.setAdapter(new Myadapter(Activity_Check_Report.this));
							}else{
								ShowUtils.showMsg(Activity_Check_Report.this, message);
							}


						}else{
							ShowUtils.showMsg(Activity_Check_Report.this, "没有该记录");
						}
					}else{
						ShowUtils.showMsg(Activity_Check_Report.this, message);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}



			break;
		// The fetch returned null, so the dialog is dismissed and a not-loaded message is shown.
		case 1:
			Constant.exitProgressDialog(progressDialog);
			ShowUtils.showMsg(Activity_Check_Report.this, "未加载到相关数据！");
			break;
		}
	}																
};
	private void initview() {
		backImage = (ImageView) findViewById(R.id.back_ImageViewreport);
		title = (TextView) findViewById(R.id.title);
		addtime = (TextView) findViewById(R.id.addtime);
		surenumber = (TextView) findViewById(R.id.surenumber);
		suretext = (TextView) findViewById(R.id.suretext);
		alldata = (TextView) findViewById(R.id.alldata);	
		endtitle_text = (TextView) findViewById(R.id.endtitle_text);
		endshow = (TextView) findViewById(R.id.endshow);
		gridView = (NoScrollGridView) findViewById(R.id.check_prot_gridview);
		analysis = (TextView) findViewById(R.id.analysis);
		addListener();
		getDataThread(id,cusId, subId);
			
	
	}
	class Myadapter extends BaseAdapter{
		LayoutInflater inflater;
		public Myadapter( Context context  ){
			
			// from is a static LayoutInflater method, so this is the inflater for the given
			// context.
			inflater = getLayoutInflater().from(context);
			
		}
		@Override
		public int getCount() {
			return entityList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return entityList.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		private String xuanxiang;
		private String zhengque;
		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			View view = convertview;
			
			if(view==null){
				
				view = inflater.inflate(R.layout.item_proret, null);
			}

			textView = (TextView) view.findViewById(R.id.item_protext);
			// There are two colouring modes: with no paper data, answers decides; otherwise the
			// shared StaticUtils lists are compared.
			if(entityPublic == null){
				int questionStatus = entityList.get(position).getQuestionStatus();
				int selected = answers.get(position);
				// A 0 in answers marks the item correct, and any other value marks it wrong.
				// Example: answers [0, 2] gives cell 1 correct and cell 2 wrong.
				if(selected == 0){
					textView.setBackgroundResource(R.drawable.sureback);
					textView.setText((position + 1) + "");
					textView.setTextColor(getResources().getColor(R.color.white));
				}else {
					textView.setBackgroundResource(R.drawable.wrongback);
					textView.setText((position + 1) + "");
					textView.setTextColor(getResources().getColor(R.color.white));
				}
			}else {
				int type = entityPublic.getQueryQuestionList().get(position).getQstType();// 题型
				String choice = StaticUtils.getZongList().get(position);// 我做出的选择
				String answer = StaticUtils.getRightList().get(position);// 正确答案
				// Type 1, or type 3 with a choice made, needs an exact string match. Example:
				// answer "B" and choice "B" is correct; type 3 with an empty choice falls past
				// both checks and ends as wrong.
				if (type == 1 || (type == 3 && !TextUtils.isEmpty(choice))) {
					if (choice.equals(answer)) {
						textView.setBackgroundResource(R.drawable.sureback);
						textView.setText((position + 1) + "");
						textView.setTextColor(getResources().getColor(R.color.white));
					} else {
						textView.setBackgroundResource(R.drawable.wrongback);
						textView.setText((position + 1) + "");
						textView.setTextColor(getResources().getColor(R.color.white));
					}
				} else if (StaticUtils.getZongList().size() == StaticUtils.getRightList().size() && !TextUtils.isEmpty(choice)) {
					if (choice.length() == answer.length()) {
						if (answer.equals(choice)) {
							textView.setBackgroundResource(R.drawable.sureback);
							textView.setText((position + 1) + "");
							textView.setTextColor(getResources().getColor(R.color.white));
						} else {
							textView.setBackgroundResource(R.drawable.wrongback);
							textView.setText((position + 1) + "");
							textView.setTextColor(getResources().getColor(R.color.white));
						}
					} else {
						textView.setBackgroundResource(R.drawable.wrongback);
						textView.setText((position + 1) + "");
						textView.setTextColor(getResources().getColor(R.color.white));

					}

				} else {
					// Reached when the choice is empty or the two lists differ in size, and the
					// cell shows wrong.
					textView.setBackgroundResource(R.drawable.wrongback);
					textView.setText((position + 1) + "");
					textView.setTextColor(getResources().getColor(R.color.white));
				}
			}

			return view;
		}
		
	}
	
	private void addListener() {
			backImage.setOnClickListener(this);
			analysis.setOnClickListener(this);
	}
	/* 重写返回键的监听 */
	@Override
	public void onBackPressed() {
		// Broadcasts "lastPage" on every back press, with no condition, unlike the answer card.
		super.onBackPressed();
		Intent intent =new Intent();
		intent.setAction("lastPage");
		sendBroadcast(intent);
		finish();
	}
	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.back_ImageViewreport:
			it.setAction("lastPage");
			sendBroadcast(it);
			finish();
			break;
		// Opens the analysis screen with the same id, subId and paper data, while this report
		// stays open beneath it.
		case R.id.analysis:
			it.setClass(this,Activity_ZhuanXiang.class);
			it.putExtra("id",id);
			it.putExtra("subId",subId);
			it.putExtra("entityPublic",entityPublic);
			startActivity(it);
			break;
		}
	}

}
