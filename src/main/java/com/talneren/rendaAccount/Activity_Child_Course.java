/*
 * Shows the second-level courses (chapters) of one parent course and opens the one the user taps.
 * getIntentMessage reads the parent course and the purchase flag from the starting intent.
 * initView looks up the views and posts the parent's id to the child-course address. The response
 * handler titles the screen with the returned package name and fills the list through a
 * MyChildCourseAdapter over courseList. addOnClick routes the back layout to onClick, which
 * finishes the screen, and list taps to onItemClick, which starts Activity_CourseChoose.
 */
package com.talneren.rendaAccount;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.MyChildCourseAdapter;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.CourseEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;

import java.util.List;

import org.apache.http.Header;

/**
 * 二级课程界面
 */
public class Activity_Child_Course extends BaseActivity{
	private LinearLayout back_layout,searchLayout;//返回布局
	private TextView title_text;//标题文字
	private ImageView back_image;//返回图片
	private ListView course_listview;//课程列表
	private ProgressDialog progressDialog;//圆形进度条
	private AsyncHttpClient httpClient;//网络请求	
	/**
	 * One Intent is reused for every list tap, and each tap rewrites the same four extras before
	 * starting the activity.
	 */
	private Intent intent;
	private CourseEntity parentCourseEntity;//父课程对象
	private boolean isMyCourse;//是否是我已购买的
	private int courseId;//课程id
	/**
	 * Filled only by a successful response, and onItemClick indexes it by list position, which
	 * lines up because the adapter is built from this same list.
	 */
	private List<CourseEntity> courseList;//课程列表集合
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and the intent extras are set before the BaseActivity onCreate runs, so the
		// views and parentCourseEntity already exist for anything the base class does there.
		setContentView(R.layout.activity_child_course);
		getIntentMessage();	
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 
	 * @describe: 获取intent的值
	 *
	 */
	private void getIntentMessage() {
		Intent intent = getIntent();
		// Must be present, because initView calls getId on it without a null check.
		parentCourseEntity = (CourseEntity) intent.getSerializableExtra("entity");
		isMyCourse = intent.getBooleanExtra("isMyCourse",false);
		courseId = intent.getIntExtra("courseId",0);
	}

	/*初始化界面*/
	@Override
	public void initView() {
		intent = new Intent();
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		
		back_layout = (LinearLayout) findViewById(R.id.slidingLayout);
		back_image = (ImageView) findViewById(R.id.backImage);
		back_image.setBackgroundResource(R.drawable.back);
		title_text = (TextView) findViewById(R.id.title_text);
		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		searchLayout.setVisibility(View.GONE);
		
		course_listview = (ListView) findViewById(R.id.course_listview);
		
		// The request is keyed by the id of the parent course object, not by the courseId extra.
		getCourseData(parentCourseEntity.getId());
	}	
	
	/**
	 * 
	 * @describe: 用网络请求取获二级课程或章(命名为二级课程)信息
	 *
	 */
	private void getCourseData(int courseId) {
		RequestParams params = new RequestParams();
		params.put("courseId",courseId);
		
		Log.i("lala", Address.CHILDCOURSE+"?"+params.toString());
		httpClient.post(Address.CHILDCOURSE, params,new  TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				Constant.showProgressDialog(progressDialog);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Constant.exitProgressDialog(progressDialog);
				// An empty body is ignored once the dialog is gone, and any exception from parsing
				// or the nested getters is caught, leaving the list as it was.
				if(!TextUtils.isEmpty(responseString)) {
					try {
						CourseEntity courseEntity = JSON.parseObject(responseString,CourseEntity.class);
						courseEntity.getMessage();//提示信息
						boolean isSuccess = courseEntity.isSuccess();//是否请求成功
						if(isSuccess) {
							CourseEntity entity = courseEntity.getEntity();
							// The payload sits under entity, which holds the package (its name
							// becomes the title) and the child course list.
							CourseEntity packageCourseEntity = entity.getPackage();//父课程
							title_text.setText(packageCourseEntity.getName());
							
							courseList = entity.getCourseList();//课程列表
							MyChildCourseAdapter adapter = new MyChildCourseAdapter(Activity_Child_Course.this,courseList);
							course_listview.setAdapter(adapter);
						}
					} catch (Exception e) {
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,String errorString, Throwable throwable) {
				Constant.exitProgressDialog(progressDialog);
			}
		});
	}
	
	@Override
	public void addOnClick() {
		back_layout.setOnClickListener(this);
		course_listview.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.slidingLayout) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		
		intent.setClass(this, Activity_CourseChoose.class);
		// Each child passes its own courseId; both purchase flags are always true here, while
		// isMyCourse is forwarded from this screen's intent.
		intent.putExtra("courseId",courseList.get(position).getCourseId());
		
		intent.putExtra("isHasBuyCourse",true);
		intent.putExtra("isHasBuyExam", true);
		intent.putExtra("isMyCourse", isMyCourse);
		startActivity(intent);
	}
}
