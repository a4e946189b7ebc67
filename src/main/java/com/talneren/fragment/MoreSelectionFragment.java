/*
 * Shows one multiple-choice question from an exam paper and records which options the user picks.
 * The question, its page index and its duoIndex arrive as fragment arguments and are read back in
 * onCreate. An inner adapter lists the options, choosing a WebView row or a plain text row for
 * each. Tapping a row toggles that option in answerList, and each toggle rebuilds the answer
 * string and passes it to StaticUtils under both duoIndex and index. The previous and next labels
 * broadcast a "position" intent carrying the neighbouring page index.
 */
package com.talneren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talneren.entivity.EntityPublic;
import com.talneren.rendaAccount.R;
import com.talneren.util.StaticUtils;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类 描 述：多项选择题页面
 */
public class MoreSelectionFragment extends Fragment implements View.OnClickListener{
	private TextView name_title;//头标题
	private TextView exam_context;
	private NoScrollListView listView;
	private View view;
	private EntityPublic entityPublic;
	private int index;
	/**
	 * Recreated empty on each option tap, so it holds only the latest joined answer.
	 */
	private StringBuffer buffer;
	private List<String> answerList;
	
	private TextView lase_questions;
	
	private TextView next_questions;
	/**
	 * Position passed to StaticUtils.setDuoAnswer, kept apart from index, which goes to
	 * setZongAnswer.
	 */
	private int duoIndex;
	
	/**
	 * The empty constructor lets the framework recreate the fragment; its state then comes only
	 * from the arguments.
	 */
	public MoreSelectionFragment() {
	}

	public MoreSelectionFragment(EntityPublic entityPublic,int index,int duoIndex){
		this.entityPublic = entityPublic;
		this.index = index;
		this.duoIndex = duoIndex;
		// Arguments are stored as well as fields so that onCreate can restore the same question
		// after recreation through the empty constructor.
		setArguments(StaticUtils.pageArguments(entityPublic, index, "duoIndex", duoIndex));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments with the keys "entityPublic", "index" and "duoIndex"; if the fragment
		// has no arguments at all, getArguments() returns null and this line throws.
		entityPublic = (EntityPublic) getArguments().getSerializable("entityPublic");
		index = getArguments().getInt("index");
		duoIndex = getArguments().getInt("duoIndex");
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

	private void initView() {
		
		// One slot per option, in option order. "" means not selected, otherwise the slot holds
		// that option's order label. Kept while the fragment lives, so a view made again after
		// paging away shows and keeps the options chosen before.
		if (answerList == null) {
			answerList = new ArrayList<String>();
			for (int i = 0; i < entityPublic.getOptionList().size(); i++) {
				answerList.add("");
			}
		}
				
		lase_questions = (TextView) view.findViewById(R.id.lase_questions);
		next_questions = (TextView) view.findViewById(R.id.next_questions);
		
		name_title = (TextView) view.findViewById(R.id.name_title);
		exam_context = (TextView) view.findViewById(R.id.exam_context);
		listView = (NoScrollListView) view.findViewById(R.id.exma_option);
		name_title.setText(entityPublic.getPaperTitle());
		exam_context.setText(Html.fromHtml(entityPublic.getQstContent()));
		MyAdapter adapter = new MyAdapter(); 
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		
		// Greys the previous label on the first page and the next label on the last page of
		// StaticUtils.getZongList(); because of the else-if, a one-question list greys only the
		// previous label.
		if (index == 0) {
			lase_questions.setTextColor(getResources().getColor(
					R.color.color_textcolor));
		} else if (index == StaticUtils.getZongList().size() - 1) {
			next_questions.setTextColor(getResources().getColor(
					R.color.color_textcolor));
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.lase_questions:
			// Whatever listens for the "position" action is asked to move one page back or
			// forward; this fragment does not change pages itself.
			intent = new Intent("position");
			intent.putExtra("position", index - 1);
			getActivity().sendBroadcast(intent);
			break;
		case R.id.next_questions:
			intent = new Intent("position");
			intent.putExtra("position", index + 1);
			getActivity().sendBroadcast(intent);

			break;
		}
	}
	
	class MyAdapter extends BaseAdapter{
		
		@Override
		public int getViewTypeCount() {
			// Two row layouts, so the list only hands back a recycled view built for the same type
			// as the row being shown.
			return 2;
		}
		
		@Override
		public int getCount() {
			return entityPublic.getOptionList().size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public int getItemViewType(int position) {
			String s = entityPublic.getOptionList().get(position)
					.getOptContent();
			if (s.contains(".jpg") || s.contains(".png") || s.contains("http://") ) {
				return 0;
			} else {
				return 1;
			}
			
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			Holder holder;
			int type = getItemViewType(position);
			switch (type) {
			case 0:
				//含图片
				if(convertView==null){
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_beginexam_more, null);
					viewHolder.option_text = (TextView) convertView.findViewById(R.id.option_text);
					viewHolder.content_text = (WebView) convertView.findViewById(R.id.content_text);
					convertView.setTag(viewHolder);
				
				}else{
					viewHolder = (ViewHolder) convertView.getTag();
					
				}
				
				viewHolder.option_text.setText(entityPublic.getOptionList().get(position).getOptOrder());
				viewHolder.content_text.loadDataWithBaseURL(null,entityPublic.getOptionList().get(position).getOptContent(), "text/html", "utf-8", null);
				// The look follows answerList rather than the recycled view, so a reused row shows
				// this position's selection, not that of the row it held before.
				viewHolder.option_text.setBackgroundResource("".equals(answerList.get(position)) ? R.drawable.solid_options_default : R.drawable.solid_options_check_green);
				viewHolder.option_text.setTextColor(getResources().getColor("".equals(answerList.get(position)) ? R.color.color_33 : R.color.bgWhite));

				// 添加点击事件
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						buffer =new StringBuffer();
						TextView result = (TextView) v.findViewById(R.id.option_text);
						// Toggle: an empty slot takes the option's order label and turns green,
						// and a filled slot is cleared back to the default look.
						if ("".equals(answerList.get(position))) {
							answerList.set(
									position,
									entityPublic.getOptionList().get(position)
											.getOptOrder());
							result.setBackgroundResource(R.drawable.solid_options_check_green);
							result.setTextColor(getResources().getColor(R.color.bgWhite));

							// Joins the filled slots in option order and skips empty ones; with
							// options A to D and B and D chosen the answer is "BD", and with none
							// chosen it is the empty string.
							for (int i = 0; i < answerList.size(); i++) {
								String s = answerList.get(i);  
	 							if (s.equals("")) {
									buffer.append("");
								} else {
									buffer.append(s);
								}

							}
							// The same answer goes to both stores, keyed by duoIndex and by index.
							StaticUtils.setDuoAnswer(duoIndex,buffer.toString());
							StaticUtils.setZongAnswer(index,buffer.toString());

						} else {
							answerList.set(position,"");
							result.setBackgroundResource(R.drawable.solid_options_default);
							result.setTextColor(getResources().getColor(R.color.color_33));

							for (int i = 0; i < answerList.size(); i++) {
								String s = answerList.get(i);
								if (s.equals("")) {
									buffer.append("");
								} else {
									buffer.append(s);
								}

							}
							StaticUtils.setDuoAnswer(duoIndex,buffer.toString());
							StaticUtils.setZongAnswer(index,buffer.toString());
						}

						
					}
				});

				
				break;
			
			case 1:
				//不含图片
				if(convertView==null){
					holder = new Holder();
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_more_select, null);
					holder.option_text = (TextView) convertView.findViewById(R.id.option_text);
					holder.content_text = (TextView) convertView.findViewById(R.id.content_text);
					convertView.setTag(holder);
				
				}else{
					holder = (Holder) convertView.getTag();
					
				}
				
