/*
 * Shows one of three server-backed lists (practice history, collected questions or notes), picked
 * by the title passed in the starting intent, and loads it a page at a time. The title string
 * picks the loader at start and again on every pull. History and collection responses are appended
 * to two lists held by the activity and rebound through a new adapter each time. A pull-down
 * clears both lists and restarts at page 1, while a pull-up advances currentPage. A response that
 * reports the last page removes pull-up until the next pull-down. A row tap reads the list that
 * matches the title and opens a detail or practice screen.
 */
package com.talneren.rendaAccount;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.XitAdapter;
import com.talneren.apliction.BaseActivity;
import com.talneren.apliction.RenDaApplication;
import com.talneren.entivity.EntityPublic;
import com.talneren.entivity.ErEntity;
import com.talneren.entivity.PublicEntity;
import com.talneren.entivity.QueryQuestionList;
import com.talneren.entivity.XiTiEntity;
import com.talneren.entivity.YiEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * currentPage, entityPublics and queryQuestionList are the state all loaders share. The pull
 * handlers set the page before each load, the two POST loaders append to the lists and step the
 * page back on failure, and onItemClick indexes the lists by row position.
 */
public class Activity_LianXi_LiShi extends BaseActivity {
    private LinearLayout back_layout;
    private ImageView backImage;
    private TextView title_name;
    private PullToRefreshScrollView refreshScrollView;
    private NoScrollListView cuotijilu_listView;
    private Myadapter adapter;
    private LinearLayout error_bottom_layout, null_layout;
    private TextView error_bianji_textView;
    private TextView list_null_text;
    private Button error_clear_button;
    private Button error_delete_button;
    private LinearLayout searchLayout;
    /**
     * Read by Myadapter.getView on each bind to show or hide the row selection icon. The edit
     * toggle in onClick sets it.
     */
    private boolean flag = false;
    /**
     * 1-based page number, sent as page.currentPage. It holds the page most recently asked for.
     */
    private int currentPage = 1;
    /**
     * Title taken from the intent's name extra. It is shown in the title bar and compared with
     * string resources to choose the loader and the row-tap target.
     */
    private String extra;
    private AsyncHttpClient httpClient;
    private ProgressDialog progressDialog;
    /**
     * History rows gathered across pages. Only a pull-down clears it, and history-row taps index
     * it by position.
     */
    private List<EntityPublic> entityPublics;
    /**
     * Collected-question rows gathered across pages. Collection-row taps index it by position.
     */
    private List<QueryQuestionList> queryQuestionList;
    private XitAdapter xitAdapter;
    /**
     * Intent reused by onItemClick for every history-row tap. putExtra adds to the same extras, so
     * values from earlier taps stay on it, and setClass only changes the target.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_error_lianxi);
        // getIntentMessage fills extra, userId and subId, which initView and every loader read, so
        // it runs before anything else uses them.
        getIntentMessage();
        super.onCreate(savedInstanceState);

    }

    private void getIntentMessage() {
        SharedPreferences sharedPreferences = getSharedPreferences(
                "userId", Context.MODE_PRIVATE);
        // Falls back to 0 when no id has been saved. It is sent to the server as cusId.
        userId = sharedPreferences.getInt("id", 0);
        extra = getIntent().getStringExtra("name");
        // Read from the application-wide preferences and sent as subId with every request.
        subId = RenDaApplication.getInstance().spUtil.getInt("exam_s_id");
        Log.i("wtf", "subId：" + subId);


    }

    @Override
    public void initView() {
        progressDialog = new ProgressDialog(this);
        httpClient = new AsyncHttpClient();
        intent = new Intent();
        // Both lists are created before any loader runs, so callbacks can append to them from the
        // first page on.
        entityPublics = new ArrayList<EntityPublic>();
        queryQuestionList = new ArrayList<QueryQuestionList>();
        back_layout = (LinearLayout) findViewById(R.id.slidingLayout);
        backImage = (ImageView) findViewById(R.id.backImage);
        backImage.setBackgroundResource(R.drawable.back);
        title_name = (TextView) findViewById(R.id.title_text);
        // With an empty title the layout's own title text stays.
        if (!TextUtils.isEmpty(extra)) {
            title_name.setText(extra);

        }
        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        searchLayout.setVisibility(View.GONE);
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refreshScrollView);
        // BOTH allows pull-down reload and pull-up paging. A loader narrows this to
        // PULL_FROM_START once the last page has arrived, and a pull-down widens it again.
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        cuotijilu_listView = (NoScrollListView) findViewById(R.id.cuotijilu_listView);
        null_layout = (LinearLayout) findViewById(R.id.null_layout);
        list_null_text = (TextView) findViewById(R.id.list_null_text);
        error_clear_button = (Button) findViewById(R.id.error_clear_button);
        error_delete_button = (Button) findViewById(R.id.error_delete_button);
        // The empty-state text is set once. The history and notes loaders only toggle
        // null_layout's visibility.
        list_null_text.setText(getResources().getString(R.string.name_listnull_zhenti_mokao));
        error_bottom_layout = (LinearLayout) findViewById(R.id.error_bottom_layout);
        // The title picks the first loader. The refresh handlers below route the notes title to
        // the notes loader and every other title to the collection loader.
        if (extra.equals(getResources().getString(R.string.name_lianxi_lishi)) || extra.equals("我的练习")) {
            getLianXi_lishi_Data(userId, subId, currentPage);
        } else if (extra.equals(getResources().getString(R.string.name_xiti_collect))) {
            getxiTi_Collect_Data(userId, subId, currentPage);
        } else if (extra.equals(getResources().getString(R.string.name_xiti_biji))) {
            getxiTi_biJi_Data(userId, subId, currentPage);
        }
    }

    @Override
    public void addOnClick() {
        back_layout.setOnClickListener(this);
        error_clear_button.setOnClickListener(this);
        error_delete_button.setOnClickListener(this);
        cuotijilu_listView.setOnItemClickListener(this);
        refreshScrollView.setOnRefreshListener(this);
    }


    //练习历史
    private void getLianXi_lishi_Data(int userId, int subId, final int page) {
        // page is final so the callbacks can compare it with the server's totalPageSize and, on
        // failure, step currentPage back from it.
        RequestParams params = new RequestParams();
        params.put("cusId", userId);
        params.put("subId", subId);
        params.put("page.currentPage", page);
        System.out.println("练习历史记录:" + Address.LIANXI_LISHI + params);
        httpClient.post(Address.LIANXI_LISHI, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog shown here is closed in both onSuccess and onFailure.
                Constant.showProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // The dialog and the pull are ended before parsing so that they also end when the
                // body is empty, success is false or parsing throws.
                Constant.exitProgressDialog(progressDialog);
                refreshScrollView.onRefreshComplete();
                if (!TextUtils.isEmpty(s)) {
                    try {
                        Log.i("xm", s + "---data+++");
                        PublicEntity publicEntity = JSON.parseObject(s, PublicEntity.class);
                        String message = publicEntity.getMessage();
                        boolean success = publicEntity.isSuccess();
                        if (success) {
                            EntityPublic entityPublic = publicEntity.getEntity();
                            int totalPageSize = entityPublic.getPage().getTotalPageSize();
                            // Example: with totalPageSize 3, loading page 2 keeps BOTH, while page
                            // 3 narrows the mode so no page 4 is asked for.
                            if (page >= totalPageSize) {
                                refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            List<EntityPublic> queryPaperRecordList = entityPublic.getQueryPaperRecordList();
                            if (queryPaperRecordList != null) {
                                // A non-empty page is appended. An empty page shows the empty
                                // state only when no earlier page gave rows, so an empty last page
                                // keeps the rows already listed.
                                if (!queryPaperRecordList.isEmpty()) {
                                    cuotijilu_listView.setVisibility(View.VISIBLE);
                                    null_layout.setVisibility(View.GONE);
                                    entityPublics.addAll(queryPaperRecordList);
                                } else if (entityPublics.isEmpty()) {
                                    cuotijilu_listView.setVisibility(View.GONE);
                                    null_layout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A null list shows the empty state even when earlier pages gave
                                // rows.
                                cuotijilu_listView.setVisibility(View.GONE);
                                null_layout.setVisibility(View.VISIBLE);
                            }
                            // A new adapter over the shared, growing list rebinds all rows
                            // gathered so far, not just this page.
                            cuotijilu_listView.setAdapter(new Myadapter(entityPublics));
                        }
                    } catch (Exception e) {
                        // A parse failure leaves the lists, the page and the pull mode as they
                        // were.
                        refreshScrollView.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // The failed page is asked for again by the next pull-up.
                currentPage = page - 1;
                Constant.exitProgressDialog(progressDialog);
                refreshScrollView.onRefreshComplete();
            }
        });

    }


    /**
     * Collection loader. It sends the same parameters to a different endpoint and follows the same
     * paging and last-page rule as the history loader.
     */
    private void getxiTi_Collect_Data(int userId, int subId, final int page) {
        RequestParams params = new RequestParams();
        params.put("cusId", userId);
        params.put("subId", subId);
        params.put("page.currentPage", page);
        Log.i("xm", Address.TESTCOLLECTLIST + params + "---data---");
        httpClient.post(Address.TESTCOLLECTLIST, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                Constant.showProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // As in the history loader, the pull also ends when the body is empty.
                Constant.exitProgressDialog(progressDialog);
                refreshScrollView.onRefreshComplete();
                try {
                    if (!TextUtils.isEmpty(s)) {
                        YiEntity yiEntity = JSON.parseObject(s, YiEntity.class);
                        boolean success = yiEntity.isSuccess();
                        if (success) {
                            ErEntity erEntity = yiEntity.getEntity();
                            int totalPageSize = erEntity.getPage().getTotalPageSize();
                            if (page >= totalPageSize) {
                                refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            List<QueryQuestionList> qstList = erEntity.getQueryQuestionList();
                            // A null or empty page adds nothing. Unlike the history loader, this
                            // one does not change null_layout's visibility.
                            if (qstList != null && qstList.size() > 0) {
                                queryQuestionList.addAll(qstList);
                            }

                            // The adapter is rebuilt over the whole gathered list each time, so
                            // rows from earlier pages stay in view.
                            xitAdapter = new XitAdapter(Activity_LianXi_LiShi.this, queryQuestionList);
                            cuotijilu_listView.setAdapter(xitAdapter);
                        }
                    }
                } catch (Exception e) {
                    refreshScrollView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Example: a pull-up raises currentPage to 3. If that request fails it drops back
                // to 2, and the next pull-up asks for 3 again. A failed first page leaves 0, so
                // the next pull-up asks for page 1.
                currentPage = page - 1;
                Constant.exitProgressDialog(progressDialog);
                refreshScrollView.onRefreshComplete();
            }
        });
    }

