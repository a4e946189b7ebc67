/*
 * Shows an answer card for a paper: a grid with one numbered cell per entry of
 * StaticUtils.getZongList(), filled in blue when that entry is a non-empty answer. Tapping a cell
 * broadcasts a "position" action with the cell index and closes the card. Back broadcasts
 * "lastPage" unless the card was opened with isAnswer true. The submit button is visible only when
 * isAnswer is true. Submitting flattens every question of the paper into indexed record parameters
 * and posts them; on success it posts a FinishEvent and opens CheckReportActivity with the
 * returned record id.
 */
package com.talneren.rendaAccount;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.EntityPublic;
import com.talneren.event.FinishEvent;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.StaticUtils;
import com.talneren.view.NoScrollGridView;

import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AnswerSheetActivity extends BaseActivity {
	/**
	 * Paper from the "entity" extra; submitPapers pairs its questions, in order, with the global
	 * answer list.
	 */
	private EntityPublic entityPublic;
	private NoScrollGridView radio_view;
	private ImageView answer_sheet_back;
	private TextView btn_examination, name_card;
	/**
	 * True when opened in answering mode: the submit button stays visible and back simply closes
	 * without any broadcast.
	 */
	private boolean isAnswer;
	/**
	 * Broadcast intent for the "lastPage" action, created on the first back press and reused after
	 * that.
	 */
	private Intent changeIntent;
	private int courseId;
	private ProgressDialog dialog;
	private String paperTitle;
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_answer_sheet);
		// Extras are read here, so paperTitle and isAnswer hold their values before the view setup
		// that reads them.
		getIntentMessage();
		super.onCreate(savedInstanceState);
	}

	private void getIntentMessage() {
		Intent intent = getIntent();
		entityPublic = (EntityPublic) intent.getSerializableExtra("entity");
		isAnswer = intent.getBooleanExtra("isAnswer", false);
		courseId = intent.getIntExtra("courseId", 0);
		paperTitle = intent.getStringExtra("title");
	}

	@Override
	public void initView() {
		dialog = new ProgressDialog(this);
		answer_sheet_back = (ImageView) findViewById(R.id.answer_sheet_back);
		name_card = (TextView) findViewById(R.id.name_card);
		name_card.setText(paperTitle);
		btn_examination = (TextView) findViewById(R.id.btn_examination);
		radio_view = (NoScrollGridView) findViewById(R.id.radio_view);
		radio_view.setAdapter(new MyAdapter());
		radio_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// Receivers of "position" get the zero-based cell index, so the cell labelled 1
				// sends 0.
				intent.setAction("position");
				intent.putExtra("position", position);
				sendBroadcast(intent);
				finish();
			}
		});
		if (isAnswer == false) {
			btn_examination.setVisibility(View.GONE);
		}
	}

	@Override
	public void addOnClick() {
		answer_sheet_back.setOnClickListener(this);
		btn_examination.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.answer_sheet_back:
			if (isAnswer) {
				finish();
			} else {
				// Outside answering mode, a "lastPage" broadcast tells the previous screen before
				// this one closes.
				if (changeIntent == null) {
					changeIntent = new Intent();
				}
				changeIntent.setAction("lastPage");
				sendBroadcast(changeIntent);
				finish();
			}
			break;
		case R.id.btn_examination:
			// Without a network the tap does nothing: no dialog is shown and no request is sent.
			if (HttpManager.isNetworkAvailable(this)) {
				Constant.showProgressDialog(dialog);
				submitPapers();
			}
			break;
		}
	}

	private void submitPapers() {
		// The user id comes from the "userId" preferences under key "id"; if nothing was stored, 0
		// is sent as cusId.
		SharedPreferences sharedPreferences = getSharedPreferences("userId",
				MODE_APPEND);
		userId = sharedPreferences.getInt("id", 0);
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("paperRecord.type", "1");
		rp.put("paperRecord.replyTime", entityPublic.getPaper().getReplyTime());
		rp.put("paperTitle", paperTitle);
		rp.put("optype", "0");
		rp.put("cusId", userId);
		rp.put("testTime", entityPublic.getPaper().getReplyTime());
		rp.put("subId", courseId);
		
		List<EntityPublic> list = entityPublic.getPaperMiddleList();
		// n is the running question index. Example: groups of 3 and 2 questions give record[0] to
		// record[4], and the second group's first question uses record[3] and answer list index 3.
		// The answer list therefore needs at least as many entries as there are questions.
		int n = 0;
		for (EntityPublic entity : list) {
			List<EntityPublic> publics = entity.getQstMiddleList();
			int size = publics.size();
			// record[n] keys and the global answer list count across all groups.
			for (int i = 0; i < size; i++, n++) {
				rp.put("record[" + n + "].qstType", publics.get(i).getQstType());
				rp.put("record[" + n + "].pointId", publics.get(i).getPointId());
				rp.put("record[" + n + "].qstIdsLite", publics.get(i).getQstId());
				rp.put("record[" + n + "].answerLite", publics.get(i).getIsAsr());
				rp.put("record[" + n + "].score", "10");
				rp.put("record[" + n + "].paperMiddle", "20");
				rp.put("record[" + n + "].userAnswer", StaticUtils.getZongList().get(n));
			}
		}
		Log.i("wtf", "submitPapers：" + Address.SUBMIT_PAPERS + "?" + rp);
		ahc.post(Address.SUBMIT_PAPERS, rp, new TextHttpResponseHandler() {
			private int entity;

			@Override
			public void onSuccess(int i, Header[] headers, String json) {
				try {
					JSONObject jo = new JSONObject(json);
					if (jo.getBoolean("success")) {
						// The returned entity integer is the record id, which is passed as a
						// string to the report screen.
						entity = jo.getInt("entity");
						Constant.exitProgressDialog(dialog);
						// FinishEvent is posted before the report opens; flag "b" makes the report
						// show the exam result title.
						EventBus.getDefault().post(new FinishEvent());
						ShowUtils.showMsg(getApplicationContext(), "提交试卷成功");
						Intent intent2 = new Intent(AnswerSheetActivity.this,
								CheckReportActivity.class);
						intent2.putExtra("id", "" + entity);
						intent2.putExtra("subId", courseId);
						intent2.putExtra("entityPublic", entityPublic);
						intent2.putExtra("flag", "b");
						startActivity(intent2);
						finish();
					} else {
						Constant.exitProgressDialog(dialog);
						ShowUtils.showMsg(getApplicationContext(), "提交试卷失败");
					}
				} catch (Exception e) {
				}

			}

			@Override
			public void onFailure(int i, Header[] headers, String s,
					Throwable throwable) {
				// Request-level failures also close the progress dialog, and the card stays open.
				Constant.exitProgressDialog(dialog);
				ShowUtils.showMsg(getApplicationContext(), "提交试卷失败!");
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same branching as the back button, run after the default back handling.
		if (isAnswer) {
			finish();
		} else {
			if (changeIntent == null) {
				changeIntent = new Intent();
			}
			changeIntent.setAction("lastPage");
			sendBroadcast(changeIntent);
			finish();
		}
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// There is one cell per entry of the global answer list, not per question in
			// entityPublic.
			return StaticUtils.getZongList().size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_proret, null);
				holder.textView = (TextView) convertView.findViewById(R.id.item_protext);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Cells are numbered from 1, while positions start at 0.
			holder.textView.setText("" + (position + 1));
			// 如果此题已作答，显示蓝底白字
			if (!StaticUtils.getZongList().get(position).equals("")) {
				holder.textView
						.setTextColor(getResources().getColor(R.color.bgWhite));
				holder.textView.setBackgroundResource(R.drawable.solid_option_check_blue);
			} else {
				// 如果此题未作答,返回默认
				holder.textView
						.setTextColor(getResources().getColor(R.color.color_33));
				holder.textView.setBackgroundResource(R.drawable.solid_option_card_default);
			}
			return convertView;
		}

		class ViewHolder {
			TextView textView;
		}
	}
}