				// Same binding as the image row, except the content is parsed from HTML into the
				// TextView.
				holder.option_text.setText(entityPublic.getOptionList().get(position).getOptOrder());
				holder.content_text.setText(Html.fromHtml(entityPublic.getOptionList().get(position).getOptContent()));
				holder.option_text.setBackgroundResource("".equals(answerList.get(position)) ? R.drawable.solid_options_default : R.drawable.solid_options_check_green);
				holder.option_text.setTextColor(getResources().getColor("".equals(answerList.get(position)) ? R.color.color_33 : R.color.bgWhite));
				// 添加点击事件
				convertView.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						buffer=new StringBuffer();
						TextView result = (TextView) v.findViewById(R.id.option_text);
						// Same toggle and answer rebuild as the image row; the two branches must
						// stay in step so both row types record answers alike.
						if ("".equals(answerList.get(position))) {
							answerList.set(
									position,
									entityPublic.getOptionList().get(position)
											.getOptOrder());
							result.setBackgroundResource(R.drawable.solid_options_check_green);
							result.setTextColor(getResources().getColor(R.color.bgWhite));

							for (int i = 0; i < answerList.size(); i++) {
								String s = answerList.get(i);  
	 							if (s.equals("")) {
									buffer.append("");
								} else {
									buffer.append(s);
								}

							}
							StaticUtils.setDuoAnswer(duoIndex,buffer.toString());
							StaticUtils.setZongAnswer(index,buffer.toString());

						} else {
							answerList.set(position,"");
							result.setBackgroundResource(R.drawable.solid_options_default);
							result.setTextColor(getResources().getColor(R.color.color_33));

							for (int i = 0; i < answerList.size(); i++) {
								String s = answerList.get(i);
								if (s.equals("")) {
									buffer.append("");
								} else {
									buffer.append(s);
								}

							}
							StaticUtils.setDuoAnswer(duoIndex,buffer.toString());
							StaticUtils.setZongAnswer(index,buffer.toString());
						}

						
					}
				});

				break;
			}
			
			
			return convertView;
		}

		/**
		 * Holder for text rows (type 1), tagged on item_more_select views.
		 */
		class Holder{
			private TextView option_text;
			private TextView content_text;
			
		}

		/**
		 * Holder for image rows (type 0), whose content view is a WebView.
		 */
		class ViewHolder {
			private TextView option_text;
			private WebView content_text;

		}


	}
}
