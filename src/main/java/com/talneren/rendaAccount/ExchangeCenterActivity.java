/*
 * Redeems an exchange card from a card number and password the user types in. A click on the
 * confirm layout checks that both fields are non-empty. It then calls getWebapp_Activatecard,
 * which posts them with the saved user id and shows a toast with either a fixed success text or
 * the server's message. A network failure is only logged, so the user sees nothing in that case.
 */
package com.talneren.rendaAccount;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.PublicList;
import com.talneren.util.Address;

import org.apache.http.Header;

/**
 * 兑换中心
 */
public class ExchangeCenterActivity extends BaseActivity {
    private LinearLayout back;
    private EditText exchange_card, exchange_password;
    private LinearLayout duihuan_layout;
    private int userId;
    private ProgressDialog dialog;
    private AsyncHttpClient httpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_exchange_center);
        super.onCreate(savedInstanceState);
    }

    public void initView() {
        // Mode 0 is MODE_PRIVATE. A missing saved id is sent as userId 0.
        userId = getSharedPreferences("userId", 0).getInt("id", 0);
        dialog = new ProgressDialog(this);
        // One client is created here and reused for every redeem request, so initView must run
        // before getWebapp_Activatecard.
        httpClient = new AsyncHttpClient();
        back = (LinearLayout) findViewById(R.id.backSeting);
        exchange_card = findViewById(R.id.exchange_card_tv);
        exchange_password = findViewById(R.id.exchange_password_tv);
        duihuan_layout = findViewById(R.id.quit_layout);

    }

    public void addOnClick() {
        // Both views route to onClick, which tells them apart by view id.
        back.setOnClickListener(this);
        duihuan_layout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The base onClick runs for every click before the switch handles the two ids this screen
        // registers.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.backSeting:
                finish();
                break;
            // The card number is checked before the password, so only the first empty field is
            // reported and no request is sent.
            case R.id.quit_layout:
                String card = exchange_card.getText().toString();
                String password = exchange_password.getText().toString();
                if (TextUtils.isEmpty(card)) {
                    Toast.makeText(this, "兑换卡号为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "兑换卡号密码为空", Toast.LENGTH_SHORT).show();
                } else {
                    getWebapp_Activatecard(userId, card, password);
                }
                break;
        }
    }

    /**
     * 激活兑换卡
     */

    public void getWebapp_Activatecard(int userId, String cardCode, String cardCodePassword) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("cardCode", cardCode);
        params.put("cardCodePassword", cardCodePassword);
        Log.i("lala", Address.WEBAPP_ACTIVATECARD + "-----------duihuan");
        // The reply arrives asynchronously. The toasts use the activity as context because this
        // handler is an anonymous class.
        httpClient.post(Address.WEBAPP_ACTIVATECARD, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // An empty body shows no toast. Any exception while parsing or reading the
                    // result, including a null parse result, is caught and dropped without
                    // feedback.
                    if (!TextUtils.isEmpty(responseString)) {
                        PublicList publicList = JSON.parseObject(responseString, PublicList.class);
                        boolean success = publicList.isSuccess();
                        String message = publicList.getMessage();
                        if (success) {
                            Toast.makeText(ExchangeCenterActivity.this, "兑换成功", Toast.LENGTH_SHORT).show();
                        } else {
                            // When the server rejects the card, its own message text is shown.
                            Toast.makeText(ExchangeCenterActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.i("lala", "shibai-----------duihuan");

            }
        });
    }
}
