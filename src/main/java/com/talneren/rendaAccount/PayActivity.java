/*
 * Pays an order passed in as the serialized "publicEntity" extra. payOrder posts the user id,
 * order id and pay type. A success reply goes straight to PaySuccessActivity, while a reply whose
 * message says the balance is short carries the trade number, order number, amount and pay type in
 * "entity". On the Alipay path, alipay builds and signs an order string, runs PayTask on a worker
 * thread and passes the result to mHandler on the main thread. Status "9000" triggers
 * getPaysuccessCall, which reports the payment and closes the screen either way. outTradeNo,
 * orderNo and bankAmount carry values from the first reply into that report.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.entivity.AllEntity;
import com.talneren.entivity.PublicEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;
import com.talneren.util.SignUtils;
import com.talneren.zhifubao.PayResult;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

import org.apache.http.Header;

/**
 * 支付订单: 显示订单和价格, 按订单的支付方式(支付宝/微信)付款.
 */
public class PayActivity extends Activity implements View.OnClickListener {
    /**
     * Read from the intent; onCreate and payOrder both dereference getEntity(), so the extra must
     * carry an entity with order id and pay type.
     */
    private AllEntity publicEntity;
    private int userId;
    /**
     * Filled only by a balance-short reply, and read by alipay and getPaysuccessCall.
     */
    private String outTradeNo, orderNo;
    /**
     * Amount left for the third-party payment. getDoubleValue yields 0 when "bankAmount" is
     * absent.
     */
    private double bankAmount;
    private AsyncHttpClient httpClient;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        publicEntity = (AllEntity) getIntent().getSerializableExtra("publicEntity");
        // 0 when no user id is saved.
        userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("id", 0);
        httpClient = new AsyncHttpClient();
        progressDialog = new ProgressDialog(this);

        ((TextView) findViewById(R.id.pay_order)).setText("订单号：" + publicEntity.getEntity().getOrderId());
        ((TextView) findViewById(R.id.pay_type)).setText("支付方式："
                + ("WEIXIN".equals(publicEntity.getEntity().getPayType()) ? "微信支付" : "支付宝"));
        ((TextView) findViewById(R.id.pay_price)).setText("￥ " + getIntent().getFloatExtra("courseprice", 0));
        findViewById(R.id.pay_back).setOnClickListener(this);
        findViewById(R.id.pay_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_back:
                finish();
                break;
            case R.id.pay_submit:
                payOrder();
                break;
        }
    }

    /**
     * 支付订单: 余额足够时直接支付成功, 余额不足时返回第三方支付所需的信息.
     */
    private void payOrder() {
        Constant.showProgressDialog(progressDialog);
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("orderId", publicEntity.getEntity().getOrderId());
        params.put("payType", publicEntity.getEntity().getPayType());
        httpClient.post(Address.HOST_PLAN, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Dismissed first, so the dialog closes even for empty or unparsable bodies.
                Constant.exitProgressDialog(progressDialog);
                if (TextUtils.isEmpty(responseString)) {
                    return;
                }
                try {
                    AllEntity allEntity = JSON.parseObject(responseString, AllEntity.class);
                    String message = allEntity.getMessage();
                    if (allEntity.isSuccess()) {
                        ShowUtils.showMsg(PayActivity.this, message);
                        startActivity(new Intent(PayActivity.this, PaySuccessActivity.class));
                        finish();
                    } else if (message != null && message.contains("用户账户余额不足")) {
                        // The body is parsed again as generic JSON to read fields by name. If
                        // "entity" is missing, the next line throws and the catch below only
                        // prints it.
                        JSONObject entity = JSON.parseObject(responseString).getJSONObject("entity");
                        outTradeNo = entity.getString("outTradeNo");
                        orderNo = entity.getString("orderNo");
                        bankAmount = entity.getDoubleValue("bankAmount");
                        // Chooses the channel from this reply's payType, not from the intent's
                        // entity.
                        if ("WEIXIN".equals(entity.getString("payType"))) {
                            wxpay();
                        } else {
                            // alipay declares Exception; any failure while signing is caught below
                            // and only printed.
                            alipay(entity.getJSONObject("keys"));
                        }
                    } else {
                        ShowUtils.showMsg(PayActivity.this, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A network failure only closes the dialog; no message is shown.
                Constant.exitProgressDialog(progressDialog);
            }
        });
    }

    private void wxpay() {
        // Only a failure message is shown on this path; its wording depends on whether the WeChat
        // app is installed.
        ShowUtils.showMsg(this, WXAPIFactory.createWXAPI(this, null).isWXAppInstalled() ? "支付失败" : "未安装微信，支付失败");
    }

    private void alipay(JSONObject keys) throws Exception {
        String partner = keys.getString("partnerId");
        // Joins quoted key="value" pairs with '&'. The partner id fills both partner and
        // seller_id, and the amount is concatenated as a double, so 12.5 becomes total_fee="12.5"
        // and 10 becomes "10.0".
        String orderInfo = "partner=\"" + partner + "\"" + "&seller_id=\"" + partner + "\""
                + "&out_trade_no=\"" + outTradeNo + "\"" + "&subject=\"" + orderNo + "\"" + "&body=\"" + orderNo + "\""
                + "&total_fee=\"" + bankAmount + "\""
                + "&notify_url=\"http://notify.example/order/alipaynotify/1\""
                + "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\""
                + "&it_b_pay=\"30m\"&return_url=\"m.alipay.com\"";
        // Signs exactly orderInfo with the private key from the reply, then URL-encodes the
        // signature in UTF-8 before appending it. Any change to orderInfo after this line would no
        // longer match the signature.
        String sign = URLEncoder.encode(SignUtils.sign(orderInfo, keys.getString("privateKey")), "UTF-8");
        // Declared final so the Runnable below can capture it.
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
        // 必须异步调用
        new Thread(new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the payment UI returns, hence the worker thread. Its
                // result string goes to the main-thread handler as msg.obj with what 0.
                mHandler.obtainMessage(0, new PayTask(PayActivity.this).pay(payInfo)).sendToTarget();
            }
        }).start();
    }

    /**
     * Built with the no-argument constructor while the activity is being constructed on the main
     * thread, so handleMessage runs there and can show toasts and start activities.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((String) msg.obj);
            // Only result status "9000" is treated as paid. Any other value, including null, shows
            // failure, and nothing is reported to the server.
            if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                ShowUtils.showMsg(PayActivity.this, "支付成功");
                getPaysuccessCall();
            } else {
                ShowUtils.showMsg(PayActivity.this, "支付失败");
            }
        }
    };

    private void getPaysuccessCall() {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        // Sent as String.valueOf(bankAmount), the same text as total_fee, so 12.5 becomes "12.5".
        params.put("totalFee", String.valueOf(bankAmount));
        params.put("outTradeNo", outTradeNo);
        // Fixed to "ALIPAY" because only the Alipay handler path calls this method.
        params.put("payType", "ALIPAY");
        params.put("orderNo", orderNo);
        httpClient.post(Address.PAYSUCCESS_CALL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    PublicEntity entity = JSON.parseObject(responseString, PublicEntity.class);
                    if (entity.isSuccess()) {
                        startActivity(new Intent(PayActivity.this, PaySuccessActivity.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Finishes whether or not the reply parsed; PaySuccessActivity starts only when
                // the server confirms.
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed report still closes the screen, with no message.
                finish();
            }
        });
    }
}
