/*
 * Lists saved exercise questions, showing each question's content either as an image or as text,
 * plus its add time. getView decides per row: content mentioning ".png" or ".jpg" is treated as an
 * image URL and loaded into the ImageView, and anything else is shown as text. Views are cached in
 * a HolderView tag.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.entivity.QueryQuestionList;
import com.talneren.rendaAccount.R;
import com.talneren.util.HttpUtils;

import java.util.List;

/**
 * 习题收藏夹的的适配器
 *
 */

public class XitAdapter extends BaseAdapter {
    private Context context;
    private List<QueryQuestionList> queryQuestionList;
    private ImageLoader imageLoader;

    public XitAdapter(Context context, List<QueryQuestionList> queryQuestionList) {
        this.context = context;
        this.queryQuestionList = queryQuestionList;
        imageLoader =ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return queryQuestionList.size();
    }

    @Override
    public Object getItem(int position) {
        return queryQuestionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HolderView{
        private TextView title_xiti;
        private ImageView xitishoucang_iv;
        private TextView time_xiti;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView ;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_xitishoucang,null);
            holderView.title_xiti = (TextView) convertView.findViewById(R.id.title_xiti);
            holderView.time_xiti = (TextView) convertView.findViewById(R.id.time_xiti);
            holderView.xitishoucang_iv = (ImageView) convertView.findViewById(R.id.xitishoucang_iv);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        String qstContent = queryQuestionList.get(position).getQstContent();
        // contains matches anywhere in the string, so text such as "see a.png" also takes the
        // image branch. A null qstContent throws here.
        if (qstContent.contains(".png") || qstContent.contains(".jpg")) {
            // Both views' visibility is set in each branch because a recycled row may have been
            // showing the other form of content.
            holderView.xitishoucang_iv.setVisibility(View.VISIBLE);
            holderView.title_xiti.setVisibility(View.GONE);
            // The content string itself is passed as the image URI, with no base address in front,
            // unlike the course adapters.
            imageLoader.displayImage(qstContent,holderView.xitishoucang_iv, HttpUtils.getDisPlay());
        } else {
            holderView.xitishoucang_iv.setVisibility(View.GONE);
            holderView.title_xiti.setVisibility(View.VISIBLE);
            holderView.title_xiti.setText(qstContent);
        }

        holderView.time_xiti.setText(queryQuestionList.get(position).getQstAddTime());


        return convertView;
    }
}
