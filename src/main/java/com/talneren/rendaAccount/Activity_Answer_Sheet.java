/*
 * Shows an answer card for a paper: a grid with one numbered cell per entry in
 * StaticUtils.getZongList(), highlighted when that entry is non-empty, plus a submit button. The
 * paper data, the isAnswer flag and courseId come from the launching intent. Tapping a cell
 * broadcasts action "position" with its index and closes the card, and leaving by back broadcasts
 * "lastPage" unless isAnswer is set. Submitting posts each recorded answer paired with its
 * question from entityPublic. On a success reply it posts a FinishEvent and opens
 * Activity_Check_Report for the returned record id.
 */
package com.talneren.rendaAccount;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.EntityPublic;
import com.talneren.event.FinishEvent;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.StaticUtils;
import com.talneren.view.NoScrollGridView;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**答题卡
 */
public class Activity_Answer_Sheet extends BaseActivity{
    private ImageView answer_sheet_back;
    private TextView name_card;
    private String paperTitle;
    private TextView btn_examination;
    private NoScrollGridView radio_view;
    private EntityPublic entityPublic;
    /**
     * When true, leaving the card only finishes it; when false, a "lastPage" broadcast goes out
     * first.
     */
    private boolean isAnswer;
    /**
     * Created on first use by either back path and reused after that.
     */
    private Intent changeIntent;
    private int courseId;
    private ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView reads entityPublic and looks up views in this layout, so both the layout and
        // the extras must be in place before it runs.
        setContentView(R.layout.activity_answer_sheet);
        getIntentMessage();
        super.onCreate(savedInstanceState);
    }

    private void getIntentMessage() {
        Intent intent = getIntent();
        entityPublic = (EntityPublic) intent.getSerializableExtra("entity");
        // isAnswer defaults to false and courseId to 0 when absent; the caller must supply
        // "entity", since initView reads it without a null check.
        isAnswer = intent.getBooleanExtra("isAnswer", false);
        courseId = intent.getIntExtra("courseId",0);
    }

    @Override
    public void initView() {
        dialog = new ProgressDialog(this);
        answer_sheet_back = (ImageView) findViewById(R.id.answer_sheet_back);
        name_card = (TextView) findViewById(R.id.name_card);
        paperTitle = entityPublic.getPaperTitle();
        name_card.setText(paperTitle);
        btn_examination = (TextView) findViewById(R.id.btn_examination);
        radio_view = (NoScrollGridView) findViewById(R.id.radio_view);
        radio_view.setAdapter(new MyAdapter());

        radio_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.setAction("position");
                intent.putExtra("position",i);
                sendBroadcast(intent);
                finish();
            }
        });
    }

    @Override
    public void addOnClick() {
        answer_sheet_back.setOnClickListener(this);
        btn_examination.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.answer_sheet_back:
                if(isAnswer){
                    finish();
                }else {
                    if(changeIntent == null){
                        changeIntent = new Intent();
                    }
                    changeIntent.setAction("lastPage");
                    sendBroadcast(changeIntent);
                    finish();
                }
                break;
            case R.id.btn_examination:
                // With no network the tap does nothing and no dialog is shown.
                if (HttpManager.isNetworkAvailable(this)) {
                    Constant.showProgressDialog(dialog);
                    submitPapers();
                }
                break;
        }
    }

    private int userId;

    private void submitPapers() {
        // Reads the same "userId" preferences file as Activity_Check_Report; cusId falls back to 0
        // when no id is stored.
        SharedPreferences preferences = getSharedPreferences("userId",
                Context.MODE_APPEND);
        userId = preferences.getInt("id", 0);



        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("paperRecord.type", "1");
        // The test time is sent twice, as replyTime and as testTime.
        params.put("paperRecord.replyTime",entityPublic.getTestTime() + "");
        params.put("paperTitle", paperTitle);
        params.put("optype", "0");
        params.put("cusId", userId + "");
        params.put("testTime",entityPublic.getTestTime() + "");//答题时长
        params.put("subId", courseId);
        // Uses the first question's point id, or 0 for an empty question list, so get(0) is only
        // reached when a question exists.
        params.put("kpointId", entityPublic.getQueryQuestionList().size() > 0 ? entityPublic.getQueryQuestionList().get(0).getPointId(): 0);

        // Loops over the recorded answers, not the questions, so the question list must hold at
        // least as many entries; record i pairs question i with answer i. For three answers the
        // keys run from record[0] to record[2], each with a fixed score "10" and paperMiddle "20".
        for(int i = 0 ; i < StaticUtils.getZongList().size() ; i++){
            params.put("record[" + i + "].qstType", entityPublic.getQueryQuestionList().get(i).getQstType() + "");
            params.put("record[" + i + "].pointId", entityPublic.getQueryQuestionList().get(i).getPointId() + "");
            params.put("record[" + i + "].qstIdsLite", entityPublic.getQueryQuestionList().get(i).getId() + "");
            params.put("record[" + i + "].answerLite", entityPublic.getQueryQuestionList().get(i).getIsAsr());
            params.put("record[" + i + "].score", "10");
            params.put("record[" + i + "].paperMiddle", "20");
            params.put("record[" + i + "].userAnswer", StaticUtils.getZongList().get(i));
        }
        Log.i("lala", Address.SUBMIT_PAPERS + "?" + params + "...////");
        client.post(Address.SUBMIT_PAPERS, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2) {
                        try {
                            JSONObject jsonObject = new JSONObject(arg2);
                            // A reply whose success is true must also carry an integer entity,
                            // which is the id of the stored record.
                            if (jsonObject.getBoolean("success")) {
                                int entity = jsonObject.getInt("entity");
                                Constant.exitProgressDialog(dialog);
                                ShowUtils.showMsg(getApplicationContext(), "提交试卷成功");

                                // The FinishEvent goes to subscribers on the default EventBus
                                // before the report screen starts.
                                EventBus.getDefault().post(new FinishEvent());
                                Intent intent = new Intent(Activity_Answer_Sheet.this,
                                        Activity_Check_Report.class);
                                // The record id is sent as a String because the report reads it
                                // with getStringExtra; flag "b" selects the exam-result title
                                // there.
                                intent.putExtra("id", entity + "");
                                // subId comes from the first question, so this path needs a
                                // non-empty question list.
                                intent.putExtra("subId",entityPublic.getQueryQuestionList().get(0).getSubjectId());
                                intent.putExtra("entityPublic", entityPublic);
                                intent.putExtra("flag", "b");
                                startActivity(intent);
                                finish();

                            }else {
                                Constant.exitProgressDialog(dialog);
                                ShowUtils.showMsg(getApplicationContext(), "提交试卷失败");
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, String arg2,
                                          Throwable arg3) {
                        // Network and HTTP errors end here; the dialog is dismissed and submit can
                        // be tapped again.
                        Constant.exitProgressDialog(dialog);
                        ShowUtils.showMsg(getApplicationContext(), "提交试卷失败!");
                    }
                });
    }
    @Override
    public void onBackPressed() {
        // After the superclass handling, this runs the same exit rule as the back image in
        // onClick.
        super.onBackPressed();
        if(isAnswer){
            finish();
        }else{
            if(changeIntent == null){
                changeIntent = new Intent();
            }
            changeIntent.setAction("lastPage");
            sendBroadcast(changeIntent);
            finish();
        }
    }

    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // The grid size follows the shared answer list, with one cell per recorded answer.
            return StaticUtils.getZongList().size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not an answer.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if(view == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.item_proret, null);
                holder.textView = (TextView) view.findViewById(R.id.item_protext);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }

                holder.textView.setText((i + 1) + "");
            // An empty string marks an unanswered question and gets the default card style, and
            // any other value gets the blue checked style; entries must be non-null. Both branches
            // set the colour and the background, so a recycled view never keeps the look of an
            // earlier cell.
            if(!StaticUtils.getZongList().get(i).equals("")){
                holder.textView.setTextColor(getResources().getColor(R.color.bgWhite));
                holder.textView.setBackgroundResource(R.drawable.solid_option_check_blue);
            }else {
                holder.textView.setTextColor(getResources().getColor(R.color.color_33));
                holder.textView.setBackgroundResource(R.drawable.solid_option_card_default);
            }

            return view;
        }

        class ViewHolder{
            TextView textView;
        }
    }
}
