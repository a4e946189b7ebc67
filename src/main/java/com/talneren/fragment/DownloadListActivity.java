/*
 * Download records move from DataSet into infos through refresh. refresh runs on create, once the
 * download service connects, on each download broadcast and after each click. For the one record
 * the bound service is working on now, each row shows the binder's live progress and status in
 * place of the stored values. While the screen is resumed, a one-second ticker redraws the rows so
 * progress moves between broadcasts. Clicks either open the player for a finished file or send
 * pause and start requests through the binder.
 */
package com.talneren.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talneren.database.DataSet;
import com.talneren.entivity.DownloadInfo;
import com.talneren.rendaAccount.MediaPlayActivity_CC;
import com.talneren.rendaAccount.R;
import com.talneren.service.DownloadServices;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载列表: DataSet 中的下载记录, 显示进度和状态; 点击暂停/继续, 已完成的进入播放.
 */
public class DownloadListActivity extends Activity implements AdapterView.OnItemClickListener {
    private TextView emptyView;
    /**
     * Copy of DataSet's download records with null entries removed. refresh rebuilds it in place,
     * so the adapter, which reads it directly, always works on this same list object.
     */
    private List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
    private DownloadAdapter adapter;
    /**
     * Null until the service connects and again after it disconnects; every use checks it first,
     * either directly or through isCurrent.
     */
    private DownloadServices.DownloadBinder binder;
    /**
     * Created with the activity on the main thread, so the ticker it posts runs where views may be
     * touched.
     */
    private Handler handler = new Handler();

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (DownloadServices.DownloadBinder) service;
            // Refresh once bound so the row being downloaded switches from stored values to the
            // binder's live progress and status.
            refresh();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // From here on, isCurrent is false for every row and rows fall back to their stored
            // values.
            binder = null;
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each downloading or downloaded broadcast reloads the whole list from DataSet,
            // picking up new records and stored status changes.
            refresh();
        }
    };

    // 正在下载时每秒刷新进度
    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
            // Reschedules itself, so it keeps running once a second until onPause removes it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_list);
        ListView listView = (ListView) findViewById(R.id.download_list);
        emptyView = (TextView) findViewById(R.id.download_list_empty);
        adapter = new DownloadAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.download_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        IntentFilter filter = new IntentFilter();
        // A broadcast reaches the receiver only if its action is one of these two strings.
        filter.addAction("demo.service.downloading");
        filter.addAction("demo.service.downloaded");
        registerReceiver(receiver, filter);
        // BIND_AUTO_CREATE starts the service if needed. The binder arrives later in
        // onServiceConnected, so until then rows show only stored values.
        bindService(new Intent(this, DownloadServices.class), connection, Context.BIND_AUTO_CREATE);
        // Fills the list at once from DataSet, before any binder exists.
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // First tick one second after resuming. It pairs with removeCallbacks in onPause, so only
        // one chain of ticks is scheduled at a time.
        handler.postDelayed(ticker, 1000);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(ticker);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters and unbinds to match the register and bind done in onCreate; skipping either
        // leaves the receiver or connection attached after the activity is gone.
        unregisterReceiver(receiver);
        unbindService(connection);
        super.onDestroy();
    }

    private void refresh() {
        // Cleared before reloading so that repeated refreshes don't duplicate rows.
        infos.clear();
        for (DownloadInfo info : DataSet.getDownloadInfos()) {
            // Skipping null entries means getView and onItemClick never see a null record.
            if (info != null) {
                infos.add(info);
            }
        }
        // The empty text shows only when no records remain: 0 records gives VISIBLE, 3 gives GONE.
        emptyView.setVisibility(infos.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * 服务当前正在下载这一项时为 true.
     */
    private boolean isCurrent(DownloadInfo info) {
        // Matching is by title, e.g. a binder title of A that is not stopped makes only row A
        // current; a stopped binder makes no row current.
        return binder != null && info.getTitle().equals(binder.getTitle()) && !binder.isStop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DownloadInfo info = infos.get(position);
        // 400 is the finished state, the same value getView labels as done, so the stored file
        // path goes to the player instead of the download service.
        if (info.getStatus() == 400) {
            Intent intent = new Intent(this, MediaPlayActivity_CC.class);
            intent.putExtra("URL", info.getPath());
            intent.putExtra("ccAccount", info.getCcAccount());
            intent.putExtra("playType", true);
            startActivity(intent);
        } else if (binder != null) {
            // Only the row the service is actively downloading, with status 200, is paused. Any
            // other row, including a current row that is paused, is started again by its title and
            // ccAccount.
            if (isCurrent(info) && binder.getDownloadStatus() == 200) {
                binder.pause();
            } else {
                binder.startDownloadTask(info.getTitle(), info.getCcAccount());
            }
            // Refreshes at once so the row reflects the request without waiting for a broadcast.
            refresh();
        }
    }

    private class DownloadAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids change when refresh reorders or drops
            // records.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and a new row is inflated only when none is given.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_download_list, parent, false);
            }
            DownloadInfo info = infos.get(position);
            int progress = info.getProgress();
            String progressText = info.getProgressText();
            int status = info.getStatus();
            // For the row being downloaded, the binder's live values replace the stored ones,
            // which may lag behind.
            if (isCurrent(info)) {
                progress = binder.getProgress();
                progressText = binder.getProgressText();
                status = binder.getDownloadStatus();
            }
            // A finished item always shows a full bar whatever progress was stored, e.g. stored 87
            // with status 400 shows 100%.
            if (status == 400) {
                progress = 100;
            }
            // The row text is the label, then the percent, then progressText only when it is
            // non-null; e.g. status 200, 45 and null give the downloading label followed by 45%.
            // Any status other than 200, 300 or 400, such as 0, gets the waiting label.
            String statusText;
            switch (status) {
                case 200:
                    statusText = "下载中";
                    break;
                case 300:
                    statusText = "已暂停";
                    break;
                case 400:
                    statusText = "已完成";
                    break;
                default:
                    statusText = "等待下载";
                    break;
            }
            ((TextView) convertView.findViewById(R.id.download_item_title)).setText(info.getTitle());
            ((ProgressBar) convertView.findViewById(R.id.download_item_progress)).setProgress(progress);
            ((TextView) convertView.findViewById(R.id.download_item_status)).setText(
                    statusText + "  " + progress + "%" + (progressText == null ? "" : "  " + progressText));
            return convertView;
        }
    }
}
