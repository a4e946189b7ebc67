/*
 * Runs the screen where a user signs in with a mobile number and an SMS code. Requesting a code is
 * a two-step chain: checkMobileKey posts the number, and only when that reply succeeds does
 * sendMobileCode post again, using the returned entity as the sign, and then start a 60-second
 * countdown that disables the code button. The login button checks the fields and the agreement
 * box, then posts the number, code and Build.SERIAL through login. On success, login writes the
 * user's id, nickname, avatar and account name to four SharedPreferences files, opens
 * Activity_Tabs and closes this screen. Every request shows the loading dialog on start and
 * dismisses it on both success and failure; the timer is the one piece of state that outlives a
 * request, and onDestroy cancels it.
 */
package com.talneren.rendaAccount;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.AllEntity;
import com.talneren.entivity.CheckMobileKeyEntity;
import com.talneren.entivity.PublicEntity;
import com.talneren.util.Address;
import com.talneren.util.ShowUtils;
import com.talneren.util.StringUtil;

import org.apache.http.Header;

/**
 * 手机验证码登陆
 */
public class LoginByMobileCodeActivity extends BaseActivity {

    /**短信倒计时*/
    private CountDownTimer countDownTimer;
    private TextView account_login,get_code;
    private EditText etuser,etpassword;
    private TextView btn_reg;
    private Button btn_login;
    private CheckBox imagecheck;
    /**
     * Assigned only inside login's success handler, where it points at the userId file; until then
     * it is null.
     */
    private SharedPreferences preferences;
    private TextView agree_protocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_by_mobile);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        etuser = (EditText) findViewById(R.id.etuser);
        etpassword = (EditText) findViewById(R.id.etpassword);
        get_code = (TextView) findViewById(R.id.get_code);
        btn_reg = (TextView) findViewById(R.id.btn_reg);
        account_login = (TextView) findViewById(R.id.account_login);
        agree_protocol = (TextView) findViewById(R.id.agree_protocol);
        btn_login = (Button) findViewById(R.id.btn_login);

        imagecheck = (CheckBox) findViewById(R.id.imagecheck);

        // The index pairs 9,13 and 1,5 bound 服务协议 in str and 隐私政策 in str1 as half-open ranges, so
        // those words get color_5E6EC0 and are joined into one styled label.
        String str = "我已阅读并完全接受服务协议";
        String str1 = "和隐私政策";
        agree_protocol.setText(StringUtil.setTextColorPositionBuilder(
                StringUtil.setTextColorPosition(str,getResources().getColor(R.color.color_5E6EC0),9,13),
                StringUtil.setTextColorPosition(str1,getResources().getColor(R.color.color_5E6EC0),1,5)));
    }

    @Override
    public void addOnClick() {
        // The back control closes the screen directly and is the only view whose clicks do not go
        // through onClick below.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginByMobileCodeActivity.this.finish();
            }
        });
        // These five views share onClick, which first passes each click to the base class before
        // switching on the view id.
        get_code.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        account_login.setOnClickListener(this);
        btn_reg.setOnClickListener(this);
        agree_protocol.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.account_login://进入账号密码登陆
                finish();
                break;
            case R.id.agree_protocol://查看用户协议
                startActivity(new Intent(this,UserAgreementActivity.class));
                break;
            case R.id.btn_login:
                // The checks run in order and stop at the first one that fails: empty number, a
                // length other than exactly 11 after trimming, empty code, then an unticked
                // agreement box. Only the length is checked, so " 13800138000 " passes once
                // trimmed, while a 10-character entry is rejected.
                if (TextUtils.isEmpty(etuser.getText().toString().trim())) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (etuser.getText().toString().trim().length() != 11) {
                    ShowUtils.showMsg(this, "请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(etpassword.getText().toString().trim())) {
                    ShowUtils.showMsg(this, "请输入验证码");
                    return;
                }
                if (!imagecheck.isChecked()) {
                    Toast.makeText(this, "登录需要接受服务协议和隐私政策", Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    // The trimmed number and code are sent together with Build.SERIAL as the
                    // device serial.
                    login(etuser.getText().toString().trim(),etpassword.getText().toString().trim(), Build.SERIAL);
                }

                break;
            case R.id.btn_reg:
                startActivity(new Intent(this,Activity_Regist.class));
                break;

            case R.id.get_code://获取验证码
                // These are the same number checks as for login, but the agreement box is not
                // required to request a code.
                if (TextUtils.isEmpty(etuser.getText().toString().trim())) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (etuser.getText().toString().trim().length() != 11) {
                    ShowUtils.showMsg(this, "请输入正确的手机号");
                } else {
                    // The platform goes out as the fixed string Android, and the reply to this
                    // check decides whether sendMobileCode runs at all.
                    checkMobileKey("Android", etuser.getText().toString().trim());
                }
                break;
            default:
                break;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /**取消短信倒计时*/
        if(countDownTimer!=null){
            // Cancelling stops onTick and onFinish from updating get_code once the screen is
            // destroyed; nulling the field marks that no timer is running.
            countDownTimer.cancel();
            countDownTimer=null;
        }
    }

    //发送短信前验证，通过后发送短信
    private void checkMobileKey(final String mobileType,final String mobile) {
        // Posts mobileType and mobile to CHECK_MOBILE_KEY; the reply's entity string becomes the
        // sign that sendMobileCode sends.
        RequestParams params = new RequestParams();
        params.put("mobileType", mobileType);
        params.put("mobile", mobile);
        AsyncHttpClient client = new AsyncHttpClient();
        Log.i("wtf", "发送短信前验证：" + Address.CHECK_MOBILE_KEY + "?" + params);
        client.post(Address.CHECK_MOBILE_KEY, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A network failure only closes the dialog. No message is shown, and an empty or
                // non-JSON success body is also ignored silently.
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                dismissLoadingDialog();
                if (!TextUtils.isEmpty(responseString)) {
                    CheckMobileKeyEntity de;
                    try {
                        de = JSON.parseObject(responseString, CheckMobileKeyEntity.class);
                    } catch (JSONException e) {
                        // The dialog is dismissed before parsing, so returning here leaves no
                        // dialog open.
                        return;
                    }
                    // On success the entity is passed on as the sign, together with the fixed send
                    // type login; otherwise the server's message is shown.
                    if (de.isSuccess()) {
                        sendMobileCode("login", mobile, mobileType, de.getEntity());
                    } else {
                        Toast.makeText(LoginByMobileCodeActivity.this, de.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    //获取验证码
    private void sendMobileCode(String sendType,String mobile,String mobileType,String sign){
        // sign is the value checkMobileKey obtained for the same mobile and mobileType.
        RequestParams params = new RequestParams();
        params.put("sendType",sendType);
        params.put("mobile",mobile);
        params.put("mobileType",mobileType);
        params.put("sign",sign);

        AsyncHttpClient client = new AsyncHttpClient();
        Log.i("wtf", "发送验证码：" + Address.SEND_MOBILE_CODE + "?" + params);
        client.post(Address.SEND_MOBILE_CODE,params,new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                dismissLoadingDialog();
                if (!TextUtils.isEmpty(responseString)) {
                    AllEntity e = JSON.parseObject(responseString, AllEntity.class);
                    if (e.isSuccess()) {
                        // The button is disabled before the timer starts, so no second request can
                        // be made while it counts down.
                        get_code.setEnabled(false);
                        //开启定时器
                        countDownTimer=new CountDownTimer(60000,1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                get_code.setText(millisUntilFinished/1000 + "秒后重新发送");
                            }

                            @Override
                            public void onFinish() {
                                get_code.setEnabled(true);
                                get_code.setText("获取验证码");
                            }
                        }.start();
                        // The server's message is shown whether or not the send succeeded.
                        Toast.makeText(LoginByMobileCodeActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(LoginByMobileCodeActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    //登陆接口
    public void login(final String mobile, final String mobileCode, final String serialNumber) {
        // Posts serial, mobile and code to LOGNI_BY_MOBILE_CODE; unlike the two code requests, a
        // network failure here shows 登录失败.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("serialNumber",serialNumber);
        params.put("mobile",mobile);
        params.put("mobileCode",mobileCode);

        Log.i("wtf", "login_by_code：" + Address.LOGNI_BY_MOBILE_CODE);
        client.post(Address.LOGNI_BY_MOBILE_CODE, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissLoadingDialog();
                ShowUtils.showMsg(LoginByMobileCodeActivity.this, "登录失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                dismissLoadingDialog();
                if (!TextUtils.isEmpty(responseString)) {
                    PublicEntity entity = JSON.parseObject(responseString, PublicEntity.class);
                    // A successful reply carries the user's id, nickname and avatar in its entity.
                    if (entity.isSuccess()) {
                        final int id = entity.getEntity().getId();
                        final String userName = entity.getEntity().getNickname();
                        //保存头像
                        SharedPreferences avatar= getSharedPreferences("UserPhoto",Context.MODE_PRIVATE);
                        // An empty avatar writes null, which SharedPreferences treats as removing
                        // the key, so no avatar left from an earlier login remains.
                        if (!TextUtils.isEmpty(entity.getEntity().getAvatar())){
                            avatar.edit().putString("avatar", entity.getEntity().getAvatar()).commit();
                        }else {
                            avatar.edit().putString("avatar", null).commit();
                        }

                        ShowUtils.showMsg(LoginByMobileCodeActivity.this, entity.getMessage());

                        // 跳转并保存userId
                        preferences = getSharedPreferences("userId", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("id", id);
                        editor.commit();
                        //保存用户昵称
                        SharedPreferences userName1 = getSharedPreferences("userName", Context.MODE_PRIVATE);
                        // Without a nickname, the stored name falls back to the number field's
                        // text. That text is read when the reply arrives and is not trimmed, so it
                        // can differ from the trimmed mobile that was sent.
                        if (!TextUtils.isEmpty(userName)){
                            userName1.edit().putString("userName", userName).commit();
                        }else {
                            userName1.edit().putString("userName", etuser.getText().toString()).commit();
                        }

                        // account_name is also taken from the untrimmed field text at reply time.
                        getSharedPreferences("account", MODE_PRIVATE).edit().putString("account_name",etuser.getText().toString()).commit();//保存登陆的账号
                        // Activity_Tabs starts and this screen finishes only after all four
                        // preference files are committed, because commit writes synchronously.
                        Intent intent = new Intent(LoginByMobileCodeActivity.this, Activity_Tabs.class);
                        startActivity(intent);
                        finish();

                    } else {
                        ShowUtils.showMsg(LoginByMobileCodeActivity.this, entity.getMessage());
                    }
                }
            }
        });
    }

}
