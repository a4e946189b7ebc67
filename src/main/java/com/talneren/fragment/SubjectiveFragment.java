/*
 * Shows one subjective question and collects a typed answer. The question and its two positions
 * come through the arguments, which onCreate reads before onCreateView builds the view. The
 * question is shown in a WebView or a TextView depending on its content. invlidateFragment then
 * styles the up and down controls for the first and last positions. Going down saves the typed
 * text to both the subjective slot and the overall slot before broadcasting the next index. Going
 * up broadcasts the previous index and saves nothing.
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
 * Shows one subjective question with a free-text answer. index is its position in
 * StaticUtils.getZongList(), and subjectiveIndex is its position among the subjective answers.
 * The constructor also puts the question and both indices in the arguments, from which onCreate
 * takes them, so the system can re-create the page with the no-argument one.
 */
public class SubjectiveFragment extends Fragment implements View.OnClickListener {
    private View view;
    private EntityPublic entityPublic;
    private int index;
    private int subjectiveIndex;
    private TextView name_title, exam_context, up_one_text, down_one_text;
    private WebView content_text;
    private EditText answer;
    private Fragment_SingleSelection.MyAdapter adapter;
    private RelativeLayout upward_icon, downward_icon;
    private ImageView up_one_icon, down_one_icon;
    private ImageLoader imageLoader;


    public SubjectiveFragment() {
    }

    public SubjectiveFragment(EntityPublic entityPublic, int index, int subjectiveIndex) {
        this.entityPublic = entityPublic;
        this.index = index;
        this.subjectiveIndex = subjectiveIndex;
        setArguments(StaticUtils.pageArguments(entityPublic, index, "subjectiveIndex", subjectiveIndex));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be set, either by the three-argument constructor or by the system
        // restoring them.
        entityPublic = (EntityPublic) getArguments().getSerializable("entityPublic");
        index = getArguments().getInt("index");
        subjectiveIndex = getArguments().getInt("subjectiveIndex");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fubjective, null);

        initView();
        addClick();

        return view;
    }

    private void initView() {
        answer = (EditText) view.findViewById(R.id.fubjective_answer);
        // The answer box starts empty each time the view is built, even if StaticUtils already
        // holds text for this question.
        answer.setText("");
        name_title = (TextView) view.findViewById(R.id.name_title);
        exam_context = (TextView) view.findViewById(R.id.exam_context);
        name_title.setText(entityPublic.getPaperTitle());
        content_text = (WebView) view.findViewById(R.id.content_text);

        upward_icon = (RelativeLayout) view.findViewById(R.id.upward_icon);
        downward_icon = (RelativeLayout) view.findViewById(R.id.downward_icon);
        downward_icon = (RelativeLayout) view.findViewById(R.id.downward_icon);
        down_one_text = (TextView) view.findViewById(R.id.down_one_text);
        up_one_text = (TextView) view.findViewById(R.id.up_one_text);
        up_one_icon = (ImageView) view.findViewById(R.id.up_one_icon);
        down_one_icon = (ImageView) view.findViewById(R.id.down_one_icon);

        String qstContent = entityPublic.getQstContent();
        imageLoader = ImageLoader.getInstance();

        // Content that mentions a .jpg or .png file is loaded into the WebView as HTML, while
        // anything else is rendered as styled text in exam_context. qstContent must be non-null.
        if (qstContent.contains(".jpg") || qstContent.contains(".png")) {
            content_text.loadDataWithBaseURL(null, qstContent, "text/html", "UTF-8", null);
        } else {
            exam_context.setText(Html.fromHtml(entityPublic.getQstContent()));
        }
        invlidateFragment(index);
    }

    private void addClick() {
        upward_icon.setOnClickListener(this);
        downward_icon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upward_icon:
                Intent intent = new Intent("position");
                intent.putExtra("position", index - 1);
                getActivity().sendBroadcast(intent);
                break;
            case R.id.downward_icon:
                // Saving happens only on this button. Text typed and then left by the up button,
                // or by any other route, is not stored here.
                StaticUtils.setSubjectiveAnswer(subjectiveIndex, answer.getText().toString());
                StaticUtils.setZongAnswer(index, answer.getText().toString());
                Intent intent1 = new Intent("position");
                intent1.putExtra("position", index + 1);
                getActivity().sendBroadcast(intent1);
                break;
        }
    }

    private void invlidateFragment(int index) {
        // Every control is first reset to the active style, because the checks below only ever
        // switch one end to the inactive style. For example, index 0 grays the up control. In a
        // one-question list only the up control changes, since the else-if is never reached.
        down_one_icon.setBackgroundResource(R.drawable.downquestiondata);
        down_one_text.setTextColor(getResources().getColor(R.color.lanse));
        up_one_icon.setBackgroundResource(R.drawable.chooseupquestiondata);
        up_one_text.setTextColor(getResources().getColor(R.color.lanse));
        if (index == 0) {
            up_one_icon.setBackgroundResource(R.drawable.upquestiondata);
            up_one_text.setTextColor(getResources().getColor(R.color.color_textcolor));
        } else if (index == StaticUtils.getZongList().size() - 1) {
            down_one_icon.setBackgroundResource(R.drawable.canclechoose);
            down_one_text.setTextColor(getResources().getColor(R.color.color_textcolor));
        }
    }

}
