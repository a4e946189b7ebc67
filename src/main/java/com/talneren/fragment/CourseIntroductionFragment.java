/*
 * Displays one course's rich-text description, name and price. All three come from a parcelable
 * course object passed in the fragment arguments under "data".
 */
package com.talneren.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talneren.apliction.BaseFragment;
import com.talneren.entivity.CourseDetailEntity;
import com.talneren.rendaAccount.R;
import com.zzhoujay.richtext.RichText;

public class CourseIntroductionFragment extends BaseFragment {

    private View rootView;
    private TextView introductionWeb;
    private TextView detailPrice;
    private TextView detailTitle;
    private CourseDetailEntity.EntityBean.CourseBean data;

    @Override
    public View getLayoutView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_course_introduction, container, false);
        return rootView;
    }

    @Override
    public void initView() {
        // The arguments must carry the course under "data"; every view filled below reads from it.
        data = getArguments().getParcelable("data");

        introductionWeb = (TextView) rootView.findViewById(R.id.introduction_web);
        detailPrice = (TextView) rootView.findViewById(R.id.detail_price);
        detailTitle = (TextView) rootView.findViewById(R.id.detail_title);

        // The course content is parsed as rich text by RichText and rendered into a plain
        // TextView.
        RichText.from(data.getContext()).into(introductionWeb);

        detailTitle.setText(data.getName());
        // The current price is shown after a ¥ sign and a space.
        detailPrice.setText("¥ " + data.getCurrentprice());
    }

    @Override
    public void addOnClick() {
    }
}
