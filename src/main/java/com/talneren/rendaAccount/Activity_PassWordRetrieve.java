/*
 * Lets a user reset a password, or set one when opened with the done extra, by phone number. On
 * start the screen asks the server whether SMS codes are switched on, and the reply decides
 * whether the code row is shown and whether a code is required. Getting a code takes two chained
 * posts: getPhoneKay fetches a sign, and getVerificationCode sends it along with the number. On
 * success a 60-second countdown blocks further requests. Confirming validates the form in a fixed
 * order and posts to the retrieve address. On success the screen either closes or opens login with
 * the new credentials.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.entivity.PublicEntity;
import com.talneren.entivity.StringEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ConstantUtils;
import com.talneren.util.ShowUtils;
import com.talneren.util.ValidateUtil;

import org.apache.http.Header;

/**
 * app  手机密码修改
 */
public class Activity_PassWordRetrieve extends Activity implements View.OnClickListener {

    private ImageView back_layout;//返回按钮
    private EditText regist_mobile_edit;//账号
    private EditText verification_code_edit;//验证码
    private EditText regist_pass_edit;//密码
    private EditText confirm_passWord_edit;//确认密码
    private TextView get_obtain_code;//领取验证码
    private TextView config_modify;//确认修改
    private ProgressDialog dialog;
    //确保点击一次
    private boolean isCountdown;
    //验证码的通道
    private boolean MSMSwitch = false;
    //校验手机
    private LinearLayout layout_code;
    //标记是否完善密码，完善密码不跳转登录
    private boolean isDone;
    private TextView lookrecord;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_word_retrieve);
        // The dialog must exist before getPassWord shows it.
        dialog = new ProgressDialog(this);
        //初始化相关控件
        initView();
        //判断完善验证码
        MSMSwitch();
        //添加点击事件
        addOnClick();

    }

    /**
     * 初始化相关的控件
     */
    public void initView() {
        layout_code = (LinearLayout) findViewById(R.id.code);
        back_layout = (ImageView) findViewById(R.id.backSeting);
        lookrecord = (TextView) findViewById(R.id.lookrecord);
        regist_mobile_edit = (EditText) findViewById(R.id.userName_edit);
        // The done extra defaults to false; when true the title and hint are changed, and a
        // successful save just closes the screen instead of opening login.
        isDone = getIntent().getBooleanExtra("done", false);
        if(isDone){
            lookrecord.setText("完善密码");
            regist_mobile_edit.setHint("手机号");
        }
        verification_code_edit = (EditText) findViewById(R.id.verification_code_edit);
        regist_pass_edit = (EditText) findViewById(R.id.passWord_edit);
        confirm_passWord_edit = (EditText) findViewById(R.id.confirm_passWord_edit);
        get_obtain_code = (TextView) findViewById(R.id.get_obtain_code);
        config_modify = (TextView) findViewById(R.id.config_modify);
    }

    /**
     * 添加点击事件
     */
    public void addOnClick() {
        back_layout.setOnClickListener(this);
        get_obtain_code.setOnClickListener(this);
        config_modify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The mobile text is read on every click, including back, so both action branches check
        // the field's current contents.
        final String mobile = regist_mobile_edit.getText().toString();
        switch (v.getId()) {
            case R.id.backSeting://返回按钮
                finish();
                break;
            case R.id.get_obtain_code://获取验证码
                // isCountdown is set only after the server confirms a code was sent and is cleared
                // when the 60-second timer ends, so taps during the countdown are ignored.
                if (isCountdown) {
                    return;
                } else {
                    if (TextUtils.isEmpty(mobile)) {
                        ConstantUtils.showMsg(this, "请输入手机号");
                        return;
                    }
                    if (!ValidateUtil.isMobile(mobile)) {
                        ConstantUtils.showMsg(this, "请输入正确的手机号");
                        return;
                    }
                    // Only a successful getPhoneKay goes on to call getVerificationCode with the
                    // returned sign.
                    getPhoneKay(mobile);
                }

                break;
            case R.id.config_modify://确认修改
                String code = verification_code_edit.getText().toString();
                String passWord = regist_pass_edit.getText().toString();
                String confirmPassWord = confirm_passWord_edit.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    ConstantUtils.showMsg(this, "请输入手机号");
                    return;
                }
                // A code is demanded only when the server switch turned MSMSwitch on; until that
                // reply arrives, or if it fails, the field may be left empty.
                if (MSMSwitch && TextUtils.isEmpty(code)) {
                    ConstantUtils.showMsg(this, "请输入验证码");
                    return;
                }

                if (TextUtils.isEmpty(passWord)) {
                    ConstantUtils.showMsg(this, "请输入密码");
                    return;
                }
                if (TextUtils.isEmpty(confirmPassWord)) {
                    ConstantUtils.showMsg(this, "请输入确认密码");
                    return;
                }
                // The checks run in a fixed order, so an empty field is reported before a badly
                // formed number, and the number's format is checked only once every field is
                // filled.
                if (!ValidateUtil.isMobile(mobile)) {
                    ConstantUtils.showMsg(this, "请输入正确的手机号");
                    return;
                }
                // The length must be 2 to 20 inclusive: 1 character is rejected, 2 and 20 pass,
                // and 21 is rejected.
                if (2 > passWord.length() || passWord.length() > 20) {
                    ShowUtils.showMsg(this, "密码只能长度只能为：2--20之间");
                    return;
                }

                // This runs after the length check, so a mismatch is reported only for passwords
                // of valid length.
                if (!confirmPassWord.equals(passWord)) {
                    ConstantUtils.showMsg(this, "两次密码不对应");
                    return;
                }

                //修改密码
                getPassWord(mobile, code, passWord, confirmPassWord);
                break;
        }

    }

    /**
     * 获取手机KAY
     * mobileType=     Andriiod   或者   IOS
     */
    private void getPhoneKay(final String mobile) {
        // The reply's entity string becomes the sign for the code request; a failed post ends the
        // chain silently, and a reply with success false shows the server's message.
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("mobile", mobile);
        requestParams.put("mobileType", "Android");
        Log.i("lala", Address.PHONEKAY + "?" + requestParams + "--------------获取手机KAY");
        asyncHttpClient.post(Address.PHONEKAY, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (!TextUtils.isEmpty(responseString)) {
                    try {
                        StringEntity stringEntity = JSON.parseObject(responseString, StringEntity.class);
                        String message = stringEntity.getMessage();
                        boolean success = stringEntity.isSuccess();
                        if (success) {
                            String sign = stringEntity.getEntity();
                            getVerificationCode(mobile, sign);
                        } else {
                            ConstantUtils.showMsg(Activity_PassWordRetrieve.this, message);
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }


    /**
     * 获取手机验证码
     */
    private void getVerificationCode(final String mobile, String sign) {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("mobile", mobile);
        requestParams.put("mobileType", "Android");
        requestParams.put("sign", sign);
        // The same mobile and the sign from getPhoneKay are sent together with sendType set to
        // retrieve.
        requestParams.put("sendType", "retrieve");
        Log.i("lala", Address.GETMSM + "?" + requestParams + "--------------获取手机验证码");
        asyncHttpClient.post(Address.GETMSM, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (!TextUtils.isEmpty(responseString)) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(responseString);
                        String message = jsonObject.getString("message");
                        boolean success = jsonObject.getBoolean("success");
                        // Only on success does the countdown start; a failure shows the message
                        // and leaves the button usable for another try.
                        if (success) {
                            //防止多发验证码（1分发钟）
                            ConstantUtils.showMsg(Activity_PassWordRetrieve.this, message);
                            isCountdown = true;
                            startTheard();
                        } else {
                            ConstantUtils.showMsg(Activity_PassWordRetrieve.this, message);
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * 倒计时
     */
    private void startTheard() {
        // Runs for 60000 ms and ticks every 1000 ms; the label shows whole seconds left by integer
        // division, so 45500 ms remaining reads 45.
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                get_obtain_code.setText("重新获取" + millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                get_obtain_code.setText("获取验证码");
                isCountdown = false;
            }
        }.start();
    }

    /**
     * 修改密码
     */

    public void getPassWord(final String mobile, String code, final String passWord, String confirmPassWord) {
        Constant.showProgressDialog(dialog);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // With retrieveType fixed to mobile, the phone number goes in mobileOrEmail; code is sent
        // even when empty, which the form allows while MSMSwitch is false.
        params.put("retrieveType", "mobile");
        params.put("mobileOrEmail", mobile);
        params.put("code", code);
        params.put("newPwd", passWord);
        params.put("confirmPwd", confirmPassWord);
        Log.i("wtf", "LOGIN：" + Address.GETRETRIEVE);

        client.post(Address.GETRETRIEVE, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Constant.exitProgressDialog(dialog);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (!TextUtils.isEmpty(responseString)) {
                    PublicEntity publicEntity = JSON.parseObject(responseString, PublicEntity.class);
                    Constant.exitProgressDialog(dialog);
                    if (publicEntity.isSuccess()) {
                        // With isDone set the screen just closes; otherwise login opens with the
                        // number and the new password as extras and fromfgtpsw set to 5, and this
                        // activity is not finished.
                        if(isDone){
                            finish();
                        }else{
                            //修改成功直接转到登陆界面
                            Intent intent = new Intent(Activity_PassWordRetrieve.this, Activity_Login.class);
                            intent.putExtra("fromfgtpsw", 5);
                            intent.putExtra("mobile", mobile);
                            intent.putExtra("passWord", passWord);
                            startActivity(intent);
                        }

                    } else {
                        ShowUtils.showMsg(Activity_PassWordRetrieve.this, publicEntity.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 验证码的切换标记
     */
    public void MSMSwitch() {
        // Posts with no parameters; the reply's success value sets both the flag and the
        // visibility of the code row, keeping the two in step. A failed post changes neither, so
        // the flag keeps its starting value of false.
        AsyncHttpClient client = new AsyncHttpClient();
        Log.i("wtf", "LOGIN：" + Address.MSMSWITCH);
        client.post(Address.MSMSWITCH, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (!TextUtils.isEmpty(responseString)) {
                    PublicEntity publicEntity = JSON.parseObject(responseString, PublicEntity.class);
                    if (publicEntity.isSuccess()) {
                        MSMSwitch = true;
                        layout_code.setVisibility(View.VISIBLE);
                        Log.i("wtf", "LOGIN：" + MSMSwitch);
                    } else {
                        MSMSwitch = false;
                        layout_code.setVisibility(View.GONE);
                        Log.i("wtf", "LOGIN：" + MSMSwitch);
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });


    }


}
