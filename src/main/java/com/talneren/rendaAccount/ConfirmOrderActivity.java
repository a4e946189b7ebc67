/*
 * Shows one course's name, price and logo fetched from the server, lets the user pick one of two
 * payment types, and on submit posts an order request whose successful result opens PayActivity.
 * onCreate reads the course id from the intent and the user id from preferences, finds the views
 * (initView also starts the course request), then wires the click handlers. The parsed course
 * response is kept in the publicEntity field and read again on submit, so submitting relies on
 * that first request having succeeded. The payType field is written by the payment rows and read
 * when the order is posted.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.entivity.AllEntity;
import com.talneren.entivity.PublicEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;

import org.apache.http.Header;

public class ConfirmOrderActivity extends Activity implements View.OnClickListener {
	private AsyncHttpClient httpClient;
	private int courseId;// 课程Id
	private int userId;// 用户Id
	private ImageView courseImage;
	private TextView courseName;
	private TextView playNum;
	private LinearLayout alipay_layout; // 支付宝
	private LinearLayout wxpay_layout; // 微信支付
	private ImageView alipay_select;
	private ImageView wxpay_select;
	private TextView submitOrder;// 正式提交订单
	private TextView zong_price, reality_price; // 总金额
	private ImageLoader imageLoader;
	private ProgressDialog progressDialog;
	private PublicEntity publicEntity;
	/**
	 * Sent as the "payType" order parameter; starts as "ALIPAY" and is switched only by the two
	 * payment rows in onClick.
	 */
	private String payType = "ALIPAY";
	private LinearLayout back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layout must be set before initView calls findViewById, and getIntentMessage must run
		// before initView because initView passes userId and courseId on to getCourseMessage.
		setContentView(R.layout.activity_confirm_order);
		getIntentMessage();
		initView();
		addOnClick();
		super.onCreate(savedInstanceState);
	}

	private void getIntentMessage() {
		courseId = getIntent().getIntExtra("courseId", 0);
		SharedPreferences userIds = getSharedPreferences("userId", MODE_PRIVATE);
		// Falls back to 0 when no id is stored; onClick treats 0 as "not logged in".
		userId = userIds.getInt("id", 0);
	}

	@SuppressWarnings("deprecation")
	public void initView() {
		progressDialog = new ProgressDialog(this);
		httpClient = new AsyncHttpClient();
		new Intent();
		imageLoader = ImageLoader.getInstance();
		courseImage = (ImageView) findViewById(R.id.courseImage);
		courseName = (TextView) findViewById(R.id.courseName);
		playNum = (TextView) findViewById(R.id.playNum);
		alipay_layout = (LinearLayout) findViewById(R.id.alipay_layout);
		wxpay_layout = (LinearLayout) findViewById(R.id.wxpay_layout);
		alipay_select = (ImageView) findViewById(R.id.alipay_select);
		wxpay_select = (ImageView) findViewById(R.id.wxpay_select);
		submitOrder = (TextView) findViewById(R.id.submitOrder);
		zong_price = (TextView) findViewById(R.id.zong_price);
		reality_price = (TextView) findViewById(R.id.reality_price);
		back = (LinearLayout)findViewById(R.id.backSeting);
		// Issued only after every view is found, because the success callback writes straight into
		// courseName, the price views and courseImage.
		getCourseMessage(userId, courseId);
	}

	public void getCourseMessage(int userId, int courseId) {
		RequestParams params = new RequestParams();
		params.put("courseId", courseId);
		params.put("userId", userId);
		Log.i("lala", Address.COURSE_XQ+"?"+params+"--------------获取课程信息");
		httpClient.post(Address.COURSE_XQ, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The dialog opened here is closed in both onSuccess and onFailure, so it
						// does not stay up on either outcome.
						Constant.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						Constant.exitProgressDialog(progressDialog);
						try {
							if (!TextUtils.isEmpty(arg2)) {
								// Stored in the field rather than a local so onClick and the order
								// callback can read the course later; total and actual price both
								// show the same currentprice, e.g. 99 becomes "￥ 99".
								publicEntity = JSON.parseObject(arg2,
										PublicEntity.class);
								courseName.setText(publicEntity.getEntity()
										.getCourse().getName());
								zong_price.setText("￥ "
										+ publicEntity.getEntity().getCourse()
												.getCurrentprice());
								reality_price.setText("￥ "
										+ publicEntity.getEntity().getCourse()
												.getCurrentprice());
								// Full image address is IMAGE_NET with the course's logo path
								// appended.
								imageLoader.displayImage(
										Address.IMAGE_NET
												+ publicEntity.getEntity()
														.getCourse()
														.getCourseLogo(),
										courseImage, ShowUtils.getDisPlay());
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						Constant.exitProgressDialog(progressDialog);
					}
				});

	}

	public void addOnClick() {
		submitOrder.setOnClickListener(this);
		alipay_layout.setOnClickListener(this);
		wxpay_layout.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backSeting:
			finish();
			break;
		case R.id.submitOrder:
			// Replaces the intent's courseId with the id from the fetched course before ordering.
			courseId = publicEntity.getEntity().getCourse().getCourseId();
			// A stored user id of 0 means no login, so the order is not sent and a login toast is
			// shown instead.
			if (userId != 0) {
				getHttpOrderNumber(userId, courseId, payType);
			} else {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.alipay_layout:
			// The two rows behave like a radio pair: picking one sets payType and swaps the
			// selected and not-selected backgrounds on both indicators.
			payType = "ALIPAY";
			alipay_select.setBackgroundResource(R.drawable.pay_selected);
			wxpay_select.setBackgroundResource(R.drawable.pay_not_selected);
			break;
		case R.id.wxpay_layout:
			payType = "WEIXIN";
			wxpay_select.setBackgroundResource(R.drawable.pay_selected);
			alipay_select.setBackgroundResource(R.drawable.pay_not_selected);
			break;
		}
	}

	/**
	 * 创建订单的方法
	 * 
	 * @param userId
	 * @param courseId
	 * @param payType
	 */
	private void getHttpOrderNumber(int userId, int courseId, String payType) {
		// Shown right away rather than in onStart; both callbacks below dismiss it.
		Constant.showProgressDialog(progressDialog);
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("courseId", courseId);
		params.put("payType", payType);
		// Both purchase flags are always sent as "1".
		params.put("buyCourse", "1");
		params.put("buyExam", "1");
		Log.i("lala", Address.HOST_INDENT+"?"+params+"-----------創建訂單的方法------------");
		httpClient.post(Address.HOST_INDENT, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						Constant.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(arg2)) {
							try {
								// This local AllEntity shadows the publicEntity field; the
								// "publicEntity" extra carries the order result, while
								// "courseprice" comes from the field through
								// ConfirmOrderActivity.this. Passing it via putExtra requires
								// AllEntity to be Serializable or Parcelable.
								AllEntity publicEntity = JSONObject.parseObject(
										arg2, AllEntity.class);
								String message = publicEntity.getMessage();
								boolean success = publicEntity.isSuccess();
								if (success) {
									Intent intent = new Intent(
											ConfirmOrderActivity.this,
											PayActivity.class);
									intent.putExtra("publicEntity",
											publicEntity);
									intent.putExtra(
											"courseprice",
											ConfirmOrderActivity.this.publicEntity
													.getEntity().getCourse()
													.getCurrentprice());
									startActivity(intent);
								} else {
									// When the server reports no success, its own message is shown
									// as the toast.
									Toast.makeText(ConfirmOrderActivity.this,
											message, Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						Constant.exitProgressDialog(progressDialog);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the "isbackPosition" flag in the preferences file of the same name; commit writes
		// it synchronously before the activity finishes being destroyed.
		SharedPreferences shbp = getSharedPreferences("isbackPosition", MODE_PRIVATE);
		shbp.edit().putBoolean("isbackPosition", false).commit();
	}
}
