/*
 * Shows one free-text question from a paper and broadcasts page moves to whatever listens for the
 * "position" action. onCreate restores the paper and both indexes from the fragment arguments, and
 * onCreateView builds the view, fills it and wires the two arrow buttons, so arguments must exist
 * before the view is made. "Next" stores the typed answer in StaticUtils twice, once by its
 * subjective slot and once by its position in the paper, then asks for index + 1. "Previous" asks
 * for index - 1 without storing anything.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.entivity.EntityPublic;
import com.talneren.rendaAccount.R;
import com.talneren.util.StaticUtils;


/**
 * 主观题
 *
 */
public class Fragment_Subjective extends Fragment implements View.OnClickListener {

	private View view;
	private ImageLoader imageLoader;
	private Fragment_SingleSelection.MyAdapter adapter;
	private RelativeLayout upward_icon, downward_icon;
	private EntityPublic entityPublic;
	private TextView name_title, exam_context;
	private ImageView up_one_icon, down_one_icon;
	private TextView up_one_text, down_one_text;
	private EditText answer;
	private int subjectiveIndex;
	private WebView content_text;

	public Fragment_Subjective() {
	}

	/**
	 * Only this constructor supplies the data; it also puts it in the arguments, from which
	 * onCreate takes it, so the system can re-create the page with the no-argument one. index
	 * selects the question in getQueryQuestionList() and is also its position in the whole paper.
	 * subjectiveIndex is the slot for this answer among the subjective answers only.
	 */
	public Fragment_Subjective(EntityPublic entityPublic, int index,
                               int subjectiveIndex) {
		this.entityPublic = entityPublic;
		this.index = index;
		this.subjectiveIndex = subjectiveIndex;
		setArguments(StaticUtils.pageArguments(StaticUtils.onePage(entityPublic, index), index, "subjectiveIndex", subjectiveIndex));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These reads overwrite what the constructor set, so a page rebuilt by the system through
		// the no-argument constructor ends up with the same state; with no arguments at all
		// getArguments() is null and this line fails.
		entityPublic = (EntityPublic) getArguments().getSerializable("entityPublic");
		index = getArguments().getInt("index");
		subjectiveIndex = getArguments().getInt("subjectiveIndex");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_fubjective, null);
		initView();
		addClick();
		return view;
	}

	private void initView() {
		answer = (EditText) view.findViewById(R.id.fubjective_answer);
		// The answer box starts empty every time the view is built; nothing here reads back an
		// answer stored earlier.
		answer.setText("");
		name_title = (TextView) view.findViewById(R.id.name_title);
		exam_context = (TextView) view.findViewById(R.id.exam_context);
		name_title.setText(entityPublic.getPaperTitle());
		content_text=(WebView) view.findViewById(R.id.content_text);
		upward_icon = (RelativeLayout) view.findViewById(R.id.upward_icon);
		downward_icon = (RelativeLayout) view.findViewById(R.id.downward_icon);
		downward_icon = (RelativeLayout) view.findViewById(R.id.downward_icon);
		down_one_text = (TextView) view.findViewById(R.id.down_one_text);
		up_one_text = (TextView) view.findViewById(R.id.up_one_text);
		up_one_icon = (ImageView) view.findViewById(R.id.up_one_icon);
		down_one_icon = (ImageView) view.findViewById(R.id.down_one_icon);
		// index must lie inside getQueryQuestionList(), or get throws before anything is shown.
		String qstContent=entityPublic.getQueryQuestionList().get(index).getQstContent();
		imageLoader=ImageLoader.getInstance();
		// content with images is rendered in the WebView, plain text in the TextView
		if(qstContent.contains(".jpg")||qstContent.contains(".png")){
			content_text.loadDataWithBaseURL(null,qstContent, "text/html", "UTF-8", null);
		}else{
			// Html.fromHtml turns the markup into styled text for the TextView.
			exam_context.setText(Html.fromHtml(entityPublic
					.getQueryQuestionList().get(index).getQstContent()));
		}

		invlidateFragment(index);
	}

	/**
	 * 初始化点击事件
	 *
	 */

	private void addClick() {
		upward_icon.setOnClickListener(this);
		downward_icon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.downward_icon:
			// The same text goes to two stores: the subjective slot, counted among subjective
			// questions only, and the paper-wide slot at index.
			StaticUtils.setSubjectiveAnswer(subjectiveIndex,
					answer.getText().toString());
			StaticUtils.setZongAnswer(index, answer.getText().toString());
			Intent intent = new Intent("position");
			intent.putExtra("position", index + 1);
			getActivity().sendBroadcast(intent);
			break;
		case R.id.upward_icon:
			Intent intent1 = new Intent("position");
			// Going back sends no save, so text typed here and left by the up arrow is not stored
			// by this fragment.
			intent1.putExtra("position", index - 1);
			getActivity().sendBroadcast(intent1);
			break;
		}

	}

	/**
	 * Position in the whole paper; it selects the question, chooses the arrow styles and sets the
	 * broadcast target.
	 */
	private int index;

	/**
	 * Both arrows are first set to their active look, then at most one is greyed. Example: with a
	 * 10-item list, index 0 greys "up" and index 9 greys "down". With a single question, index 0
	 * takes only the first branch, so "down" stays active.
	 */
	private void invlidateFragment(int index) {
		down_one_icon.setBackgroundResource(R.drawable.downquestiondata);
		down_one_text.setTextColor(getResources().getColor(R.color.lanse));

		up_one_icon.setBackgroundResource(R.drawable.chooseupquestiondata);
		up_one_text.setTextColor(getResources().getColor(R.color.lanse));

		if (index == 0) {
			up_one_icon.setBackgroundResource(R.drawable.upquestiondata);
			up_one_text.setTextColor(getResources().getColor(
					R.color.color_textcolor));
		} else if (index == StaticUtils.getZongList().size() - 1) {
			down_one_icon.setBackgroundResource(R.drawable.canclechoose);
			down_one_text.setTextColor(getResources().getColor(
					R.color.color_textcolor));
		}
	}

}
