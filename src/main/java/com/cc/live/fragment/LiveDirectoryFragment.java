/*
 * Lists the lessons of one live course and turns a tap on a lesson into a local broadcast. The
 * course arrives as the "liveInfoEntity" argument. Its lessons are copied into a list shared with
 * the adapter, and their count drives the "/n" label and the progress bar maximum. A tap first
 * checks whether the course is bought. If it is, the lesson's status chooses a replay broadcast, a
 * play broadcast or a message. If it is not, a dialog offers to open the order screen for the
 * course id.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.live.adapter.LiveDirectoryAdapter;
import com.cc.live.entity.LiveInfoEntity;
import com.talneren.rendaAccount.ConfirmOrderActivity;
import com.talneren.rendaAccount.R;
import com.talneren.util.ConstantUtils;
import com.talneren.util.Logs;

import java.util.ArrayList;
import java.util.List;

public class LiveDirectoryFragment extends Fragment  implements AdapterView.OnItemClickListener {
    private View inflate;
    private LiveInfoEntity.EntityBean liveInfoEntity;
    private LiveDirectoryAdapter adapter;
    private ListView list_view;
    private TextView one_text;
    private TextView two_text;
    private ProgressBar progressbar_view;
    private List<LiveInfoEntity.EntityBean.CourseLiveListBean> mList;
    private int userId;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_live_directory, container, false);
        // The creator must supply arguments holding a serializable entity under this key; initView
        // dereferences it without a null check.
        liveInfoEntity = (LiveInfoEntity.EntityBean) getArguments().getSerializable("liveInfoEntity");
        initView();
        addListener();
        return  inflate;
    }

    private void initView() {
        // Read from the preferences file named "userId" under the key "userId", with 0 when
        // nothing is stored.
        userId = getActivity().getSharedPreferences("userId", getActivity().MODE_PRIVATE).getInt("userId", 0);
        progressbar_view = (ProgressBar) inflate.findViewById(R.id.progressbar_view);
        one_text = (TextView) inflate.findViewById(R.id.one_text);
        two_text = (TextView) inflate.findViewById(R.id.two_text);
        list_view = (ListView) inflate.findViewById(R.id.course_listview);
        // The fragment owns this list, and the adapter shares it by reference. Adding to it and
        // calling notifyDataSetChanged is all a refresh needs.
        mList = new ArrayList<>();
        adapter = new LiveDirectoryAdapter(getActivity(), mList);
        list_view.setAdapter(adapter);
        // A null lesson list leaves the rows empty and leaves the count label and progress maximum
        // at their layout defaults.
        if (liveInfoEntity.getCourseLiveList() != null){
            mList.addAll(liveInfoEntity.getCourseLiveList());
            adapter.notifyDataSetChanged();
            two_text.setText("/"+mList.size());
            // For example, 12 lessons give the label "/12" and a maximum of 12; the progress value
            // itself is not set here.
            progressbar_view.setMax(mList.size());
        }


    }

    private void addListener() {
        list_view.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        LiveInfoEntity.EntityBean.CourseLiveListBean entity = mList.get(i);
        Logs.info("liveStatus:"+entity.getLivePlayStatu()+"   isLookBack:"+entity.getIsLookBack());
        Intent intent = new Intent();
        // Ownership is checked before status, so an unbought course always gets the purchase
        // dialog, whatever the lesson's state.
        if (liveInfoEntity.isIsOk() ) {
            if (entity.getLivePlayStatu() == 3) {
                // The lesson goes along as the "entityLive" extra. LocalBroadcastManager delivers
                // only to receivers registered inside this app process.
                intent.setAction("liveReplay");
                intent.putExtra("entityLive", entity);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            } else if (entity.getLivePlayStatu() == 1) {
                intent.setAction("livePlay");
                intent.putExtra("entityLive",entity);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            } else if (entity.getLivePlayStatu() == 2){
                // Status 2 only shows a message; no broadcast is sent. Other status values do
                // nothing.
                ConstantUtils.showMsg(getActivity(),"还未开始");
            }
        }else {
            getAlerDialog(liveInfoEntity.getCourseInfo().getId());
        }
    }
    /**
     * Builds a two-button dialog. Confirming starts ConfirmOrderActivity with the course id and
     * turns any exception from the launch into a stack trace and a short toast. Cancelling just
     * dismisses the dialog.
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
