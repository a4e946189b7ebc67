/*
 * Shows one single-choice question and records the option the user taps. The question, its
 * position in the overall list and its position among single-choice answers arrive through the
 * arguments, which onCreate reads before onCreateView builds the page. The question text goes to a
 * WebView or a TextView depending on its content, and the options go into a list driven by the
 * inner adapter. A tap stores the option's optOrder through StaticUtils and highlights that row.
 * The previous and next buttons only broadcast the neighboring index and leave the move to whoever
 * receives it.
 */
package com.talneren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.entivity.EntityPublic;
import com.talneren.rendaAccount.R;
import com.talneren.util.StaticUtils;
import com.talneren.view.NoScrollListView;

/**
 * Shows one single-choice question. index is its position in StaticUtils.getZongList(), and
 * danIndex is its position among the single-choice answers. A chosen option's optOrder is written
 * to both slots. The constructor also puts the question and both indices in the arguments, from
 * which onCreate takes them, so the system can re-create the page with the no-argument one.
 */
public class SingleSelectionFragment extends Fragment implements View.OnClickListener {
    private View view;
    /**
     * Kept as a field because the item-click listener and getView share it: the listener records
     * the tapped row in it, and getView reads that row back to draw the highlight.
     */
    private MyAdapter adapter;
    private TextView lase_questions, next_questions, name_title, exam_context;
    private EntityPublic entityPublic;
    private int index, danIndex;
    private NoScrollListView listView;
    private ImageLoader imageLoader;
    private WebView content_text;

    public SingleSelectionFragment() {
    }

    public SingleSelectionFragment(EntityPublic entityPublic, int index, int danIndex) {
        this.entityPublic = entityPublic;
        this.index = index;
        this.danIndex = danIndex;
        setArguments(StaticUtils.pageArguments(entityPublic, index, "danIndex", danIndex));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be set, either by the three-argument constructor or by the system
        // restoring them. The keys read here must match those that StaticUtils.pageArguments
        // writes.
        entityPublic = (EntityPublic) getArguments().getSerializable("entityPublic");
        index = getArguments().getInt("index");
        danIndex = getArguments().getInt("danIndex");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's layout params are not resolved against
        // the container.
        view = inflater.inflate(R.layout.fragment_single, null);

        // initView must run first because addClick attaches listeners to views that initView looks
        // up.
        initView();
        addClick();

        return view;
    }

