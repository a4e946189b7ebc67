// Stand-in for the Alipay SDK payment task: no payment service is on this device, so every payment answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Always answers with status 6001 (not paid), never 9000. */
    public String pay(String payInfo) {
        return "resultStatus={6001};memo={no payment service on this device};result={}";
    }
}
