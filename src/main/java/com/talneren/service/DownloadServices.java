/*
 * Runs one video download at a time as a bound and started Android service, driving a Downloader
 * from the bokecc SDK. A download begins either through onStartCommand (intent extras "title" and
 * "ccAccount") or through DownloadBinder.startDownloadTask. In both paths the video id comes from
 * the title, a Downloader is reused from Const or built with credentials picked by matchCC, and
 * the shared downloadListener is attached. The listener's callbacks update the fields that the
 * binder exposes (progress, progressText, stop), refresh one notification, write status into
 * DataSet, and broadcast "demo.service.downloading" so the UI can follow. resetDownloadService
 * clears that shared state after completion, error or cancel.
 */
package com.talneren.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.talneren.database.DataSet;
import com.talneren.entivity.DownloadInfo;
import com.talneren.rendaAccount.R;
import com.talneren.util.Const;
import com.talneren.util.NetWorkUtils;
import com.talneren.util.ParamsUtil;

import java.io.File;

public class DownloadServices extends Service {

    /**
     * One id is used for the progress notification and the completion notification, so each
     * posting replaces the one before.
     */
    private final int NOTIFY_ID = 10;

    private String videoId;
    private String title;
    private String ccAPI_KEY;
    private String ccUSERID;
    private File file;
    private NotificationManager notificationManager;
    private Notification notification;
    private Downloader downloader;
    /**
     * Percentage from 0 to 100, computed in handleProcess. It is reset to 0 by
     * resetDownloadService and is only written to the database when it is above 0.
     */
    private int progress;//进度条
    private String progressText;
    