    private void addClick() {
        lase_questions.setOnClickListener(this);
        next_questions.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Neither button changes the page itself. Each sends a "position" broadcast carrying index
        // - 1 or index + 1 for some receiver to act on.
        switch (v.getId()) {
            case R.id.lase_questions:
                Intent intent = new Intent("position");
                intent.putExtra("position", index - 1);
                getActivity().sendBroadcast(intent);
                break;
            case R.id.next_questions:
                Intent intent1 = new Intent("position");
                intent1.putExtra("position", index + 1);
                getActivity().sendBroadcast(intent1);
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

        // The first and last questions gray out the matching button's text, and only its color
        // changes. Because of the else-if, a list of one question (size 1, index 0) grays only the
        // previous button.
        if (index == 0) {
            lase_questions.setTextColor(getResources().getColor(R.color.color_textcolor));
        } else if (index == StaticUtils.getZongList().size() - 1) {
            next_questions.setTextColor(getResources().getColor(R.color.color_textcolor));
        }
        String qstContent = entityPublic.getQstContent();
        imageLoader = ImageLoader.getInstance();

        // Content that mentions a .jpg or .png file is loaded as HTML into the WebView, so the
        // images can load. Anything else is rendered as styled text in exam_context. qstContent
        // must be non-null, since contains is called on it.
        if (qstContent.contains(".jpg") || qstContent.contains(".png")) {
            content_text.loadDataWithBaseURL(null, qstContent, "text/html", "UTF-8", null);
        } else {
            exam_context.setText(Html.fromHtml(entityPublic.getQstContent()));
        }
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        // Choosing an option writes its optOrder to the single-choice slot danIndex and to the
        // overall slot index. It then records the row in the adapter and redraws the list so that
        // only the new row is highlighted.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                String optOrder = entityPublic.getOptionList().get(position).getOptOrder();
                StaticUtils.setDanAnswer(danIndex, optOrder);
                StaticUtils.setZongAnswer(index, optOrder);
                adapter.setItem(position);
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Builds one row per option in entityPublic's option list. The int item holds which row is
     * drawn as chosen.
     */
    class MyAdapter extends BaseAdapter {
        /**
         * -1 matches no position, so no row is highlighted until a tap. It starts at -1 each time
         * the view is built, whatever answer StaticUtils already holds.
         */
        private int item = -1;

        @Override
        public int getCount() {
            return entityPublic.getOptionList().size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself (boxed) rather than the option object. Nothing in this
            // class calls it.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setItem(int item) {
            this.item = item;
        }

        /**
         * Two row layouts are declared, so the list recycles convertView only between rows of the
         * same type. That is what makes the tag casts in getView safe to assume.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            String optContent = entityPublic.getOptionList().get(position).getOptContent();
            if (optContent.contains(".jpg") || optContent.contains(".png") || optContent.contains("http://")) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            ViewHolder viewHolder = null;
            int itemViewType = getItemViewType(position);
            switch (itemViewType) {
                case 0:
                    if (convertView == null) {
                        viewHolder = new ViewHolder();
                        // Image or link rows use item_beginexam, whose content_text is a WebView
                        // that receives the raw option HTML.
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_beginexam, null);
                        viewHolder.option_text = (TextView) convertView.findViewById(R.id.option_text);
                        viewHolder.content_text = (WebView) convertView.findViewById(R.id.content_text);
                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (ViewHolder) convertView.getTag();
                    }
                    viewHolder.option_text.setText(entityPublic.getOptionList().get(position).getOptOrder());
                    Log.i("lala", entityPublic.getOptionList().get(position).getOptContent() + "------选项");
                    viewHolder.content_text.loadDataWithBaseURL(null, entityPublic.getOptionList().get(position).getOptContent(), "text/html", "utf-8", null);

                    // The green background with white text marks the recorded row. Every other row
                    // is reset explicitly, because a recycled view may still carry the highlight
                    // from an earlier position.
                    if (item == position) {
                        viewHolder.option_text.setBackgroundResource(R.drawable.solid_option_check_green);
                        viewHolder.option_text.setTextColor(getResources().getColor(R.color.bgWhite));
                    } else {
                        viewHolder.option_text.setBackgroundResource(R.drawable.solid_option_default);
                        viewHolder.option_text.setTextColor(getResources().getColor(R.color.color_33));
                    }
                    break;
                case 1:
                    if (convertView == null) {
                        holder = new Holder();
                        // Text rows use item_single_select, whose content_text is a TextView
                        // holding the HTML converted by Html.fromHtml.
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_single_select, null);
                        holder.option_text = (TextView) convertView.findViewById(R.id.option_text);
                        holder.content_text = (TextView) convertView.findViewById(R.id.content_text);
                        convertView.setTag(holder);
                    } else {
                        holder = (Holder) convertView.getTag();
                    }
                    holder.option_text.setText(entityPublic.getOptionList().get(position).getOptOrder());
                    Spanned spanned = Html.fromHtml(entityPublic.getOptionList().get(position).getOptContent());
                    holder.content_text.setText(spanned);
                    if (item == position) {
                        holder.option_text.setBackgroundResource(R.drawable.solid_option_check_green);
                        holder.option_text.setTextColor(getResources().getColor(R.color.bgWhite));
                    } else {
                        holder.option_text.setBackgroundResource(R.drawable.solid_option_default);
                        holder.option_text.setTextColor(getResources().getColor(R.color.color_33));
                    }

                    break;
            }

            return convertView;
        }

        class ViewHolder {
            private TextView option_text;
            private WebView content_text;
        }

        class Holder {
            private TextView option_text, content_text;
        }
    }

    /**
     * Strips every angle-bracket tag using a non-greedy match, so "<p>a<b>b</b></p>" becomes "ab".
     * Null or empty input returns "". A lone "<" with no closing ">" is left in place.
     */
    public static String replaceTagHTML(String html) {
        String txtcontent = "";
        if (!TextUtils.isEmpty(html)) {
            txtcontent = html.replaceAll("\\<(.+?)\\>", "");
        }
        return txtcontent;
    }

}
