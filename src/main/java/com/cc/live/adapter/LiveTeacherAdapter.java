/*
 * Turns the teacher entries of a live course's detail reply into list rows that show only each
 * teacher's name. A row is inflated only when the list has none to reuse, and its name text is
 * rewritten on every bind, so a reused row never keeps an earlier teacher's name.
 */
package com.cc.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cc.live.entity.LiveInfoEntity;
import com.talneren.rendaAccount.R;

import java.util.List;

/**
 * 直播课程的讲师列表.
 */
public class LiveTeacherAdapter extends BaseAdapter {

    private Context context;
    private List<LiveInfoEntity.EntityBean.TeacherListBean> list;

    public LiveTeacherAdapter(Context context, List<LiveInfoEntity.EntityBean.TeacherListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the layout's root layout parameters are not resolved
            // against the list here.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_teacher, null);
        }
        ((TextView) convertView.findViewById(R.id.teacher_name)).setText(list.get(position).getName());
        return convertView;
    }
}
