/*
 * Shows a course's hub screen and sends each tap on it to the matching study screen. It reads the
 * course ID, purchase flags, prices and package data from the launching intent, and the user ID
 * from stored preferences. It posts the user and course IDs to the course-message endpoint and
 * fills the title, progress and ranking from the reply. Intent values are stored in fields once,
 * then copied into the extras of each screen it starts. Exam tiles check isHasBuyExam. For two of
 * them a refusal also opens a purchase dialog that passes the same fields, plus the fetched course
 * name, to the payment screen.
 */
package com.talneren.rendaAccount;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.EntityPublic;
import com.talneren.entivity.PublicEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;

import org.apache.http.Header;

public class Activity_CourseChoose extends BaseActivity {
	// 返回
	private ImageView backImage;
	// 搜索布局
	private LinearLayout searchLayout;
	// 滑动返回布局
	private LinearLayout slidingLayout;
	/**
	 * These three text views change only when a course-message reply reports success.
	 */
	private TextView title_text;
	private TextView progress_text;
	private TextView ranking_text;
	private LinearLayout course_details;
	private LinearLayout course_test;
	private LinearLayout course_exam;
	private LinearLayout know_library;
	private LinearLayout my_contact;
	private LinearLayout know_content;
	/**
	 * speed_of_progress and ranking are looked up but never get a click listener.
	 */
	private LinearLayout speed_of_progress;
	private LinearLayout ranking;
	// 课程id
	private int courseId;
	// 套餐ID
	private int packagecourseId = 0;
	// 课程是否已購買
	private boolean isHasBuyCourse;
	// 是否为我的课程（true,为我点击我的课程，false,为选课中点击进入课程选择界面的）
	private boolean isMyCourse;
	// 是否购买该门考试,true为已购买，false为未购买
	private boolean isHasBuyExam;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	// 实体类
	private EntityPublic entityPublic;
	/**
	 * Read from the "userId" preferences file under key "id"; it is 0 when nothing is stored.
	 */
	private int userId;
	// 当前课程价格
	private float currentPrice;
	// 当前考试价格
	private float examPrice;
	/**
	 * Set from the intent. Only when it is true does the video tile also forward this flag and
	 * packagecourseId.
	 */
	private boolean TYPEPACKAGE = false;
	/**
	 * These are the four included rows choose1 to choose4, filled in initListItem and used as
	 * click targets.
	 */
	private View view1;
	private View view2;
	private View view3;
	private View view4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and the intent fields are set before super.onCreate runs, so they are ready
		// for any setup the base class does.
		setContentView(R.layout.copyactivity_coursechoose);
		getIntentMessage();
		super.onCreate(savedInstanceState);
	}

	// 获得跳转过来传递的参数
	private void getIntentMessage() {
		Intent intent = getIntent();
		courseId = intent.getIntExtra("courseId", 0);
		isMyCourse = intent.getBooleanExtra("isMyCourse", false);
		// The default is the field's current value, which is still false at this point, so a
		// missing extra means "not bought".
		isHasBuyCourse = intent.getBooleanExtra("isHasBuyCourse",isHasBuyCourse);
		isHasBuyExam = intent.getBooleanExtra("isHasBuyExam",isHasBuyExam);
		// Both prices default to 0 when the extra is absent.
		examPrice = intent.getFloatExtra("examPrice", 0);
		currentPrice = intent.getFloatExtra("currentPrice", 0);
		TYPEPACKAGE = intent.getBooleanExtra("TYPEPACKAGE", false);
		packagecourseId = intent.getIntExtra("packagecourseId", 0);
		// 用户id
		SharedPreferences sharedPreferences = getSharedPreferences("userId", Context.MODE_PRIVATE);
		userId = sharedPreferences.getInt("id", 0);
		System.out.println("isHasBuyCourse:"+isHasBuyCourse+"    isHasBuyExam:"+isHasBuyExam+"   examPrice:"+examPrice+"    currentPrice:"+currentPrice);
	}

	@Override
	public void initView() {
		// The dialog and the client must exist here because getCourseMessage, called at the end of
		// this method, uses both.
		progressDialog = new ProgressDialog(this);
		httpClient = new AsyncHttpClient();
		slidingLayout = (LinearLayout) findViewById(R.id.slidingLayout);
		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		// 隐藏搜索布局
		searchLayout.setVisibility(View.GONE);
		backImage = (ImageView) findViewById(R.id.backImage);
		backImage.setBackgroundResource(R.drawable.back);
		title_text = (TextView) findViewById(R.id.title_text);
		progress_text = (TextView) findViewById(R.id.progress_text);
		ranking_text = (TextView) findViewById(R.id.ranking_text);
		course_details = (LinearLayout) findViewById(R.id.course_details);
		course_test = (LinearLayout) findViewById(R.id.course_test);
		course_exam = (LinearLayout) findViewById(R.id.course_exam);
		know_library = (LinearLayout) findViewById(R.id.know_library);
		my_contact = (LinearLayout) findViewById(R.id.my_contact);
		know_content = (LinearLayout) findViewById(R.id.know_content);
		speed_of_progress = (LinearLayout) findViewById(R.id.speed_of_progress);

		
		
		ranking = (LinearLayout) findViewById(R.id.ranking);
		
		//初始化子条目
		initListItem();
		// 初始化数据
		getCourseMessage(userId, courseId);
	}
	
    /**
     * All four included rows share the same child IDs. Searching through each row's own view is
     * what keeps their icons and labels separate.
     */
    private void initListItem() {
    	view1 = findViewById(R.id.choose1);
    	ImageView image = (ImageView)view1.findViewById(R.id.image);
    	TextView textView = (TextView)view1.findViewById(R.id.textView);
    	image.setImageResource(R.drawable.video);
    	textView.setText("视频课程");
    	
    	view2 = findViewById(R.id.choose2);
    	ImageView image1 = (ImageView)view2.findViewById(R.id.image);
    	TextView textView1 = (TextView)view2.findViewById(R.id.textView);
    	image1.setImageResource(R.drawable.point);
    	textView1.setText("知识点解析与练习");
    	
    	view3 = findViewById(R.id.choose3);
    	ImageView image2 = (ImageView)view3.findViewById(R.id.image);
    	TextView textView2 = (TextView)view3.findViewById(R.id.textView);
    	image2.setImageResource(R.drawable.paper);
    	textView2.setText("精品试卷库");
    	
    	view4 = findViewById(R.id.choose4);
    	ImageView image3 = (ImageView)view4.findViewById(R.id.image);
    	TextView textView3 = (TextView)view4.findViewById(R.id.textView);
    	image3.setImageResource(R.drawable.mypractice);
    	textView3.setText("我的练习");
		
	}


	/*
	 * 获得课程信息
	 */
	private void getCourseMessage(int userId, int courseId) {
		// Sends userId and courseId as form parameters. The progress dialog is shown on start and
		// dismissed on both success and failure.
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("courseId", courseId);
		// Logs the endpoint with its query string so the request can be replayed by hand.
		Log.i("lala", Address.COURSEMESSAGE + "?" + params.toString());
		httpClient.post(Address.COURSEMESSAGE,params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				Constant.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Constant.exitProgressDialog(progressDialog);
				// An empty body, a parse exception or success=false leaves the header texts
				// unchanged and shows the user nothing.
				if (!TextUtils.isEmpty(responseString)) {
					try {
						PublicEntity publicEntity = JSON.parseObject(
								responseString, PublicEntity.class);
						String message = publicEntity.getMessage();
						

						if (publicEntity.isSuccess()) {
							// Kept in a field so the purchase dialog can read the course name
							// later; it stays null until a reply succeeds.
							entityPublic = publicEntity.getEntity();
							title_text.setText(entityPublic.getCourseName());
							progress_text.setText(entityPublic.getProgress());
							// The ranking is joined with an empty string so it is passed to
							// setText as text.
							ranking_text.setText(entityPublic.getRanking()
									+ "");
							
						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Constant.exitProgressDialog(progressDialog);
				// A network or HTTP failure shows a generic load-failed toast.
				ShowUtils.showMsg(getApplicationContext(), "获取数据失败");
			}

		});
	}

	/*
	 * 添加监听
	 */
	@Override
	public void addOnClick() {
		// Only the views registered here react to taps; backImage, speed_of_progress and ranking
		// have no listener.
		slidingLayout.setOnClickListener(this);
		course_details.setOnClickListener(this);
		course_test.setOnClickListener(this);
		course_exam.setOnClickListener(this);
		know_library.setOnClickListener(this);
		my_contact.setOnClickListener(this);
		know_content.setOnClickListener(this);
		view1.setOnClickListener(this);
		view2.setOnClickListener(this);
		view3.setOnClickListener(this);
		view4.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Most branches share this one Intent; choose4 and my_contact each build their own.
		Intent intent = new Intent();
		switch (v.getId()) {
		// The video tile forwards every purchase flag and both prices, so the player receives the
		// same state this screen got.
		case R.id.choose1:
			intent.setClass(this, CopyOfActivity_PlayVideo.class);
			intent.putExtra("courseId", courseId);
			intent.putExtra("isMyCourse", isMyCourse);
			intent.putExtra("currentPrice", currentPrice);
			intent.putExtra("examPrice", examPrice);
			intent.putExtra("isHasBuyCourse", isHasBuyCourse);
			intent.putExtra("isHasBuyExam", isHasBuyExam);
			// For example, with TYPEPACKAGE true and packagecourseId 12, both extras are added.
			// When the flag is false neither key is put, so the receiver falls back to its own
			// defaults.
			if (TYPEPACKAGE) {
				intent.putExtra("TYPEPACKAGE", TYPEPACKAGE);
				intent.putExtra("packagecourseId", packagecourseId);
			}
			startActivity(intent);
			break;
		case R.id.choose2:
			// 考点练习
				if(isHasBuyExam) {
					intent.setClass(this, Activity_ExamOfPeople.class);
					intent.putExtra("title", "考点练习");
					intent.putExtra("courseId", courseId);
					startActivity(intent);
				}else {
					ShowUtils.showMsg(getApplicationContext(), "请先购买，暂不能考试");
					getAlerDialog();
				}
			break;
		case R.id.choose3:
			// 精品试卷库
			if (isHasBuyExam) {
				Log.e("tag","choose3----44");
				intent.setClass(Activity_CourseChoose.this,
						Activity_PracticeTest.class);
				intent.putExtra("courseId", courseId);
				// choose3 and course_exam send type 3 to this screen, and know_library sends type
				// 2.
				intent.putExtra("type", 3);
				startActivity(intent);
			}else {
				ShowUtils.showMsg(getApplicationContext(), "请先购买，暂不能考试");
				getAlerDialog();
			}
			break;
		case R.id.choose4:
			// 我的练习
			Intent intentt = new Intent(this, Activity_LianXi_LiShi.class);
			intentt.putExtra("courseId",courseId);
			intentt.putExtra("name","我的练习");
			startActivity(intentt);
			break;
		// This entry forwards only the course ID and two flags, with no prices or package data.
		case R.id.course_details:
			intent.setClass(this, CopyOfActivity_PlayVideo.class);
			intent.putExtra("courseId", courseId);
			intent.putExtra("isMyCourse", isMyCourse);
			intent.putExtra("isHasBuyCourse", isHasBuyCourse);
			startActivity(intent);
			break;
		case R.id.course_test:
			// 做题测试
			intent.setClass(this, Activity_ExamOfPeople.class);
			intent.putExtra("title", "考点练习");
			intent.putExtra("courseId", courseId);
			startActivity(intent);
			break;
		case R.id.course_exam:
			// 模拟考试
			System.out.println("hasbuyExam:"+isHasBuyExam);
			// Here a refusal shows only the toast, with no purchase dialog.
			if(isHasBuyExam) {
				intent.setClass(this,
						  Activity_PracticeTest.class);
				 intent.putExtra("courseId", courseId); 
				 intent.putExtra("type", 3);
				 startActivity(intent); 
			}else {
				ShowUtils.showMsg(getApplicationContext(), "请先购买，暂不能考试");
			}
			break;
		case R.id.know_library:
			// 知识点题库
			if (isHasBuyExam) {
				intent.setClass(this, Activity_PracticeTest.class);
				intent.putExtra("courseId", courseId);
				intent.putExtra("type", 2);
				startActivity(intent);
			}else {
				ShowUtils.showMsg(getApplicationContext(), "请先购买，暂不能考试");
			}
			break;
		case R.id.my_contact:
			// 我的练习
			Intent intentt2 = new Intent(this, Activity_LianXi_LiShi.class);
			intentt2.putExtra("courseId",courseId);
			intentt2.putExtra("name","我的练习");
			startActivity(intentt2);
			break;
		case R.id.know_content:
			// 知识点小材料
			intent.setClass(this, Activity_ExamOfPeople.class);
			intent.putExtra("title", "知识点小材料");
			intent.putExtra("courseId", courseId);
			startActivity(intent);
			break;
			// 返回键
		case R.id.back:
			finish();
			break;
		case R.id.slidingLayout:
			// Tapping the sliding layout closes the screen.
			finish();
			break;
		}
	}
	
	/**
	 * Asks whether to buy the exam. Confirming starts the payment screen with the user, course,
	 * name, price and flag extras; cancelling only dismisses the dialog.
	 */
	public void getAlerDialog() {
		AlertDialog ad=new AlertDialog.Builder(this)
		.setTitle("温馨提示！")
		.setMessage("您未购买该考试,是否购买该考试!")
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					Intent intent = new Intent(Activity_CourseChoose.this,
							Activity_Payment_Method.class);
					intent.putExtra("user_Id", userId);
					intent.putExtra("common_Id", courseId);
					// If the course reply has not arrived yet, entityPublic is null. The resulting
					// exception is caught below and shown as a short toast.
					intent.putExtra("sellName", entityPublic.getName());
					intent.putExtra("detail", entityPublic.getName());
					intent.putExtra("examPrice", examPrice);
					intent.putExtra("currentPrice", currentPrice);
					intent.putExtra("isHasBuyCourse", isHasBuyCourse);
					intent.putExtra("isHasBuyExam", isHasBuyExam);
					Activity_CourseChoose.this.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(Activity_CourseChoose.this, R.string.remote_call_failed,
							Toast.LENGTH_SHORT).show();
				}
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create();
		ad.show();
	}
	

}
