/*
 * Settings screen that shows and edits locally stored preferences, clears the app's cache folder,
 * checks for a newer app version and opens related screens. The "numb" preferences hold a chosen
 * count under select_number and a checkbox flag under isboolean. onStart rereads them each time
 * the screen becomes visible, and the checkbox listener writes the flag back at once. The cache
 * size is measured once in initView and reused as the dialog text; the clear button empties both
 * the folder and the size label. The version check downloads a short reply of the form name,url
 * and compares the name with the installed versionName read in onCreate.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;
import com.talneren.util.StringUtil;

import java.io.File;

import org.apache.http.Header;

//先开始onCreate 然后 接着就开始onStart
public class Activity_Setting extends Activity implements View.OnClickListener {
	private LinearLayout backSeting, cleanload, loadnumb, newsofware,feedbacklayout,
			aboutlayout;
	private TextView yunxu;
	private TextView loadnum;
	private Dialog dialog;
	private LayoutInflater inflater;
	private File files;
	private String formetFileSize;
	/**
	 * Byte count of the cache folder, measured once when the views are set up.
	 */
	long cacheSize;
	private SharedPreferences preferences;
	private int selectNumber;
	   private PackageManager manager;
	   private PackageInfo info;
	private ProgressDialog progressDialog;
	private CheckBox shezhi_cbtn;
	private boolean isboolean;
	private boolean isok;
	private int userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) { //1
		  Log.i("info", "onCreate");
		  manager = getPackageManager();
	        try {
				// Package info is read before the layout is set so getUpgradeInfo can later
				// compare the installed versionName.
				info = manager.getPackageInfo(getPackageName(),  PackageManager.GET_CONFIGURATIONS);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		progressDialog = new ProgressDialog(Activity_Setting.this);
		initView();
		addListener();
		// preferences must be assigned before onStart, because its setChecked call can fire the
		// checkbox listener that writes through this field.
		preferences = getSharedPreferences("numb", MODE_PRIVATE);
		selectNumber = preferences.getInt("select_number", 2);
	}

	@Override
	protected void onStart() {//2
		preferences = getSharedPreferences("numb", MODE_PRIVATE);
		// Reread on every start so a count chosen in Activity_Loadnumber shows on return; a
		// missing key gives the default 2.
		selectNumber = preferences.getInt("select_number", 2);
		
		isok = preferences.getBoolean("isboolean", false);
		if(!isok){
			shezhi_cbtn.setChecked(false);
		}else{
			shezhi_cbtn.setChecked(true);
		}
		
		// A stored 0 is displayed as 2, the same as the default; any other value is shown as is,
		// so a stored 3 shows "3".
		if (selectNumber == 0) {
			yunxu.setText("2");
		} else {
			yunxu.setText(selectNumber+"");
		}
		super.onStart();
	}

	// 控件初始化
	public void initView() {
		backSeting = (LinearLayout) findViewById(R.id.backSeting);
		yunxu = (TextView) findViewById(R.id.yunxu);
		loadnum = (TextView) findViewById(R.id.loadnum);
		shezhi_cbtn=(CheckBox) findViewById(R.id.shezhi_cbtn);
		
		shezhi_cbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The flag is saved with commit on every change, which writes it synchronously
				// before the listener returns.
				if(shezhi_cbtn.isChecked()){
					isboolean=true;
				}else{
					isboolean=false;
				}
				SharedPreferences.Editor edit = preferences.edit();
				edit.putBoolean("isboolean", isboolean);
				edit.commit();
			}
		});
		
		cleanload = (LinearLayout) findViewById(R.id.cleanload);
		loadnumb = (LinearLayout) findViewById(R.id.loadnumb);
		newsofware = (LinearLayout) findViewById(R.id.newsofware);
		//意见反馈
		feedbacklayout=(LinearLayout) findViewById(R.id.feedbacklayout);
		//关于
		aboutlayout=(LinearLayout) findViewById(R.id.aboutlayout);

		// Exceptions from measuring or formatting the folder are only printed, leaving the size
		// label as the layout defined it.
		try {
			files = getCacheDir();
			cacheSize = StringUtil.getFolderSize(files);
			formetFileSize = StringUtil.FormetFileSize(cacheSize);
			loadnum.setText(formetFileSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 初始化监听
	public void addListener() {
		backSeting.setOnClickListener(this);
		cleanload.setOnClickListener(this);
		loadnumb.setOnClickListener(this);
		newsofware.setOnClickListener(this);
		feedbacklayout.setOnClickListener(this);
		aboutlayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backSeting:// 返回点击事件
            finish();
			break;
		case R.id.cleanload:// 清理缓存点击事件
			// A blank size label, as left after clearing on this screen, gives the no-cache
			// message instead of opening the dialog.
			if(loadnum.getText().equals("")){
				Toast.makeText(Activity_Setting.this,"无缓存数据", Toast.LENGTH_SHORT).show();
				return;
			}else{
				showDialog();
			}	
			break;
		case R.id.loadnumb: // 允许联网点击事件
			startActivity(new Intent(Activity_Setting.this,Activity_Loadnumber.class));
			break;
		case R.id.newsofware: // 升级软件点击事件
			getUpgradeInfo();
			break;
		case R.id.feedbacklayout: // 意见反馈点击事件
			// A stored id of 0, which is also the default when none is saved, counts as not logged
			// in and leads to the login prompt.
			userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("id", 0);
			if (userId != 0) {
				startActivity(new Intent(Activity_Setting.this,Activity_Feedback.class));
			} else {
				ShowUtils.showDiaLog(Activity_Setting.this, "温馨提示", "您还没有登陆，请前去登录!",Activity_Login.class);
			}
			break;
		case R.id.aboutlayout: // 关于点击事件
			startActivity(new Intent(Activity_Setting.this,Activity_About.class));
			break;
		}
	}
	
	//自定义提示对话框
	public void showDialog() {
	    inflater = LayoutInflater.from(Activity_Setting.this);
		View layout = inflater.inflate(R.layout.dialog_show, null);
		//设置屏幕宽度
		WindowManager systemService = (WindowManager) getSystemService(WINDOW_SERVICE);
		int width = systemService.getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// The dialog takes two thirds of the screen width, with the division done first: a 1000
		// pixel screen gives 333 * 2 = 666.
		params.width=(width/3)*2;
		layout.setLayoutParams(params);		
		dialog = new Dialog(this, R.style.custom_dialog);
		dialog.setContentView(layout);		
		dialog.show();
		Button sure = (Button) layout.findViewById(R.id.dialogbtnsure);
		TextView describe = (TextView) layout.findViewById(R.id.textmessage); // 描述
		TextView title = (TextView) layout.findViewById(R.id.texttitles); // 标题
		// The text reuses the size measured in initView rather than measuring again.
		describe.setText("缓存数据:" + formetFileSize);
		title.setText("确定清空?");
		sure.setOnClickListener(new View.OnClickListener() {
			// 确定点击事件
			@Override
			public void onClick(View v) {	
				// Deletes under the same cache directory measured in initView, then blanks the
				// label so the next tap on cleanload reports no cache.
				StringUtil.deleteFolderFile(files.getAbsolutePath(), true);
				loadnum.setText("");
				dialog.cancel();
			}
		});
		// 取消点击事件
		Button cancle = (Button) layout.findViewById(R.id.dialogbtncancle);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	
	/**
	 * 升级          
	 */
	private void getUpgradeInfo(){
		new AsyncHttpClient().get("http://update.example/static/app/v4.txt", new TextHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				Constant.showProgressDialog(progressDialog);
			}		
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Constant.exitProgressDialog(progressDialog);
				 // The reply is split at its first comma: for "2.0,abc" the name is "2.0" and the
				 // url is "abc"; any later commas stay in the url.
				 int commaIndex = responseString.indexOf(",");
				 // A reply without a comma is reported with the same network message as a failed
				 // request.
				 if (commaIndex < 0) {
					 ShowUtils.showMsg(Activity_Setting.this, "网络连接好像有点问题哦！");
					 return;
				 }
				 String name = responseString.substring(0, commaIndex);
				 String url = responseString.substring(commaIndex+1, responseString.length());
				 // Any name different from the installed versionName opens the update screen,
				 // whether higher or lower; name, url and flag 2 are passed along.
				 if (name!=null && url!=null && !name.equals(info.versionName)) {					
					 Intent intent = new Intent();
	 	        	 intent.setClass(Activity_Setting.this, UpdateEditionActivity.class);
	 	        	 intent.putExtra("name", name);
	 	        	 intent.putExtra("url", url);
	 	        	 intent.putExtra("flag", 2);
	 	        	 startActivity(intent);
				}else{
					Toast.makeText(Activity_Setting.this, "您的已经是最新版本！", Toast.LENGTH_SHORT).show();
				}						
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String rawJsonData, Throwable throwable) {
				// A failed request closes the dialog and shows the network problem message.
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(Activity_Setting.this, "网络连接好像有点问题哦！");		
			}
			
		});
	}
}
