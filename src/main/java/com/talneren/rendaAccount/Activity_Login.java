/*
 * Signs a user in with a mobile number or email and a password, first registering the device and
 * then logging in. A tap on the login button checks the inputs. Then addDevice posts the device
 * serial and account, and only on a successful reply calls login. login posts the credentials and,
 * on success, saves the user id, name, avatar and account in shared preferences before opening the
 * tabs screen. The inputs are kept in fields at click time because the second request runs from
 * the first request's callback. checkUserName can reveal nickname and real-name inputs, which the
 * checks then make mandatory; the Handler holds a separate path that parses a login reply held in
 * the data field.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.entivity.PublicEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.StringUtil;
import com.talneren.util.ValidateUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Login extends Activity implements View.OnClickListener {

    private EditText etuser, etpassword, inputNickName, inputRealName;
    private Button btn_login;
    private TextView btn_reg;
    private CheckBox imagecheck;
    private ImageView backImageView;
    private TextView forget_pass;
    private TextView num_login;
    private TextView agree_protocol;
    private LinearLayout inputRealNameLayout, inputNickNameLayout;

    private int userId;
    /**
     * Set from the launching intent only when fromfgtpsw is 5; otherwise both stay null.
     */
    private String mobile, passWord;
    private ProgressDialog dialog;
    /**
     * Trimmed inputs captured when login is tapped. addDevice's callback reads them later to call
     * login.
     */
    private String nameString, paswString, nickString, realString;
    /**
     * Raw JSON reply text that the handler parses on message 0.
     */
    String data;
    /**
     * Launch flag. Only the value 5 makes onCreate copy mobile and passWord from the extras.
     */
    private int fromfgtpsw;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Only shows a message when offline; the screen still opens.
        isNetwork();
        Intent intent = getIntent();
        fromfgtpsw = intent.getIntExtra("fromfgtpsw", 0);
        if (fromfgtpsw == 5) {
            mobile = intent.getStringExtra("mobile");
            passWord = intent.getStringExtra("passWord");
        }
        initview();
        addListener();

    }

    private void initview() {
        etuser = (EditText) findViewById(R.id.etuser);
        etpassword = (EditText) findViewById(R.id.etpassword);
        inputRealName = (EditText) findViewById(R.id.input_real_name);
        inputNickName = (EditText) findViewById(R.id.input_nick_name);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_reg = (TextView) findViewById(R.id.btn_reg);
        imagecheck = (CheckBox) findViewById(R.id.imagecheck);
        agree_protocol = (TextView) findViewById(R.id.agree_protocol);
        num_login = (TextView) findViewById(R.id.num_login);
        backImageView = (ImageView) findViewById(R.id.back);
        inputNickNameLayout = (LinearLayout) findViewById(R.id.input_nick_name_layout);
        inputRealNameLayout = (LinearLayout) findViewById(R.id.input_real_name_layout);
        forget_pass = (TextView) findViewById(R.id.forget_pass);

        dialog = new ProgressDialog(this);
        // Only an empty string skips this. A null mobile, as when no prefill was passed, still
        // reaches both setText calls.
        if (!"".equals(mobile)) {
            etuser.setText(mobile);
            etpassword.setText(passWord);
        }

        etuser.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        // The agreement text is built from two colored parts joined together. The first part is
        // colored between positions 9 and 13 of its string and the second between positions 1 and
        // 5.
        agree_protocol.setText(StringUtil.setTextColorPositionBuilder(StringUtil.setTextColorPosition("我已阅读并完全接受服务协议", getResources().getColor(R.color.color_5E6EC0), 9, 13),
                StringUtil.setTextColorPosition("和隐私政策", getResources().getColor(R.color.color_5E6EC0), 1, 5)));
    }

    /**
     * 检验用户邮箱是否注册
     *
     * @param userEmail
     */
    private void checkUserName(String userEmail) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userEmail", userEmail);
        Log.i("wtf", "CHECK_USER_NAME：" + Address.CHECK_USER_NAME + "?" + params);
        // No failure handling: on a network error the extra input layouts simply stay as they
        // were.
        httpClient.post(Address.CHECK_USER_NAME, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (!TextUtils.isEmpty(s)) {
                    PublicEntity publicEntity = JSON.parseObject(s, PublicEntity.class);
                    if (publicEntity.isSuccess()) {
                        // A layout appears when isNicknameNotExist or isRealnameNotExist returns
                        // false. Once it is visible, onClick refuses to log in until that field is
                        // filled.
                        if (!publicEntity.getEntity().isNicknameNotExist()) {
                            inputNickNameLayout.setVisibility(View.VISIBLE);
                        }
                        if (!publicEntity.getEntity().isRealnameNotExist()) {
                            inputRealNameLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }



    private void addListener() {
        btn_login.setOnClickListener(this);
        btn_reg.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        forget_pass.setOnClickListener(this);
        num_login.setOnClickListener(this);
        // Opens the agreement screen without touching the checkbox, which must still be ticked on
        // this screen.
        agree_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Activity_Login.this, UserAgreementActivity.class));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_login:
                // 判断网络
                isNetwork();
                // All four inputs are trimmed, so a password made only of spaces is rejected as
                // empty.
                nameString = etuser.getText().toString().trim();
                paswString = etpassword.getText().toString().trim();
                nickString = inputNickName.getText().toString().trim();
                realString = inputRealName.getText().toString().trim();
                if (TextUtils.isEmpty(nameString)) {
                    ShowUtils.showMsg(this, "用户名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(paswString)) {
                    ShowUtils.showMsg(this, "密码不能为空");
                    return;
                }

                // Both bounds are inclusive: 2 and 20 characters pass, 1 or 21 fail.
                if (2 > paswString.length() || paswString.length() > 20) {
                    ShowUtils.showMsg(this, "密码只能长度只能为：2--20之间");
                    return;
                }

                // Rejected only when the name passes neither the email check nor the mobile check.
                if (!ValidateUtil.isEmail(nameString) && !ValidateUtil.isMobile(nameString)) {
                    ShowUtils.showMsg(this, "输入的用户名只能是手机号或者邮箱,请重新输入");
                    return;
                }
                // Nickname and real name are required only while their layouts are visible, which
                // checkUserName controls.
                if (inputNickNameLayout.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(nickString)) {
                        ShowUtils.showMsg(this, "请输入昵称");
                        return;
                    }
                }
                if (inputRealNameLayout.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(realString)) {
                        ShowUtils.showMsg(this, "请输入真实姓名");
                        return;
                    }
                }
                // The checkbox is tested last, after all field checks, so field errors are
                // reported first.
                if (!imagecheck.isChecked()) {
                    Toast.makeText(this, "登录需要接受服务协议和隐私政策", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Unlike isNetwork above, this check decides whether any request is sent. login
                // itself starts only from addDevice's success callback.
                if (HttpManager.isNetworkAvailable(this)) {
                    Constant.showProgressDialog(dialog);
                    // Build.SERIAL is sent as the device serial, together with the trimmed
                    // account.
                    addDevice(Build.SERIAL, nameString);
                } else {
                    Constant.exitProgressDialog(dialog);
                    ShowUtils.showMsg(getApplicationContext(), "网络不可用,请检查网络");
                }

                break;
            case R.id.btn_reg:
                startActivity(new Intent(this, Activity_Regist.class));
                break;
            case R.id.forget_pass://忘记密码
                startActivity(new Intent(this, Activity_PassWordRetrieve.class));//跳到找回密码页面
                // Unlike registration and code login, the password-retrieval path also closes this
                // screen.
                finish();
                break;
            case R.id.num_login:
                startActivity(new Intent(this, LoginByMobileCodeActivity.class));
                break;
        }
    }

    /**
     * 登陆
     *
     * @param mobilePhone 账号
     * @param password    密码
     */
    public void login(String mobilePhone, String password, String nick, String realname) {
        Constant.showProgressDialog(dialog);
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("account", mobilePhone);
        params.put("userPassword", password);
        // Nickname and real name are sent only when non-empty, so hidden or blank fields add no
        // parameters.
        if (!TextUtils.isEmpty(nick)) {
            params.put("nickname", nick);
        }
        if (!TextUtils.isEmpty(realname)) {
            params.put("realname", realname);
        }
        Log.i("wtf", "LOGIN：" + Address.LOGIN);
        httpClient.post(Address.LOGIN, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Only hides the dialog; no message is shown on network failure.
                Constant.exitProgressDialog(dialog);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (!TextUtils.isEmpty(s)) {
                    PublicEntity publicEntity = JSON.parseObject(s, PublicEntity.class);
                    if (publicEntity.isSuccess()) {
                        userId = publicEntity.getEntity().getId();
                        String nickname = publicEntity.getEntity().getNickname();
                        SharedPreferences sp = getSharedPreferences("UserPhoto", MODE_PRIVATE);
                        // An empty avatar is saved as null, which SharedPreferences treats as
                        // removing the avatar key.
                        if (!TextUtils.isEmpty(publicEntity.getEntity().getAvatar())) {
                            sp.edit().putString("avatar", publicEntity.getEntity().getAvatar()).commit();
                        } else {
                            sp.edit().putString("avatar", null).commit();
                        }
                        ShowUtils.showMsg(Activity_Login.this, publicEntity.getMessage());
                        // The id goes to the file userId under the key id. The display name falls
                        // back to the account text when the nickname is empty.
                        preferences = getSharedPreferences("userId", MODE_PRIVATE);
                        preferences.edit().putInt("id", userId).commit();
                        SharedPreferences userNamesp = getSharedPreferences("userName", MODE_PRIVATE);
                        if (!TextUtils.isEmpty(nickname)) {
                            userNamesp.edit().putString("userName", nickname).commit();
                        } else {
                            userNamesp.edit().putString("userName", etuser.getText().toString()).commit();
                        }
                        SharedPreferences accountsp = getSharedPreferences("account", MODE_PRIVATE);
                        accountsp.edit().putString("account_name", etuser.getText().toString()).commit();
                        // On success the tabs screen opens and this activity finishes, so back
                        // does not return to the login form.
                        Intent intent = new Intent(Activity_Login.this, Activity_Tabs.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Constant.exitProgressDialog(dialog);
                        ShowUtils.showMsg(Activity_Login.this, publicEntity.getMessage());
                    }
                }
            }
        });

    }

    /**
     * 判断网络
     */
    public void isNetwork() {
        // Only warns. onClick checks HttpManager again itself before sending anything.
        if (!HttpManager.isNetworkAvailable(this)) {
            ShowUtils.showMsg(this, "网络不可用，请检查网络设置");
        }
    }

    /**
     * 添加设备
     */
    private void addDevice(String serialNumber, String account) {
        // Each failure branch below hides the dialog. The success branch leaves it up while login
        // runs.
        Constant.showProgressDialog(dialog);
        RequestParams params = new RequestParams();
        params.put("serialNumber", serialNumber);
        params.put("account", account);
        AsyncHttpClient http = new AsyncHttpClient();
        Log.i("wtf", "addDevice：" + Address.ADD_DEVICE + "?" + params);
        http.post(Address.ADD_DEVICE, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Constant.exitProgressDialog(dialog);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    // The reply must be JSON with a boolean success and a string message. A
                    // missing key or a body that is not JSON throws JSONException, which is caught
                    // below.
                    if (obj.getBoolean("success")) {
                        Log.i("wtf", "message:" + obj.getString("message"));
                        // Uses the values captured at click time rather than reading the fields
                        // again, since they may have changed while waiting.
                        login(nameString, paswString, nickString, realString);
                    } else {
                        Constant.exitProgressDialog(dialog);
                        Toast.makeText(Activity_Login.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Constant.exitProgressDialog(dialog);
                    e.printStackTrace();
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    public String getPhoneSize() {
        WindowManager manager = this.getWindowManager();
        return manager.getDefaultDisplay().getWidth() + "*" + manager.getDefaultDisplay().getHeight();
    }

    /**
     * Message 0 parses the data field as a login reply and repeats login's storage steps with
     * org.json. Message 1 only reports that fetching failed.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        JSONObject object = new JSONObject(data);
                        boolean success = object.getBoolean("success");
                        String message = object.getString("message");
                        Log.e("tag", "message--" + message);
                        if (success) {
                            Constant.exitProgressDialog(dialog);
                            // getJSONObject, getInt and getString throw JSONException when entity
                            // or a key is missing. The catch at the end turns that into a
                            // network-unavailable message.
                            userId = object.getJSONObject("entity").getInt("id");

                            String nickname = object.getJSONObject("entity").getString(
                                    "nickname");
                            SharedPreferences sp = getSharedPreferences(
                                    "UserPhoto", MODE_PRIVATE);

                            // Searches the text of the whole entity object, so the avatar key is
                            // read whenever 'avatar' appears anywhere in it, as a key or inside a
                            // value.
                            if (object.getJSONObject("entity").toString()
                                    .contains("avatar")) {
                                String photo_site = object.getJSONObject("entity")
                                        .getString("avatar");
                                if (photo_site != null) {
                                    sp.edit().putString("avatar", photo_site).commit();
                                } else {// 为空
                                    sp.edit().putString("avatar", null).commit();
                                }
                            } else {
                                sp.edit().putString("avatar", null).commit();
                            }

                            ShowUtils.showMsg(Activity_Login.this, message);
                            preferences = getSharedPreferences("userId",
                                    MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putInt("id", userId);
                            editor.commit();

                            SharedPreferences preferences2 = getSharedPreferences(
                                    "userName", MODE_PRIVATE);
                            // Same name fallback as login: a null or empty nickname stores the
                            // account text instead.
                            if (nickname != null && !nickname.equals("")) {
                                preferences2.edit().putString("userName", nickname)
                                        .commit();

                            } else {
                                preferences2
                                        .edit()
                                        .putString("userName",
                                                etuser.getText().toString()).commit();
                            }
                            // 登录成功保存账号
                            SharedPreferences accountsp = getSharedPreferences(
                                    "account", MODE_PRIVATE);
                            accountsp
                                    .edit()
                                    .putString("account_name",
                                            etuser.getText().toString()).commit();
                            Intent intent = new Intent(Activity_Login.this,
                                    Activity_Tabs.class);
                            startActivity(intent);
                            finish();

                        } else {
                            Constant.exitProgressDialog(dialog);
                            ShowUtils.showMsg(Activity_Login.this, message);
                        }
                    } catch (Exception e) {
                        // Any parse error ends here and is reported as the network being
                        // unavailable, not as bad data.
                        Constant.exitProgressDialog(dialog);
                        ShowUtils.showMsg(Activity_Login.this, "网络不可用");
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    ShowUtils.showMsg(Activity_Login.this, "获取数据失败");
                    break;
                default:
                    break;
            }

        }
    };

}
