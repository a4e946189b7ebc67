/*
 * Shows one single-choice exam question; tapping an option stores that option's order label
 * through StaticUtils and moves the highlight to it. As on the multiple-choice page, onCreate
 * restores the question data and indices from the arguments, and initView builds the page when the
 * view is created. Question text that mentions a .jpg or .png goes to a WebView, and any other
 * text goes to a TextView as HTML. The adapter remembers one selected row in item, and the list's
 * item click sets it and then rebinds every row. The previous and next labels broadcast the
 * neighbouring index in a "position" intent.
 */
package com.talneren.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.entivity.EntityPublic;
import com.talneren.rendaAccount.R;
import com.talneren.util.StaticUtils;
import com.talneren.view.NoScrollListView;


/**
 * Lint's check on fragment constructors is silenced because the question data and indices come in
 * through the constructor; it also puts them in the arguments, from which onCreate takes them, so
 * the system can re-create the page with the no-argument one.
 */
@SuppressLint("ValidFragment")
public class Fragment_SingleSelection extends Fragment implements
		OnClickListener {
	private NoScrollListView listView;
	private TextView exam_context;
	private TextView lase_questions;
	private TextView next_questions;
	private TextView name_title;
	private EntityPublic entityPublic;
	private int index;
	private View view;
	private MyAdapter adapter;
	private ImageLoader imageLoader;
	/**
	 * danIndex is the slot written by setDanAnswer; index is the slot written by
	 * setZongAnswer.
	 */
	private int danIndex;
	private WebView content_text;

	public Fragment_SingleSelection() {
	}

	public Fragment_SingleSelection(EntityPublic entityPublic, int position,
			int danIndex) {
		this.entityPublic = entityPublic;
		this.index = position;
		this.danIndex = danIndex;
		// The extra key "danIndex" must be the same one onCreate reads back.
		setArguments(StaticUtils.pageArguments(StaticUtils.onePage(entityPublic, position), position, "danIndex", danIndex));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the constructor's values with the argument values, so a page re-created by the
		// system gets the same question and indices.
		entityPublic = (EntityPublic) getArguments().getSerializable("entityPublic");
		index = getArguments().getInt("index");
		danIndex = getArguments().getInt("danIndex");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_single, null);
		initView();
		addClick();
		return view;

	}

	private void addClick() {
		lase_questions.setOnClickListener(this);
		next_questions.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// There is no range check, so at index 0 "previous" sends -1 and on the last question
		// "next" sends one past the end.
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

	private void initView() {
		name_title = (TextView) view.findViewById(R.id.name_title);
		exam_context = (TextView) view.findViewById(R.id.exam_context);
		listView = (NoScrollListView) view.findViewById(R.id.exma_option);
		lase_questions = (TextView) view.findViewById(R.id.lase_questions);
		next_questions = (TextView) view.findViewById(R.id.next_questions);
		name_title.setText(entityPublic.getPaperTitle());
		content_text = (WebView) view.findViewById(R.id.content_text);
		// Greys "previous" on the first question and "next" on the last entry of getZongList; the
		// labels stay clickable.
		if (index == 0) {
			lase_questions.setTextColor(getResources().getColor(
					R.color.color_textcolor));
		} else if (index == StaticUtils.getZongList().size() - 1) {
			next_questions.setTextColor(getResources().getColor(
					R.color.color_textcolor));
		}
		String content = entityPublic.getQueryQuestionList().get(index)
				.getQstContent();
		imageLoader = ImageLoader.getInstance();
		if (content.contains(".jpg") || content.contains(".png")) {
			content_text.loadDataWithBaseURL(null, content, "text/html",
					"UTF-8", null);
		} else {
			Spanned fromHtml = Html.fromHtml(entityPublic
					.getQueryQuestionList().get(index).getQstContent());
			exam_context.setText(fromHtml);
		}
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		// Selection is handled by the list's item click, because these rows set no listener of
		// their own. Each tap overwrites both slots with a single label, and tapping the chosen
		// option again keeps it chosen. Tapping B and then D stores "D" and leaves item at 3.
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String positionString = entityPublic.getQueryQuestionList()
						.get(index).getOptions().get(position).getOptOrder();
				StaticUtils.setDanAnswer(danIndex, positionString);
				StaticUtils.setZongAnswer(index, positionString);
				// item has to be set before notifyDataSetChanged, so that the rebind it triggers
				// sees the new selection.
				adapter.setItem(position);
				adapter.notifyDataSetChanged();
			}
		});
	}

	class MyAdapter extends BaseAdapter {

		/**
		 * -1 matches no position, so a newly built adapter shows no row highlighted.
		 */
		private int item = -1;

		class Holder {
			private TextView option_text;
			private TextView content_text;
		}

		class ViewHolder {
			private TextView option_text;
			private WebView content_text;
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

		public void setItem(int position) {
			item = position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types make recycled views go back only to rows of the same kind, so the
			// holder casts in getView hold.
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
		public View getView(int position, View convertView, ViewGroup parent) {

			if (getItemViewType(position) == 0) {
				ViewHolder holder = null;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.item_beginexam, null);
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
				Log.i("lala", entityPublic.getQueryQuestionList().get(index)
						.getOptions().get(position).getOptContent()
						+ "------选项");
				holder.content_text.loadDataWithBaseURL(null, entityPublic
						.getQueryQuestionList().get(index).getOptions()
						.get(position).getOptContent(), "text/html", "utf-8",
						null);
				// Both branches set the background and the text colour, so a recycled row that was
				// highlighted before is cleared when it shows another option.
				if (item == position) {
					holder.option_text
							.setBackgroundResource(R.drawable.solid_option_check_green);
					holder.option_text.setTextColor(getResources().getColor(
							R.color.bgWhite));
				} else {
					holder.option_text
							.setBackgroundResource(R.drawable.solid_option_default);
					holder.option_text.setTextColor(getResources().getColor(
							R.color.color_33));
				}
			} else if (getItemViewType(position) == 1) {
				Holder holder = null;
				if (convertView == null) {
					holder = new Holder();
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.item_single_select, null);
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
				Spanned fromHtml = Html
						.fromHtml(entityPublic.getQueryQuestionList()
								.get(index).getOptions().get(position)
								.getOptContent());
				holder.content_text.setText(fromHtml);
				if (item == position) {
					holder.option_text
							.setBackgroundResource(R.drawable.solid_option_check_green);
					holder.option_text.setTextColor(getResources().getColor(
							R.color.bgWhite));
				} else {
					holder.option_text
							.setBackgroundResource(R.drawable.solid_option_default);
					holder.option_text.setTextColor(getResources().getColor(
							R.color.color_33));
				}
			}
			return convertView;
		}
	}

	/**
	 * Removes each <...> span, shortest match first: "<b>x</b>" becomes "x". Because .+? needs at
	 * least one character, "<>" is left as it is. Null or empty input returns "".
	 */
	public static String replaceTagHTML(String inputString) {
		if (!TextUtils.isEmpty(inputString)) {
			return inputString.replaceAll("\\<(.+?)\\>", "");
		}
		return "";
	}

}
