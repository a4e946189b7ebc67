// Stand-in for the CC (bokecc) live SDK replay: the login to a room's replay succeeds for any non-empty room id
// and keeps the id of the replay asked for.
package com.bokecc.sdk.mobile.live.replay;

import android.text.TextUtils;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;

public class DWLiveReplay {

    private static final DWLiveReplay instance = new DWLiveReplay();

    private DWLiveReplayLoginListener listener;
    private String roomId;
    private String liveId;
    private RoomInfo roomInfo;

    public static DWLiveReplay getInstance() {
        return instance;
    }

    public void setLoginParams(DWLiveReplayLoginListener listener, String userId, String roomId,
                               String liveId, String viewerName, String password) {
        this.listener = listener;
        this.roomId = roomId;
        this.liveId = liveId;
    }

    /** Answers the listener at once, on the calling thread. */
    public void startLogin() {
        if (TextUtils.isEmpty(roomId)) {
            listener.onException(new DWLiveException("room id is empty"));
            return;
        }
        roomInfo = new RoomInfo(roomId);
        listener.onLogin(new TemplateInfo());
    }

    /** The room of the last successful login. */
    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    /** The replay of the last login. */
    public String getLiveId() {
        return liveId;
    }
}
