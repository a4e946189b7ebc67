/*
 * Checkout screen for buying a course, its exam, or both. It reads the item, prices and a package
 * flag from the launching Intent, shows the combined price and the user's balance, and on submit
 * runs a chain of server calls. The first call creates an order, and its order id feeds a second
 * call that tries to settle the order. If the reply reports a low balance, the Alipay keys and
 * trade number it carries are stored in fields. An order string is then built, signed and paid on
 * a background thread, and the result returns through mHandler, which reports success to the
 * server and opens the success screen.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.entivity.AllEntity;
import com.talneren.entivity.PlayRecordEntity;
import com.talneren.entivity.PublicEntity;
import com.talneren.entivity.UserAccountEntity;
import com.talneren.event.RefreshEvent;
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
 * 功能:选择支付方式页面
 */

public class Activity_Payment_Method extends Activity implements View.OnClickListener{
     private LinearLayout backSeting;
     private TextView zong_price,user_account,reality_price,  submitOrder,courseName;
     private RelativeLayout alipay;
     private AsyncHttpClient httpClient;
     /**
      * Both ids come from the Intent and default to 0 when the extra is absent; userId is sent in
      * the order, settle and success calls.
      */
     private int commonId,userId;
     /**
      * payType is fixed to "ALIPAY" on submit; orderNo_en is filled from the low-balance reply.
      */
     private String payType,orderNo_en;
     private ProgressDialog progressDialog;
     /**
      * Amount taken from the low-balance reply, stored before alipay() runs.
      */
     private double bankAmount;
     /**
      * These flags mirror the two checkboxes through their listeners and are read only when the
      * order request is built, so the boxes' state at submit time decides buyCourse and buyExam.
      */
     private boolean isCourseCheck,isExamCheck;
     private CheckBox pay_video_course,pay_exam_course;
    /**
     * Their sum is both the price shown on screen and the total_fee put into the Alipay order.
     */
    private float examPrice,currentPrice;
    private boolean isHasBuyCourse,isHasBuyExam,isPackage;

