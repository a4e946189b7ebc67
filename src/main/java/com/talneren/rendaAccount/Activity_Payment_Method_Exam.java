/*
 * Lets a logged-in user pay for an exam. It shows the exam name and price from the Intent, loads
 * the account balance, and on submit creates an exam order and asks the server to charge it. If
 * the server replies that the balance is too low, that reply supplies a partner id, a signing key
 * and a trade number, and the code builds and signs an Alipay order string and runs the Alipay SDK
 * on a worker thread. The SDK result returns through mHandler on the main thread, and a success
 * status is reported to the server, which can open PaySuccessActivity. The user id comes from the
 * "userId" preferences file, key "id", defaulting to 0.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.entivity.AllEntity;
import com.talneren.entivity.PlayRecordEntity;
import com.talneren.entivity.PublicEntity;
import com.talneren.entivity.UserAccountEntity;
import com.talneren.event.UpdateExamEvent;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;
import com.talneren.util.SignUtils;
import com.talneren.zhifubao.PayResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

/**
 * 支付页面
 */
public class Activity_Payment_Method_Exam extends Activity implements View.OnClickListener {

    /**
     * Views bound in initView; user_balance is filled later, when the getUserAccount request
     * answers.
     */
    private TextView submitOrder, courseName, zong_price, user_balance, reality_price;
    /**
     * Read from the launching Intent; a missing extra gives 0, and the value feeds both price
     * labels and the Alipay total_fee.
     */
    private float examPrice;
    /**
     * Read once in getIntentMessage and passed to getHttpJudge and getPaysuccessCall; the request
     * methods also reread the same preference themselves.
     */
    private int userId;
    private String name;
    private LinearLayout backSeting;
    /**
     * Taken from the "s_id" extra, default 0, and sent as subjectId when the exam order is
     * created.
     */
    private int subjectId;
    /**
     * One dialog shared by the three request methods that show it; each of their success and
     * failure callbacks dismisses it.
     */
    private ProgressDialog progressDialog;
    private boolean isHasBuyCourse, isHasBuyExam;