    private final String TAG = "lala";
    private String ccAccount;
    /**
     * True whenever no download is active. handleProcess ignores callbacks while it is set, and
     * clients read it through isStop.
     */
    private boolean stop = true;
    /**
     * Lets handleProcess persist status 200 once after each status-200 callback.
     */
    private boolean canUpdate = true;

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same DownloadBinder, so all clients see and control the one
        // current download.
        return binder;
    }

    @Override
    public void onCreate() {
        // The manager is needed by setUpNotification, the listener callbacks and onTaskRemoved, so
        // it is fetched once at creation.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        super.onCreate();
    }

    /**
     * Takes the text before the first dash as the video id. For example, "abc123-2" gives
     * "abc123", and a title with no dash is returned whole.
     */
    private String getVideoId(String title) {
        if (title == null) {
            return null;
        }
        int dashIndex = title.indexOf('-');
        if (-1 == dashIndex) {
            return title;
        }
        return title.substring(0, dashIndex);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a sticky restart the system can deliver a null intent. The service then stays
        // alive with nothing to do.
        if (intent == null) {
            Log.i(TAG, "intent is null.");
            return START_STICKY;
        }

        // While a downloader is held, further start commands are ignored. Switching to another
        // video goes through startDownloadTask.
        if (downloader != null) {
            Log.i(TAG, "downloader exists.");
            return START_STICKY;
        }

        title = intent.getStringExtra("title");
        ccAccount = intent.getStringExtra("ccAccount");
        if (title == null) {
            Log.i(TAG, "title is null");
            return START_STICKY;
        }

        videoId = getVideoId(title);
        if (videoId == null) {
            Log.i(TAG, "videoId is null");
            return START_STICKY;
        }
        // A Downloader already stored under this title is reused. Only when none exists is a file
        // created and a new Downloader stored with Const.set.
        downloader = Const.get(title);
        if (downloader == null) {
            file = Const.createFile(title);
            if (file == null) {
                Log.i(TAG, "File is null");
                return START_STICKY;
            } else {
                // matchCC fills ccUSERID and ccAPI_KEY, so it has to run before the constructor
                // that takes them.
                matchCC();
                downloader = new Downloader(file, videoId, ccUSERID, ccAPI_KEY);
                Const.set(title, downloader);
            }
        }
        // The listener is attached before download so that status callbacks from the start reach
        // this service.
        downloader.setDownloadListener(downloadListener);
        binder.download();
        
        //发送广播告知 ui 下载开始
        Intent bintent = new Intent("demo.service.downloading");
        bintent.putExtra("status", 100);
        bintent.putExtra("title", title);
        sendBroadcast(bintent);
        setUpNotification();
        // stop is cleared only after the download starts. Progress callbacks that arrive earlier
        // are ignored by handleProcess.
        stop = false;
        Log.i(TAG, "Start download service");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Chooses credentials from ccAccount. A null or empty value gives a fixed pair. "CCId1" to
     * "CCId6" read keys CCIdN and CCKeyN from the "ccType" preferences, with fixed fallbacks. Any
     * other value leaves the previous credentials unchanged, which is null before the first match.
     */
    public void matchCC() {
        if (TextUtils.isEmpty(ccAccount) || ccAccount.equals("")) {
            ccUSERID = "YOUR_CC_USER_ID_1";
            ccAPI_KEY = "YOUR_CC_API_KEY_1";

        } else if (ccAccount.equals("CCId1")) {
            ccUSERID = this.getSharedPreferences("ccType", MODE_PRIVATE).getString("CCId1", "YOUR_CC_USER_ID_1");
            ccAPI_KEY = this.getSharedPreferences("ccType", MODE_PRIVATE).getString("CCKey1", "YOUR_CC_API_KEY_1");

        } else if (ccAccount.equals("CCId2")) {
            ccUSERID = this.getSharedPreferences("ccType", MODE_PRIVATE).getString("CCId2", "YOUR_CC_USER_ID_2");
            ccAPI_KEY = this.getSharedPreferences("ccType", MODE_PRIVATE).getString("CCKey2", "YOUR_CC_API_KEY_2");

        }else if (ccAccount.equals("CCId3")) {
            ccUSERID = this.getSharedPreferences("ccType", MODE_PRIVATE).getString("CCId3", "YOUR_CC_USER_ID_2");
            ccAPI_KEY = this.getSharedPreferences("ccType", MODE_PRIVATE).getString("CCKey3", "YOUR_CC_API_KEY_3");

        } else if (ccAccount.equals("CCId4")) {
            ccUSERID = this.getSharedPreferences("ccType", MODE_PRIVATE).getString("CCId4", "YOUR_CC_USER_ID_3");
            ccAPI_KEY = this.getSharedPreferences("ccType", MODE_PRIVATE).getString("CCKey4", "YOUR_CC_API_KEY_4");

        } else if (ccAccount.equals("CCId5")) {
            ccUSERID = this.getSharedPreferences("ccType", MODE_PRIVATE).getString("CCId5", "YOUR_CC_USER_ID_4");
            ccAPI_KEY = this.getSharedPreferences("ccType", MODE_PRIVATE).getString("CCKey5", "YOUR_CC_API_KEY_5");

        } else if (ccAccount.equals("CCId6")) {
            ccUSERID = this.getSharedPreferences("ccType", MODE_PRIVATE).getString("CCId6", "YOUR_CC_USER_ID_5");
            ccAPI_KEY = this.getSharedPreferences("ccType", MODE_PRIVATE).getString("CCKey6", "YOUR_CC_API_KEY_6");
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Calling resetDownloadService here sets stop, so progress callbacks that follow the
        // cancel are ignored.
        if (downloader != null) {
            downloader.cancel();
            resetDownloadService();
        }
        notificationManager.cancel(NOTIFY_ID);
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Builds the notification with the custom "notice" layout. handleProcess later edits that
     * layout's progress bar and percentage text in place.
     */
    private void setUpNotification() {
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.notice);
        remoteViews.setTextViewText(R.id.fileName, title);
        
        notification = new Notification.Builder(getApplicationContext())
                .setContentTitle("开始下载")
                .setContent(remoteViews)
                .setSmallIcon(R.drawable.logo)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .getNotification();
        
        // The assignment replaces every flag the builder set, including auto-cancel, leaving only
        // the ongoing flag.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(NOTIFY_ID, notification);
    }

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void handleProcess(long finished, long total, String videoId) {
            if(stop){
                return;
            }
            // For example, finished 3,000,000 of total 10,000,000 gives 30, which triggers a
            // redraw below, while 2,500,000 gives 25 and does not. If total is 0 the division
            // gives infinity, which casts to Integer.MAX_VALUE and is dropped by the next check.
            progress = (int) ((double) finished / (double) total * 100);
            if (progress > 100) {
                return;
            }

            // Builds text of the form "<finished> M / <total> M" from ParamsUtil.byteToM.
            progressText = ParamsUtil.byteToM(finished).concat(" M / ").concat(ParamsUtil.byteToM(total)).concat(" M");
            // The bar and percentage are redrawn and reposted only at multiples of 10%.
            if (progress % 10 == 0) {
                RemoteViews remoteViews = notification.contentView;
                remoteViews.setTextViewText(R.id.progressRate, progress + "%");
                remoteViews.setProgressBar(R.id.progress, 100, progress, false);
                notificationManager.notify(NOTIFY_ID, notification);
            }
            
            // canUpdate is re-armed only by status 200. So this repost and the database write
            // happen once per 200 status, not on every tick.
            if (canUpdate) {
                notificationManager.notify(NOTIFY_ID, notification);
                updateDownloadInfoByStatus(200);
                canUpdate = false;
            }
        }

        @Override
        public void handleStatus(String videoId, int status) {
            // Every status is broadcast on the same action, with the current title, that the UI
            // receives in onStartCommand.
            Intent intent = new Intent("demo.service.downloading");
            intent.putExtra("status", status);
            intent.putExtra("title", title);
            switch (status) {
                case 200:
                	canUpdate = true;
                	sendBroadcast(intent);
                	Log.i(TAG, "download");
                	break;
                case 300:
                	sendBroadcast(intent);
                    // Status 300 is logged as a pause. It is written to the database so the saved
                    // progress survives.
                    updateDownloadInfoByStatus(status);
                	Log.i(TAG, "pause");
                	break;
                case 400:
                    updateDownloadInfoByStatus(status);
                    // The progress notification is replaced by a plain completion notification
                    // under the same id.
                    notification = new Notification.Builder(getApplicationContext()).setSmallIcon(R.drawable.logo)
                            .setContentTitle("下载完成").setContentText("文件已下载完毕").setAutoCancel(true).getNotification();
                    notificationManager.notify(NOTIFY_ID, notification);
                    stopSelf();
                    // Resetting sets stop and clears downloader. Const.remove drops the cached
                    // Downloader, so a later start for this title builds a new one.
                    resetDownloadService();
                    sendBroadcast(new Intent("demo.service.downloaded"));
                    sendBroadcast(intent);
                    Const.remove(title);
                	Log.i(TAG, "download finished.");
                    break;

                default:
                    break;
            }
        }

        @Override
        public void handleException(DreamwinException e, int status) {
            // Any exception ends the download. The status is persisted, state is reset and the
            // notification is removed.
            boolean network = NetWorkUtils.isNetworkAvailable(DownloadServices.this);
            Log.e("tag", e.getErrorCode().Value() + " : " + title + " status = " + status + "  netWork = " + network);  
                stopSelf();
                updateDownloadInfoByStatus(status);
                resetDownloadService();
                Intent intent = new Intent("demo.service.downloading");
                // For error code -10 the code is only sent when the network is unavailable.
                // Otherwise the UI gets the broadcast with just the title.
                if (e.getErrorCode().Value() == -10 ) {
                    if (!network) {
                        intent.putExtra("errorCode", e.getErrorCode().Value());
                    }
                } else {
                    intent.putExtra("errorCode", e.getErrorCode().Value());
                }
                intent.putExtra("title", title);
                sendBroadcast(intent);
                notificationManager.cancel(NOTIFY_ID);
        }

        @Override
        public void handleCancel(String videoId) {
            Log.i(TAG, "cancel download, title: " + title + ", videoId: " + videoId);
            // Unlike pause and completion, a cancel writes nothing to the database and sends no
            // broadcast.
            stopSelf();
            resetDownloadService();
            notificationManager.cancel(NOTIFY_ID);
        }
    };

    /**
     * Clearing downloader lets onStartCommand accept a new download. Setting stop mutes any late
     * progress callbacks.
     */
    private void resetDownloadService() {
        progress = 0;
        progressText = null;
        downloader = null;
        stop = true;
    }

    /**
     * Looks up the record by the current title and saves the status. A progress of 0 or a null
     * progressText is skipped, so values saved earlier are kept.
     */
    private void updateDownloadInfoByStatus(int status) {
        DownloadInfo info = DataSet.getDownloadInfo(title);//根据title获取下载信息
        if (info == null) {
            return;
        }
        info.setStatus(status);
        if (progress > 0) {
            info.setProgress(progress);
        }
        if (progressText != null) {
            info.setProgressText(progressText);
        }
        DataSet.updateDownloadInfo(info,info.getTitle());
    }


    private DownloadBinder binder = new DownloadBinder();

    public class DownloadBinder extends Binder {

        public String getTitle() {
            return title;
        }

        public int getProgress() {
            return progress;
        }

        public String getProgressText() {
            return progressText;
        }

        public boolean isStop() {
            return stop;
        }

        public void pause() {
            if (downloader == null) {
                return;
            }
            downloader.pause();
        }

        /**
         * A downloader at status 100 is started and one at 300 is resumed. Any other status leaves
         * it as it is.
         */
        public void download() {
            if (downloader == null) {
                return;
            }
            
            if (downloader.getStatus() == 100) {
                downloader.start();
            }
            if (downloader.getStatus() == 300) {
            	downloader.resume();
            }
        }

        /**
         * Switches the service to another title and returns 1 if the file cannot be created or 0
         * once the download is requested. The old downloader is paused and detached, and its
         * status 300 is saved while title still names it, before title is replaced.
         */
        public int startDownloadTask(String title, String ccAccount) {
            if(downloader != null) {
                downloader.pause();
                // Detaching the listener stops the old downloader's callbacks from changing the
                // state of the new title.
                downloader.setDownloadListener(null);
                updateDownloadInfoByStatus(300);
                downloader = null;
            }

            DownloadServices.this.title = title;
            DownloadServices.this.ccAccount = ccAccount;
            videoId = getVideoId(title);
            downloader = Const.get(title);
            if (downloader == null) {
                file = Const.createFile(title);
                if (file == null) {
                    return 1;
                } else {
                    matchCC();
                    downloader = new Downloader(file, videoId, ccUSERID, ccAPI_KEY);
                    Const.set(title, downloader);
                }
            }
            downloader.setDownloadListener(downloadListener);
            setUpNotification();
            // stop is cleared before download so that early progress callbacks are counted.
            stop = false;
            download();
            return 0;
        }

        public void cancel() {
            if (downloader == null) {
                return;
            }
            downloader.cancel();
        }

        public int getDownloadStatus() {
            if (downloader == null) {
                // Reports 100 when no downloader is held, the same status download() starts from.
                return 100;
            }
            return downloader.getStatus();
        }
    }
}
