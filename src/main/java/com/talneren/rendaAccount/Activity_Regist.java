/*
 * Runs a sign-up screen that collects name, phone, email, password and a two-level order source,
 * checks some of them locally and posts them to the server. On creation it asks the server whether
 * SMS verification is on, which decides whether the SMS field is shown and required. It also draws
 * a four-digit picture code that the user must retype. Requesting an SMS takes two posts in
 * sequence, one fetching a sign for the phone number and one sending that sign with the picture
 * code, after which a sixty-second countdown blocks further requests. The first-level order must
 * be picked before the second-level list can be loaded, and both lists share one bottom dialog.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.toolbox.StringRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.entivity.EntityPublic;
import com.talneren.entivity.PublicEntity;
import com.talneren.entivity.StringEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ConstantUtils;
import com.talneren.util.HttpManager;
import com.talneren.util.ScreenUtil;
import com.talneren.util.ShowUtils;
import com.talneren.util.StringUtil;
import com.talneren.util.ValidateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;

/**
 * 注册
 */
public class Activity_Regist extends Activity implements View.OnClickListener{
	private ProgressDialog dialog;//注册ProgressDialog提示框
	private String email, real, nick, phone_number, passWork, affirm_passWork, MSM, firstOrderName, secondOrderName;//邮箱,真实姓名,昵称,手机号,密码,确认密码,短信验证码,一级订单名称,二级订单名称
	private EditText Edit_nick, Edit_real, Edit_Phone_number, Edit_affirm_passWork, Edit_passWork, Edit_email,verification_code_edit;//昵称,真实姓名,手机号,确认密码,密码,邮箱,手机验证码
	/**
	 * Both ids stay 0 until an entry is picked from the list dialog; the level2 click treats a
	 * first-order id of 0 or less as nothing chosen.
	 */
	private int firstOrderId, secondOrderId;//一级订单id和二级订单id
	private CheckBox imagecheck;//阅读协议check
	private ImageView Image_back;//返回
	private String code;//图形验证码
	private Button Button_register;//注册
	private TextView read_privacy;//阅读协议
	private StringRequest StringRequest;
	/**
	 * Built on first use in showBottomAlertDialog and reused for both order lists after that.
	 */
	private Dialog bottom_choice_dialog;
	private TextView level1,level2,get_obtain_code,image_code;//一级订单,二级订单,获取验证码,图形验证码
	private EditText image_code_edit;//图形验证码
	/**
	 * Set true only after the server accepts an SMS request, and cleared when the countdown
	 * finishes; while it is true, taps on the get-code view do nothing.
	 */
	private boolean isCountdown;//是否是倒计时
	private LinearLayout layout_code;//短信验证码布局
	/**是否使用短信验证码的开关**/
	private boolean MSMSwitch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		initView();
	}

	private void initView() {
		layout_code = (LinearLayout) findViewById(R.id.code);
		dialog = new ProgressDialog(this);
		Edit_email = (EditText) findViewById(R.id.Edit_email);
		level1 = (TextView) findViewById(R.id.level1);
		level2 = (TextView) findViewById(R.id.level2);
		read_privacy = (TextView) findViewById(R.id.read_privacy);
		Edit_real = (EditText) findViewById(R.id.Edit_real);
		Edit_nick = (EditText) findViewById(R.id.Edit_nick);
		verification_code_edit = (EditText) findViewById(R.id.verification_code_edit);
		Edit_Phone_number = (EditText) findViewById(R.id.Edit_Phone_number);
		Edit_passWork = (EditText) findViewById(R.id.Edit_passWork);
		image_code_edit = (EditText) findViewById(R.id.image_code_edit);
		Edit_affirm_passWork = (EditText) findViewById(R.id.Edit_affirm_passWork);
		Button_register = (Button) findViewById(R.id.Button_register);
		get_obtain_code = (TextView) findViewById(R.id.get_obtain_code);
		imagecheck = (CheckBox) findViewById(R.id.imagecheck);
		Image_back = (ImageView) findViewById(R.id.back);
		image_code = (TextView) findViewById(R.id.image_code);
		Button_register.setOnClickListener(this);
		Image_back.setOnClickListener(this);
		level1.setOnClickListener(this);
		level2.setOnClickListener(this);
		get_obtain_code.setOnClickListener(this);

		// The switch is fetched asynchronously, so initView carries on and returns before the
		// answer arrives.
		MSMSwitch();
		//文字高亮
		read_privacy.setText(
				StringUtil.setTextColorPositionBuilder(StringUtil.setTextColorPosition("我已阅读并完全接受服务协议",getResources().getColor(R.color.color_5E6EC0),9
						, 13),StringUtil.setTextColorPosition("和隐私政策",getResources().getColor(R.color.color_5E6EC0),1, 5)));
		//用户协议
		read_privacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Activity_Regist.this,UserAgreementActivity.class));
			}
		});
		// A fresh code is drawn here and on every tap of image_code; both the SMS request and the
		// register check compare the typed text with the current value of this field.
		code = getCode();
		image_code.setText(code);
		image_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				code = getCode();
				image_code.setText(code);
			}
		});
	}

	/**
	 * Returns a random number from 0 to 9999, left-padded with zeros to four characters. For
	 * example, if nextInt gives 42 the builder holds "42", temp is 2, the loop runs 4 - 2 = 2
	 * times and the result is "0042"; a value such as 9876 needs no padding.
	 */
	private String getCode() {
		Random random = new Random();
		StringBuilder result = new StringBuilder(String.valueOf(random
				.nextInt(10000)));
		int temp = 0;
		temp = result.length();
		if (temp < 4) {
			for (int i = 1; i <= 4 - temp; i++) {
				result.insert(0, "0");
			}
		}
		return result.toString();
	}

	@Override
	public void onClick(View v) {
		// Dispatches clicks from the back arrow, the get-code view, the register button and the
		// two order fields; the agreement text has its own listener set in initView.
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			//点击获取验证码按钮
			case R.id.get_obtain_code:
				// Phone and picture code are checked before any network call, and each failed
				// check shows its message and returns. The picture code must match exactly as a
				// string, so "42" does not match a code of "0042".
				String num = Edit_Phone_number.getText().toString().trim();
				// 如果不是正在倒计时，可以获取倒计时
				if (!isCountdown) {
					// 电话号码合不合法
					if (TextUtils.isEmpty(num)) {
						ConstantUtils.showMsg(Activity_Regist.this, "请输入手机号");
						return;
					} else if (!ValidateUtil.isMobile(num)) {
						ConstantUtils.showMsg(Activity_Regist.this, "请输入正确的手机号");
						return;
					}
					String numImage=image_code_edit.getText().toString().trim();
					if (TextUtils.isEmpty(numImage)) {
						ConstantUtils.showMsg(Activity_Regist.this, "请输入图形验证码");
						return;
					}else if(!code.equals(numImage)){
						ConstantUtils.showMsg(Activity_Regist.this, "图形验证码错误");
						return;
					}
					// Starts the two-step SMS request; the countdown begins only once the second
					// step reports success.
					getPhoneKay(num, numImage);
				}
				break;
			case R.id.Button_register://注册
				// Without a network only a message is shown, and none of the fields are read.
				if (!HttpManager.isNetworkAvailable(getApplicationContext())) {
					ShowUtils.showMsg(this, "网络不可用,请检查网络");
					return;
				} else {
					email = Edit_email.getText().toString().trim();
					phone_number = Edit_Phone_number.getText().toString().trim();

					passWork = Edit_passWork.getText().toString().trim();
					affirm_passWork = Edit_affirm_passWork.getText().toString().trim();
					nick = Edit_nick.getText().toString().trim();
					real = Edit_real.getText().toString().trim();
					MSM = verification_code_edit.getText().toString().trim();
					// Checks run in order and only the first failing one shows its message;
					// nothing is sent unless every check passes. The SMS code is required only
					// while MSMSwitch is true, and the agreement box must be ticked.
					if (TextUtils.isEmpty(real)) {
						ShowUtils.showMsg(Activity_Regist.this, "请输入真实姓名");
					} else if (TextUtils.isEmpty(phone_number)) {
						ShowUtils.showMsg(Activity_Regist.this, "请输入手机号");
					} else if (!ValidateUtil.isMobile(phone_number)) {
						ConstantUtils.showMsg(Activity_Regist.this, "请输入正确的手机号");
						return;
					} else if (MSMSwitch && TextUtils.isEmpty(MSM)) {
						ShowUtils.showMsg(Activity_Regist.this, "请输入验证码");
					} else if (!code.equals(image_code_edit.getText().toString().trim())) {
						ConstantUtils.showMsg(Activity_Regist.this, "图形验证码错误");
					} else if (!imagecheck.isChecked()) {
						ShowUtils.showMsg(Activity_Regist.this, "请同意服务协议");
					}else {
						// The order ids and names are whatever the dialogs last set, which is 0
						// and null when nothing was picked.
						register(nick, real, phone_number, email, passWork, affirm_passWork, firstOrderId, firstOrderName
								, secondOrderId, secondOrderName, MSM);
					}
				}
				break;
			case R.id.level1:
				getFirstOrder();
				break;
			case R.id.level2:
				// The second-level list is requested with the chosen first-level id, so it cannot
				// be loaded before a first-level pick.
				if (firstOrderId > 0) {
					getSecondOrder(firstOrderId);
				} else {
					ShowUtils.showMsg(this, "请选择一级订单");
				}
				break;
		}
	}

	// 注册的接口
	private void register(String nick, String realname, String phone_number, String email, String userPassword, String confirmPwd,
	                      int firstOrderSourceId, String firstOrderSourceName, int secondOrderSourceId,
	                      String secondOrderSourceName, String mobileCode) {
		// Shows the progress dialog; both callbacks below close it before doing anything else.
		Constant.showProgressDialog(dialog);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("nickname", nick);
		params.put("realname", realname);
		params.put("mobile", phone_number);
		params.put("email", email);
		params.put("userPassword", userPassword);
		params.put("confirmPwd", confirmPwd);
		params.put("firstOrderSourceId", firstOrderSourceId);
		params.put("firstOrderSourceName", firstOrderSourceName);
		params.put("secondOrderSourceId", secondOrderSourceId);
		params.put("secondOrderSourceName", secondOrderSourceName);
		params.put("mobileCode", mobileCode);
		Log.i("wtf", "REGISTER：" + Address.REGISTER);
		client.post(Address.REGISTER, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
			                      String responseString) {
				Constant.exitProgressDialog(dialog);
				// An empty body leaves the screen as it is with no message. Otherwise the body is
				// parsed as PublicEntity: when its success flag is set, the server message is
				// shown and the login screen replaces this one; if not, the server message is
				// shown and the user stays on the form.
				if (!TextUtils.isEmpty(responseString)) {
					PublicEntity publicEntity = JSON.parseObject(responseString, PublicEntity.class);
					if (publicEntity.isSuccess()) {
						ShowUtils.showMsg(Activity_Regist.this, publicEntity.getMessage());
						Constant.exitProgressDialog(dialog);
						Intent intent = new Intent(Activity_Regist.this, Activity_Login.class);
						startActivity(intent);
						finish();
					} else {
						ShowUtils.showMsg(Activity_Regist.this, publicEntity.getMessage());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
			                      String responseString, Throwable throwable) {
				Constant.exitProgressDialog(dialog);
				ShowUtils.showMsg(Activity_Regist.this, "注册失败,请稍后再试！");
			}
		});

	}

	/**
	 * 获取一级订单
	 */
	private void getFirstOrder() {
		// Loads the first-level list. On failure, or on an empty or unsuccessful reply, the
		// progress dialog just closes and no list is shown.
		Constant.showProgressDialog(dialog);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(Address.GET_FIRST_ORDER, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {
				Constant.exitProgressDialog(dialog);
			}

			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseString) {
				Constant.exitProgressDialog(dialog);
				if (!TextUtils.isEmpty(responseString)) {
					PublicEntity publicEntity = JSON.parseObject(responseString, PublicEntity.class);
					if (publicEntity.isSuccess()) {
						// Copies the returned items into a new list and opens the dialog only when
						// there is at least one item.
						if (publicEntity.getEntity().getFirstOrderSource() != null && publicEntity.getEntity().getFirstOrderSource().size() > 0) {
							List<EntityPublic> entityPublicList = new ArrayList<>();
							int size = publicEntity.getEntity().getFirstOrderSource().size();
							for (int position=0;position<size;position++){
								entityPublicList.add(publicEntity.getEntity().getFirstOrderSource().get(position));
							}
							showBottomAlertDialog(entityPublicList, "一级订单");
						}
					}
				}
			}
		});
	}

	/**
	 * 获取二级订单
	 */
	private void getSecondOrder(int firstOrderId) {
		Constant.showProgressDialog(dialog);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The chosen first-level id is sent as a query parameter of this GET.
		params.put("firstOrderId", firstOrderId);
		Log.i("wtf", "GET_SECOND_ORDER：" + Address.GET_SECOND_ORDER + "?" + params);
		client.get(Address.GET_SECOND_ORDER, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {
				Constant.exitProgressDialog(dialog);
			}

			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseString) {
				Constant.exitProgressDialog(dialog);
				if (!TextUtils.isEmpty(responseString)) {
					PublicEntity publicEntity = JSON.parseObject(responseString, PublicEntity.class);
					if (publicEntity.isSuccess()) {
						// Same flow as the first level but reading secondOrderSourceList; the
						// title passed to the dialog is what later marks a pick as second-level.
						if (publicEntity.getEntity().getSecondOrderSourceList() != null && publicEntity.getEntity().getSecondOrderSourceList().size() > 0) {
							List<EntityPublic> entityPublicList = new ArrayList<>();
							int size = publicEntity.getEntity().getSecondOrderSourceList().size();
							for (int position=0;position<size;position++){
								entityPublicList.add(publicEntity.getEntity().getSecondOrderSourceList().get(position));
							}
							showBottomAlertDialog(entityPublicList, "二级订单");
						}
					}
				}
			}
		});
	}

	/**
	 * 显示底部弹出框
	 */
	private void showBottomAlertDialog(final List<EntityPublic> list, String title) {
		// The dialog and its layout are made once; later calls reuse them and only replace the
		// title, adapter and click listener.
		if(bottom_choice_dialog ==null){
			bottom_choice_dialog = new Dialog(this, R.style.custom_dialog);
			bottom_choice_dialog.setContentView(R.layout.dialog_show_bottom);
		}
		ListView listView = (ListView) bottom_choice_dialog.findViewById(R.id.play_list_view);
		final TextView titleView = (TextView) bottom_choice_dialog.findViewById(R.id.title);
		titleView.setText(title);
		listView.setAdapter(new ListAdapter(this, list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				bottom_choice_dialog.cancel();
				bottom_choice_dialog.dismiss();
				// A pick is routed by comparing the title text, so this string must match the
				// title passed by getSecondOrder, and any other title is handled as first-level.
				if(titleView.getText().equals("二级订单")){
					secondOrderName = list.get(position).getName();
					secondOrderId = list.get(position).getId();
					level2.setText(secondOrderName);
				}else{
					// Picking a different first-level entry clears the second-level choice,
					// because that choice belonged to the old parent; picking the same entry again
					// keeps it. For example, with first id 3 and second id 7 chosen, picking first
					// id 5 resets the second id to 0 and its label to empty, while picking 3 again
					// leaves 7.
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
		// Width, animation and bottom gravity are applied after show(), which stretches the dialog
		// across the screen width and docks it at the bottom.
		bottom_choice_dialog.show();
		WindowManager.LayoutParams layoutParams = bottom_choice_dialog.getWindow().getAttributes();
		layoutParams.width = ScreenUtil.getInstance(this).getScreenWidth();
		bottom_choice_dialog.getWindow().setAttributes(layoutParams);
		bottom_choice_dialog.getWindow().setWindowAnimations(R.style.dialogStyle);
		bottom_choice_dialog.getWindow().setGravity(Gravity.BOTTOM);
	}

	/**
	 * Shows each item's name in a single text row; it reads the list it was given and does not
	 * copy it.
	 */
	static class ListAdapter extends BaseAdapter {
		private List<EntityPublic> list;
		private Context context;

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
			// The row id is just the position, not the item's own id; the click handler takes the
			// id from the list instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycles rows: a new row is inflated and its TextView cached in the tag only when no
			// view is offered for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_play_list, parent, false);
				holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.item_name.setText(list.get(position).getName());
			return convertView;
		}

		static class ViewHolder {
			TextView item_name;
		}
	}

	/**
	 * 获取手机key
	 * @param mobile
	 */
	private void getPhoneKay(final String mobile, final String randomCode) {
		// First step of the SMS request: posts the phone number and platform, and on a successful
		// reply passes the returned entity string to getVerificationCode as the sign.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("mobileType", "Android");
		Log.i("lala", Address.PHONEKAY + "?" + params + "--------------"+"获取手机KAY");
		client.post(Address.PHONEKAY, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
			                      String responseString) {
				// A parse error is caught and ignored, and a failed request reaches the empty
				// onFailure, so in those cases nothing is shown and no SMS is requested.
				if (!TextUtils.isEmpty(responseString)) {
					try {
						StringEntity stringEntity = JSON.parseObject(responseString, StringEntity.class);
						String mag = stringEntity.getMessage();
						if (stringEntity.isSuccess()) {
							String sign = stringEntity.getEntity();
							getVerificationCode(mobile, sign, randomCode);
						} else {
							ConstantUtils.showMsg(Activity_Regist.this, mag);
						}
					} catch (Exception e) {

					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
			                      String responseString, Throwable throwable) {
			}

		});
	}

	/**
	 *获取验证码
	 * @param mobile
	 */
	private void getVerificationCode(String mobile, String sign, String randomCode) {
		// Second step: sends the phone number, the sign from the first step, the picture code the
		// user typed and the register send type.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("mobileType", "Android");
		params.put("sign", sign);
		params.put("randomCode", randomCode);
		params.put("sendType", "register");
		Log.i("lala", Address.GETMSM + "?" + params + "--------------"+"获取手机验证码");
		client.post(Address.GETMSM, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
			                      String responseString) {
				if (!TextUtils.isEmpty(responseString)) {
					try {
						JSONObject object = JSON.parseObject(responseString);
						String mag = object.getString("message");
						// On success isCountdown is set before the timer starts, so any tap during
						// the countdown is ignored by onClick.
						if (object.getBoolean("success")) {
							// 获取手机验证码成功
							ConstantUtils.showMsg(Activity_Regist.this, mag);
							isCountdown = true;
							startTheard();
							Log.i("lala", "真----"+"获取手机验证码");
						} else {
							Log.i("lala", "假----"+"获取手机验证码");
							ConstantUtils.showMsg(Activity_Regist.this, mag);
						}
					} catch (Exception e) {

					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
			                      String responseString, Throwable throwable) {
				ConstantUtils.showMsg(Activity_Regist.this, "网络请求失败");
			}

		});
	}

	/**
	 * 倒计时
	 */
	private void startTheard(){
		// Runs for 60000 ms with a tick every 1000 ms, and each tick shows the remaining whole
		// seconds, so 59400 ms left shows 59. When it finishes the label is restored and
		// isCountdown is cleared, which allows a new request.
		CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {
			// 在(整个倒计时周期内)每隔countDownInterval时间调用一次
			@Override
			public void onTick(long millisUntilFinished) {
				get_obtain_code.setText("重新获取" + millisUntilFinished
						/ 1000 + "秒");
			}

			// 计时完毕时触发
			@Override
			public void onFinish() {
				get_obtain_code.setText("获取验证码");
				isCountdown = false;
			}
		};
		countDownTimer.start();
	}
	/**
	 * Asks the server whether SMS verification is enabled. The reply's success flag turns the
	 * switch and the SMS layout on; any other parsed reply turns both off. An empty reply or a
	 * failed request leaves the switch and the layout unchanged.
	 */
	public void MSMSwitch() {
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
					}else {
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
