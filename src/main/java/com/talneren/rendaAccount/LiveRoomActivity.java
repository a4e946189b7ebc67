/*
 * Shows the room id of the live session held by the DWLive singleton as the header, and shows or
 * hides the chat, document and Q&A panels based on string extras in the launching intent. The back
 * control only closes the screen.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.DWLive;

/**
 * 直播间: 显示已登录的直播间, 以及模板 chat/pdf/qa 标明的面板 ("1" 为显示).
 */
public class LiveRoomActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_room);
        ((TextView) findViewById(R.id.live_room_name)).setText(title());
        // getExtras() returns null when the intent carries no extras, so the next lines need at
        // least one extra present. Any value other than exactly "1", including a missing key,
        // hides that panel with GONE.
        Bundle extras = getIntent().getExtras();
        findViewById(R.id.live_room_chat).setVisibility("1".equals(extras.getString("chat")) ? View.VISIBLE : View.GONE);
        findViewById(R.id.live_room_pdf).setVisibility("1".equals(extras.getString("pdf")) ? View.VISIBLE : View.GONE);
        findViewById(R.id.live_room_qa).setVisibility("1".equals(extras.getString("qa")) ? View.VISIBLE : View.GONE);
        findViewById(R.id.live_room_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** The line at the top: what is shown here. */
    protected String title() {
        // Relies on DWLive already holding room info. For id "abc" the header reads "直播间：abc".
        return "直播间：" + DWLive.getInstance().getRoomInfo().getId();
    }
}
