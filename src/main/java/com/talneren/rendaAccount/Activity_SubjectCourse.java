/*
 * Lists the courses of one subject, fetched from the server page by page. Two drop-down panels
 * choose a sell-type filter and a sort order. Pull-down reloads page 1 and pull-up appends the
 * next page. currentPage, sellType, sortType and allSubjectCourseList are shared state: each
 * filter change clears the list and resets the page to 1 before calling getCourseData. Tapping a
 * course sends a user who is not logged in to the login screen. For a logged-in user it runs a
 * purchase check, then opens a course screen chosen from the result.
 */
package com.talneren.rendaAccount;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.NewCourseAdapter;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.EntityPublic;
import com.talneren.entivity.PublicEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class Activity_SubjectCourse extends BaseActivity{
	
	private Animation animationIn,animationOut;// 动画
	
	private ProgressDialog progressDialog;
	
	private Intent intent;
	
	private boolean isCourse,isPopular;
	
	private AsyncHttpClient httpClient;
	
	private ImageView course_iamge,popular_image,backImage;// 课程，最热下拉箭头图片
	private TextView course_text,popular_text;// 课程，最热
	private LinearLayout allCourseLayout,mostPopularLayout;
	private LinearLayout course_layout_zong,sort_layout_zong; //申明ListView的总布局
	
	private NoScrollListView screen_listView;
	
	private LinearLayout null_course_layout,null_sort_layout,courseContent;//无课程，最热内容布局
	
	private TextView allcourse_text,setmeal_text,course_show_text,popular_show_text,low_text,hight_text;
	
	private List<EntityPublic> allSubjectCourseList;
	
	private String title,sellType,type;
	
	private int currentPage=1,userId,sortType,subjectId;
	
	private PullToRefreshScrollView refreshScrollView;
	
	private TextView title_text;
	
	private LinearLayout slidingLayout,searchLayout;
	
	private boolean isHasBuyCourse,isHasBuyExam;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and the intent extras are set up before super.onCreate; initView relies on
		// both title and subjectId.
		setContentView(R.layout.activity_subject_course);
		getIntentMessage();
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 接受子科目的参数
	 */
	private void getIntentMessage() {
		intent=getIntent();
		title=intent.getStringExtra("title");
		// A missing extra gives 0, and getCourseData then leaves subjectId out of the request.
		subjectId=intent.getIntExtra("subjectId",0);
	}

	@Override
	public void initView() {
		progressDialog=new ProgressDialog(Activity_SubjectCourse.this);
		httpClient=new AsyncHttpClient();
		// The launching intent has already been read, so the field is reused as the navigation
		// intent for item taps.
		intent=new Intent();
		allSubjectCourseList=new ArrayList<EntityPublic>();
		
		slidingLayout=(LinearLayout)findViewById(R.id.slidingLayout);
		
		backImage=(ImageView)findViewById(R.id.backImage);
		backImage.setBackgroundResource(R.drawable.back);
		
		title_text=(TextView)findViewById(R.id.title_text);
		if(!TextUtils.isEmpty(title)){
			title_text.setText(title);
		}
		
		refreshScrollView=(PullToRefreshScrollView)findViewById(R.id.refreshScrollView);
		// Both pull directions start enabled; each successful response then decides whether
		// pull-up stays on.
		refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		
		searchLayout=(LinearLayout)findViewById(R.id.searchLayout);
		searchLayout.setVisibility(View.GONE);
		/*全部课程*/
		allCourseLayout=(LinearLayout)findViewById(R.id.allCourseLayout);
		/*最热*/
		mostPopularLayout=(LinearLayout)findViewById(R.id.mostPopularLayout);
		// 获取TextView
		course_text=(TextView)findViewById(R.id.course_text);
		popular_text=(TextView)findViewById(R.id.popular_text);
		// 下拉图片
		course_iamge=(ImageView)findViewById(R.id.course_iamge);
		popular_image=(ImageView)findViewById(R.id.popular_image);
		//课程，排名ListView显示布局， 默认隐藏
		course_layout_zong=(LinearLayout)findViewById(R.id.course_layout_zong);
		sort_layout_zong=(LinearLayout)findViewById(R.id.sort_layout_zong);
		// 无内容显示页面布局
		null_course_layout=(LinearLayout)findViewById(R.id.null_course_layout);
		null_sort_layout=(LinearLayout)findViewById(R.id.null_sort_layout);
		//课程有内容TextView
		allcourse_text=(TextView)findViewById(R.id.allcourse_text);
		setmeal_text=(TextView)findViewById(R.id.setmeal_text);
		// 课程就是知识点课程
		course_show_text=(TextView)findViewById(R.id.course_show_text);
		//有内容 最热页面TextView
		popular_show_text=(TextView)findViewById(R.id.popular_show_text);
		low_text=(TextView)findViewById(R.id.low_text);
		hight_text=(TextView)findViewById(R.id.hight_text);
		
		screen_listView=(NoScrollListView)findViewById(R.id.screen_listView);
		
		// The null_layout view serves as the "no courses" panel shown when a page comes back
		// empty.
		courseContent=(LinearLayout)findViewById(R.id.null_layout);
		
		// 0 means no logged-in user; onItemClick checks for it.
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("id", 0);
		
		// The first request asks for page 1 with sellType still null, so no sell-type filter is
		// sent, and sortType 0.
		getCourseData(subjectId,currentPage,sellType,sortType);
	}
	
	@Override
	protected void onResume() { 
		super.onResume();
		// Re-read on every resume, so logging in from the login screen takes effect on return.
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("id", 0);
	}
	
	/**
	 * subjectId and sellType are sent only when set; userId, currentPage, sortType and appVersion
	 * are always sent. currentPage is the argument, which the callers set from the field.
	 */
	private void getCourseData(int subjectId,int currentPage,String sellType,int sortType) {
		RequestParams requestParams = new RequestParams();
		if(subjectId!=0){
			requestParams.put("subjectId",subjectId);
		}
		if(!TextUtils.isEmpty(sellType)){
			requestParams.put("sellType", sellType);
		}
		requestParams.put("userId",userId);
		requestParams.put("currentPage",currentPage);
		requestParams.put("sortType",sortType);
		requestParams.put("appVersion", "V4");
		
		Log.i("lala",Address.SEARCH+"?"+requestParams+"---------lala--------");
		httpClient.post(Address.SEARCH, requestParams, new TextHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog opens when the request starts; both success and failure
				// close it.
				Constant.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				Constant.exitProgressDialog(progressDialog);
				if(!TextUtils.isEmpty(responseString)){
					try {
						PublicEntity publicEntity = JSON.parseObject(responseString,PublicEntity.class);
						publicEntity.getMessage();
						if(publicEntity.isSuccess()){
							EntityPublic page = publicEntity.getEntity().getPage();
							// Once the loaded page reaches the server's page count, pull-up is
							// turned off. For example, page 3 of 3 leaves only pull-down refresh;
							// an earlier page turns it back on.
							if(currentPage>=page.getTotalPageSize()){
								//到最后一页禁止上拉的事件
								refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}else{
								refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
							}
							List<EntityPublic> courseList = publicEntity.getEntity().getCourseList();
							if(courseList!=null&&!courseList.isEmpty()){
								// Pages are appended, so after pull-up the list holds every page
								// loaded so far, and the adapter is rebuilt over the whole list.
								allSubjectCourseList.addAll(courseList);
								courseContent.setVisibility(View.GONE);
								NewCourseAdapter adapter =new NewCourseAdapter(Activity_SubjectCourse.this, allSubjectCourseList);
								screen_listView.setAdapter(adapter);
							}else{
								// An empty or missing course list shows the "no courses" panel and
								// rebinds whatever the list already holds.
								courseContent.setVisibility(View.VISIBLE);
								screen_listView.setAdapter(new NewCourseAdapter(Activity_SubjectCourse.this, allSubjectCourseList));
							}
						
						}
						// The pull indicator is released whether or not the server reported
						// success, and also in the catch when parsing throws.
						refreshScrollView.onRefreshComplete();
					} catch (Exception e) {
						refreshScrollView.onRefreshComplete();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				Constant.exitProgressDialog(progressDialog);
				refreshScrollView.onRefreshComplete();
				// On a network failure the list is left unchanged and simply rebound.
				screen_listView.setAdapter(new NewCourseAdapter(Activity_SubjectCourse.this, allSubjectCourseList));
			}
			
		});
	}
	
	@Override
	public void addOnClick() {
		slidingLayout.setOnClickListener(this);
		allCourseLayout.setOnClickListener(this);
		mostPopularLayout.setOnClickListener(this);
		
		null_course_layout.setOnClickListener(this);
		null_sort_layout.setOnClickListener(this);
		// 有内容课程分类设置
		allcourse_text.setOnClickListener(this);
		setmeal_text.setOnClickListener(this);
		course_show_text.setOnClickListener(this);
		// 有内容排序
		popular_show_text.setOnClickListener(this);
		low_text.setOnClickListener(this);
		hight_text.setOnClickListener(this);
		refreshScrollView.setOnRefreshListener(this);
		
		screen_listView.setOnItemClickListener(this);
	}
	
	/**
	 * Resets both header labels to grey with downward arrows; the toggles then re-highlight the
	 * panel they open.
	 */
	public void setAllSubjectBg() {
		course_text.setTextColor(getResources().getColor(R.color.color_66));
		course_iamge.setBackgroundResource(R.drawable.drop_down);
		popular_text.setTextColor(getResources().getColor(R.color.color_66));
		popular_image.setBackgroundResource(R.drawable.drop_down);
	}
	
	/**
	 * Closes whichever panel is open with the closing animation and clears its flag; a closed
	 * panel is left alone.
	 */
	public void hintAllLayout() {
		if(isCourse){
			animationOut=AnimationUtils.loadAnimation(this, R.anim.slide_in_close);
			course_layout_zong.startAnimation(animationOut);
			course_layout_zong.setVisibility(View.GONE);
			isCourse=false;
		}
		if(isPopular){
			animationOut=AnimationUtils.loadAnimation(this, R.anim.slide_in_close);
			sort_layout_zong.startAnimation(animationOut);
			sort_layout_zong.setVisibility(View.GONE);
			isPopular=false;
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 返回
		case R.id.slidingLayout:
			finish();
			break;
		// 全部课程
		case R.id.allCourseLayout:
			setAllSubjectBg();
			if(isCourse){
				animationOut=AnimationUtils.loadAnimation(this, R.anim.slide_in_close);
				course_layout_zong.startAnimation(animationOut);
				course_layout_zong.setVisibility(View.GONE);
				isCourse=false;
			}else{
				animationIn=AnimationUtils.loadAnimation(this, R.anim.push_out_show);
				course_layout_zong.startAnimation(animationIn);
				course_layout_zong.setVisibility(View.VISIBLE);
				isCourse=true;
				course_text.setTextColor(getResources().getColor(R.color.color_main));
				course_iamge.setBackgroundResource(R.drawable.drop_up);
			}
			if(isPopular){
				animationOut=AnimationUtils.loadAnimation(this, R.anim.slide_in_close);
				sort_layout_zong.startAnimation(animationOut);
				sort_layout_zong.setVisibility(View.GONE);
				isPopular=false;
			}
			break;
			
		// 最热
		case R.id.mostPopularLayout:
			setAllSubjectBg();
			if(isPopular){
				animationOut=AnimationUtils.loadAnimation(this, R.anim.slide_in_close);
				sort_layout_zong.startAnimation(animationOut);
				sort_layout_zong.setVisibility(View.GONE);
				isPopular=false;
			}else{
				animationIn=AnimationUtils.loadAnimation(this, R.anim.push_out_show);
				sort_layout_zong.startAnimation(animationIn);
				sort_layout_zong.setVisibility(View.VISIBLE);
				isPopular=true;
				popular_text.setTextColor(getResources().getColor(R.color.color_main));
				popular_image.setBackgroundResource(R.drawable.drop_up);
			}
			if(isCourse){
				animationOut=AnimationUtils.loadAnimation(this, R.anim.slide_in_close);
				course_layout_zong.startAnimation(animationOut);
				course_layout_zong.setVisibility(View.GONE);
				isCourse=false;
			}
			break;		
		// 无内容
		case R.id.null_course_layout:
			hintAllLayout();
			break;
		case R.id.null_sort_layout:
			hintAllLayout();
			break;
		// 有内容课程分类列表
		case R.id.allcourse_text:
			setShowTextBg(0);
			allcourse_text.setBackgroundResource(R.color.viewColor);
			course_text.setText(allcourse_text.getText());
			hintAllLayout();
			setAllSubjectBg();
			allSubjectCourseList.clear();
			sellType="";
			currentPage=1;
			getCourseData(subjectId,currentPage,sellType,sortType);
			break;	
		case R.id.setmeal_text:
			setShowTextBg(0);
			setmeal_text.setBackgroundResource(R.color.viewColor);
			course_text.setText(setmeal_text.getText());
			hintAllLayout();
			setAllSubjectBg();
			allSubjectCourseList.clear();
			sellType="package";
			currentPage=1;
			getCourseData(subjectId,currentPage,sellType,sortType);
			break;
		case R.id.course_show_text:
			setShowTextBg(0);
			course_show_text.setBackgroundResource(R.color.viewColor);
			course_text.setText(course_show_text.getText());
			hintAllLayout();
			setAllSubjectBg();
			allSubjectCourseList.clear();
			sellType="course";
			currentPage=1;
			getCourseData(subjectId,currentPage,sellType,sortType);
			break;
			
		// 有内容课程排序列表
		case R.id.popular_show_text:
			setShowTextBg(1);
			popular_show_text.setBackgroundResource(R.color.viewColor);
			popular_text.setText(popular_show_text.getText());
			hintAllLayout();
			setAllSubjectBg();
			allSubjectCourseList.clear();
			sortType=0;
			currentPage=1;
			getCourseData(subjectId,currentPage,sellType,sortType);
			break;	
		case R.id.hight_text:
			setShowTextBg(1);
			hight_text.setBackgroundResource(R.color.viewColor);
			popular_text.setText(hight_text.getText());
			hintAllLayout();// 隐藏布局
			setAllSubjectBg();
			allSubjectCourseList.clear();
			sortType=1;
			currentPage=1;
			getCourseData(subjectId,currentPage,sellType,sortType);
			break;
		case R.id.low_text:
			setShowTextBg(1);
			low_text.setBackgroundResource(R.color.viewColor);
			popular_text.setText(low_text.getText());
			hintAllLayout();// 隐藏布局
			setAllSubjectBg();
			allSubjectCourseList.clear();
			sortType=2;
			currentPage=1;
			getCourseData(subjectId,currentPage,sellType,sortType);
			break;
		}	
	}
	
	/**
	 * Group 0 is the sell-type options; any other value resets the three sort options to white.
	 */
	public void setShowTextBg(int optionGroup){
		if(optionGroup==0){
			allcourse_text.setBackgroundResource(R.color.white);
			setmeal_text.setBackgroundResource(R.color.white);
			course_show_text.setBackgroundResource(R.color.white);
		}else{
			popular_show_text.setBackgroundResource(R.color.white);
			low_text.setBackgroundResource(R.color.white);
			hight_text.setBackgroundResource(R.color.white);
		}
	}
	
	/**
	 * The server reply decides the screen. If success is true, a course whose type is "PACKAGE"
	 * opens Activity_Child_Home, and any other type opens Activity_CourseChoose with the two
	 * purchase flags. If success is false, Activity_CourseChoose opens with only the courseId. The
	 * field type, set in onItemClick before this call, is compared here.
	 */
	private void isPurchase(int userId, final int courseId) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("userId", userId);
		requestParams.put("courseId", courseId);
		httpClient.post(Address.ISPURCHASE, requestParams, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if(!TextUtils.isEmpty(responseString)){
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						jsonObject.getString("message");
						if(jsonObject.getBoolean("success")){
							if(type.equals("PACKAGE")){
								intent.setClass(Activity_SubjectCourse.this, Activity_Child_Home.class);
								intent.putExtra("courseId", courseId);
								startActivity(intent);
							}else{
								intent.setClass(Activity_SubjectCourse.this, Activity_CourseChoose.class);
								intent.putExtra("courseId", courseId);
								intent.putExtra("isHasBuyCourse", isHasBuyCourse);
								intent.putExtra("isHasBuyExam", isHasBuyExam);
								startActivity(intent);
							}
							
						}else{
							intent.setClass(Activity_SubjectCourse.this, Activity_CourseChoose.class);
							intent.putExtra("courseId", courseId);
							startActivity(intent);
						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, String s,Throwable throwable) {
			}
		});
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		super.onPullDownToRefresh(refreshView);
		// The page is reset and the list cleared first, so the reloaded page 1 replaces the old
		// rows instead of being appended.
		currentPage=1;
		allSubjectCourseList.clear();
		// 下拉刷新
		getCourseData(subjectId,currentPage,sellType,sortType);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		super.onPullUpToRefresh(refreshView);
		// For example, after page 2 this requests page 3; onSuccess turns pull-up off once the
		// page reaches the total page count.
		currentPage++;
		getCourseData(subjectId,currentPage,sellType,sortType);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// Stored in a field because the isPurchase callback reads it after the request returns.
		type=allSubjectCourseList.get(position).getSellType();
		if (userId == 0) {
			intent.setClass(Activity_SubjectCourse.this, Activity_Login.class);
			startActivity(intent);
		} else {
			int courseId=allSubjectCourseList.get(position).getCourseId();
			// These flags are also kept in fields for the isPurchase callback, which passes them
			// on for a non-package course.
			isHasBuyCourse = allSubjectCourseList.get(position).isHasBuyCourse();
			isHasBuyExam = allSubjectCourseList.get(position).isHasBuyExam();
			Log.i("lala", " BuyCourse = "+isHasBuyCourse+" BuyExam = "+isHasBuyExam);
			isPurchase(userId, courseId);
		}
	}
}