    /**
     * Message codes mHandler switches on; alipay sends SDK_PAY_FLAG with the SDK result string as
     * obj.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Trade number from the server's insufficient-balance reply; after a 9000 result it is sent to
     * the server as both outTradeNo and orderNo.
     */
    private String outTradeNo;
    //默认合作者Id
    private String DEFAULT_PARTNER;
    //默认安全校验码
    private String PRIVATE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_of_payment_exam);
        // getIntentMessage has to run before initView, which writes examPrice and name into the
        // labels; getUserAccount then starts the balance request straight away.
        getIntentMessage();
        initView();
        addOnClick();
        getUserAccount();

    }

    private void getIntentMessage() {
        Intent intent = getIntent();
        examPrice = intent.getFloatExtra("examPrice", 0);
        name = intent.getStringExtra("course_name");
        subjectId = intent.getIntExtra("s_id", 0);
        userId = getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id", 0);
    }

    private void initView() {
        submitOrder = (TextView) findViewById(R.id.submitOrder);
        courseName = (TextView) findViewById(R.id.courseName);
        zong_price = (TextView) findViewById(R.id.zong_price);
        user_balance = (TextView) findViewById(R.id.user_balance);
        reality_price = (TextView) findViewById(R.id.reality_price);

        progressDialog = new ProgressDialog(this);
        backSeting = (LinearLayout) findViewById(R.id.backSeting);

        // Float concatenation gives Java's float text, so 10f shows as ￥10.0 and 12.5f as ￥12.5;
        // both labels show the same amount.
        zong_price.setText("￥" + examPrice + "");
        reality_price.setText("￥" + examPrice + "");
        courseName.setText(name);
    }

    private void addOnClick() {
        backSeting.setOnClickListener(this);
        submitOrder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backSeting:
                finish();
                break;
            case R.id.submitOrder:
                // Starts the chain of order creation, then getHttpJudge, then possibly alipay.
                getHttpOrderNumber(subjectId);
                break;

            default:
                break;
        }

    }

    /**
     * 获取订单号
     */
    private void getHttpOrderNumber(int subjectId) {
        // Posts the fixed values type 3, courseId 0 and payType ALIPAY with the subject and user
        // id; on success the reply's entity supplies orderId and payType for getHttpJudge.
        Constant.showProgressDialog(progressDialog);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("type", 3);
        params.put("courseId", 0);
        params.put("subjectId", subjectId);
        params.put("payType", "ALIPAY");
        SharedPreferences preferences = getSharedPreferences("userId", Context.MODE_PRIVATE);
        int id = preferences.getInt("id", 0);
        params.put("userId", id);
        Log.i("wtf", "创建考试订单：" + Address.CREATE_EXAM_ORDER + "?" + params);
        client.post(Address.CREATE_EXAM_ORDER, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Constant.exitProgressDialog(progressDialog);
                if (!TextUtils.isEmpty(s)) {
                    try {
                        // fastjson maps the body onto AllEntity; a false success flag shows the
                        // server message and stops the chain here.
                        AllEntity allEntity = JSONObject.parseObject(s, AllEntity.class);
                        String message = allEntity.getMessage();
                        boolean success = allEntity.isSuccess();
                        if (success) {
                            PlayRecordEntity playRecordEntity = allEntity.getEntity();
                            getHttpJudge(userId, playRecordEntity.getOrderId(), playRecordEntity.getPayType());
                        } else {
                            ShowUtils.showMsg(Activity_Payment_Method_Exam.this, message);
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Constant.exitProgressDialog(progressDialog);
            }
        });
    }


    /**
     * 获取用户账户信息
     */
    private void getUserAccount() {
        // Sends page.currentPage 1 with the user id; the balance string from entity.userAccount is
        // shown exactly as the server formats it, and any failure leaves the layout's text in
        // place.
        Constant.showProgressDialog(progressDialog);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("page.currentPage", "1");
        SharedPreferences userId = getSharedPreferences("userId", Context.MODE_PRIVATE);
        int id = userId.getInt("id", 0);
        params.put("userId", id);

        Log.i("wtf", "获取用户账户信息：" + Address.GET_USER_ACCOUNT + "?" + params);
        client.post(Address.GET_USER_ACCOUNT, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Constant.exitProgressDialog(progressDialog);
                if (!TextUtils.isEmpty(s)) {
                    try {
                        UserAccountEntity userAccountEntity = new Gson().fromJson(s, UserAccountEntity.class);
                        boolean success = userAccountEntity.isSuccess();
                        if (success) {
                            String balance = userAccountEntity.getEntity().getUserAccount().getBalance();
                            user_balance.setText("账户余额：¥" + balance);

                        }


                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Constant.exitProgressDialog(progressDialog);
            }
        });
    }

    /**
     * 提交购买
     */
    private void getHttpJudge(final int userId, int orderId, final String payType) {
        // Asks the server to pay orderId from the account balance; the user id sent is the one
        // reread from preferences.
        Constant.showProgressDialog(progressDialog);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        SharedPreferences userId1 = getSharedPreferences("userId", Context.MODE_PRIVATE);
        int id = userId1.getInt("id", 0);
        params.put("userId", id);

        params.put("orderId", orderId);
        params.put("payType", payType);

        Log.i("wtf", Address.HOST_PLAN + "?" + params + "---购买");
        client.post(Address.HOST_PLAN, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Constant.exitProgressDialog(progressDialog);
                if (!TextUtils.isEmpty(s)) {
                    try {
                        AllEntity allEntity = JSONObject.parseObject(s, AllEntity.class);
                        String message = allEntity.getMessage();
                        boolean success = allEntity.isSuccess();
                        if (success) {
                            ShowUtils.showMsg(Activity_Payment_Method_Exam.this, message);
                            // finish only schedules closing, so the UpdateExamEvent post below
                            // still runs and lets EventBus subscribers refresh.
                            finish();
                            EventBus.getDefault().post(new UpdateExamEvent());
                        } else {
                            System.out.println("message:" + message);
                            //余额不足时转第三方支付
                            if (message.contains("用户账户余额不足")) {
                                PlayRecordEntity playRecordEntity = allEntity.getEntity();
                                // The keys are read through org.json from entity.keys; a missing
                                // entity, keys, partnerId or privateKey throws JSONException,
                                // which lands in the catch below, so alipay does not run.
                                org.json.JSONObject jsonObject1 = new org.json.JSONObject(s);
                                org.json.JSONObject jsonObject2 = jsonObject1.getJSONObject("entity");
                                org.json.JSONObject jsonObject = jsonObject2.getJSONObject("keys");
                                // These must be set before alipay: getOrderInfo writes
                                // DEFAULT_PARTNER into partner and seller_id, and sign uses
                                // PRIVATE.
                                DEFAULT_PARTNER = jsonObject.getString("partnerId");
                                PRIVATE = jsonObject.getString("privateKey");
                                String payType = playRecordEntity.getPayType();
                                outTradeNo = playRecordEntity.getOutTradeNo();
                                // The branch uses payType from this reply's entity, which shadows
                                // the method parameter; a null value throws into the catch, and
                                // only ALIPAY starts a payment.
                                if (payType.equals("ALIPAY")) {
                                    alipay();
                                } else if ("WEIXIN".equals(payType)) {
                                }
                            } else {
                                // Any other failure message is shown and the screen stays open.
                                ShowUtils.showMsg(Activity_Payment_Method_Exam.this, message);
                            }
                        }

                    } catch (Exception e) {
                        System.out.println("dadadasdasdasdasdas");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Constant.exitProgressDialog(progressDialog);
            }
        });
    }


    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void alipay() {
        try {
            // 订单
            String orderInfo = getOrderInfo(name, name, examPrice + "");
            // 对订单做RSA 签名
            String sign = sign(orderInfo);
            try {
                // 仅需对sign 做URL编码
                sign = URLEncoder.encode(sign, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // 完整的符合支付宝参数规范的订单信息，一定要按这个格式才能成功支付
            final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                    + getSignType();
            // payInfo is orderInfo unchanged, then the quoted URL-encoded signature, then
            // sign_type, so the signature covers exactly the text in front of &sign=.
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(Activity_Payment_Method_Exam.this);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(payInfo);
                    // pay blocks until Alipay returns, and its result string goes to mHandler so
                    // the Toasts run on the main thread.
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception ex) {
            // Exceptions from building or signing the order, such as from getOutTradeNo or
            // SignUtils, end up here; exceptions inside payThread are not caught by this block.
            ex.printStackTrace();
            Toast.makeText(this, R.string.remote_call_failed,
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Created without a Looper argument, so it binds to the thread that builds the Activity, the
     * main thread, and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(Activity_Payment_Method_Exam.this, "支付成功", Toast.LENGTH_SHORT).show();
                            // The fee sent is the fixed string 0.01 and outTradeNo fills both
                            // outTradeNo and orderNo; the server's answer decides whether
                            // PaySuccessActivity opens.
                            getPaysuccessCall(userId, "0.01", outTradeNo, "ALIPAY", outTradeNo);

                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // For 8000 and every other non-9000 status only a Toast is shown; the
                            // screen stays open and no server call is made.
                            Toast.makeText(Activity_Payment_Method_Exam.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(Activity_Payment_Method_Exam.this, "支付失败",
                                    Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows msg.obj as text.
                    Toast.makeText(Activity_Payment_Method_Exam.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    /**
     * create the order info. 创建订单信息
     */
    public String getOrderInfo(String subject, String body, String price) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + DEFAULT_PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + DEFAULT_PARTNER + "\"";

        // 商户网站唯一订单号，由商家自定义，目前暂时采用这种方式
        orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径，暂时采取这种方式
        orderInfo += "&notify_url=" + '"' + "http://pay.example/order/alipaynotify/1" + '"';

        // 接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        // 默认30分钟，一旦超时，该笔交易就会自动被关闭。
        // 取值范围：1m～15d。
        // m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
        // 该参数数值不接受小数点，如1.5h，可转换为90m。
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Each value is wrapped in double quotes and pairs are joined with &; out_trade_no comes
        // from a new getOutTradeNo call each time this runs.
        return orderInfo;
    }

    /**
     * 获取订单号
     */
    public String getOutTradeNo() {
        // Ten digits of month, day, hour, minute and second, then the text of a random int, cut to
        // 15 characters: with nextInt 987654321 the result is the ten digits plus 98765, and a
        // negative value keeps its minus sign, giving the digits plus -1234 for -123456789. Values
        // shorter than five characters make substring throw, which alipay's catch turns into the
        // remote_call_failed Toast.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * 获取签名方式
     */
    public String getSignType() {
        // Appended after the signature in payInfo, so it has to name the algorithm that sign uses.
        return "sign_type=\"RSA\"";
    }

    /**
     * 签名该订单
     */
    public String sign(String ctext) {
        // Delegates to SignUtils with the privateKey taken from the reply in getHttpJudge; PRIVATE
        // stays null until that reply has been read.
        return SignUtils.sign(ctext, PRIVATE);
    }


    /**
     * 订单支付完成回调
     */
    private void getPaysuccessCall(int userId, String fee, String outTradeNo, String payType, String orderNo) {
        // Reports the finished Alipay payment without showing the progress dialog. Success opens
        // PaySuccessActivity and finishes, and a false flag only finishes. An empty body, a parse
        // error or an HTTP failure leaves the screen open.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("totalFee", fee);
        params.put("outTradeNo", outTradeNo);
        params.put("payType", payType);
        params.put("orderNo", orderNo);
        client.post(Address.PAYSUCCESS_CALL, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        PublicEntity publicEntity = JSON.parseObject(s, PublicEntity.class);
                        boolean success = publicEntity.isSuccess();
                        if (success) {
                            Intent intent = new Intent(Activity_Payment_Method_Exam.this, PaySuccessActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            finish();
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }
}
