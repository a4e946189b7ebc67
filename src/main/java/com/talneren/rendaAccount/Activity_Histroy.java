/*
 * Lists play-history rows that either open the video player or, in edit mode, toggle a checkbox
 * and keep a count of checked rows on the delete button. Each tap on the edit label flips edit
 * mode by the parity of a tap counter. It sets ischoose and calls notifyDataSetChanged, so the
 * adapter rebinds every row and shows or hides its checkbox. The row click handlers raise and
 * lower the shared count number, and the edit toggle resets it to 0 when edit mode ends.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class Activity_Histroy extends Activity implements View.OnClickListener {
    private ListView recordlist;
    private ImageView back;
    private TextView edittext;
    private LinearLayout recordlayout;
    private Button btnchoose, deletebtn;
    private TextView lookrecord;
    /**
     * True only while edit mode is on. getView reads it on each rebind to show or hide the row
     * checkbox.
     */
    private boolean ischoose = false;
    private HistoryAdapter adapter;
    /**
     * Count of rows checked in edit mode. Row taps raise and lower it, and leaving edit mode sets
     * it back to 0.
     */
    private int number;
    /**
     * Row count, read once in onCreate. While it is 0, a tap on the edit label only shows a toast.
     */
    private int cont;
    /**
     * Number of edit-label taps so far; an odd value means edit mode is on.
     */
    private int editClickCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_history);
        initview();
        addListener();
        // The adapter is attached in initview, so this must come after it. With the adapter below,
        // the count is 2.
        cont = recordlist.getCount();
        if (cont == 0) {
            Toast.makeText(this, "没有播放记录....", Toast.LENGTH_SHORT).show();
        }
    }

    public void initview() {
        recordlist = (ListView) findViewById(R.id.recordlist);
        adapter = new HistoryAdapter(this);
        recordlist.setAdapter(adapter);
        back = (ImageView) findViewById(R.id.back);
        edittext = (TextView) findViewById(R.id.edittext);
        recordlayout = (LinearLayout) findViewById(R.id.recordlayout);
        btnchoose = (Button) findViewById(R.id.choosebtn);
        deletebtn = (Button) findViewById(R.id.deleteBtn);
        lookrecord = (TextView) findViewById(R.id.lookrecord);
    }

    public void addListener() {
        back.setOnClickListener(this);
        edittext.setOnClickListener(this);
        btnchoose.setOnClickListener(this);
        deletebtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.edittext:
                if (cont == 0) {
                    Toast.makeText(this, "没有播放记录....", Toast.LENGTH_SHORT).show();
                } else {
                    editClickCount++;
                    // The first tap makes the counter 1, which is odd, so the else branch enters
                    // edit mode. The second makes it 2 and leaves edit mode.
                    if (editClickCount % 2 == 0) {
                        recordlayout.setVisibility(View.GONE);
                        edittext.setText("编辑");
                        lookrecord.setText("观看记录");
                        ischoose = false;
                        // The rebind hides and unchecks every checkbox, which matches number being
                        // reset to 0 below.
                        adapter.notifyDataSetChanged();
                        deletebtn.setText("删除");
                        number = 0;
                    } else {
                        recordlayout.setVisibility(View.VISIBLE);
                        edittext.setText("取消");
                        lookrecord.setText("管理记录");
                        ischoose = true;
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.choosebtn:

                break;
        }
    }

    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    class HistoryAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public HistoryAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are, so the checkbox state and the click listener
            // are set again on every bind.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.item_histroy, null);
            final CheckBox box = (CheckBox) convertView.findViewById(R.id.imagecheck);
            if (ischoose) {
                box.setVisibility(View.VISIBLE);
            } else {
                box.setVisibility(View.GONE);
                // Unchecking on hide keeps a check from an earlier edit session out of the next
                // one, where number starts at 0.
                box.setChecked(false);
            }
            // A new listener is attached on each bind and captures this row's checkbox, so a
            // recycled view toggles the box it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Edit mode is read from the label text, which onClick changes together with
                    // ischoose.
                    if (edittext.getText().equals("取消")) {
                        if (box.isChecked()) {
                            box.setChecked(false);
                            // Example: with two rows checked, unchecking one shows 删除(1), and
                            // unchecking the last restores the plain label.
                            number--;
                            if (number == 0) {
                                deletebtn.setText("删除");
                            } else {
                                deletebtn.setText("删除" + "(" + number + ")");
                            }

                        } else {
                            number++;
                            box.setChecked(true);
                            deletebtn.setText("删除" + "(" + number + ")");
                        }
                    } else {
                        startActivity(new Intent(Activity_Histroy.this, CopyOfActivity_PlayVideo.class));
                    }
                }
            });
            return convertView;
        }

    }
}
