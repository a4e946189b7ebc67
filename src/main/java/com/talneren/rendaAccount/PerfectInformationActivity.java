/*
 * Lets a signed-in user complete account details: mobile, an SMS code when required, password and
 * confirmation, email, and a two-level order source picked from server lists. onCreate starts a
 * user-info request that fills the fields and seeds firstOrderId and secondOrderId, and a
 * MSMSwitch request that decides whether the code row shows and whether a code is required on
 * submit. Getting a code is a chain: getPhoneKay posts the mobile, and the key it returns is sent
 * as sign to getVerificationCode, whose success starts a 60-second countdown guarded by
 * isCountdown. Both order pickers reuse one bottom dialog, and submitting posts every field plus
 * both ids to the update endpoint.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.entivity.EntityPublic;
import com.talneren.entivity.PublicEntity;
import com.talneren.entivity.StringEntity;
import com.talneren.entivity.UserInfoEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ConstantUtils;
import com.talneren.util.ScreenUtil;
import com.talneren.util.ShowUtils;
import com.talneren.util.ValidateUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 完善账户信息页
 */
public class PerfectInformationActivity extends Activity implements View.OnClickListener {

    //等级1
    private String firstOrderName;
    //等级2
    private String secondOrderName;
    /**
     * Ids of the chosen first and second order source, with 0 meaning none chosen. getAccountInfo
     * seeds them, picks in the bottom dialog change them, and updateUserInfo sends them after
     * widening them to long.
     */
    private int firstOrderId;
    private int secondOrderId;

    private ImageView back_layout;
    /**
     * Declared as a TextView. Its text, filled from the account reply, is the mobile that both the
     * code request and the submit read.
     */
    private TextView regist_mobile_edit;
    private EditText verification_code_edit;
    private EditText regist_pass_edit;
    private EditText confirm_passWord_edit;



    private EditText confirm_email_edit;

    //验证码
    private EditText email_code_edit;

    private TextView get_obtain_code;

    /**
     * True from a successful code send until the countdown finishes. While it is true, clicks on
     * get_obtain_code do nothing.
     */
    private boolean isCountdown;

    /**
     * Created on first use and then kept. Both order levels share it, and its title text tells the
     * click handler which level is showing.
     */
    private Dialog bottom_choice_dialog;

    //完成修改
    private TextView config_modify;

    /**
     * One progress dialog shared by every request that shows a spinner. Each such request shows
     * it, and both its failure and success callbacks hide it.
     */
    private ProgressDialog dialog;

    //获取邮箱验证码
    private TextView get_email_code;

    //一级订单
    private TextView level1;
    //二级订单
    private TextView level2;

    //短信验证开关
    private boolean MSMSwitch = false;

    /**
     * Row holding the verification code input. MSMSwitch() shows or hides it from the server
     * reply.
     */
    private LinearLayout layout_code;

    //查看记录
    private TextView lookrecord;

    /**
     * The order matters. The progress dialog must exist before getAccountInfo shows it, and the
     * views must be found before any callback writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_information);
        dialog = new ProgressDialog(this);
        initView();

        // The user id is read from the "userId" preferences under key "id". If it was never
        // stored, 0 is sent as cusId.
        getAccountInfo(getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id", 0));
        // Until this reply arrives, MSMSwitch stays false, so a submit made before then skips the
        // code check.
        MSMSwitch();

        addOnClick();
    }

    /**
     * The casts must match the widget types in activity_perfect_information. A mismatch fails with
     * ClassCastException at startup.
     */
    public void initView() {
        layout_code = (LinearLayout) findViewById(R.id.code);

        back_layout = (ImageView) findViewById(R.id.backSeting);

        lookrecord = (TextView) findViewById(R.id.lookrecord);

        regist_mobile_edit = (TextView) findViewById(R.id.userName_edit);
        verification_code_edit = (EditText) findViewById(R.id.verification_code_edit);
        regist_pass_edit = (EditText) findViewById(R.id.passWord_edit);
        confirm_passWord_edit = (EditText) findViewById(R.id.confirm_passWord_edit);

        confirm_email_edit = (EditText) findViewById(R.id.confirm_email_edit);
        //验证码
        email_code_edit = (EditText) findViewById(R.id.email_code_edit);
        get_obtain_code = (TextView) findViewById(R.id.get_obtain_code);
        config_modify = (TextView) findViewById(R.id.config_modify);
        level1 = (TextView) findViewById(R.id.level1);
        level2 = (TextView) findViewById(R.id.level2);
        get_email_code = (TextView) findViewById(R.id.get_email_code);
    }

