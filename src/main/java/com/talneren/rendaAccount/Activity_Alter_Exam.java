/*
 * Shows one exam question, picked by index from a serialized question list in the launching
 * intent, and lets the user change the chosen option or options before returning the new answer as
 * the activity result. onCreate reads the extras first, then binds the views, then attaches the
 * adapter, because the row count and each row read the question list and mode flag that
 * getAlterData loads. Row checkbox listeners keep the chosen option orders in the shared Xuan
 * list. The confirm button builds an answer string from Xuan, packs it into the original intent
 * and leaves through onBackPressed.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talneren.entivity.QuestionsEntivity;
import com.talneren.entivity.SingleEntity;
import com.talneren.entivity.SpecialExerciseEntivity;

import java.util.ArrayList;

/*
 * 修改答案页面
 */
public class Activity_Alter_Exam extends Activity implements View.OnClickListener {
	// 效果图上的控件
	private TextView nameTitle;
	private TextView textContent;
	private ListView alterExam;
	private Button alterOk;
	private TextView numberOne;

	/**
	 * The code tests only 1 and 2: value 2 switches rows to the second layout and makes onClick
	 * join every entry, while any other value takes onClick's first-entry branch.
	 */
	private int shuxing;// 区分单多选的
	private ArrayList<QuestionsEntivity> qTionList;
	/**
	 * alterPosition indexes qTionList, while position indexes the string list of ids and is passed
	 * back unchanged.
	 */
	private int alterPosition;// 修改那一条
	private int position;
	/**
	 * Kept so onClick can reuse the launching intent as the result intent.
	 */
	private Intent intent;
	private SingleEntity entity;
	/**
	 * These hold whichever row getView or getItem_danColor touched last, so they are only
	 * meaningful right after assignment.
	 */
	CheckBox checbox;
	CheckBox checbox_two;

	RelativeLayout one;
	RelativeLayout two;

