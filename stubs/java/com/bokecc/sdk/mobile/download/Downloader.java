// Stand-in for the CC (bokecc) video SDK downloader: fetches a lesson's video from the local stand-in server into a file.
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.exception.ErrorCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Statuses: 100 waiting, 200 downloading, 300 paused, 400 finished. A resumed download starts the
 * file again from its first byte.
 */
public class Downloader {

    private final File file;
    private final String videoId;
    private DownloadListener listener;
    private volatile int status = 100;
    // Only the thread held here may report; pause and cancel clear it.
    private volatile Thread worker;

    /**
     * userId and apiKey are ignored here and the video is fetched by its id alone from one fixed
     * address, whereas the SDK uses the account to find the video.
     */
    public Downloader(File file, String videoId, String userId, String apiKey) {
        this.file = file;
        this.videoId = videoId;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public int getStatus() {
        return status;
    }

    public void start() {
        if (status == 200 || status == 400) {
            return;
        }
        status = 200;
        if (listener != null) {
            listener.handleStatus(videoId, status);
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
        worker.start();
    }

    public void resume() {
        start();
    }

    public void pause() {
        if (status != 200) {
            return;
        }
        worker = null;
        status = 300;
        if (listener != null) {
            listener.handleStatus(videoId, status);
        }
    }

    public void cancel() {
        worker = null;
        status = 300;
        if (listener != null) {
            listener.handleCancel(videoId);
        }
    }

    private void download() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL("http://static.eduportal.example/video/" + videoId + ".mp4").openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                fail(new DreamwinException(ErrorCode.INVALID_REQUEST));
                return;
            }
            long total = connection.getContentLength();
            long finished = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (worker != Thread.currentThread()) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    finished += n;
                    if (listener != null) {
                        listener.handleProcess(finished, total < 0 ? finished : total, videoId);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (worker != Thread.currentThread()) {
                return;
            }
            status = 400;
            if (listener != null) {
                listener.handleStatus(videoId, status);
            }
        } catch (IOException e) {
            fail(new DreamwinException(ErrorCode.NETWORK_ERROR));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** A failed download stays paused, so it can be resumed. */
    private void fail(DreamwinException e) {
        if (worker != Thread.currentThread()) {
            return;
        }
        worker = null;
        status = 300;
        if (listener != null) {
            listener.handleException(e, status);
        }
    }
}
