/*
 * Replay screen that reuses the live-room screen and changes only its title.
 */
package com.live.cc;

import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.talneren.rendaAccount.LiveRoomActivity;

/**
 * 回放: 显示已登录的回放 (直播间和回放 id), 以及模板 chat/pdf/qa 标明的面板, 布局同直播间.
 */
public class LiveReplayActivity extends LiveRoomActivity {

    @Override
    protected String title() {
        DWLiveReplay replay = DWLiveReplay.getInstance();
        // For example, room id A and live id B give the prefix followed by "A B".
        return "回放：" + replay.getRoomInfo().getId() + " " + replay.getLiveId();
    }
}
