/*
 * Shows one question from a list passed in through the launching Intent, lets the user pick
 * options, and returns the picks as the activity result. getAlterData must run before intiView and
 * addListener, since both read the list, position, offset and mode it sets. In mode 1 a tap marks
 * only the tapped option and replaces the picks. In mode 2 a tap toggles that option and adds or
 * removes its order value. The adapter and mode 2 taps read the question at alterPosition plus
 * size; mode 1 reads the one at alterPosition. The confirm button puts the picks, mode and
 * position on the Intent and ends the screen with result code 1.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talneren.entivity.QuestionsEntivity;
import com.talneren.entivity.SpecialExerciseEntivity;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;

//更改
public class ActivityAlter_Exam extends Activity implements
        View.OnClickListener {
    private MyAdapater myAdapater;
    private TextView numberOne;
    private TextView nameTitle;
    private int alterPosition;
    private Intent intent;
    /**
     * Questions received from the caller; which entry is shown depends on shuxing and size.
     */
    private ArrayList<QuestionsEntivity> qTionList;
    /**
     * checbox and textView are shared by the adapter and the tap handlers, and each call
     * overwrites them with the view it last touched.
     */
    CheckBox checbox;
    TextView textView;
    private NoScrollListView alterExam;
    private Button alterOk;
    private TextView textContent;
    /**
     * Order values of the options the user picked, sent back on confirm.
     */
    private ArrayList<String> Xuan = new ArrayList<String>();
    /**
     * Mode read from the bundle: 1 selects single-pick handling, 2 selects toggle handling, and
     * any other value leaves taps ignored.
     */
    private int shuxing;
    /**
     * Offset added to alterPosition to find the question used in mode 2.
     */
    private int size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alter_exam);
        // Must come first, because intiView and the adapter read the fields it fills.
        getAlterData();
        intiView();
        addListener();
    }

    private void intiView() {
        numberOne = (TextView) findViewById(R.id.numberone);
        // The shown number is one-based: alterPosition 0 shows "第 1 题".
        numberOne.setText("第 " + (alterPosition + 1) + " 题");
        nameTitle = (TextView) findViewById(R.id.nametitle);
        // Title and content always come from alterPosition, even in mode 2 where the options come
        // from alterPosition plus size.
        nameTitle.setText(qTionList.get(alterPosition).getPointName());
        textContent = (TextView) findViewById(R.id.textcontent);
        textContent.setText(qTionList.get(alterPosition).getQstContent());
        alterExam = (NoScrollListView) findViewById(R.id.alterexam);
        alterExam.setDivider(null);
        alterOk = (Button) findViewById(R.id.alterok);

    }

    private void addListener() {
        alterOk.setOnClickListener(this);
        myAdapater = new MyAdapater(ActivityAlter_Exam.this);
        alterExam.setAdapter(myAdapater);
        alterExam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Taps are ignored when shuxing is neither 1 nor 2.
                if (shuxing == 1) {
                    getItem_danColor(position);
                }
                if (shuxing == 2) {
                    getColorItem(position);
                }
            }
        });
    }

    protected void getColorItem(int position) {
        checbox = (CheckBox) alterExam.getChildAt(position).findViewById(R.id.current_A);

        // Toggle: a checked box is unchecked and its order value removed; an unchecked box is
        // checked and its value appended.
        if (checbox.isChecked()) {
            checbox.setBackgroundResource(R.drawable.duo_no_singleselection);
            checbox.setTextColor(getResources().getColor(R.color.orange));
            checbox.setChecked(false);
            // Only the first matching entry is removed, so a value added twice leaves one copy.
            for (int j = 0; j < Xuan.size(); j++) {
                if (Xuan.get(j).equals(qTionList.get(alterPosition + size).getListOptions().get(position).getOptOrder())) {
                    Xuan.remove(j);
                    break;
                }
            }
        } else {
            checbox.setBackgroundResource(R.drawable.duo_yes_singleselection);
            checbox.setTextColor(getResources().getColor(R.color.bgWhite));
            Xuan.add(qTionList
                    .get(alterPosition + size).getListOptions().get(position).getOptOrder());
            checbox.setChecked(true);
        }
    }


    protected void getItem_danColor(int position) {
        // Visits every option of the question, clearing all rows except the tapped one, so at most
        // one box stays checked.
        for (int i = 0; i < qTionList.get(alterPosition).getListOptions().size(); i++) {

            if (i != position) {
                checbox = (CheckBox) alterExam.getChildAt(i).findViewById(R.id.current_A);
                checbox.setBackgroundResource(R.drawable.no_singleselection);
                checbox.setTextColor(getResources().getColor(R.color.lanse));
                checbox.setChecked(false);
            } else {

                checbox = (CheckBox) alterExam.getChildAt(i).findViewById(R.id.current_A);
                checbox.setBackgroundResource(R.drawable.yes_singleselection);
                checbox.setTextColor(getResources().getColor(R.color.bgWhite));
                checbox.setChecked(true);
                // If Xuan already holds a pick, it is replaced by the bare order value. The first
                // pick is stored with a trailing comma, so value X becomes "X,".
                if (Xuan.size() != 0) {
                    Xuan.clear();
                    Xuan.add(qTionList
                            .get(alterPosition).getListOptions().get(position).getOptOrder());
                } else {
                    Xuan.add(qTionList
                            .get(alterPosition).getListOptions().get(position).getOptOrder() + ",");
                }
            }
        }
    }

    public void getAlterData() {
        intent = ActivityAlter_Exam.this.getIntent();
        // Expects a bundle under "alter_dan" holding shuxing, here, index and Entivity. Without
        // it, getInt is called on null and throws.
        Bundle toAlter = intent.getBundleExtra("alter_dan");
        shuxing = toAlter.getInt("shuxing");
        alterPosition = toAlter.getInt("here");
        size = toAlter.getInt("index");
        Log.i("aaa", "收到的" + alterPosition);
        // Unchecked cast: the serialized extra must be an ArrayList of QuestionsEntivity.
        qTionList = (ArrayList<QuestionsEntivity>) toAlter.getSerializable("Entivity");

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.alterok:
                // The launching Intent is reused as the result, so its original extras go back
                // along with the new ones.
                intent.putStringArrayListExtra("list", Xuan);
                intent.putExtra("shuxing", shuxing);
                intent.putExtra("position", alterPosition);
                Log.i("aaa", alterPosition + "Xuan" + Xuan);
                // Result code 1 is set before onBackPressed finishes the activity, so the caller
                // receives it.
                setResult(1, intent);
                onBackPressed();
                break;
        }
    }

    class MyAdapater extends BaseAdapter {
        Context context;

        public MyAdapater(Context context) {
            this.context = context;

        }

        @Override
        public int getCount() {
            // The row count comes from the same question that mode 2 taps read, keeping rows and
            // option indexes aligned.
            if(shuxing == 2){
                return qTionList
                        .get(alterPosition + size).getListOptions()
                        .size();
            }else{
                return qTionList
                        .get(alterPosition).getListOptions()
                        .size();
            }
        }

        @Override
        public Object getItem(int position) {
            // Item and id are both the position itself, because rows read their data straight from
            // qTionList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View root, ViewGroup arg2) {
            // A row is inflated only when no recycled view is given; otherwise the recycled row is
            // refilled.
            if (root == null) {
                root = getLayoutInflater().inflate(
                        R.layout.itme_exam_option, null);
            }
            checbox = (CheckBox) root
                    .findViewById(R.id.current_A);
            textView = (TextView) root.findViewById(R.id.text_A);
            // Each row's checkbox text is the option's order value, and the text view shows its
            // content.
            if(shuxing == 2){
                textView.setText(qTionList.get(alterPosition + size).getListOptions()
                        .get(position).getOptContent());
                checbox.setText(qTionList.get(alterPosition + size).getListOptions().get(position).getOptOrder());

            }else{
                textView.setText(qTionList.get(alterPosition).getListOptions()
                        .get(position).getOptContent());
                checbox.setText(qTionList.get(alterPosition).getListOptions().get(position).getOptOrder());
            }
            return root;
        }
    }
}