    //图片控件
    private ImageView courseImage;
    //图片链接地址
    private String url;
    private String sellName;
    private String detail;
    /**
     * Trade number from the low-balance reply; it is later sent as both outTradeNo and orderNo in
     * the payment-success call.
     */
    private String outTradeNo;
    /**
     * Alipay credentials taken from the "keys" object of the server reply; PRIVATE signs the
     * order, so these must be set before alipay() is called.
     */
    private String DEFAULT_PARTNER,RSA_PUBLIC,DEFAULT_SELLER,PRIVATE;
    /**
     * Message codes for mHandler: SDK_PAY_FLAG carries the PayTask result string, SDK_CHECK_FLAG
     * carries text to show.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    //课程名称
    private String name;
    private SyncHttpClient syncHttpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_of_payment);
        // getIntentMessage must run before initView, which reads the prices, name, url and package
        // flag it sets.
        getIntentMessage();
        initView();
        addOnClick();
        // Runs after initView because it uses progressDialog, which initView creates, and its
        // callback writes into user_account.
        getUserAccount();
    }

    private void getIntentMessage() {

        Intent intent= getIntent();

        commonId = intent.getIntExtra("common_Id",0);
        userId = intent.getIntExtra("user_Id",0);
        sellName=intent.getStringExtra("sellName");
        detail=intent.getStringExtra("detail");

        // Missing price extras default to 0f, so an Intent with neither price shows and charges
        // 0.0.
        examPrice = intent.getFloatExtra("examPrice",0f);
        currentPrice = intent.getFloatExtra("currentPrice",0f);
        isHasBuyCourse = intent.getBooleanExtra("isHasBuyCourse",false);
        isHasBuyExam = intent.getBooleanExtra("isHasBuyExam",false);
        // is_package switches initView to single-item mode and forces buyCourse=1 in the order
        // request; the course name then falls back to sellName when course_name is absent.
        isPackage =intent.getBooleanExtra("is_package",false);
        //获取课程名称
        name=intent.hasExtra("course_name")?intent.getStringExtra("course_name"):sellName;
        //获取图片链接
        url=intent.getStringExtra("image_url");
    }

    /**
     * 初始化控件
     */
    private void initView() {

        zong_price = (TextView) findViewById(R.id.zong_price);
        user_account = (TextView) findViewById(R.id.user_account);
        reality_price = (TextView) findViewById(R.id.reality_price);
        submitOrder = (TextView) findViewById(R.id.submitOrder);
        courseName= (TextView) findViewById(R.id.courseName);
        courseImage= (ImageView) findViewById(R.id.courseImage);

        progressDialog=new ProgressDialog(this);
        httpClient=new AsyncHttpClient();

        backSeting= (LinearLayout) findViewById(R.id.backSeting);

        // Both labels show the float sum in its default string form, e.g. currentPrice 99.0 and
        // examPrice 20.0 show "￥119.0".
        zong_price.setText("￥"+(examPrice+currentPrice));
        reality_price.setText("￥"+(examPrice+currentPrice));


        pay_video_course= (CheckBox) findViewById(R.id.pay_video_course);
        pay_exam_course= (CheckBox) findViewById(R.id.pay_exam_course);
          if(isCourseCheck){
              pay_video_course.setEnabled(false);
          }
          if(isExamCheck){
              pay_exam_course.setEnabled(false);
          }
         //监听复选框
         pay_video_course.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
             @Override
             public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 // Only flag updates happen here; nothing is sent until submit.
                 isCourseCheck=isChecked;
             }
         });
        pay_exam_course.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isExamCheck=isChecked;
            }
        });
        //判断是否打包购买
        if(isPackage){
            // In package mode both checkboxes are hidden, so buyExam is sent as 0 unless
            // isExamCheck was already true, and the name and image are shown instead, with Glide
            // loading url into courseImage.
            pay_video_course.setVisibility(View.GONE);
            pay_exam_course.setVisibility(View.GONE);
            courseImage.setVisibility(View.VISIBLE);
            courseName.setVisibility(View.VISIBLE);
            courseName.setText(name);
            //加载图片
            Glide.with(this).load(url).into(courseImage);
        }
    }

    /**
     * 添加点击事件
     */
    private void addOnClick() {
        backSeting.setOnClickListener(this);
        submitOrder.setOnClickListener(this);
    }

    /**
     * 点击事件实现
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backSeting:
                finish();
                break;
            case R.id.submitOrder:
                // Alipay is the only method offered, so payType is fixed before the order request.
                payType = "ALIPAY";
                //点击获取订单号
                getHttpOrderNumber(userId,commonId,payType);
                break;

        }
    }

    /**
     * 获取订单号
     */
    private void getHttpOrderNumber(final int userId, int courseId, String payType) {

        // The dialog is dismissed in both onSuccess and onFailure of this request.
        Constant.showProgressDialog(progressDialog);

        RequestParams params=new RequestParams();
        params.put("userId",userId);
        params.put("courseId",courseId);
        params.put("payType",payType);
        //判断是否打包购买
        if(isPackage){
            // A package always sends buyCourse=1; otherwise buyCourse follows isCourseCheck, and
            // buyExam always follows isExamCheck, e.g. a non-package order with only the exam
            // ticked sends buyCourse=0, buyExam=1.
            params.put("buyCourse",1);
        }
        else if(isCourseCheck){
            params.put("buyCourse",1);
        }else {
            params.put("buyCourse",0);
        }
        if(isExamCheck){
            params.put("buyExam",1);
        }else {
            params.put("buyExam",0);
        }
        Log.i("xm", Address.HOST_INDENT+"?"+params+"---订单号");
        httpClient.post(Address.HOST_INDENT, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Constant.exitProgressDialog(progressDialog);
                if(!TextUtils.isEmpty(responseString)){
                    try {
                        // On success the returned orderId and payType drive getHttpJudge;
                        // otherwise the server message is shown. A parse error is swallowed,
                        // leaving the dialog closed and no message.
                        AllEntity allEntity = JSONObject.parseObject(responseString, AllEntity.class);
                        String message=allEntity.getMessage();
                        if(allEntity.isSuccess()){

                            PlayRecordEntity placeDate = allEntity.getEntity();

                            getHttpJudge(userId,placeDate.getOrderId(),placeDate.getPayType());

                        }else {
                            //提示错误信息
                            ShowUtils.showMsg(Activity_Payment_Method.this,message);
                        }
                    }catch (Exception e){

                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Constant.exitProgressDialog(progressDialog);
            }
        });

    }

    /**
     * 进行订单判断
     */
    private void getHttpJudge( int userId, final int orderNo, String payType) {

        // Asks the server to settle the order just created; a success reply means it was paid
        // without a third-party payment.
        Constant.showProgressDialog(progressDialog);
        RequestParams params=new RequestParams();
        params.put("userId",userId);
        params.put("orderId",orderNo);
        params.put("payType",payType);

        Log.i("wtf",Address.HOST_PLAN+"?"+ params+"---购买");
        httpClient.post(Address.HOST_PLAN, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Constant.exitProgressDialog(progressDialog);
                if(!TextUtils.isEmpty(responseString)){
                    try {
                        AllEntity allEntity = JSONObject.parseObject(responseString, AllEntity.class);
                        String message=allEntity.getMessage();
                        if(allEntity.isSuccess()){

                            //支付成功操作
                            ShowUtils.showMsg(Activity_Payment_Method.this,message);
                            // finish() does not stop this method, so the RefreshEvent is still
                            // posted for subscribers to reload their data.
                            finish();
                            EventBus.getDefault().post(new RefreshEvent());

                        }else {
                            System.out.println("message:"+message);
                            // The low-balance case is recognised only by this substring of the
                            // server message, so the server wording must contain it exactly.
                            if(message.contains("用户账户余额不足")){
                                PlayRecordEntity placeDate = allEntity.getEntity();
                                // The order number and keys are read straight from the raw JSON
                                // path entity.orderNo and
                                // entity.keys.partnerId/publicKey/seller/privateKey; any missing
                                // key throws JSONException, caught below, and no payment starts.
                                org.json.JSONObject jsonObj= new org.json.JSONObject(responseString);
                                org.json.JSONObject  jsonOBJECT2=jsonObj.getJSONObject("entity");
                                orderNo_en = jsonOBJECT2.getString("orderNo");
                                org.json.JSONObject  jsonOBJECT=jsonOBJECT2.getJSONObject("keys");
                                DEFAULT_PARTNER=jsonOBJECT.getString("partnerId");
                                RSA_PUBLIC=jsonOBJECT.getString("publicKey");
                                DEFAULT_SELLER=jsonOBJECT.getString("seller");
                                PRIVATE=jsonOBJECT.getString("privateKey");

                                String payType = placeDate.getPayType();
                                bankAmount = placeDate.getBankAmount();
                                outTradeNo = placeDate.getOutTradeNo();

                                // Only "ALIPAY" starts a payment; a null payType throws and lands
                                // in the catch below.
                                if (payType.equals("ALIPAY")) {
                                    alipay();
                                } else {
                                   if("WEIXIN".equals(payType)) {
                                   }
                                }
                            }
                            else {
                                //提示错误信息
                                ShowUtils.showMsg(Activity_Payment_Method.this,message);
                            }
                        }
                    }catch (Exception e){
                        // Any parse or lookup failure in either branch ends here without user
                        // feedback.
                        System.out.println("dadadasdasdasdasdas");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Constant.exitProgressDialog(progressDialog);

            }
        });

    }

    public void alipay() {
        Runnable payRunnable = null;
        // The order string uses the course name as both subject and body and the same price sum
        // shown on screen, and is signed with PRIVATE.
        try {
            // 获取订单信息
            String orderInfo = getOrderInfo(name,name, String.valueOf(currentPrice+examPrice));
            // 对订单做RSA 签名
            String sign = sign(orderInfo);
    /*
     * 仅需对sign 做URL编码
     */
            try {
                // Only the signature is URL-encoded, the order text stays raw; UTF-8 is always
                // supported in Java, so the catch leaves sign unencoded only in theory.
                sign = URLEncoder.encode(sign, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
    /*
     * 完整的符合支付宝参数规范的订单信息
     */
            final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
            // payInfo has the form orderInfo&sign="<encoded>"&sign_type="RSA".
            payRunnable = new Runnable() {
                @Override
                public void run() {
                    // PayTask.pay blocks until the user finishes in the Alipay UI, hence the
                    // separate thread; the result goes to mHandler so the toasts run on the main
                    // thread.
                    PayTask alipay = new PayTask(Activity_Payment_Method.this);
                    String result = alipay.pay(payInfo);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;

                    mHandler.sendMessage(msg);
                }
            };
            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Reached if building or signing the order throws, e.g. when PRIVATE was never set.
            Toast.makeText(this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * create the order info. 创建订单信息
     */
    public String getOrderInfo(String subject, String body, String price) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + DEFAULT_PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + DEFAULT_PARTNER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + "http://notify.example/order/alipaynotify/"+1+"\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=" + "\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=" + "\"" + "1" + "\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=" + "\"utf-8\"";

        // 设置未付款交易的超时时间
        // 默认30分钟，一旦超时，该笔交易就会自动被关闭。
        // 取值范围：1m～15d。
        // m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
        // 该参数数值不接受小数点，如1.5h，可转换为90m。
        orderInfo += "&it_b_pay=" + "\"" + "30m" + "\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Each field is key="value" joined by &, and subject, body and price are inserted as
        // given, so they must not contain a double quote or & to keep the signed string well
        // formed.
        return orderInfo;
    }

    /**
     * Local trade number used only inside the signed order string; it is separate from the
     * outTradeNo field sent to the server afterwards.
     */
    public String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        // MMddHHmmss always yields 10 characters, e.g. "0312143005".
        String key = format.format(date);

        Random r = new Random();
        // The random int is appended and the first 15 characters kept, e.g. "0312143005" +
        // "1234567890" gives "031214300512345"; a negative int contributes its minus sign.
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * Created while the Activity is built on the main thread, so handleMessage runs there and may
     * touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();
                    // "9000" counts as paid and triggers the server callback, "8000" means the
                    // result is still being confirmed, and any other status, including user
                    // cancel, is shown as failure.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {


                        Toast.makeText(Activity_Payment_Method.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // The trade number from the low-balance reply is passed as both outTradeNo
                        // and orderNo.
                        getPaysuccessCall(userId,"0.01", outTradeNo,"ALIPAY",outTradeNo);
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(Activity_Payment_Method.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(Activity_Payment_Method.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }

                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows whatever text was placed in msg.obj with this code.
                    Toast.makeText(Activity_Payment_Method.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    public String sign(String content) {
        // Delegates to SignUtils with PRIVATE, which is only filled from the low-balance reply.
        return SignUtils.sign(content, PRIVATE);
    }

    private void getPaysuccessCall(int userId, String totalFee, String outTradeNo, String payType, String orderNo) {

        RequestParams params=new RequestParams();
        params.put("userId",userId);
        params.put("totalFee",totalFee);
        params.put("outTradeNo",outTradeNo);
        params.put("payType",payType);
        params.put("orderNo",orderNo);

        // A success reply opens PaySuccessActivity and closes this screen, a failure reply only
        // closes it, and a network failure leaves the screen open with no message.
        httpClient.post(Address.PAYSUCCESS_CALL, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if(!TextUtils.isEmpty(responseString)){
                    try {
                        PublicEntity publicEntity = JSON.parseObject(responseString,PublicEntity.class);
                        if(publicEntity.isSuccess()){
                            Intent intent  = new Intent(Activity_Payment_Method.this,PaySuccessActivity.class);
                            startActivity(intent);
                            finish();
                        }else{
                            finish();
                            //失败处理
                        }
                    }catch(Exception e){
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    private void getUserAccount() {
        // Unlike the other requests, this uses its own client and takes the user id from
        // SharedPreferences "userId", key "id", defaulting to 0, not from the Intent.
        Constant.showProgressDialog(progressDialog);
        AsyncHttpClient client=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        //当前页码
        params.put("page.currentPage","1");
        params.put("userId",getSharedPreferences("userId",0).getInt("id",0));
        Log.i("wtf","获取用户账户信息："+Address.GET_USER_ACCOUNT+"?"+params);
        client.post(Address.GET_USER_ACCOUNT, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Constant.exitProgressDialog(progressDialog);
                if(!TextUtils.isEmpty(responseString)){
                    try {
                        Gson gson=new Gson();
                        UserAccountEntity entity = gson.fromJson(responseString,
                                UserAccountEntity.class);
                        if(entity.isSuccess()){
                            // Reads entity.userAccount.balance; a null anywhere on that path
                            // throws, is caught, and leaves the balance label unchanged.
                            user_account.setText("账户余额：¥"+entity.getEntity().getUserAccount().getBalance());
                        }
                    }catch(Exception e){}
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Constant.exitProgressDialog(progressDialog);
            }
        });
    }

    /**
     * get the sign type we use. 获取签名方式
     *
     */
    public String getSignType() {
        // Appended last to payInfo, after the sign field.
        return "sign_type=\"RSA\"";
    }
}
