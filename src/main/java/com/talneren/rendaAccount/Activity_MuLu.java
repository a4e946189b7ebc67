/*
 * Shows a course's catalogue as an expandable tree. The course and user ids arrive as intent
 * extras and are posted to the course-detail address. initTree flattens the nested catalogue in
 * the reply into two lists of Element rows: the chapter rows alone, and every row in display
 * order. Both lists go to a TreeViewAdapter on the list view, and a TreeViewItemClickListener
 * handles taps. The fields elements, elementsData, select and flag are shared between the request
 * callback and initTree, and addPlayer separately posts a play-count record whose reply is only
 * logged.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.TreeViewAdapter;
import com.talneren.entivity.AllEntity;
import com.talneren.entivity.CatalogEntity;
import com.talneren.entivity.ChildeEntity;
import com.talneren.entivity.Element;
import com.talneren.entivity.Entity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoScrollListView;
import com.talneren.view.TreeViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Activity_MuLu extends Activity {

    private NoScrollListView list_mulu;
    private AsyncHttpClient httpClient;
    private LayoutInflater inflater;
    boolean isdian;
    private RequestQueue newRequestQueue;
    private StringRequest stringRequest;
    private ArrayList<Element> elements;
    private ArrayList<Element> elementsData;
    /**
     * Scratch value reused by initTree at each level: whether the row being built has children.
     */
    private boolean flag;
    /**
     * Last id handed out by initTree; starting at -1 makes the first pre-increment give id 0, and
     * ids keep rising across all levels, so no two rows share a number.
     */
    private int select = -1;
    private int courseId = 0;
    private int userId = 0;
    private ProgressDialog progressDialog;
    private String muluUrl;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mulu);
        // Order matters: the ids must be read from the intent, and initView must create httpClient
        // and progressDialog, before the request uses them.
        getIntentMessage();
        initView();
        getHttpMuluData(courseId, userId);
        Intent intent = new Intent();
    }

    /**
     * 获取服务器课程目录的数据
     *
     * @param courseId
     * @param userId
     */
    private void getHttpMuluData(int courseId, final int userId) {
        // The dialog is dismissed first thing in both callbacks, so it closes whether the post
        // succeeds or fails.
        Constant.showProgressDialog(progressDialog);
        RequestParams params = new RequestParams();
        params.put("courseId", courseId);
        params.put("userId", userId);
        Log.i("shuang", Address.COURSE_XQ + "?" + params + "...");
        httpClient.post(Address.COURSE_XQ, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Constant.exitProgressDialog(progressDialog);
                // An empty body leaves the list without an adapter; a reply with success false
                // shows the server's message instead of building the tree.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        AllEntity allEntity = JSONObject.parseObject(s, AllEntity.class);
                        String message = allEntity.getMessage();
                        boolean success = allEntity.isSuccess();
                        if (success) {
                            Log.i("xm", s + "---xxx---");
                            Entity entity = allEntity.getEntity();
                            //集合套集合
                            List<List<CatalogEntity>> catalogList = entity.getCatalogList();
                            // initTree must run before the adapter is built, because it replaces
                            // elements and elementsData with the fresh lists the adapter receives.
                            initTree(catalogList);
                            // elements holds only level-0 rows, while elementsData holds every row
                            // in order, so the adapter receives both the chapter rows alone and
                            // the whole flattened tree.
                            TreeViewAdapter adapter = new TreeViewAdapter(elements, elementsData, inflater);
                            TreeViewItemClickListener listener = new TreeViewItemClickListener(Activity_MuLu.this, adapter);
                            list_mulu.setAdapter(adapter);
                            list_mulu.setOnItemClickListener(listener);
                        } else {
                            ShowUtils.showMsg(Activity_MuLu.this, message);
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Constant.exitProgressDialog(progressDialog);
            }
        });
    }

    /**
     * 获取意图跳转的数据
     */
    private void getIntentMessage() {
        Intent intent = getIntent();
        // A missing extra yields 0 for either id, and that 0 is then posted as is.
        courseId = intent.getIntExtra("courseId", 0);
        userId = intent.getIntExtra("userId", 0);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        progressDialog = new ProgressDialog(this);
        httpClient = new AsyncHttpClient();
        inflater = LayoutInflater.from(this);
        list_mulu = (NoScrollListView) findViewById(R.id.list_mulu);
    }

    /**
     * 播放次数的接口的添加
     */
    public void addPlayer(int userId, int courseId, String kpointId) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("userId", userId + "");
        requestParams.add("courseId", courseId + "");
        requestParams.add("kpointId", kpointId + "");
        // Uses its own client rather than the shared httpClient, and both callbacks only log the
        // reply, so nothing on screen changes.
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.post(Address.ADDPLAYS_URL, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.i("inff", s);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.i("inff", "" + s);
            }
        });
    }

    //封装适配器的数据
    class ViewHolder {
        TextView textView;
        ExpandableListView listView;
        ImageView item_imageView_item;
        LinearLayout lineands;
        List<Entity> list;
    }

    /**
     * 解析数据的方法
     *
     * @param lists
     */
    private void initTree(List<List<CatalogEntity>> lists) {
        // Each outer list is one chapter: its entry 0 supplies only the chapter name, and entries
        // from index 1 become level-1 rows whose child lists become level-2 rows. For example, on
        // a first call [[c, v1 with two children, v2]] gives ids 0 (chapter), 1 (v1, parent 0), 2
        // and 3 (v1's children, parent 1) and 4 (v2, parent 0); elements gets row 0 and
        // elementsData gets rows 0 through 4 in that order.
        elements = new ArrayList<Element>();
        elementsData = new ArrayList<Element>();
        if (lists != null && lists.size() > 0) {
            for (int i = 0; i < lists.size(); i++) {
                List<CatalogEntity> childEntity = lists.get(i);
                if (childEntity.size() > 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                select++;
                // An empty inner list still produces a chapter row, with an empty name and flag
                // false, so the child loop below is skipped for it.
                Element element = new Element(flag ? childEntity.get(0).getCourseName() : "", 0, select, -1, flag, false, "", 0, 0, "moren");
                elements.add(element);
                elementsData.add(element);
                if (flag) {
                    for (int j = 1; j < childEntity.size(); j++) {
                        CatalogEntity chiEntity = childEntity.get(j);
                        if (chiEntity.getChildList() != null && chiEntity.getChildList().size() > 0) {
                            flag = true;
                        } else {
                            flag = false;
                        }
                        select++;
                        //加载数据时保证id与父类的记录id一样
                        Element elementin = new Element(chiEntity.getVideoName(), 1, select, element.getId(), flag, false, chiEntity.getVideoUrl(), chiEntity.getKpointId(), chiEntity.getIsfree(), chiEntity.getCcAccount());
                        //添加数据到集合中
                        elementsData.add(elementin);
                        //判断是否有子数据
                        if (flag) {
                            for (int z = 0; z < chiEntity.getChildList().size(); z++) {
                                // childList entries must be ChildeEntity. Anything
                                // else throws, and the catch in onSuccess absorbs it.
                                ChildeEntity childeEntity = chiEntity.getChildList().get(z);
                                select++;
                                // Level-2 rows are always built with flag false and pass
                                // getVideoId in the slot where level-1 rows pass getKpointId.
                                Element element1 = new Element(childeEntity.getVideoName(), 2, select, elementin.getId(), false, false, childeEntity.getVideoUrl(), childeEntity.getVideoId(), childeEntity.getIsfree(), childeEntity.getCcAccount());
                                elementsData.add(element1);
                            }
                        }
                    }
                }
            }
        }
    }

}