    public void addOnClick() {
        back_layout.setOnClickListener(this);
        get_obtain_code.setOnClickListener(this);
        config_modify.setOnClickListener(this);
        level1.setOnClickListener(this);
        level2.setOnClickListener(this);
        get_email_code.setOnClickListener(this);
    }

    /**
     * The mobile is read once from the prefilled view and shared by the code and submit branches.
     */
    @Override
    public void onClick(View v) {

        String mobile = regist_mobile_edit.getText().toString();

        switch (v.getId()) {

            case R.id.backSeting:
                finish();
                break;
            // If a countdown is running, the click is ignored without any message.
            case R.id.get_obtain_code:
                //获取验证码
                if (!isCountdown) {
                    // The empty check runs before the format check, so an empty field shows the
                    // first prompt rather than the format error.
                    if (TextUtils.isEmpty(mobile)) {
                        ConstantUtils.showMsg(this, "请输入手机号");
                        return;
                    }
                    if (!ValidateUtil.isMobile(mobile)) {
                        ConstantUtils.showMsg(this, "请输入正确的手机号");
                        return;
                    }

                    // 请求手机KEY
                    getPhoneKay(mobile);
                }

                break;
            // The two passwords are not compared here; both are sent as newPwd and confirmPwd. The
            // email is sent as typed, even when empty.
            case R.id.config_modify:
                //完成修改

                //验证码
                String code = verification_code_edit.getText().toString().trim();

                //密码
                String passWord = regist_pass_edit.getText().toString().trim();

                // 确认密码
                String confirm_passWord = confirm_passWord_edit.getText().toString().trim();

                // 邮箱
                String email = confirm_email_edit.getText().toString().trim();

                if (TextUtils.isEmpty(mobile)) {
                    ConstantUtils.showMsg(this, "请输入手机号");
                    return;
                }

                // The code is required only when the server switch was on. Otherwise an empty code
                // string is sent.
                if (MSMSwitch) {
                    if (TextUtils.isEmpty(code)) {
                        ConstantUtils.showMsg(this, "请输入验证码");
                        return;
                    }
                }

                if (TextUtils.isEmpty(passWord)) {
                    ConstantUtils.showMsg(this, "请输入密码");
                    return;
                }
                if (TextUtils.isEmpty(confirm_passWord)) {
                    ConstantUtils.showMsg(this, "请输入确认密码");
                    return;
                }

                // Either id may still be 0 if no order source was loaded or picked.
                updateUserInfo(mobile, code, passWord, confirm_passWord, email, firstOrderId, secondOrderId);

                break;
            case R.id.level1:

                //请求一级订单
                getFirstOrder();

                break;
            // The second-level list depends on a first-level id. That id comes from the account
            // reply or from a first-level pick, so with none the user is told to pick one first.
            case R.id.level2:
                //请求二级订单
                if (firstOrderId > 0) {
                    getSecondOrder(firstOrderId);
                } else {
                    ShowUtils.showMsg(this, "请选择一级订单");
                }

                break;

        }

    }


    //请求手机key
    private void getPhoneKay(final String mobile) {
        // A new client is made per call. On failure nothing is shown and isCountdown stays false,
        // so the user can simply tap again.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("mobileType", "Android");
        Log.i("lala", Address.PHONEKAY + "?" + params + "--------------获取手机KAY");
        client.post(Address.PHONEKAY, params, new TextHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String response, Throwable error) {

                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String response) {
                        // The reply's entity string is the key passed on as sign. Any parse error
                        // is swallowed, leaving the screen unchanged.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                StringEntity stringEntity = JSON.parseObject(response, StringEntity.class);
                                String message = stringEntity.getMessage();
                                if (stringEntity.isSuccess()) {
                                    String phoneKay = stringEntity.getEntity();
                                    //请求验证码
                                    getVerificationCode(mobile, phoneKay);
                                } else {
                                    ConstantUtils.showMsg(PerfectInformationActivity.this, message);
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                }
        );
    }

