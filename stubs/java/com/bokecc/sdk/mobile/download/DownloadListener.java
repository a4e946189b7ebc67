// Stand-in for the CC (bokecc) video SDK download listener.
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;

public interface DownloadListener {

    void handleProcess(long finished, long total, String videoId);

    void handleStatus(String videoId, int status);

    void handleException(DreamwinException e, int status);

    void handleCancel(String videoId);
}
