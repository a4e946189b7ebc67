package com.live.cc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.talneren.rendaAccount.R;

/**
 * 回放: 显示已登录的回放, 以及模板 chat/pdf/qa 标明的面板 ("1" 为显示).
 */
public class LiveReplayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_replay);
        ((TextView) findViewById(R.id.live_replay_name)).setText("回放：" + DWLiveReplay.getInstance().getRoomInfo().getId());
        Bundle extras = getIntent().getExtras();
        findViewById(R.id.live_replay_chat).setVisibility("1".equals(extras.getString("chat")) ? View.VISIBLE : View.GONE);
        findViewById(R.id.live_replay_pdf).setVisibility("1".equals(extras.getString("pdf")) ? View.VISIBLE : View.GONE);
        findViewById(R.id.live_replay_qa).setVisibility("1".equals(extras.getString("qa")) ? View.VISIBLE : View.GONE);
        findViewById(R.id.live_replay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
