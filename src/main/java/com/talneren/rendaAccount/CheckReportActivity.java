/*
 * Shows the report for a submitted paper. The record id, subject id, paper and a flag that picks
 * the title arrive through the intent. A worker thread fetches the report and hands the raw text
 * to the handler on the main thread; the handler fills the header texts and builds one QuestEntity
 * per reported question for the grid. Each grid cell is coloured right or wrong by comparing the
 * global answer list with the global right-answer list. When no paper was passed, the "answers"
 * extra decides instead. Back broadcasts "lastPage", and the analysis button opens
 * Activity_ZhuanXiang with the same ids.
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

public class CheckReportActivity extends Activity implements View.OnClickListener {

	private ImageView backImage;
	private TextView title, addtime, surenumber, suretext, alldata, endtitle_text,
			endshow, analysis;
	private ProgressDialog progressDialog;
	private TextView title_name;
	private NoScrollGridView gridView;
	private SharedPreferences sharedPreferences;
	private int cusId, subId;
	/**
	 * Record id as a string; AnswerSheetActivity passes the id returned by its submission.
	 */
	private String id;
	/**
	 * Raw response, written by the worker thread and parsed by the handler; null means the fetch
	 * returned nothing.
	 */
	private String dataString;
	TextView textView;
	private QuestEntity entity;
	JSONObject entityJosn;
	JSONObject paperRecord;
	String name, time, accuracy, correctNum;
	JSONObject jsonObject;
	/**
	 * Set from the paperRecord name once the report loads; until then the analysis button passes
	 * null as the title.
	 */
	private String paperTitle;
	private Intent intent;
	private String flag;
	private EntityPublic entityPublic;
	/**
	 * Per-question results from the "answers" extra, read only when no paper was passed; 0 marks a
	 * correct answer.
	 */
	private ArrayList<Integer> answers;
	/**
	 * All questions of the paper, flattened group by group, so position n here lines up with index
	 * n of the global answer lists and with record[n] in the submission.
	 */
	private List<EntityPublic> entityPublicList;

	/**
	 * One entry per item of the server's queryPaperReport array; its size sets the grid count.
	 */
	private List<QuestEntity> entityList = new ArrayList<QuestEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_report);
		progressDialog = new ProgressDialog(this);
		entityPublicList = new ArrayList<>();

		sharedPreferences = getSharedPreferences("userId", Activity.MODE_PRIVATE);
		title_name = (TextView) findViewById(R.id.title_name);

		cusId = sharedPreferences.getInt("id", 0);
		intent = getIntent();
		flag = intent.getStringExtra("flag");
		// 判断是从哪个页面进来的
		if (flag.equals("a")) {
			// Any other flag keeps the layout's default title.
			title_name.setText("查看报告");
		} else if (flag.equals("b")) {
			title_name.setText("考试结果");
		}

		subId = intent.getIntExtra("subId", 0);
		id = intent.getStringExtra("id");
		entityPublic = (EntityPublic) intent.getSerializableExtra("entityPublic");
		// Flattening keeps group order, then question order: the same order the submission used
		// for its record indices.
		for (EntityPublic e : entityPublic.getPaperMiddleList()) {
			entityPublicList.addAll(e.getQstMiddleList());
		}
		answers = intent.getIntegerArrayListExtra("answers");
		// The dialog is closed when the handler receives result 0 or 1.
		Constant.showProgressDialog(progressDialog);
		initview();
	}
	public void getDataThread(final String id, final int cusId, final int subId) {
		new Thread() {
			@Override
			public void run() {
				Looper.myLooper();
				Looper.prepare();
				// The URL is built from id, cusId and subId. The result is only stored here; all
				// parsing and view updates happen in the handler.
				String url = Address.getProgret_Url(id, cusId, subId);
				Log.i("lala", url + "...url");
				dataString = HttpManager.getStringContent(url);
				if (dataString != null) {
					handler.obtainMessage(0).sendToTarget();
				} else {
					handler.obtainMessage(1).sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * Created while the activity is being built on the main thread, so handleMessage runs there
	 * and may touch views. What 0 means that text arrived and 1 that it did not; both close the
	 * dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Constant.exitProgressDialog(progressDialog);
				try {
					jsonObject = new JSONObject(dataString);
					if (jsonObject != null) {
						String message = jsonObject.getString("message");
						if (message.equals("success")) {
							entityJosn = jsonObject.optJSONObject("entity");
							// The entity field may be the text "没有该记录" instead of an object; in
							// that case the same text is shown.
							if (!jsonObject.getString("entity").equals("没有该记录")) {
								// The report is drawn only when the entity text contains both
								// paperRecord and queryPaperReport; otherwise only the server
								// message is shown.
								if (!entityJosn.toString().contains("paperRecord")
										|| !entityJosn.toString()
												.contains("queryPaperReport")) {
									ShowUtils.showMsg(CheckReportActivity.this, message);

								} else {
									paperRecord = entityJosn.getJSONObject("paperRecord");
									name = paperRecord.getString("paperName");
									time = paperRecord.getString("addTime");
									accuracy = paperRecord.getString("accuracy");
									correctNum = paperRecord.getString("correctNum");
									qstCount = paperRecord.getInt("qstCount");
									title.setText(name);
									paperTitle = name;
									addtime.setText("交卷时间:" + time);
									surenumber.setText("本次考试" + qstCount + "道题,您答对了:");
									suretext.setText(correctNum);
									alldata.setText("/" + qstCount);
									endtitle_text.setText(name);
									endshow.setText("共" + qstCount + "道题     做对"
											+ correctNum + "道     正确率:" + accuracy);
									JSONArray array = entityJosn
											.getJSONArray("queryPaperReport");
									// Each array element becomes one QuestEntity holding its
									// status, questionStatus and type, appended in array order.
									for (int i = 0; i < array.length(); i++) {
										entity = new QuestEntity();
										int status = array.getJSONObject(i).getInt(
												"status");
										int questionStatus = array.getJSONObject(i)
												.getInt("questionStatus");
										int type = array.getJSONObject(i)
												.getInt("type");
										entity.setStatus(status);
										entity.setQuestionStatus(questionStatus);
										entity.setType(type);
										entityList.add(entity);
									}
									// The adapter is attached only after entityList is filled, so
									// the grid stays empty on every error path.
									gridView.setAdapter(new Myadapter(
											CheckReportActivity.this));

								}
							} else {
								ShowUtils.showMsg(CheckReportActivity.this, "没有该记录");
							}
						} else {
							ShowUtils.showMsg(CheckReportActivity.this, message);
						}
					}
				} catch (Exception e) {
					// A missing key or malformed JSON stops parsing here; views already filled
					// keep their values.
					e.printStackTrace();
				}
				break;
			case 1:
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(CheckReportActivity.this, "未加载到相关数据！");
				break;
			}
		}
	};
	int qstCount;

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
		// 添加点击事件
		addListener();
		getDataThread(id, cusId, subId);// 网络获取数据
	}

	private void addListener() {
		backImage.setOnClickListener(this);
		analysis.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent();
		intent.setAction("lastPage");
		sendBroadcast(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back_ImageViewreport:// 点击返回切换到前一个页面
			intent.setAction("lastPage");
			sendBroadcast(intent);
			finish();
			break;
		case R.id.analysis:
			// Passes on the same record id, subject id and paper, with the title taken from the
			// loaded report.
			intent.setClass(CheckReportActivity.this, Activity_ZhuanXiang.class);
			intent.putExtra("id", id);
			intent.putExtra("title", paperTitle);
			intent.putExtra("subId", subId);
			intent.putExtra("entityPublic", entityPublic);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置GirdView参数，绑定数据
	 */
	class Myadapter extends BaseAdapter {
		LayoutInflater inflater;

		public Myadapter(Context context) {
			inflater = getLayoutInflater();
			// The inflater from the passed context replaces the one taken first; both come from
			// this activity when the adapter is built in the handler.
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The count follows the server report, but getView also indexes entityPublicList and
			// the two global lists at the same position, so each of them must be at least this
			// long.
			return entityList.size();
		}

		@Override
		public Object getItem(int position) {
			return entityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_proret, null);
			}
			// textView is a shared field, reassigned on every call.
			textView = (TextView) convertView.findViewById(R.id.item_protext);
			if (entityPublic != null) {
				int qstType = entityPublicList.get(position).getQstType();
				String choice = StaticUtils.getZongList().get(position);
				String answer = StaticUtils.getRightList().get(position);
				// Type 1, and type 3 with a non-empty choice, count as right only on an exact
				// string match. Example: choice "B" against answer "B" is right; "C" against "B"
				// is wrong.
				if (qstType == 1 || (qstType == 3 && !TextUtils.isEmpty(choice))) {
					if (choice.equals(answer)) {
						textView.setBackgroundResource(R.drawable.sureback);
						textView.setText("" + (position + 1));
						textView.setTextColor(getResources().getColor(R.color.white));
					} else {
						textView.setBackgroundResource(R.drawable.wrongback);
						textView.setText("" + (position + 1));
						textView.setTextColor(getResources().getColor(R.color.white));
					}
				} else {
					// Other types, and unanswered type 3, count as right only when both global
					// lists have the same size, the choice is non-empty and it equals the answer.
					// Example: choice "A" against answer "AB" fails the length test and is shown
					// wrong; an empty choice is always wrong.
					if (StaticUtils.getZongList().size() == StaticUtils.getRightList()
							.size() && !TextUtils.isEmpty(choice)) {
						if (choice.length() == answer.length()) {
							if (answer.equals(choice)) {
								textView.setBackgroundResource(R.drawable.sureback);
								textView.setText("" + (position + 1));
								textView.setTextColor(getResources().getColor(R.color.white));
							}
							else {
								textView.setBackgroundResource(R.drawable.wrongback);
								textView.setText("" + (position + 1));
								textView.setTextColor(getResources().getColor(R.color.white));
							}
						}
						else {
							textView.setBackgroundResource(R.drawable.wrongback);
							textView.setText("" + (position + 1));
							textView.setTextColor(getResources().getColor(R.color.white));
						}
					}
					else {
						textView.setBackgroundResource(R.drawable.wrongback);
						textView.setText("" + (position + 1));
						textView.setTextColor(getResources().getColor(R.color.white));
					}
				}
			} else {
				entityList.get(position).getQuestionStatus();
				// Without a paper, the "answers" extra decides: 0 is right and any other value is
				// wrong.
				if (answers.get(position) == 0) {
					textView.setBackgroundResource(R.drawable.sureback);
					textView.setText("" + (position + 1));
					textView.setTextColor(getResources().getColor(R.color.white));
				} else {
					textView.setBackgroundResource(R.drawable.wrongback);
					textView.setText("" + (position + 1));
					textView.setTextColor(getResources().getColor(R.color.white));
				}

			}
			return convertView;
		}
	}
}