    /**
     * 请求验证码
     *
     * @param mobile
     * @param phoneKey
     */
    private void getVerificationCode(final String mobile, String phoneKey) {
        // Posts the mobile with the key from getPhoneKay and sendType "retrieve". It is reached
        // only through getPhoneKay's success branch.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("mobileType", "Android");
        params.put("sign", phoneKey);
        params.put("sendType", "retrieve");

        Log.i("lala", Address.GETMSM + "?" + params + "--------------获取手机验证码");
        client.post(Address.GETMSM, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }

            @Override
            public void onSuccess(int i, Header[] headers, String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // Parsed as a raw JSONObject. If "success" is absent, getBoolean returns
                        // null, unboxing it throws, and the catch below swallows that.
                        JSONObject jsonObject = JSON.parseObject(response);
                        String message = jsonObject.getString("message");
                        if (jsonObject.getBoolean("success")) {
                            ConstantUtils.showMsg(PerfectInformationActivity.this, message);
                            // The flag is set before the timer starts, so taps during the
                            // countdown are ignored from the first moment.
                            isCountdown = true;
                            startTheard();
                        } else {
                            ConstantUtils.showMsg(PerfectInformationActivity.this, message);
                        }

                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * 启动定时器
     */
    private void startTheard() {
        // Runs for 60000 ms with a tick every 1000 ms. Each tick shows whole seconds left by
        // integer division, e.g. 45500 ms left shows 45.
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                get_obtain_code.setText("重新获取" + (millisUntilFinished / 1000) + "秒");

            }

            @Override
            public void onFinish() {
                // Restores the label and clears the flag, which re-enables the code request branch
                // in onClick.
                get_obtain_code.setText("获取验证码");
                isCountdown = false;
            }
        }.start();
    }


