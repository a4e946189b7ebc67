/*
 * Lets the user edit the nickname stored under "userName" and posts it, with the stored user id,
 * to the nickname endpoint. When the server reports success, the nickname is saved locally and
 * returned to the caller under "nickName" in the result intent. The progress dialog is shown
 * before the request and dismissed in both callbacks. Empty or whitespace-only input never reaches
 * the network.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.entivity.PublicEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;

import org.apache.http.Header;

/**
 * 修改昵称: 成功后写入 userName 并把 nickName 返回给调用者.
 */
public class ModifyNicknameActivity extends Activity implements View.OnClickListener {
    private EditText nickname_edit;
    /**
     * One dialog per activity, shown by modifyNickName and dismissed by its response callbacks.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);
        progressDialog = new ProgressDialog(this);
        nickname_edit = (EditText) findViewById(R.id.nickname_edit);
        // Prefills the saved nickname, or an empty field when none is stored.
        nickname_edit.setText(getSharedPreferences("userName", MODE_PRIVATE).getString("userName", ""));
        findViewById(R.id.nickname_back).setOnClickListener(this);
        findViewById(R.id.nickname_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nickname_back:
                finish();
                break;
            case R.id.nickname_save:
                // Trimming makes "   " count as empty and keeps outer spaces out of the request
                // and the stored value.
                String nickName = nickname_edit.getText().toString().trim();
                if (TextUtils.isEmpty(nickName)) {
                    ShowUtils.showMsg(this, "昵称不能为空");
                } else {
                    modifyNickName(nickName);
                }
                break;
        }
    }

    private void modifyNickName(final String nickName) {
        Constant.showProgressDialog(progressDialog);
        RequestParams params = new RequestParams();
        // Sends 0 as the user id when no id has been saved.
        params.put("userId", getSharedPreferences("userId", MODE_PRIVATE).getInt("id", 0));
        params.put("nickname", nickName);
        // The handler is created on the main thread, so its callbacks can touch views and dialogs
        // directly.
        new AsyncHttpClient().post(Address.MODIFY_NICK_NAME, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Constant.exitProgressDialog(progressDialog);
                // On an empty body the dialog is already closed; the user sees no message and the
                // screen stays open.
                if (TextUtils.isEmpty(responseString)) {
                    return;
                }
                try {
                    PublicEntity publicEntity = JSON.parseObject(responseString, PublicEntity.class);
                    if (publicEntity.isSuccess()) {
                        // The local copy changes only after the server confirms. commit writes
                        // synchronously, so the value is stored before the result is returned.
                        getSharedPreferences("userName", MODE_PRIVATE).edit().putString("userName", nickName).commit();
                        Intent intent = new Intent();
                        intent.putExtra("nickName", nickName);
                        // The caller gets RESULT_OK with "nickName". Leaving through the back
                        // button sets no result, so the caller sees RESULT_CANCELED.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ShowUtils.showMsg(ModifyNicknameActivity.this, publicEntity.getMessage());
                    }
                } catch (Exception e) {
                    // Parse errors are only printed; no message is shown to the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Constant.exitProgressDialog(progressDialog);
                ShowUtils.showMsg(ModifyNicknameActivity.this, "修改失败");
            }
        });
    }
}
