/*
 * Shows the signed-in user's play history as a pull-to-refresh list, lets the user play a record
 * or pick records to delete, and reloads from page one after a delete. loadRecords fetches one
 * page over HTTP and appends parsed rows to studyEntities and checkedList, which stay
 * index-aligned and are read together by PlayRecordAdapter, onItemClick and the delete button.
 * Pulling down clears both lists and reloads page 1, while pulling up increments page and appends.
 * A delete runs on a worker thread, stores the reply in data, and a main-thread Handler passes it
 * to parseDeleteResult, which clears and reloads.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.apliction.LruCacheImageCache;
import com.talneren.entivity.PlayRecordEntity;
import com.talneren.entivity.StudyEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 *         播放记录
 */
public class Activity_PlayRecord extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout backImageView;
    private Button deleteButton;
    private PullToRefreshListView listView;//我的播放记录
    private boolean editMode;//编辑和取消的判断的标记
    private PlayRecordAdapter adapter;
    private ListView actualListView;
    private TextView bianji;
    /**
     * Last page requested; starts at 1, goes up by one on each pull from the end, and is reset to
     * 1 by a pull from the start or after a successful delete.
     */
    private int page = 1;
    private ProgressDialog dialog;
    /**
     * One holder field shared by every getView call; each call overwrites it before using it.
     */
    private PlayRecordAdapter.ViewHolder holder = null;
    private List<StudyEntity> studyEntities;//列表
    /**
     * Holds one flag per entry of studyEntities at the same index; every add, clear and reload
     * touches both lists so getView and the delete loop can index them together.
     */
    private List<Boolean> checkedList;//列表的状态列表
    /**
     * Set by the scan in onItemClick; true when at least one record is picked.
     */
    boolean ischeck;//是否有选中项
    /**
     * Gate for the delete button: onClick ignores a press while this is false.
     */
    boolean delete;//是否可删除
    /**
     * Read from the userId preferences under key id, 0 when absent, and sent with every fetch.
     */
    private int userId;
    /**
     * Raw reply of the last delete request, written by the worker thread before it posts message 1
     * and read by the handler.
     */
    private String data;
    private TextView title;
    private LinearLayout recordlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palyrecord);
        // initView also shows the progress dialog and starts the first fetch.
        initView();
    }


    /**
     * Fetches one page of records and appends them to studyEntities and checkedList. Callers
     * decide whether the lists are cleared first.
     */
    private void loadRecords(int user, int page) {
        // A new client is made per call; the response handler is created on the calling main
        // thread, so its callbacks can update views.
        final AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        Log.e("tag", "httpUrl--" + Address.getPlayRecordUrl(user, page));
        asyncHttpClient.get(Address.getPlayRecordUrl(user, page), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                listView.onRefreshComplete();
                Constant.exitProgressDialog(dialog);
                ShowUtils.showMsg(Activity_PlayRecord.this, "获取数据失败");
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String sb) {
                // The dialog is closed first, so every path below, including the success=false
                // branch, ends with it dismissed.
                Constant.exitProgressDialog(dialog);
                if (!TextUtils.isEmpty(sb)) {
                    try {
                        JSONObject jsonObject = new JSONObject(sb);
                        String msg = jsonObject.getString("message");
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            JSONObject entity = jsonObject.getJSONObject("entity");
                            int totalPageSize = entity.getInt("totalPageSize");
                            // A total of zero pages means the user has no history, and the method
                            // returns before reading studylist.
                            if (totalPageSize != 0) {
                            } else {
                                listView.onRefreshComplete();
                                Constant.exitProgressDialog(dialog);
                                ShowUtils.showMsg(getApplicationContext(), "没有播放记录");
                                return;
                            }
                            PlayRecordEntity playRecordEntity = new PlayRecordEntity();
                            playRecordEntity.setTotalPageSize(totalPageSize);
                            JSONArray array = entity.getJSONArray("studylist");
                            // An empty studylist, for example page 3 when only 2 pages exist,
                            // shows the last-page message and leaves both lists unchanged.
                            if (array.length() == 0) {
                                listView.onRefreshComplete();
                                Constant.exitProgressDialog(dialog);
                                ShowUtils.showMsg(getApplicationContext(), "已经是最后一页");
                                return;
                            }
                            for (int i = 0; i < array.length(); i++) {
                                StudyEntity info = new StudyEntity();
                                try {
                                    JSONObject object = array.getJSONObject(i);
                                    // An optional field is read only when its name appears
                                    // somewhere in the object's JSON text. updateTime has no such
                                    // check, so a record without it is skipped through the catch
                                    // below.
                                    if (object.toString().contains("courseId")) {
                                        info.setCourseId(object.getInt("courseId"));
                                    }
                                    if (object.toString().contains("id")) {
                                        info.setId(object.getInt("id"));
                                    }
                                    if (object.toString().contains("kpointId")) {
                                        info.setKpointId(object.getInt("kpointId"));
                                    }
                                    if (object.toString().contains("userId")) {
                                        info.setUserId(object.getInt("userId"));
                                    }
                                    if (object.toString().contains("playercount")) {
                                        info.setPlayercount(object.getInt("playercount"));
                                    }
                                    if (object.toString().contains("courseName")) {
                                        info.setCourseName(object.getString("courseName"));
                                    }
                                    if (object.toString().contains("databak")) {
                                        info.setDatabak(object.getString("databak"));
                                    }
                                    if (object.toString().contains("kpointName")) {
                                        info.setKpointName(object.getString("kpointName"));
                                    }
                                    if (object.toString().contains("logo")) {
                                        info.setLogo(object.getString("logo"));
                                    }
                                    if (object.toString().contains("teacherName")) {
                                        info.setTeacherName(object.getString("teacherName"));
                                    }
                                    if (object.toString().contains("videourl")) {
                                        info.setVideourl(object.getString("videourl"));
                                    }
                                    if (object.toString().contains("videoType")) {
                                        info.setVideoType(object.getString("videoType"));
                                    }
                                    if (object.toString().contains("ccAccount")) {
                                        info.setCcAccount(object.getString("ccAccount"));
                                    }
                                    info.setUpdateTime(object.getString("updateTime"));
                                } catch (Exception e) {
                                    // A failing record is skipped; the records after it are still
                                    // read.
                                    continue;
                                }
                                // Both lists grow together, so checkedList stays in step with
                                // studyEntities; each new record starts unpicked.
                                studyEntities.add(info);
                                checkedList.add(false);
                            }
                            listView.onRefreshComplete();
                            Constant.exitProgressDialog(dialog);
                            // A fresh adapter is bound after every page; it reads the shared
                            // lists, so an appended page shows together with the earlier ones.
                            adapter = new PlayRecordAdapter();
                            listView.setAdapter(adapter);
                        } else {
                            // When success is false, the server's message is shown as it is.
                            listView.onRefreshComplete();
                            ShowUtils.showMsg(Activity_PlayRecord.this, msg);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    private void addOnClick() {
        backImageView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        bianji.setOnClickListener(this);
    }

    /**
     * Binds the views, wires pull-to-refresh in both directions, creates the lists and dialog,
     * then fetches page 1 for the stored user.
     */
    private void initView() {
        recordlayout = (LinearLayout) findViewById(R.id.recordlayout);
        bianji = (TextView) findViewById(R.id.Bianjiedittext);
        deleteButton = (Button) findViewById(R.id.deleteBtn);//删除播放记录
        backImageView = (LinearLayout) findViewById(R.id.backImageViewcoll);
        title = (TextView) findViewById(R.id.lookrecord);
        title.setText("播放记录");
        listView = (PullToRefreshListView) findViewById(R.id.recordlist);
        // BOTH lets the list be pulled from the start to reload and from the end to load more;
        // onRefresh tells the two apart by getCurrentMode.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = listView.getRefreshableView();
        registerForContextMenu(actualListView);
        actualListView.setOnItemClickListener(Activity_PlayRecord.this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                try {
                    // Pull from the end: fetch the next page and append it, for example page 2
                    // after the first load.
                    if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                        Constant.showProgressDialog(dialog);
                        page++;
                        loadRecords(userId, page);
                    } else {
                        // Pull from the start: only with a network, clear both lists, let the
                        // adapter redraw empty, and reload page 1.
                        if (HttpManager.isNetworkAvailable(Activity_PlayRecord.this)) {
                            Constant.showProgressDialog(dialog);
                            studyEntities.clear();
                            checkedList.clear();
                            if (adapter != null) {
                                // The adapter must learn that the lists shrank before the reload,
                                // or it could draw positions that no longer exist.
                                adapter.notifyDataSetChanged();
                            }
                            page = 1;
                            loadRecords(userId, page);
                        } else {
                            ShowUtils.showMsg(Activity_PlayRecord.this, "网络不可用");
                            listView.onRefreshComplete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listView.onRefreshComplete();
                }
            }

        });
        listView.setOnItemClickListener(this);
        dialog = new ProgressDialog(this);
        // The lists are created before loadRecords runs, because its callback appends to them.
        checkedList = new ArrayList<Boolean>();
        studyEntities = new ArrayList<StudyEntity>();
        addOnClick();
        Constant.showProgressDialog(dialog);
        SharedPreferences userReading1 = getSharedPreferences("userId", MODE_PRIVATE);
        userId = userReading1.getInt("id", 0);
        loadRecords(userId, page);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImageViewcoll:
                finish();
                break;
            case R.id.Bianjiedittext:
                // Edit mode is judged by the label text rather than by editMode, so the label and
                // editMode must change together.
                if (bianji.getText().toString().equals("编辑")) {
                    recordlayout.setVisibility(View.VISIBLE);
                    bianji.setText("取消");
                    editMode = true;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {//取消选择
                    deleteButton.setBackgroundResource(R.drawable.delete_no);
                    recordlayout.setVisibility(View.GONE);
                    bianji.setText("编辑");
                    editMode = false;
                    // Leaving edit mode unpicks every record, so the next edit starts with none
                    // chosen.
                    for (int i = 0; i < checkedList.size(); i++) {
                        checkedList.set(i, false);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.deleteBtn:
                // delete becomes true once onItemClick picks a record and turns false again when
                // all are unpicked.
                if (!delete) {
                    return;
                }

                StringBuffer sb = new StringBuffer();

                // Picked ids are joined with a comma after each; for example, records with ids 5
                // and 9 picked give "5,9,".
                for (int i = 0; i < checkedList.size(); i++) {
                    if (checkedList.get(i)) {
                        sb.append(studyEntities.get(i).getId() + ",");
                    }
                }

                if (HttpManager.isNetworkAvailable(getApplicationContext())) {
                    // The dialog stays up until the handler gets message 0 or parseDeleteResult
                    // runs.
                    Constant.showProgressDialog(dialog);
                    deletePlayed(sb.toString());
                } else {
                    ShowUtils.showMsg(getApplicationContext(), "网络不可用");
                }
                break;
            default:
                break;
        }
    }
//listView监听

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // List positions are taken as one ahead of the data index: position 1 reads
        // studyEntities.get(0).
        int pt = position - 1;
        String videoType = studyEntities.get(pt).getVideoType();
        // Outside edit mode a tap plays the record: only CC videos open MediaPlayActivity_CC, with
        // the URL, account and playType false; any other type shows a cannot-play message.
        if (bianji.getText().toString().equals("编辑")) {
            if ("CC".equals(videoType)) {
                Intent inten = new Intent(this, MediaPlayActivity_CC.class);
                inten.putExtra("URL", studyEntities.get(pt).getVideourl());
                inten.putExtra("ccAccount", studyEntities.get(pt).getCcAccount());
                inten.putExtra("playType", false);
                startActivity(inten);
            } else{
                ShowUtils.showMsg(Activity_PlayRecord.this,"该视频无法播放！");
            }

        } else {
            //图片
            ImageView imageView = (ImageView) view.findViewById(R.id.imagecheck);
            // In edit mode a tap flips the record's flag and its check image in place; picking a
            // record also enables the delete button.
            if (checkedList.get(pt)) {
                imageView.setBackgroundResource(R.drawable.checkno);
                checkedList.set(pt, false);
            } else {
                imageView.setBackgroundResource(R.drawable.check);
                checkedList.set(pt, true);
                deleteButton.setBackgroundResource(R.drawable.delete);
                delete = true;
            }
            //判断是否有选中项
            for (int i = 0; i < checkedList.size(); i++) {
                // The scan stops at the first true flag, so ischeck ends true only if some record
                // is picked; with none picked it keeps the last entry's false.
                ischeck = checkedList.get(i);
                if (ischeck == true) {
                    break;
                }
            }
            // With nothing picked, the delete button is greyed and disabled again.
            if (!ischeck) {
                deleteButton.setBackgroundResource(R.drawable.delete_no);
                delete = false;
            }
        }
    }

    /**
     * Shows studyEntities in order. It reads checkedList by the same position, so both lists must
     * be the same length when the view draws.
     */
    class PlayRecordAdapter extends BaseAdapter {
        /**
         * Volley image loader built once per adapter; a new adapter is built after every page
         * load.
         */
        private ImageLoader imageLoader;


        public PlayRecordAdapter() {
            // Every adapter uses the app's one Volley request queue. Images share the cache returned
            // by LruCacheImageCache.getInstance().
            imageLoader = new ImageLoader(VolleyUtils.getQueue(Activity_PlayRecord.this), LruCacheImageCache.getInstance());
        }

        @Override
        public int getCount() {
            // The count comes from studyEntities, and getView reads checkedList at the same
            // position.
            return studyEntities.size();
        }

        @Override
        public Object getItem(int position) {
            return studyEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.i("inff", ""+checkedList.toString());

            // Rows are inflated once and then reused; the holder stored as the view's tag spares a
            // reused row the findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.activity_playrecord_item, null);
                holder.imageView = (NetworkImageView) convertView
                        .findViewById(R.id.PlayRecordimage_item);
                holder.TitleName = (TextView) convertView
                        .findViewById(R.id.PlayRecord_Title);
                holder.upTime = (TextView) convertView
                        .findViewById(R.id.PlayRecord_time);
                holder.TeacherName = (TextView) convertView
                        .findViewById(R.id.PlayTheacher_Name);
                holder.imagecheck = (ImageView) convertView
                        .findViewById(R.id.imagecheck);//是否选中的checkBox
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The check image shows only in edit mode, and its state comes from checkedList.
            if (editMode) {
                holder.imagecheck.setVisibility(View.VISIBLE);
                if (checkedList.get(position)) {
                    holder.imagecheck.setBackgroundResource(R.drawable.check);
                } else {
                    holder.imagecheck.setBackgroundResource(R.drawable.checkno);
                }
            } else {
                holder.imagecheck.setVisibility(View.GONE);
            }
            // The title reads courseName-kpointName; for example, Math and Lesson 2 give
            // "Math-Lesson 2", and a missing field prints as null.
            holder.TitleName.setText(studyEntities.get(position).getCourseName()
                    + "-" + studyEntities.get(position).getKpointName());
            holder.TeacherName.setText(studyEntities.get(position).getTeacherName());
            holder.upTime.setText(studyEntities.get(position).getUpdateTime());
            // A logo path is appended to Address.IMAGE_NET and loaded through Volley; without one
            // the row shows the sprite drawable. The path is also kept as the view's tag.
            if (studyEntities.get(position).getLogo() != null) {
                holder.imageView.setTag(studyEntities.get(position).getLogo());
                holder.imageView.setImageUrl(Address.IMAGE_NET + studyEntities.get(position).getLogo(), imageLoader);
            } else {
                holder.imageView.setImageResource(R.drawable.sprite);
            }
            return convertView;
        }

        class ViewHolder {
            private NetworkImageView imageView;
            private TextView TitleName, upTime, TeacherName;
            private ImageView imagecheck;
        }
    }

    /**
     * 删除播放记录
     */
    public void deletePlayed(final String ids) {
        // The blocking HTTP call runs off the main thread, and the result comes back through the
        // handler because views may only be changed on the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Looper.prepare();
                final String path = Address.delete_played(ids);
                Log.i("inff",path);
                // The reply goes into the field rather than into the message, so the handler reads
                // it from data.
                data = HttpManager.getStringContent(path);
                // A null reply or the text ERROR posts 0, which only closes the dialog; anything
                // else posts 1 to be parsed.
                if (data != null) {
                    if (data.equals("ERROR")) {
                        handler.obtainMessage(0).sendToTarget();
                    } else {
                        handler.obtainMessage(1).sendToTarget();
                    }
                } else {
                    handler.obtainMessage(0).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Built while the activity is constructed on the main thread, so it is bound to the main
     * looper and handleMessage runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Constant.exitProgressDialog(dialog);
                    break;
                case 1:
                    parseDeleteResult(data);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 解析josn数据
     */
    public void parseDeleteResult(String data) {
        try {
            Constant.exitProgressDialog(dialog);
            // A reply that is not JSON or has no success field falls into the catch below and
            // shows the network-unavailable message.
            JSONObject object = new JSONObject(data);

            // Edit mode stays as it was after a delete.
            boolean success = object.getBoolean("success");

            if (success) {
                // After a successful delete, both lists are emptied and fetched again from the
                // first page.
                checkedList.clear();
                studyEntities.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                page = 1;
                loadRecords(userId, page);
                // delete is reset and the button greyed, because every pick was cleared together
                // with the lists.
                deleteButton.setBackgroundResource(R.drawable.delete_no);
                delete = false;
            } else {
                // A false success shows the same network-unavailable text as a failed request.
                ShowUtils.showMsg(getApplicationContext(), "网络不可用");
            }
        } catch (Exception e) {
            Constant.exitProgressDialog(dialog);
            ShowUtils.showMsg(getApplicationContext(), "网络不可用");
            e.printStackTrace();
        }

    }
}