    /**
     * The int ids from onClick widen to long here. On success a toast is shown and the screen
     * stays open. On a failure reply the server message is shown instead.
     */
    public void updateUserInfo(String mobile, String code, String newPwd, String confirmPwd, String email,long firstOrderId, long secondOrderId) {
        Constant.showProgressDialog(dialog);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("newPwd", newPwd);
        params.put("confirmPwd", confirmPwd);
        params.put("email", email);
        params.put("firstOrderSourceId", firstOrderId);
        params.put("secondOrderSourceId", secondOrderId);

        Log.i("wtf", "updateUserInfo："+Address.UPDATE_USER_INFO);
        client.post(Address.UPDATE_USER_INFO, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Constant.exitProgressDialog(dialog);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Constant.exitProgressDialog(dialog);
                if (!TextUtils.isEmpty(s)) {

                    // Parsed with fastjson into PublicEntity. Its success flag alone decides which
                    // toast appears.
                    PublicEntity publicEntity = JSON.parseObject(s, PublicEntity.class);

                    if (publicEntity.isSuccess()) {
                        Toast.makeText(PerfectInformationActivity.this, "完善成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PerfectInformationActivity.this, publicEntity.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    /**
     * Posts with no parameters. The reply's own success flag is the switch: true requires codes
     * and shows the row, false hides it. A network failure leaves MSMSwitch false and the row as
     * the layout set it.
     */
    public void MSMSwitch() {
        AsyncHttpClient client = new AsyncHttpClient();
        Log.i("wtf", "LOGIN：" + Address.MSMSWITCH);
        client.post(Address.MSMSWITCH, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (!TextUtils.isEmpty(s)) {
                    PublicEntity publicEntity = JSON.parseObject(s, PublicEntity.class);
                    if(publicEntity.isSuccess()){
                        MSMSwitch=true;
                        layout_code.setVisibility(View.VISIBLE);
                        Log.i("wtf","LOGIN："+MSMSwitch);
                    }else {
                        MSMSwitch = false;
                        layout_code.setVisibility(View.GONE);
                        Log.i("wtf","LOGIN："+MSMSwitch);
                    }

                }
            }
        });
    }

    /**
     * 获取一级订单
     */
    private void getFirstOrder() {
        // Fetches the first-level list with no parameters. It shows the spinner, which both
        // callbacks hide.
        Constant.showProgressDialog(dialog);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(Address.GET_FIRST_ORDER, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Constant.exitProgressDialog(dialog);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Constant.exitProgressDialog(dialog);
                if (!TextUtils.isEmpty(s)) {
                    PublicEntity publicEntity = JSON.parseObject(s, PublicEntity.class);
                    // The dialog opens only when the reply succeeds and the list is non-empty.
                    // Otherwise nothing is shown.
                    if (publicEntity.isSuccess() && publicEntity.getEntity().getFirstOrderSource() != null && publicEntity.getEntity().getFirstOrderSource().size() > 0) {
                        //有数据，弹出框
                        List<EntityPublic> list = new ArrayList<>();
                        int size = publicEntity.getEntity().getFirstOrderSource().size();
                        for (int index = 0; index < size; index++) {
                            list.add(publicEntity.getEntity().getFirstOrderSource().get(index));
                        }
                        showBottomAlertDialog(list, "一级订单");
                    }
                }
            }
        });
    }

    /**
     * 获取二级订单
     */
    private void getSecondOrder(int firstOrderId) {
        // Sends firstOrderId as a query parameter. The handling mirrors getFirstOrder, but reads
        // getSecondOrderSourceList and uses the second-level title.
        Constant.showProgressDialog(dialog);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("firstOrderId", firstOrderId);
        Log.i("wtf", "GET_SECOND_ORDER：" + Address.GET_SECOND_ORDER + "?" + params);
        client.get(Address.GET_SECOND_ORDER, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Constant.exitProgressDialog(dialog);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Constant.exitProgressDialog(dialog);
                if (!TextUtils.isEmpty(s)) {
                    PublicEntity publicEntity = JSON.parseObject(s, PublicEntity.class);
                    if (publicEntity.isSuccess() && publicEntity.getEntity().getSecondOrderSourceList() != null && publicEntity.getEntity().getSecondOrderSourceList().size() > 0) {
                        //有数据，弹出框
                        List<EntityPublic> list = new ArrayList<>();
                        int size = publicEntity.getEntity().getSecondOrderSourceList().size();
                        for (int index = 0; index < size; index++) {
                            list.add(publicEntity.getEntity().getSecondOrderSourceList().get(index));
                        }
                        showBottomAlertDialog(list, "二级订单");
                    }
                }
            }
        });
    }

    /**
     * 获取用户信息
     *
     * @param userId
     */
    private void getAccountInfo(int userId) {
        // Parsed with Gson, unlike the fastjson parsing elsewhere. Each field is overwritten only
        // when the reply value is non-empty, so layout defaults stay otherwise.
        Constant.showProgressDialog(dialog);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("cusId", userId);
        Log.i("wtf", "getAccountInfo：" + Address.GET_USER_INFO + "?" + params);
        client.get(Address.GET_USER_INFO, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Constant.exitProgressDialog(dialog);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Constant.exitProgressDialog(dialog);
                if (!TextUtils.isEmpty(s)) {
                    UserInfoEntity userInfoEntity = new Gson().fromJson(s, UserInfoEntity.class);
                    // A reply without an entity or user returns early, leaving both ids at their
                    // previous values.
                    if (userInfoEntity.getEntity() == null || userInfoEntity.getEntity().getUser() == null) {
                        return;
                    }

                    // The stored password is written into both password fields, so a submit
                    // without edits resends it as newPwd and confirmPwd.
                    if (!TextUtils.isEmpty(userInfoEntity.getEntity().getUser().getPassword())) {
                        regist_pass_edit.setText(userInfoEntity.getEntity().getUser().getPassword());
                        confirm_passWord_edit.setText(userInfoEntity.getEntity().getUser().getPassword());
                    }

                    if (!TextUtils.isEmpty(userInfoEntity.getEntity().getUser().getMobile())) {
                        regist_mobile_edit.setText(userInfoEntity.getEntity().getUser().getMobile());
                    }
                    if (!TextUtils.isEmpty(userInfoEntity.getEntity().getUser().getEmail())) {
                        confirm_email_edit.setText(userInfoEntity.getEntity().getUser().getEmail());
                    }
                    if (!TextUtils.isEmpty(userInfoEntity.getEntity().getUser().getFirstOrderSourceName())) {
                        level1.setText(userInfoEntity.getEntity().getUser().getFirstOrderSourceName());
                    }
                    if (!TextUtils.isEmpty(userInfoEntity.getEntity().getUser().getSecondOrderSourceName())) {
                        level2.setText(userInfoEntity.getEntity().getUser().getSecondOrderSourceName());
                    }

                    // The ids are copied even when the matching names were empty. A later
                    // first-level pick is compared against this firstOrderId.
                    firstOrderId=userInfoEntity.getEntity().getUser().getFirstOrderSourceId();
                    secondOrderId=userInfoEntity.getEntity().getUser().getSecondOrderSourceId();
                }
            }
        });
    }

    /**
     * 底部弹窗
     */
    private void showBottomAlertDialog(final List<EntityPublic> list, String titleText) {
        // The dialog is built once. Each call then sets a new adapter and a new click listener,
        // replacing the earlier ones so clicks index into the current list.
        if (bottom_choice_dialog == null) {
            bottom_choice_dialog = new Dialog(this, R.style.custom_dialog);
            bottom_choice_dialog.setContentView(R.layout.dialog_show_bottom);
        }
        ListView listView = (ListView) bottom_choice_dialog.findViewById(R.id.play_list_view);
        final TextView title = (TextView) bottom_choice_dialog.findViewById(R.id.title);
        title.setText(titleText);
        ListAdapter listAdapter = new ListAdapter(this, list);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the dialog before the selection is applied.
                bottom_choice_dialog.cancel();
                bottom_choice_dialog.dismiss();

                // The level is decided by the title set just above: "二级订单" means second level, and
                // any other title is treated as first level.
                if (title.getText().equals("二级订单")) {
                    secondOrderName = list.get(position).getName();
                    secondOrderId = list.get(position).getId();
                    level2.setText(secondOrderName);
                } else {
                    // A different first-level id clears the second-level choice, since it belonged
                    // to the old parent. E.g. with firstOrderId 3, picking id 5 clears level2,
                    // while picking 3 again keeps it.
                    if (firstOrderId != list.get(position).getId()) {
                        secondOrderName = null;
                        secondOrderId = 0;
                        level2.setText("");
                    }
                    firstOrderName = list.get(position).getName();
                    firstOrderId = list.get(position).getId();
                    level1.setText(firstOrderName);
                }
            }
        });

        bottom_choice_dialog.show();
        // The window attributes are set after show() on every call: full screen width, the
        // dialogStyle animation, and bottom gravity.
        WindowManager.LayoutParams attributes = bottom_choice_dialog.getWindow().getAttributes();
        attributes.width = ScreenUtil.getInstance(this).getScreenWidth();
        bottom_choice_dialog.getWindow().setAttributes(attributes);
        bottom_choice_dialog.getWindow().setWindowAnimations(R.style.dialogStyle);
        bottom_choice_dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Binds EntityPublic items to item_play_list rows, showing only each item's name.
     */
    static class ListAdapter extends BaseAdapter {

        private Context context;
        private List<EntityPublic> list;

        public ListAdapter(Context context, List<EntityPublic> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the position, not the entity id. The click listener reads the real id from
            // the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated.
            ViewHolder holder = null;

            if (convertView == null) {
                holder = new ViewHolder();
                // Inflating with the parent and false applies the row's layout params without
                // attaching it. The ListView attaches it itself.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_play_list, parent, false);
                holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.item_name.setText(list.get(position).getName());
            return convertView;
        }

        /**
         * Holds the row's name view for reuse through the convertView tag.
         */
        static class ViewHolder {
            TextView item_name;
        }
    }
}
