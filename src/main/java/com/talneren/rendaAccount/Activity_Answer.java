/*
 * Shows an exam answer sheet as two grids of numbered cells, one grid built from the danXuan list
 * and one from the duoXuan list, with a cell highlighted when its entry is non-empty. Tapping a
 * cell opens Activity_Alter_Exam, and onActivityResult writes the returned answer back into the
 * matching list and copies it onto this activity's own launch intent, which becomes its result.
 * The submit button posts every answer through Volley and, on success, opens Activity_Check_Report
 * with the id the server returns. All state comes from the "data" bundle of the launching intent,
 * and the adapters, the result handler and the request parameters all share the same list objects.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talneren.entivity.QuestionsEntivity;
import com.talneren.entivity.SingleEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Answer extends Activity implements View.OnClickListener {

    private LinearLayout answer_back;
    private Button btn_exam;
    private Intent intentTwo;
    private Dialog dialog;
    private LayoutInflater inflater;
    private String paperTitle;
    private int testTime;
    private int userId;
    /**
     * Compared with zong in backBtn: when the two are equal, leaving asks for confirmation first.
     */
    private int isPontion;
    private int zong;
    /**
     * For each grid cell, the index into qTionList stored as a string; it is parsed with
     * Integer.valueOf, so an entry that is not numeric throws NumberFormatException.
     */
    private ArrayList<String> danPosition;
    private ArrayList<String> duoPosition;
    /**
     * One string per cell of the first grid; an empty string draws the cell as unselected in the
     * adapter.
     */
    private ArrayList<String> danXuan;
    /**
     * One SingleEntity is appended per handled edit result, with no de-duplication, so editing the
     * same question twice adds two entries.
     */
    private ArrayList<SingleEntity> singeList;
    private ArrayList<String> duoXuan;
    private ArrayList<String> danList;
    private ArrayList<String> duoList;
    private ArrayList<QuestionsEntivity> qTionList;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_sheets);
        singeList = new ArrayList<>();
        // Must run before initView, because the adapters are built from danXuan and duoXuan;
        // addListener must follow initView, since it uses the views that initView looks up.
        disPlayData();
        initView();
        addListener();
    }

    private void disPlayData() {
        intentTwo = getIntent();
        // The launching intent must carry a "data" bundle, because every field below is read from
        // it.
        Bundle bundle = intentTwo.getBundleExtra("data");
        paperTitle = bundle.getString("title");
        testTime = bundle.getInt("time");
        userId = bundle.getInt("Id");

        isPontion = bundle.getInt("isPontion");
        zong = bundle.getInt("zong");
        danPosition = bundle.getStringArrayList("danPosition");
        duoPosition = bundle.getStringArrayList("duoPosition");
        danXuan = bundle.getStringArrayList("Dan");
        duoXuan = bundle.getStringArrayList("Duo");
        danList = bundle.getStringArrayList("danList");
        duoList = bundle.getStringArrayList("duoList");
        qTionList = (ArrayList<QuestionsEntivity>) bundle.getSerializable("Entivity");
    }

    private void initView() {
        answer_back = (LinearLayout) findViewById(R.id.answer_sheet_back);
        btn_exam = (Button) findViewById(R.id.btn_examination);
        radio_view = (NoScrollGridView) findViewById(R.id.radio_view);
        multiple_view = (NoScrollGridView) findViewById(R.id.multiple_view);
        // Each adapter keeps the same list object this activity edits, so a change made in
        // onActivityResult shows once the grid is rebuilt or redrawn.
        radio_view.setAdapter(new DanAdapter(danXuan));
        multiple_view.setAdapter(new DuoAdapter(duoXuan));

    }

    private void addListener() {

        btn_exam.setOnClickListener(this);
        answer_back.setOnClickListener(this);
        radio_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Activity_Answer.this, Activity_Alter_Exam.class);
                Bundle bundle = new Bundle();
                // "here" is the question's index in qTionList; "position" is the tapped cell, and
                // it comes back in the result to choose the entry to overwrite. Tapping the third
                // cell sends position 2 and here = Integer.valueOf(danPosition.get(2)).
                bundle.putInt("here", Integer.valueOf(danPosition.get(position)));
                bundle.putInt("position", position);
                bundle.putInt("index", danXuan.size());
                bundle.putSerializable("Entivity", qTionList);
                // Value 1 is returned by the edit screen as "shuxing", and onActivityResult uses
                // it to write into danXuan.
                bundle.putInt("shuxing", 1);
                intent.putExtra("alter_dan", bundle);
                intent.putStringArrayListExtra("list", danList);
                // Both grids use request code 1, so the result handler can tell them apart only by
                // the returned "shuxing".
                startActivityForResult(intent, 1);
            }
        });

        multiple_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Activity_Answer.this, Activity_Alter_Exam.class);
                Bundle bundle = new Bundle();
                bundle.putInt("here", Integer.valueOf(duoPosition.get(position)));
                bundle.putInt("position", position);
                bundle.putInt("index", danXuan.size());
                bundle.putSerializable("Entivity", qTionList);
                // Value 2 routes the returned answer into duoXuan in onActivityResult.
                bundle.putInt("shuxing", 2);
                intent.putExtra("alter_dan", bundle);
                intent.putStringArrayListExtra("list", duoList);
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled; a cancelled edit (RESULT_CANCELED is 0) changes nothing.
        if (requestCode == 1 && resultCode == 1) {
            ArrayList<String> list = data.getStringArrayListExtra("list");
            int position = data.getIntExtra("position", 10);
            // A missing "shuxing" defaults to 3, which matches neither branch below, so then only
            // singeList and intentTwo are updated.
            int shuxing = data.getIntExtra("shuxing", 3);
            SingleEntity entity = (SingleEntity) data.getSerializableExtra("entity");
            // The entity is added even when the returned list is empty.
            singeList.add(entity);
            // intentTwo is the intent that launched this activity, so its original extras go back
            // to the caller with the latest list, position, type and the whole singeList.
            intentTwo.putStringArrayListExtra("list", list);
            intentTwo.putExtra("position", position);
            intentTwo.putExtra("type", shuxing);
            intentTwo.putExtra("entitys", singeList);

            if (shuxing == 1) {
                // An empty list leaves the cell and the result unchanged; for the first grid only
                // the first element is kept.
                if (list.size() != 0) {
                    danXuan.set(position, list.get(0));
                    setResult(resultCode, intentTwo);
                }
            }
            if (shuxing == 2) {
                // Entries are joined with a trailing comma each, so ["A", "C"] is stored as
                // "A,C,".
                StringBuffer buffer = new StringBuffer();
                if (list.size() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        String string = list.get(i);
                        buffer.append(string + ",");
                    }
                    duoXuan.set(position, buffer.toString());
                    setResult(resultCode, intentTwo);
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.answer_sheet_back:
                backBtn();
                break;
            case R.id.btn_examination:
                // Without a network connection the click does nothing: no dialog is shown and no
                // request is sent.
                if (HttpManager.isNetworkAvailable(this)) {
                    progressDialog = new ProgressDialog(Activity_Answer.this);
                    Constant.showProgressDialog(progressDialog);
                    submitPapers();
                }
        }

    }


    //返回键与返回按钮处理相同
    @Override
    public void onBackPressed() {
        backBtn();
    }

    public void backBtn() {
        // Both paths end by clearing singeList and finishing; only the equal case shows the
        // confirmation dialog first.
        if (isPontion == zong) {
            inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.dialog_show, null);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            // The dialog is two thirds of the display width, using integer division: a width of
            // 1080 gives 360 and then 720.
            int oneThird = width / 3;
            int dialogWidth = oneThird * 2;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            params.width = dialogWidth;
            view.setLayoutParams(params);
            dialog = new Dialog(this, R.style.custom_dialog);
            dialog.setContentView(view);
            dialog.show();
            Button button = (Button) view.findViewById(R.id.dialogbtnsure);
            TextView textView = (TextView) view.findViewById(R.id.textmessage);
            textView.setText("还没有提交试卷,确定退出吗？");
            TextView texttitle = (TextView) view.findViewById(R.id.texttitles);
            texttitle.setText("温馨提示");
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cleared before finish so that the entities collected here are dropped when
                    // the user confirms leaving.
                    singeList.clear();
                    finish();
                    dialog.cancel();
                }
            });
            Button btncancle = (Button) view.findViewById(R.id.dialogbtncancle);
            btncancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancelling only closes the dialog, so the sheet stays open with its state.
                    dialog.cancel();
                }
            });
        } else {
            finish();
            singeList.clear();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first start the views and listeners are
        // set twice; after the edit screen returns (onActivityResult runs before onResume), new
        // adapters are built from the updated lists.
        initView();
        addListener();
    }

    //将数据提交到服务器上
    private void submitPapers() {

        // Volley sends the map from getParams as a form-encoded POST body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Address.SUBMIT_PAPERS, new Response.Listener<String>() {
            // Holds the id parsed from the response, passed on as a string extra "id".
            private int entity;

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or non-boolean "success" throws JSONException, which only prints a
                    // stack trace in the catch below.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        entity = jsonObject.getInt("entity");
                        Constant.exitProgressDialog(progressDialog);
                        ShowUtils.showMsg(getApplicationContext(),
                                "提交试卷成功");
                        Intent intent = new Intent(Activity_Answer.this, Activity_Check_Report.class);
                        intent.putExtra("id", "" + entity);
                        // Reads the first question, so qTionList must be non-empty here and in
                        // getParams.
                        intent.putExtra("subId", qTionList.get(0).getSubjectId());
                        intent.putExtra("flag", "b");
                        startActivity(intent);
                        // Finishing here means Back from the report does not return to this sheet.
                        Activity_Answer.this.finish();
                    } else {
                        Constant.exitProgressDialog(progressDialog);
                        ShowUtils.showMsg(getApplicationContext(),
                                "提交试卷失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs for network or HTTP errors; it closes the progress dialog that the submit
                // click opened.
                Constant.exitProgressDialog(progressDialog);
                ShowUtils.showMsg(getApplicationContext(), "提交试卷失败!");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                HashMap<String, String> parms = new HashMap<>();
                parms.put("paperRecord.type", "1");
                // testTime is sent twice, as "paperRecord.replyTime" and "testTime", both as
                // decimal strings.
                parms.put("paperRecord.replyTime", "" + testTime);
                parms.put("paperTitle", paperTitle);
                parms.put("optype", "0");
                parms.put("cusId", "" + userId);
                parms.put("testTime", "" + testTime);
                parms.put("subId", "" + qTionList.get(0).getSubjectId());

                // Single-choice records are numbered 0 to n-1, and multiple-choice records
                // continue from n. With 3 single and 2 multiple answers, the records are 0–2 and
                // then 3–4. Each record's question is found through the position mapping.
                for (int i = 0; i < danXuan.size(); i++) {
                    // Each single-choice record takes its question type from the question itself,
                    // looked up through danPosition.
                    parms.put("record[" + i + "].qstType", "" + qTionList.get(Integer.valueOf(danPosition.get(i))).getQstType());
                    parms.put("record[" + i + "].pointId", "" + qTionList.get(Integer.valueOf(danPosition.get(i))).getPointId());
                    parms.put("record[" + i + "].qstIdsLite", "" + qTionList.get(Integer.valueOf(danPosition.get(i))).getId());
                    parms.put("record[" + i + "].answerLite", qTionList.get(Integer.valueOf(danPosition.get(i))).getIsAsr());
                    // Every record, single or multiple, sends the fixed values "10" and "20".
                    parms.put("record[" + i + "].score", "10");
                    parms.put("record[" + i + "].paperMiddle", "20");
                    parms.put("record[" + i + "].userAnswer", danXuan.get(i));
                }
                //多选题的记录序号接在单选题之后
                int j = danXuan.size() - 1;
                for (int i = 0; i < duoXuan.size(); i++) {
                    j++;
                    // Multiple-choice records send the constant type "1" rather than the
                    // question's own getQstType value.
                    parms.put("record[" + j + "].qstType", "1");
                    parms.put("record[" + j + "].pointId", "" + qTionList.get(Integer.valueOf(duoPosition.get(i))).getPointId());
                    parms.put("record[" + j + "].qstIdsLite", "" + qTionList.get(Integer.valueOf(duoPosition.get(i))).getId());
                    parms.put("record[" + j + "].answerLite", qTionList.get(Integer.valueOf(duoPosition.get(i))).getIsAsr());
                    parms.put("record[" + j + "].score", "10");
                    parms.put("record[" + j + "].paperMiddle", "20");
                    parms.put("record[" + j + "].userAnswer", duoXuan.get(i));
                }

                return parms;
            }
        };
        // A new request queue is created on each submit.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    private NoScrollGridView radio_view;
    private NoScrollGridView multiple_view;

    /**
     * Draws one cell per list entry, labelled with its 1-based number: a non-empty entry uses
     * card_xunzhong with bgWhite text, and an empty one uses card_weixunzhong with lanse text.
     */
    class DanAdapter extends BaseAdapter {

        private ArrayList<String> list;

        public DanAdapter(ArrayList<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the list entry.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and tags a holder only for a new view; a recycled view reuses its holder,
            // so every branch below must set both text color and background.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_proret, null);
                holder.textView = (TextView) convertView.findViewById(R.id.item_protext);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Evaluated left to right, so position 0 becomes 0 + 1 and then the string "1".
            holder.textView.setText(position + 1 + "");
            String string = list.get(position);
            if (!string.equals("")) {
                holder.textView.setTextColor(getResources().getColor(R.color.bgWhite));
                holder.textView.setBackgroundResource(R.drawable.card_xunzhong);
            } else {
                holder.textView.setTextColor(getResources().getColor(R.color.lanse));
                holder.textView.setBackgroundResource(R.drawable.card_weixunzhong);
            }


            return convertView;
        }

        class ViewHolder {
            TextView textView;
        }
    }

    /**
     * Renders duoXuan in the same way as DanAdapter; its entries are the comma-joined strings
     * written by onActivityResult, so any answered cell is non-empty.
     */
    class DuoAdapter extends BaseAdapter {

        private ArrayList<String> list;

        public DuoAdapter(ArrayList<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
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
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_proret, null);
                holder.textView = (TextView) convertView.findViewById(R.id.item_protext);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textView.setText(position + 1 + "");
            String string = list.get(position);
            if (!string.equals("")) {
                holder.textView.setTextColor(getResources().getColor(R.color.bgWhite));
                holder.textView.setBackgroundResource(R.drawable.card_xunzhong);
            } else {
                holder.textView.setTextColor(getResources().getColor(R.color.lanse));
                holder.textView.setBackgroundResource(R.drawable.card_weixunzhong);
            }


            return convertView;
        }

        class ViewHolder {
            TextView textView;
        }
    }
}