    private XiTiEntity xiTiEntity;

    /**
     * Notes loader, a Volley GET with the parameters built into the URL. The parameter currentPage
     * hides the field of the same name. This loader closes the progress dialog but never shows it.
     */
    private void getxiTi_biJi_Data(int userId, int subId, int currentPage) {
        String url = Address.getXiTi_Biji_Url(userId, subId, currentPage);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The pull is ended first, before parsing can throw.
                refreshScrollView.onRefreshComplete();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String message = jsonObject.getString("message");
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONObject entity = jsonObject.getJSONObject("entity");
                        JSONObject page = entity.getJSONObject("page");
                        // The list is found by searching the entity's JSON text for the key name,
                        // not by checking the key itself.
                        if (entity.toString().contains("queryQuestionList")) {
                            JSONArray jsonArray = entity.getJSONArray("queryQuestionList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // xiTiEntity is overwritten for each question, so after the loop
                                // it holds only the last one.
                                xiTiEntity = new XiTiEntity();
                                JSONObject question = jsonArray.getJSONObject(i);
                                xiTiEntity.setId(question.getString("id"));
                                xiTiEntity.setPaperName(question.getString("qstContent"));
                                xiTiEntity.setAddTime(question.getString("addTime"));
                            }

                            Constant.exitProgressDialog(progressDialog);

                        } else {
                            Constant.exitProgressDialog(progressDialog);
                            null_layout.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // When success is false, the server's message is shown as a toast.
                        Constant.exitProgressDialog(progressDialog);
                        ShowUtils.showMsg(getApplicationContext(), message);
                    }

                } catch (JSONException e) {
                    ShowUtils.showMsg(getApplicationContext(), "数据加载异常,请稍后再试！");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error ends the pull and the dialog. Unlike the POST loaders, it leaves
                // currentPage as it was.
                refreshScrollView.onRefreshComplete();
                Constant.exitProgressDialog(progressDialog);
                ShowUtils.showMsg(getApplicationContext(), "获取数据失败");
            }
        });

        // Each call creates a new request queue for its single request.
        Volley.newRequestQueue(this).add(stringRequest);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.slidingLayout:
                finish();
                break;
            case R.id.error_bianji_textView:
                // The label text holds the edit state. 编辑 turns edit mode on and any other text
                // turns it off, and flag takes effect on the next adapter rebind.
                if (error_bianji_textView.getText().toString().equals("编辑")) {
                    error_bottom_layout.setVisibility(View.VISIBLE);
                    error_bianji_textView.setText("取消");
                    flag = true;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    error_bottom_layout.setVisibility(View.GONE);
                    error_bianji_textView.setText("编辑");
                    flag = false;
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.error_clear_button:
                ShowUtils.showMsg(getApplicationContext(), "点击清空了");
                break;
            case R.id.error_delete_button:
                ShowUtils.showMsg(getApplicationContext(), "点击删除了");
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The title decides which list the row position indexes: the collection title uses
        // queryQuestionList, and every other title uses entityPublics.
        if (title_name.getText().toString().equals(getResources().getString(R.string.name_xiti_collect))) {
            Intent intent = new Intent(Activity_LianXi_LiShi.this, Activity_Error_Data_fenx.class);
            intent.putExtra("flag", "b");
            intent.putExtra("qstId", "" + queryQuestionList.get(position).getId());
            startActivity(intent);
        } else {
            // The paper name picks the target. These two practice kinds open Activity_ZhuanXiang
            // with the id, the course id as subId and the whole entity. Any other paper opens
            // Activity_PracticeTest with the title and the exam id.
            if (entityPublics.get(position).getPaperName().equals("精讲试题练习") ||
                    entityPublics.get(position).getPaperName().equals("专项智能练习")) {
                intent.setClass(Activity_LianXi_LiShi.this, Activity_ZhuanXiang.class);
                intent.putExtra("id", "" + entityPublics.get(position).getId());
                intent.putExtra("subId", entityPublics.get(position).getCourseId());
                intent.putExtra("entityPublic", entityPublics.get(position));
                startActivity(intent);
            } else {
                intent.setClass(Activity_LianXi_LiShi.this, Activity_PracticeTest.class);
                intent.putExtra("title", extra);
                intent.putExtra("examId", entityPublics.get(position).getId());
                startActivity(intent);
            }
        }
    }


    /**
     * Binds history rows from the list it is given. The loaders pass the activity's own
     * entityPublics, so it reflects later appends and clears of that list.
     */
    class Myadapter extends BaseAdapter {
        private List<EntityPublic> entityPublics;

        public Myadapter(List<EntityPublic> entityPublics) {
            this.entityPublics = entityPublics;
        }

        @Override
        public int getCount() {
            return entityPublics.size();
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
            ViewHolder viewholder = null;
            // The row views are looked up only when a row is first inflated. Recycled rows reuse
            // the holder stored in the view's tag.
            if (convertView == null) {
                viewholder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_lianxi_lishi, null);
                viewholder.title_Name = (TextView) convertView.findViewById(R.id.lishi_title_textView);
                viewholder.lianxi_lishi_time = (TextView) convertView.findViewById(R.id.lianxi_lishi_time);
                viewholder.error_lianxi_checkBox = (ImageView) convertView.findViewById(R.id.error_lianxi_checkBox);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            // Visibility is set on every bind because recycled rows keep the state of the row they
            // last showed.
            if (flag) {
                viewholder.error_lianxi_checkBox.setVisibility(View.VISIBLE);

            } else {
                viewholder.error_lianxi_checkBox.setVisibility(View.GONE);
            }
            // Each row shows the paper name and the time it was added.
            viewholder.title_Name.setText(entityPublics.get(position).getPaperName());
            viewholder.lianxi_lishi_time.setText(entityPublics.get(position).getAddTime());
            return convertView;
        }

        class ViewHolder {
            private TextView title_Name;
            private TextView lianxi_lishi_time;
            private ImageView error_lianxi_checkBox;
        }
    }

    /**
     * userId and subId are filled in getIntentMessage and passed to every loader call.
     */
    private int userId;
    private int subId;

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ScrollView> refreshView) {
        // A pull-down starts over: page 1, both lists emptied, and pull-up offered again in case
        // an earlier last page removed it.
        currentPage = 1;
        entityPublics.clear();
        queryQuestionList.clear();
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        // The routing here differs from initView's: any title that is neither history nor notes
        // goes to the collection loader.
        if (extra.equals(getResources().getString(R.string.name_lianxi_lishi)) || extra.equals("我的练习")) {
            getLianXi_lishi_Data(userId, subId, currentPage);
        } else if (extra.equals(getResources().getString(R.string.name_xiti_biji))) {
            getxiTi_biJi_Data(userId, subId, currentPage);
        } else {
            getxiTi_Collect_Data(userId, subId, currentPage);
        }

        super.onPullDownToRefresh(refreshView);
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ScrollView> refreshView) {
        // The page is raised before the load. Example: after page 1, a pull-up asks for page 2,
        // and a failed POST load sets it back to 1.
        currentPage++;
        if (extra.equals(getResources().getString(R.string.name_lianxi_lishi)) || extra.equals("我的练习")) {
            getLianXi_lishi_Data(userId, subId, currentPage);
        } else if (extra.equals(getResources().getString(R.string.name_xiti_biji))) {
            getxiTi_biJi_Data(userId, subId, currentPage);
        } else {
            getxiTi_Collect_Data(userId, subId, currentPage);
        }
        super.onPullUpToRefresh(refreshView);
    }
}
