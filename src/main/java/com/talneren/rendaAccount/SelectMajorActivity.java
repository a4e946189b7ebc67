/*
 * Shows a list of exam subjects for a parent id stored in preferences and lets the user pick one.
 * initView reads the stored parent id, sets up the RecyclerView and its click listener, then
 * requests the subjects, and a successful response fills the adapter. Tapping an item stores its
 * id, price and name plus a selected flag in preferences, posts an UpdateExamEvent on the default
 * EventBus and closes the screen. Leaving by the close button or by back returns RESULT_OK and
 * leaves the stored selection unchanged.
 */
package com.talneren.rendaAccount;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.SelectMajorAdapter;
import com.talneren.apliction.BaseActivity;
import com.talneren.apliction.RenDaApplication;
import com.talneren.entivity.ExamSubjectEntity;
import com.talneren.event.UpdateExamEvent;
import com.talneren.util.Address;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

public class SelectMajorActivity extends BaseActivity {

	private RecyclerView majorListView;
	private SelectMajorAdapter majorAdapter;

	/**
	 * Read from preferences under "p_id", defaulting to 0 when unset, and sent as the parentId
	 * request parameter.
	 */
	private int parentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_select_major);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {

		parentId = RenDaApplication.getInstance().spUtil.getInt("p_id", 0);

		majorListView = (RecyclerView) findViewById(R.id.major_list_view);
		majorListView.setHasFixedSize(true);
		majorListView.setLayoutManager(new LinearLayoutManager(this));
		majorAdapter = new SelectMajorAdapter();
		majorListView.setAdapter(majorAdapter);

		majorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
				// The null check skips the click when the adapter has no bean at position i.
				ExamSubjectEntity.EntityBean bean = (ExamSubjectEntity.EntityBean) adapter.getItem(i);
				if (bean != null){
					// Preferences are written before the event is posted, so code that reads them
					// after receiving the event sees the new subject.
					RenDaApplication.getInstance().spUtil.putInt("exam_s_id", bean.getSubjectId());
					RenDaApplication.getInstance().spUtil.putFloat("exam_s_price", bean.getSubjectPrice());
					RenDaApplication.getInstance().spUtil.putString("exam_s_name", bean.getSubjectName());
					// Only this path sets is_select; the close button and back leave it as it was.
					RenDaApplication.getInstance().spUtil.putBoolean("is_select", true);

					UpdateExamEvent event = new UpdateExamEvent();
					event.setSubjectId(bean.getSubjectId());
					event.setSubjectName(bean.getSubjectName());
					EventBus.getDefault().post(event);

					// The screen closes only after a subject has been stored and announced.
					finish();
				}
			}
		});

		getSubject(parentId);
	}

	@Override
	public void addOnClick() {
		findViewById(R.id.select_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back reports RESULT_OK like the close button, instead of the cancelled result that
		// default back handling gives.
		setResult(RESULT_OK);
		finish();
	}

	private void getSubject(int parentId){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("parentId", parentId);
		Log.i("wtf", "getSubject：" + Address.EXAM_SUBJECT + "?" + params);
		client.post(Address.EXAM_SUBJECT, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				dismissLoadingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				dismissLoadingDialog();
				// An empty body is ignored and the list keeps its current content. Malformed JSON
				// is caught and only logged, so the user sees no message.
				if (!TextUtils.isEmpty(responseString)){
					try {
						ExamSubjectEntity subjectEntity = new Gson().fromJson(responseString, ExamSubjectEntity.class);
						// When the server reports failure, its message is shown as a toast and the
						// list is left unchanged.
						if (subjectEntity.isSuccess()){
							majorAdapter.setNewData(subjectEntity.getEntity());
						}
						else {
							Toast.makeText(SelectMajorActivity.this, subjectEntity.getMessage(), Toast.LENGTH_SHORT).show();
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
