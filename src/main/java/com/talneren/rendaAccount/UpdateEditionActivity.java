/*
 * Shows the version name from the "name" extra and, if the user confirms, opens the "url" extra
 * with an ACTION_VIEW intent. Both buttons close the screen.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 版本更新提示: 显示新版本名, 同意后用浏览器打开下载地址.
 */
public class UpdateEditionActivity extends Activity implements View.OnClickListener {
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_edition);
        url = getIntent().getStringExtra("url");
        ((TextView) findViewById(R.id.update_name)).setText("发现新版本：" + getIntent().getStringExtra("name"));
        findViewById(R.id.update_ok).setOnClickListener(this);
        findViewById(R.id.update_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_ok) {
            // The system picks an app for the URI. If none can handle it, startActivity throws
            // ActivityNotFoundException, and a null url makes Uri.parse throw.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        // Runs for both buttons, so cancel and confirm both close this screen.
        finish();
    }
}
