/*
 * Shows a live course's introduction: title, price, teacher list and an HTML description, plus
 * either a buy button or an enter button depending on whether the course is owned. Data comes from
 * the "liveInfoEntity" argument and an int "status" argument that relabels the enter button when
 * it is 3. Buy opens a dialog leading to the order screen. Enter broadcasts "livePlay" for the
 * first lesson with status 1, or "liveReplay" for the first lesson when none has that status. A
 * missing entity is tolerated: the texts are blanked and only the buy button shows.
 */
package com.cc.live.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.live.adapter.LiveTeacherAdapter;
import com.cc.live.entity.LiveInfoEntity;
import com.talneren.rendaAccount.ConfirmOrderActivity;
import com.talneren.rendaAccount.R;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class LiveIntroductionFragment extends Fragment implements AdapterView.OnItemClickListener ,View.OnClickListener{
    private View inflate;
    private LiveInfoEntity.EntityBean liveInfoEntity;
    private LiveTeacherAdapter adapter;
    private NoScrollListView teacher_listview;
    private TextView title;
    private List<LiveInfoEntity.EntityBean.TeacherListBean> mList;
    private TextView price;
    private WebView course_web_view;
    private LinearLayout immediately;
    private LinearLayout get_into;
    private TextView enter_live ;
    private TextView  course_text_view ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read before inflation; initView handles a null entity, but getArguments itself must be
        // non-null.
        liveInfoEntity = (LiveInfoEntity.EntityBean) getArguments().getSerializable("liveInfoEntity");
        inflate = inflater.inflate(R.layout.fragment_live_introduction, container, false);
        initView();
        addListener();
        return  inflate;
    }
    private int userId;
    private void initView() {
        // Reads the key "id" from the "userId" preferences file, with 0 when absent; the directory
        // fragment reads the key "userId" instead.
        userId = getActivity().getSharedPreferences("userId", getActivity().MODE_PRIVATE).getInt("id", 0);
        title = (TextView) inflate.findViewById(R.id.title);
        price = (TextView) inflate.findViewById(R.id.price);
        immediately = (LinearLayout) inflate.findViewById(R.id.immediately);
        get_into = (LinearLayout) inflate.findViewById(R.id.get_into);
        enter_live = (TextView) inflate.findViewById(R.id.enter_live);
        course_web_view = (WebView) inflate.findViewById(R.id.course_web_view);
        course_text_view = (TextView) inflate.findViewById(R.id.course_text_view);
        teacher_listview = (NoScrollListView) inflate.findViewById(R.id.teacher_listview);
        mList = new ArrayList<>();
        adapter = new LiveTeacherAdapter(getActivity(), mList);
        teacher_listview.setAdapter(adapter);
        if (liveInfoEntity != null){
            // Teachers are copied into the list the adapter shares, then the adapter is notified;
            // a null teacher list leaves it empty.
            if (liveInfoEntity.getTeacherList() != null){
                mList.addAll(liveInfoEntity.getTeacherList());
                adapter.notifyDataSetChanged();
            }
            // Once the entity exists, its course info is assumed non-null here and below.
            title.setText(liveInfoEntity.getCourseInfo().getName());
            // A price of exactly 0 gets empty text in green. Any other price shows the bare number
            // in red, e.g. 99 becomes "99.0".
            if (liveInfoEntity.getCourseInfo().getCurrentprice() == 0){
                price.setText("");
                price.setTextColor(getActivity().getResources().getColor(R.color.color_5CC982));
            }else {
                price.setText(""+liveInfoEntity.getCourseInfo().getCurrentprice());
                price.setTextColor(getActivity().getResources().getColor(R.color.color_FF4C4B));
            }
            // Exactly one of the two buttons is visible: enter when the course is owned, buy
            // otherwise.
            if (liveInfoEntity.isIsOk()){
                get_into.setVisibility(View.VISIBLE);
                immediately.setVisibility(View.GONE);
            }else {
                get_into.setVisibility(View.GONE);
                immediately.setVisibility(View.VISIBLE);
            }
            // Bundle.getInt returns 0 when the key is missing, so only an explicit 3 changes the
            // label; any other value keeps the layout's own text.
            int status = getArguments().getInt("status");
            if (status == 3){
                enter_live.setText("进入回看");
            }
            // Single-column layout and overview mode fit the HTML to the view's width. Setting a
            // plain WebViewClient keeps link taps loading inside this WebView instead of handing
            // them to a browser.
            course_web_view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            course_web_view.getSettings().setLoadWithOverviewMode(true);
            course_web_view.setWebViewClient(new WebViewClient());
            // Loads the description string as HTML with no base URL, so relative links in it have
            // nothing to resolve against.
            course_web_view.loadDataWithBaseURL(null, liveInfoEntity.getCourseInfo().getContext(), "text/html", "utf-8", null);

            // The same raw string also goes into the TextView without HTML parsing; the layout
            // decides which of the two is shown.
            course_text_view.setText(liveInfoEntity.getCourseInfo().getContext());
        }else {
            // Without an entity the screen can only offer buying, and that click is ignored below.
            price.setText("");
            title.setText("");
            get_into.setVisibility(View.GONE);
            immediately.setVisibility(View.VISIBLE);
        }
    }
    private void addListener() {
        teacher_listview.setOnItemClickListener(this);
        immediately.setOnClickListener(this);
        get_into.setOnClickListener(this);
    }
    /**
     * Teacher rows are registered for clicks, but a tap has no effect.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.immediately:
                // With no entity, tapping buy does nothing.
                if (liveInfoEntity != null){
                    getAlerDialog(liveInfoEntity.getCourseInfo().getId());
                }
                break;
            case R.id.get_into:
                // Any exception in this branch is caught and dropped, so a failure leaves the tap
                // without visible effect.
                try {
                    List<LiveInfoEntity.EntityBean.CourseLiveListBean> courseLiveList = liveInfoEntity.getCourseLiveList();
                    if (courseLiveList != null && courseLiveList.size() > 0){
                        // Join the first live lesson in progress, otherwise replay the first lesson
                        boolean isPlaying = false;
                        // The first lesson with status 1 wins; e.g. statuses [3, 1, 1] send a play
                        // broadcast for the lesson at index 1 and stop the loop.
                        for (LiveInfoEntity.EntityBean.CourseLiveListBean lesson :courseLiveList ){
                            if (lesson.getLivePlayStatu() == 1){
                             Intent intent = new Intent();
                            intent.setAction("livePlay");
                            intent.putExtra("entityLive",lesson);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            isPlaying = true;
                            break;
                        }
                        }
                        // When no lesson has status 1, the lesson at index 0 is sent for replay
                        // whatever its own status; e.g. statuses [2, 3] replay the first lesson,
                        // whose status is 2.
                        if (!isPlaying){
                            Intent intent = new Intent();
                            intent.setAction("liveReplay");
                            intent.putExtra("entityLive",courseLiveList.get(0));
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        }
                    }else {
                        // A null or empty lesson list only shows a short toast.
                        Toast.makeText(getActivity(),"暂无录播视频！",Toast.LENGTH_SHORT).show();
                    }
                }catch ( Exception e){
                }
                break;
        }
    }
    /**
     * Builds the same purchase dialog as the directory fragment. Confirming opens
     * ConfirmOrderActivity with the course id, and a failed launch ends in a stack trace and a
     * toast. Cancelling dismisses the dialog.
     */
    public void getAlerDialog(final int courseId)  {
        new AlertDialog.Builder(getActivity())
                .setTitle("温馨提示！")
                .setMessage("您未购买该课程,是否购买该课程!")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                            intent.putExtra("courseId",courseId);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }
}
