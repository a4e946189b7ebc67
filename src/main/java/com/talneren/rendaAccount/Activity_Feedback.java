/*
 * Sends the text typed into a feedback box to the server as the current user's feedback. onCreate
 * reads the saved user id and builds the views, and the send click checks the input and the
 * network before it calls submitData. submitData issues a Volley string request and, depending on
 * the server's success flag, either shows a thank-you message and closes the screen or shows the
 * server's message.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks through onClick, for the back button and the send button.
 */
public class Activity_Feedback extends Activity implements View.OnClickListener {

    private TextView lookrecord;
    private LinearLayout back_feedback, feedback_send;
    private String feedbackText;
    String dataString;
    private int flag;
    private ProgressDialog progressDialog;
    private EditText component;
    private SharedPreferences preferences;
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback);
        // A missing login id reads as 0.
        preferences = getSharedPreferences("userId",MODE_PRIVATE);
        userId = preferences.getInt("id", 0);
        progressDialog = new ProgressDialog(this);
        initview();
    }

    // 初始化控件
    private void initview() {
        lookrecord = (TextView) findViewById(R.id.lookrecord_feedback);
        back_feedback = (LinearLayout) findViewById(R.id.back_feedback);
        feedback_send = (LinearLayout) findViewById(R.id.send_feedback);
        component = (EditText) findViewById(R.id.test_components);
        lookrecord.setText("意见反馈");
        addListener();
    }

    // 监听器
    public void addListener() {
        back_feedback.setOnClickListener(this);
        feedback_send.setOnClickListener(this);
    }

    // 点击监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_feedback:
                finish();
                break;
            case R.id.send_feedback:
                // Only an exactly empty string is rejected; text made only of spaces still goes
                // through.
                feedbackText = component.getText().toString();

                // 对反馈签到进行判段
                if (flag == 0) {
                    // 反馈内容非空验证
                    if (feedbackText.equals("")) {
                        Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 网络情况
                    if (!HttpManager.isNetworkAvailable(getApplicationContext())) {
                        ShowUtils.showMsg(getApplicationContext(), "网络不可用!");
                        return;
                    }
                    Constant.showProgressDialog(progressDialog);
                    submitData(userId, feedbackText);
                }
                break;
        }
    }

    /**
     * 方法描述:提交意见反馈
     */
    public void submitData(int cusId, String feakCont) {
        // The request URL is built from the userId field and the feedback text. With a URL and two
        // listeners, this Volley request is a GET. The listeners run on the main thread, so they
        // can update the UI.
        StringRequest request = new StringRequest(Address.getBackUrl(userId, feakCont), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String msg = object.getString("message");
                    boolean suss = object.getBoolean("success");
                    // The server's "success" boolean decides the outcome. On true, the screen
                    // closes; on false, the server's "message" text is shown.
                    if (suss) {
                        Constant.exitProgressDialog(progressDialog);
                        ShowUtils.showMsg(getApplicationContext(), "提交成功,感谢您的反馈!");
                        finish();
                    } else {
                        Constant.exitProgressDialog(progressDialog);
                        ShowUtils.showMsg(getApplicationContext(), msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constant.exitProgressDialog(progressDialog);
                ShowUtils.showMsg(getApplicationContext(), "提交数据失败!");
            }
        });

        // A new request queue is created each time feedback is submitted.
        Volley.newRequestQueue(this).add(request);

    }

}