	WebView textView;
	WebView textView_two;
	private MyAdapater myAdapater;
	private ArrayList<String> list;
	/**
	 * Chosen option orders. Rows of types 1 and 3 store one entry with a trailing comma, such as
	 * "B,"; the shuxing 2 rows store bare orders.
	 */
	private ArrayList<String> Xuan = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_exam);
		// Must run before intiView, which reads qTionList at alterPosition.
		getAlterData();
		intiView();
		addListener();
	}

	/**
	 * 初始化控件
	 */
	private void intiView() {
		entity = new SingleEntity();
		numberOne = (TextView) findViewById(R.id.numberone);
		if (shuxing == 1) {
			// The label is 1-based, so alterPosition 4 shows question 5; other shuxing values
			// leave it unset.
			numberOne.setText("第 " + (alterPosition + 1) + " 题");
		} else if (shuxing == 2) {
			numberOne.setText("第 " + (alterPosition + 1) + " 题");
		}
		nameTitle = (TextView) findViewById(R.id.nametitle);
		nameTitle.setText(qTionList.get(alterPosition).getPointName());
		textContent = (TextView) findViewById(R.id.textcontent);
		textContent.setText(qTionList.get(alterPosition).getQstContent());
		alterExam = (ListView) findViewById(R.id.alterexam);
		alterExam.setDivider(null);
		alterOk = (Button) findViewById(R.id.alterok);
	}

	/**
	 * 给控件添加点击事件
	 */
	private void addListener() {
		alterOk.setOnClickListener(this);
		// Attached after intiView, because alterExam must already be found.
		myAdapater = new MyAdapater(this);
		alterExam.setAdapter(myAdapater);
	}

	/**
	 * 多选切换不同颜色
	 */
	protected void getColorItem(final int i) {
		// Binds the widgets that getView just assigned for row i and installs a listener that
		// captures i.
		String s = qTionList.get(alterPosition).getListOptions().get(i)
				.getOptContent();
		textView_two.loadDataWithBaseURL(null, s, "text/html", "utf-8", null); // 加载内容
		checbox_two.setText(qTionList.get(alterPosition).getListOptions()
				.get(i).getOptOrder());
		checbox_two
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean ischeck) {
						if (ischeck == true) {
							// getChildAt counts from the first visible row, so row 7 with row 5 at
							// the top is child 2.
							checbox_two = (CheckBox) alterExam.getChildAt(i - alterExam.getFirstVisiblePosition())
									.findViewById(R.id.current_Aa);
							checbox_two
									.setBackgroundResource(R.drawable.duo_yes_singleselection);
							checbox_two.setTextColor(getResources().getColor(
									R.color.bgWhite));
							Xuan.add(qTionList.get(alterPosition)
									.getListOptions().get(i).getOptOrder());
						} else {
							String qian = new StringBuffer().append(i)
									.toString();
							String hou = i + "";
							if (qian.contains(hou)) {
								int renew = Integer.valueOf(hou);
								checbox_two = (CheckBox) alterExam
										.getChildAt(renew - alterExam.getFirstVisiblePosition()).findViewById(
												R.id.current_Aa);
								checbox_two
										.setBackgroundResource(R.drawable.duo_no_singleselection);
								checbox_two.setTextColor(getResources()
										.getColor(R.color.viewColor3));
							}
							// Only the first matching entry is removed before returning, so an
							// order added twice leaves one copy.
							for (int j = 0; j < Xuan.size(); j++) {
								if (Xuan.get(j).equals(
										qTionList.get(alterPosition)
												.getListOptions().get(i)
												.getOptOrder())) {
									Xuan.remove(j);
									return;
								}
							}
						}
					}
				});
	}

	/**
	 * 单选切换颜色
	 */
	protected void getItem_danColor(int i) {
		// Checks row i and unchecks every other laid-out row; Xuan is rewritten only when row i
		// itself is laid out.
		for (int j = 0; j < qTionList.get(alterPosition).getListOptions()
				.size(); j++) {
			if (j == i) {
				// getChildAt counts from the first visible row and returns null for rows not
				// currently laid out; those rows are skipped, not restyled.
				if (alterExam.getChildAt(j - alterExam.getFirstVisiblePosition()) != null) {
					checbox = (CheckBox) alterExam.getChildAt(j - alterExam.getFirstVisiblePosition()).findViewById(
							R.id.current_A);
					checbox.setBackgroundResource(R.drawable.yes_singleselection);
					checbox.setTextColor(getResources().getColor(R.color.bgWhite));
					checbox.setChecked(true);
					// Both branches leave Xuan holding exactly one entry, the order of option i
					// plus a comma.
					if (Xuan.size() != 0) {
						Xuan.clear();
						Xuan.add(qTionList.get(alterPosition).getListOptions()
								.get(i).getOptOrder()
								+ ",");
					} else {
						Xuan.add(qTionList.get(alterPosition).getListOptions()
								.get(i).getOptOrder()
								+ ",");
					}
				}
			} else {
				if (alterExam.getChildAt(j - alterExam.getFirstVisiblePosition()) != null) {
					checbox = (CheckBox) alterExam.getChildAt(j - alterExam.getFirstVisiblePosition()).findViewById(
							R.id.current_A);
					checbox.setBackgroundResource(R.drawable.no_singleselection);
					checbox.setTextColor(getResources().getColor(
							R.color.viewColor3));
					checbox.setChecked(false);
				}
			}
		}

	}

	/**
	 * 获取传过来的值
	 */

	public void getAlterData() {
		intent = getIntent();
		// The "alter_dan" bundle holds shuxing, here, position and Entivity, while "list" sits on
		// the intent itself; a missing bundle throws at getInt.
		Bundle bundle = intent.getBundleExtra("alter_dan");
		shuxing = bundle.getInt("shuxing");
		alterPosition = bundle.getInt("here");
		position = bundle.getInt("position");
		qTionList = (ArrayList<QuestionsEntivity>) bundle
				.getSerializable("Entivity");
		list = intent.getStringArrayListExtra("list");
	}

	/**
	 * Listview适配器
	 * 
	 */
	class MyAdapater extends BaseAdapter {
		Context context;

		public MyAdapater(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// 根据shuxing决定ListView的Item个数
			if (shuxing == 2) {
				// Both branches return the option count of the current question.
				return qTionList.get(alterPosition).getListOptions().size();
			} else {
				return qTionList.get(alterPosition).getListOptions().size();
			}
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewgroup) {
			// 根据shuxing决定ListView的Item样式
			if (view == null) {
				// A recycled row is reused as is; a new one is inflated without a parent.
				view = getLayoutInflater().inflate(R.layout.itme_exam_option,
						null);
			}
			// Types 1 and 3 use the first layout's checkbox and WebView.
			if (qTionList.get(alterPosition).getQstType() == 1
					|| qTionList.get(alterPosition).getQstType() == 3) {
				checbox = (CheckBox) view.findViewById(R.id.current_A);
				textView = (WebView) view.findViewById(R.id.text_A);

			}
			// 加载多选布局
			if (shuxing == 2) {
				one = (RelativeLayout) view.findViewById(R.id.one);
				one.setVisibility(View.GONE);
				two = (RelativeLayout) view.findViewById(R.id.two);
				two.setVisibility(View.VISIBLE);
				checbox_two = (CheckBox) view.findViewById(R.id.current_Aa);
				textView_two = (WebView) view.findViewById(R.id.text_Aa);

			}
			// 给view+数据
			if (qTionList.get(alterPosition).getQstType() == 1
					|| qTionList.get(alterPosition).getQstType() == 3) {
				checbox.setText(qTionList.get(alterPosition).getListOptions()
						.get(i).getOptOrder());
				String s = qTionList.get(alterPosition).getListOptions().get(i)
						.getOptContent();
				textView.loadDataWithBaseURL(null, s, "text/html", "utf-8", null); // 加载内容

				// Only checking reacts here; unchecking sibling rows is done inside
				// getItem_danColor.
				checbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean ischeck) {
						if (ischeck == true) {
							getItem_danColor(i);
						}
					}
				});
			}
			if (shuxing == 2) {
				getColorItem(i);
			}

			return view;
		}

	}

	/**
	 * 按钮的监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alterok:
			StringBuffer select = new StringBuffer();
			if (shuxing == 1) {
				if (Xuan != null && Xuan.size() != 0) {
					// Only the first entry is used, and it already ends with a comma.
					select.append(Xuan.get(0));
				} else {
					select.append("");
				}

			} else {
				if (Xuan != null && Xuan.size() != 0) {
					for (int i = 0; i < Xuan.size(); i++) {
						// A comma follows each entry: Xuan ["A", "C"] gives "A,C,".
						select.append(Xuan.get(i) + ",");
					}
				} else {
					select.append("");
				}
			}
			if (list != null && list.size() != 0) {
				// The id is parsed from the string list at position only when that list is
				// non-empty, otherwise entity stays a fresh SingleEntity; a non-numeric string
				// throws NumberFormatException.
				entity.setId(Integer.valueOf(list.get(position)));
				entity.setSelect(select.toString());
			}
			intent.putStringArrayListExtra("list", Xuan);
			intent.putExtra("shuxing", shuxing);
			intent.putExtra("position", position);
			intent.putExtra("entity", entity);
			// The result reuses the launching intent, so its old extras remain, with "list" now
			// replaced by Xuan.
			setResult(1, intent);
			onBackPressed();
			break;
		}
	}

}
