/*
 * Shows the payment-success layout; the back control closes it and returns to whatever screen is
 * below in the task.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class PaySuccessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        findViewById(R.id.pay_success_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
