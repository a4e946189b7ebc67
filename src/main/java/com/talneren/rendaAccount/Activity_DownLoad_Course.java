/*
 * The userId and courseId from the starting intent are used to fetch a course catalog. The catalog
 * is flattened into downloadable lessons and shown as a multiple-choice list. The adapter and the
 * downloads both use the three lists that addLesson fills, so the lists must keep the same length
 * and order. Pressing start records each checked lesson in DataSet if it is new and asks
 * DownloadServices to download it.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.database.DataSet;
import com.talneren.entivity.AllEntity;
import com.talneren.entivity.CatalogEntity;
import com.talneren.entivity.ChildeEntity;
import com.talneren.entivity.DownloadInfo;
import com.talneren.service.DownloadServices;
import com.talneren.util.Address;
import com.talneren.util.Const;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 选择课程的课时进行下载.
 */
public class Activity_DownLoad_Course extends Activity implements View.OnClickListener {
    /**
     * Read from the intent in onCreate; a missing extra gives 0, which is sent as is in the
     * catalog request.
     */
    private int userId, courseId;
    private ListView listView;
    private ProgressDialog progressDialog;
    // 课时名称, 视频 id 和 CC 账号, 下标一一对应
    private List<String> names = new ArrayList<String>();
    private List<String> videoIds = new ArrayList<String>();
    private List<String> ccAccounts = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_course);
        userId = getIntent().getIntExtra("userId", 0);
        courseId = getIntent().getIntExtra("courseId", 0);
        progressDialog = new ProgressDialog(this);
        listView = (ListView) findViewById(R.id.download_course_list);
        findViewById(R.id.download_course_back).setOnClickListener(this);
        findViewById(R.id.download_course_start).setOnClickListener(this);
        getCatalog();
    }

    private void getCatalog() {
        // The dialog is closed in both onSuccess and onFailure, including the early return on an
        // empty body.
        Constant.showProgressDialog(progressDialog);
        RequestParams params = new RequestParams();
        params.put("courseId", courseId);
        params.put("userId", userId);
        // The callback runs on the looper of the calling thread, so it can update the list and the
        // dialog directly.
        new AsyncHttpClient().post(Address.COURSE_XQ, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Constant.exitProgressDialog(progressDialog);
                // An empty body ends silently: no rows and no message.
                if (TextUtils.isEmpty(responseString)) {
                    return;
                }
                try {
                    // Any exception inside the try, such as a null entity or catalog list, is
                    // caught and only printed, and no adapter is set.
                    AllEntity allEntity = JSONObject.parseObject(responseString, AllEntity.class);
                    if (!allEntity.isSuccess()) {
                        ShowUtils.showMsg(Activity_DownLoad_Course.this, allEntity.getMessage());
                        return;
                    }
                    // 每章第 0 项是章名, 其后是课时; 有子课时的课时只列出子课时
                    for (List<CatalogEntity> chapter : allEntity.getEntity().getCatalogList()) {
                        // Starting at index 1 skips the chapter header, e.g. a chapter of size 3
                        // yields items 1 and 2.
                        for (int j = 1; j < chapter.size(); j++) {
                            CatalogEntity kpoint = chapter.get(j);
                            // A kpoint with a non-empty child list contributes only its children,
                            // never itself.
                            if (kpoint.getChildList() != null && kpoint.getChildList().size() > 0) {
                                for (ChildeEntity child : kpoint.getChildList()) {
                                    addLesson(child.getVideoName(), child.getVideoUrl(), child.getCcAccount());
                                }
                            } else {
                                addLesson(kpoint.getVideoName(), kpoint.getVideoUrl(), kpoint.getCcAccount());
                            }
                        }
                    }
                    // The adapter wraps names directly, so row i maps to index i in videoIds and
                    // ccAccounts.
                    listView.setAdapter(new ArrayAdapter<String>(Activity_DownLoad_Course.this,
                            android.R.layout.simple_list_item_multiple_choice, names));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure nothing is listed and a message saying the data could not be fetched
                // is shown.
                Constant.exitProgressDialog(progressDialog);
                ShowUtils.showMsg(Activity_DownLoad_Course.this, "获取数据失败");
            }
        });
    }

    private void addLesson(String name, String videoId, String ccAccount) {
        // A lesson without a video id is dropped from all three lists together, which keeps the
        // indexes aligned; e.g. lessons A and B where B has no id give one row.
        if (!TextUtils.isEmpty(videoId)) {
            names.add(name);
            videoIds.add(videoId);
            ccAccounts.add(ccAccount);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_course_back:
                finish();
                break;
            case R.id.download_course_start:
                // Positions checked in the list. This is null when the ListView keeps no checks,
                // and then nothing is downloaded.
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                int count = 0;
                // Every index is tested because SparseBooleanArray.get returns false for missing
                // keys; e.g. rows 0 and 2 checked give count 2.
                for (int i = 0; i < names.size(); i++) {
                    if (checked != null && checked.get(i)) {
                        download(i);
                        count++;
                    }
                }
                // A count of 0 shows a prompt to pick lessons; any other count shows a
                // confirmation.
                ShowUtils.showMsg(this, count == 0 ? "请选择要下载的课时" : "已加入下载列表");
                break;
        }
    }

    /**
     * 记录下载信息并启动下载服务, 服务按 title ("视频id-名称") 取视频 id.
     */
    private void download(int position) {
        // Example: video id v1 and name Intro give v1-Intro, which serves as both the DataSet key
        // and the task name sent to the service.
        String title = videoIds.get(position) + "-" + names.get(position);
        // Checking by title keeps a lesson picked again from adding a second record; the service
        // is still started.
        if (!DataSet.hasDownloadInfo(title)) {
            File file = Const.createFile(title);
            // A null file from createFile is stored with an empty path.
            DataSet.addDownloadInfo(new DownloadInfo(file == null ? "" : file.getAbsolutePath(), ccAccounts.get(position),
                    videoIds.get(position), title, 0, "", 100, new Date(), 0));
        }
        Intent intent = new Intent(this, DownloadServices.class);
        intent.putExtra("title", title);
        intent.putExtra("ccAccount", ccAccounts.get(position));
        // Runs even when the record already existed, so each pick asks the service again for the
        // same title.
        startService(intent);
    }
}
