// Stand-in for the CC (bokecc) live SDK: the login to a live room succeeds for any non-empty room id.
package com.bokecc.sdk.mobile.live;

import android.text.TextUtils;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;

public class DWLive {

    private static final DWLive instance = new DWLive();

    private DWLiveLoginListener listener;
    private String roomId;
    private RoomInfo roomInfo;

    public static DWLive getInstance() {
        return instance;
    }

    public void setDWLiveLoginParams(DWLiveLoginListener listener, String userId, String roomId,
                                     String viewerName, String password) {
        this.listener = listener;
        this.roomId = roomId;
    }

    /** Answers the listener at once, on the calling thread. */
    public void startLogin() {
        if (TextUtils.isEmpty(roomId)) {
            listener.onException(new DWLiveException("room id is empty"));
            return;
        }
        roomInfo = new RoomInfo(roomId);
        listener.onLogin(new TemplateInfo(), new Viewer(), roomInfo);
    }

    /** The room of the last successful login. */
    public RoomInfo getRoomInfo() {
        return roomInfo;
    }
}
