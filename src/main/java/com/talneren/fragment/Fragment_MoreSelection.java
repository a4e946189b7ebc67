/*
 * Shows one multiple-choice exam question and lets the user switch any number of its options on or
 * off, storing the combined answer through StaticUtils after every tap. The question is picked
 * from entityPublic by index; onCreate restores both from the arguments, then onCreateView
 * inflates the page and initView fills in the title, the question text and the option list. The
 * adapter builds each option row as a WebView or plain-text row and keeps answerList, one entry
 * per option, in step with each row's highlight. The previous and next labels broadcast the
 * neighbouring index in a "position" intent for whoever does the paging.
 */
package com.talneren.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talneren.entivity.EntityPublic;
import com.talneren.rendaAccount.R;
import com.talneren.util.StaticUtils;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's check on fragment constructors is silenced because the question data and indices come in
 * through the constructor; it also puts them in the arguments, from which onCreate takes them, so
 * the system can re-create the page with the no-argument one.
 */
@SuppressLint("ValidFragment")
public class Fragment_MoreSelection extends Fragment implements
		OnClickListener {

	private NoScrollListView listView;
	private TextView exam_context;
	private TextView lase_questions;
	private TextView next_questions;
	private TextView name_title;
	private EntityPublic entityPublic;
	/**
	 * index selects this question in getQueryQuestionList and is also the slot written by
	 * setZongAnswer and compared against getZongList.
	 */
	private int index;
	/**
	 * duoIndex is the slot written by setDuoAnswer, separate from index.
	 */
	private int duoIndex;
	/**
	 * Each entry is either "" (not chosen) or that option's getOptOrder label; joining the entries
	 * in row order gives the stored answer.
	 */
	private List<String> answerList;
	/**
	 * Replaced with a new buffer on every option tap, so nothing from an earlier tap carries over.
	 */
	private StringBuffer buffer;
	private View view;

	public Fragment_MoreSelection() {
	}

	public Fragment_MoreSelection(EntityPublic entityPublic, int position,
			int duoIndex) {
		this.entityPublic = entityPublic;
		this.index = position;
		this.duoIndex = duoIndex;
		// The extra key given here must be the same string that onCreate reads back, or duoIndex
		// comes back as 0.
		setArguments(StaticUtils.pageArguments(StaticUtils.onePage(entityPublic, position), position, "duoIndex", duoIndex));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Overwrites whatever the constructor set, so a page built by the constructor and one
		// re-created by the system end up with the same state; this needs arguments to have been
		// set before onCreate.
		entityPublic = (EntityPublic) getArguments().getSerializable("entityPublic");
		index = getArguments().getInt("index");
		duoIndex = getArguments().getInt("duoIndex");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the single-choice page layout, so every view id looked up in initView must exist
		// in that layout.
		view = inflater.inflate(R.layout.fragment_single, null);
		initView();
		addClick();
		return view;
	}

	private void addClick() {
		lase_questions.setOnClickListener(this);
		next_questions.setOnClickListener(this);
	}

	/**
	 * answerList is pre-filled with "" up to the option count so the click handlers can get and
	 * set by row position without going out of range. It is kept while the fragment lives, so a
	 * view made again after paging away shows and keeps the options chosen before.
	 */
	private void initView() {
		if (answerList == null) {
			answerList = new ArrayList<String>();
			for (int i = 0; i < entityPublic.getQueryQuestionList().get(index)
					.getOptions().size(); i++) {
				answerList.add("");
			}
		}
		lase_questions = (TextView) view.findViewById(R.id.lase_questions);
		next_questions = (TextView) view.findViewById(R.id.next_questions);
		name_title = (TextView) view.findViewById(R.id.name_title);
		exam_context = (TextView) view.findViewById(R.id.exam_context);
		listView = (NoScrollListView) view.findViewById(R.id.exma_option);
		name_title.setText(entityPublic.getPaperTitle());
		Spanned fromHtml = Html.fromHtml(entityPublic.getQueryQuestionList()
				.get(index).getQstContent());
		exam_context.setText(fromHtml);
		MyAdapter adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		// Only the text colour changes: the first question greys "previous" and the last entry of
		// getZongList greys "next". With 10 entries, index 9 greys next. Because of else-if, a
		// one-question paper greys only previous, and both labels still send a broadcast when
		// tapped.
		if (index == 0) {
			lase_questions.setTextColor(getResources().getColor(
					R.color.color_textcolor));
		} else if (index == StaticUtils.getZongList().size() - 1) {
			next_questions.setTextColor(getResources().getColor(
					R.color.color_textcolor));
		}
	}

	@Override
	public void onClick(View view) {
		// Nothing is range-checked here, so at index 0 "previous" sends -1 and on the last
		// question "next" sends one past the end; any bounds check is left to the receiver of the
		// "position" broadcast.
		switch (view.getId()) {
		case R.id.next_questions:
			Intent intent = new Intent("position");
			intent.putExtra("position", index + 1);
			getActivity().sendBroadcast(intent);
			break;
		case R.id.lase_questions:
			Intent intent1 = new Intent("position");
			intent1.putExtra("position", index - 1);
			getActivity().sendBroadcast(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * Row positions are option indices: the same position addresses getOptions(), answerList and
	 * the row on screen.
	 */
	class MyAdapter extends BaseAdapter {

		class ViewHolder {
			private TextView option_text;
			private WebView content_text;
		}

		class Holder {
			private TextView option_text;
			private TextView content_text;
		}

		@Override
		public int getCount() {
			return entityPublic.getQueryQuestionList().get(index).getOptions()
					.size();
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
		public int getViewTypeCount() {
			// Two view types make the list hand a recycled view back only to rows of the same
			// type, which is what lets the holder casts below succeed.
			return 2;
		}

		// Options containing images or links are shown in a WebView (type 0), plain text otherwise (type 1)
		@Override
		public int getItemViewType(int position) {
			String content_string = entityPublic.getQueryQuestionList()
					.get(index).getOptions().get(position).getOptContent();
			if (content_string.contains(".jpg") || content_string.contains(".png")
					|| content_string.contains("http://")) {
				return 0;
			} else {
				return 1;
			}
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Type 0: the option's HTML is rendered in a WebView inside the row.
			if (getItemViewType(position) == 0) {
				ViewHolder holder = null;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.item_beginexam_more, null);
					holder.option_text = (TextView) convertView
							.findViewById(R.id.option_text);
					holder.content_text = (WebView) convertView
							.findViewById(R.id.content_text);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.option_text.setText(entityPublic.getQueryQuestionList()
						.get(index).getOptions().get(position).getOptOrder());
				// The base URL is null, so any image or link in the option HTML has to use an
				// absolute address to load.
				holder.content_text.loadDataWithBaseURL(null, entityPublic
						.getQueryQuestionList().get(index).getOptions()
						.get(position).getOptContent(), "text/html", "utf-8",
						null);
				// The highlight is set from answerList on every bind, because a recycled row may
				// still carry the look of the row it showed before.
				holder.option_text.setBackgroundResource("".equals(answerList.get(position))
						? R.drawable.solid_options_default : R.drawable.solid_options_check_green);
				holder.option_text.setTextColor(getResources().getColor(
						"".equals(answerList.get(position)) ? R.color.color_33 : R.color.bgWhite));
				// The listener is set on the row view and replaced on each bind, so its captured
				// position always matches the option now shown.
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Each tap toggles one entry and then rebuilds the whole answer from all
						// entries in row order. With options A, B, C, D, tapping C and then A
						// leaves answerList as ["A", "", "C", ""] and stores "AC", in row order
						// rather than tap order; tapping A again stores "C", and clearing every
						// entry stores "".
						buffer = new StringBuffer();
						// The label is looked up inside the tapped row, so its look changes at
						// once without calling notifyDataSetChanged.
						TextView option_text = (TextView) arg0
								.findViewById(R.id.option_text);
						if ("".equals(answerList.get(position))) {
							answerList.set(
									position,
									entityPublic.getQueryQuestionList()
											.get(index).getOptions()
											.get(position).getOptOrder());
							option_text
									.setBackgroundResource(R.drawable.solid_options_check_green);
							option_text.setTextColor(getResources().getColor(
									R.color.bgWhite));
							for (int i = 0; i < answerList.size(); i++) {
								String string = answerList.get(i);
								if (string.equals("")) {
									buffer.append("");
								} else {
									buffer.append(string);
								}
							}
							// The same string goes to two slots: duoIndex in the multiple-choice
							// answers and index in the overall answers.
							StaticUtils.setDuoAnswer(duoIndex,
									buffer.toString());
							StaticUtils.setZongAnswer(index,
									buffer.toString());
						} else {
							answerList.set(position, "");
							option_text
									.setBackgroundResource(R.drawable.solid_options_default);
							option_text.setTextColor(getResources().getColor(
									R.color.color_33));
							for (int i = 0; i < answerList.size(); i++) {
								String string = answerList.get(i);
								if (string.equals("")) {
									buffer.append("");
								} else {
									buffer.append(string);
								}
							}
							StaticUtils.setDuoAnswer(duoIndex,
									buffer.toString());
							StaticUtils.setZongAnswer(index,
									buffer.toString());
						}
					}
				});
			} else if (getItemViewType(position) == 1) {
				Holder holder = null;
				if (convertView == null) {
					holder = new Holder();
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.item_more_select, null);
					holder.option_text = (TextView) convertView
							.findViewById(R.id.option_text);
					holder.content_text = (TextView) convertView
							.findViewById(R.id.content_text);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}
				holder.option_text.setText(entityPublic.getQueryQuestionList()
						.get(index).getOptions().get(position).getOptOrder());
				Spanned fromHtml = Html.fromHtml(entityPublic
						.getQueryQuestionList().get(index).getOptions()
						.get(position).getOptContent());
				holder.content_text.setText(fromHtml);
				holder.option_text.setBackgroundResource("".equals(answerList.get(position))
						? R.drawable.solid_options_default : R.drawable.solid_options_check_green);
				holder.option_text.setTextColor(getResources().getColor(
						"".equals(answerList.get(position)) ? R.color.color_33 : R.color.bgWhite));
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						buffer = new StringBuffer();
						TextView option_text = (TextView) arg0
								.findViewById(R.id.option_text);
						if ("".equals(answerList.get(position))) {
							answerList.set(
									position,
									entityPublic.getQueryQuestionList()
											.get(index).getOptions()
											.get(position).getOptOrder());
							option_text
									.setBackgroundResource(R.drawable.solid_options_check_green);
							option_text.setTextColor(getResources().getColor(
									R.color.bgWhite));
							for (int i = 0; i < answerList.size(); i++) {
								String string = answerList.get(i);
								if (string.equals("")) {
									buffer.append("");
								} else {
									buffer.append(string);
								}
							}
							StaticUtils.setDuoAnswer(duoIndex,
									buffer.toString());
							StaticUtils.setZongAnswer(index,
									buffer.toString());
						} else {
							answerList.set(position, "");
							option_text
									.setBackgroundResource(R.drawable.solid_options_default);
							option_text.setTextColor(getResources().getColor(
									R.color.color_33));
							for (int i = 0; i < answerList.size(); i++) {
								String string = answerList.get(i);
								if (string.equals("")) {
									buffer.append("");
								} else {
									buffer.append(string);
								}
							}
							StaticUtils.setDuoAnswer(duoIndex,
									buffer.toString());
							StaticUtils.setZongAnswer(index,
									buffer.toString());
						}
					}
				});
			}
			return convertView;
		}
	}

}
