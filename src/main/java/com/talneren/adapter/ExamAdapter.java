/*
 * Drives a two-level expandable list of exam chapters and their exam points, both read on each
 * call from entityPublic's point list. A chapter's children come from its own exam point list. Row
 * views are reused through tagged holder objects. Clicks on a chapter's start area and on a
 * point's two icons all start activities through one Intent that the constructor creates and every
 * handler shares. Each handler sets the target class and its extras before starting the activity,
 * and extras put there by an earlier click stay on that Intent.
 */
package com.talneren.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talneren.entivity.EntityPublic;
import com.talneren.rendaAccount.Activity_Begin_Exam;
import com.talneren.rendaAccount.Activity_PracticeTest;
import com.talneren.rendaAccount.R;

import java.util.List;

/**
 * 考试界面ExcpandListView中的Adapter
 * 
 */
public class ExamAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Holds the whole tree; counts, titles and ids are looked up in it by position both at bind
	 * time and when a click happens.
	 */
	private EntityPublic entityPublic;
	private Intent intent;
	/**
	 * The screen title decides whether the practice icon shows, and it is passed on as the "title"
	 * extra.
	 */
	private String title;
	private int courseId;

	public ExamAdapter(Context context,EntityPublic entityPublic,String title,int courseId){
		this.context=context;
		this.entityPublic=entityPublic;
		this.title=title;
		this.courseId=courseId;
		 // Created once here; later setClass calls retarget this same object.
		 intent=new Intent(context,Activity_Begin_Exam.class);
	}
	@Override
	public Object getChild(int gPosition, int cPosition) {

		// Children are exam points, also EntityPublic instances, found by group index and then
		// child index.
		return entityPublic.getPointList().get(gPosition).getExamPointList().get(cPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return groupPosition;
	}

	/**
	 * Binds a point row; both click listeners are replaced on every bind so that they capture this
	 * row's positions.
	 */
	@Override
	public View getChildView(final int gPosition, final int cPosition, boolean arg2,
			View convertView, ViewGroup arg4) {
		final ChildHodler holder;
		if(convertView==null){
			holder = new ChildHodler();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_exam, null);
			holder.childTitle = (TextView) convertView.findViewById(R.id.major_display_clauses);
			holder.exam_left = (ImageView) convertView.findViewById(R.id.exam_left);
			holder.exam_image = (ImageView) convertView.findViewById(R.id.exam_image);
			
			convertView.setTag(holder);
		}else{
			holder = (ChildHodler) convertView.getTag();
		}
		// When the title equals "考点练习" the practice icon is hidden, which leaves only the
		// explanation icon tappable.
		if(title.equals("考点练习")){
			holder.exam_left.setVisibility(View.GONE);
		}else{
			holder.exam_left.setVisibility(View.VISIBLE);
		}
		holder.childTitle.setText(entityPublic.getPointList().get(gPosition).getExamPointList().get(cPosition).getName());
		
		//真题练习
		holder.exam_left.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The practice icon opens Activity_PracticeTest with the screen title, and the
				// point's id as "examId".
				intent.setClass(context,Activity_PracticeTest.class);
				intent.putExtra("title", title);
				intent.putExtra("examId", entityPublic.getPointList().get(gPosition).getExamPointList().get(cPosition).getId());
				context.startActivity(intent);
			}
		});
		
		//精讲
		holder.exam_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The explanation icon opens Activity_Begin_Exam with a fixed title and the
				// point's name, subject id and course id.
				intent.setClass(context,Activity_Begin_Exam.class);
				intent.putExtra("title", "精讲试题练习");
				intent.putExtra("s_name",entityPublic.getPointList().get(gPosition).getExamPointList().get(cPosition).getName());
				intent.putExtra("10", 10);
				intent.putExtra("SubId", entityPublic.getPointList().get(gPosition).getExamPointList().get(cPosition).getSubjectId());
				intent.putExtra("position",1);
				intent.putExtra("courseId",courseId);
				// The id is turned into a string, e.g. 42 becomes "42".
				intent.putExtra("text_Id",entityPublic.getPointList().get(gPosition).getExamPointList().get(cPosition).getId()+"");
				context.startActivity(intent);
			}
		});
		

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// Each chapter needs a non-null exam point list; an empty list gives a chapter with no
		// rows.
		return entityPublic.getPointList().get(groupPosition).getExamPointList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return entityPublic.getPointList().get(groupPosition);
	}

	@Override
	public int getGroupCount() {

		return entityPublic.getPointList().size();
	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	/**
	 * Binds a chapter header; on every bind the arrow drawable is set to match the expanded state.
	 */
	@Override
	public View getGroupView(final int gPosition, boolean isExpanded, View convertView,
			ViewGroup arg3) {
		final GroupHodler holder;
		if(convertView==null){
			holder = new GroupHodler();
			convertView=LayoutInflater.from(context).inflate(R.layout.exam_head, null);
			holder.dis = (ImageView) convertView.findViewById(R.id.dis);
			holder.groupTitle = (TextView) convertView.findViewById(R.id.major_display);
			holder.star_exam = (LinearLayout) convertView.findViewById(R.id.star_exam);
			convertView.setTag(holder);
		}else{
			holder = (GroupHodler) convertView.getTag();
		}
		holder.groupTitle.setText(entityPublic.getPointList().get(gPosition).getName());
		if(isExpanded){
			holder.dis.setImageResource(R.drawable.xuanzhongxiala);
		}
		else{
			  holder.dis.setImageResource(R.drawable.xuanzhongshouqi);
		}
		// Tapping the start area sends every point of this chapter at once, or the chapter itself
		// when it has no points.
		holder.star_exam.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// the shared intent may still point at the practice screen from a child click
				intent.setClass(context,Activity_Begin_Exam.class);
				intent.putExtra("courseId", courseId);
				List<EntityPublic> examPointList = entityPublic.getPointList().get(gPosition).getExamPointList();
				if(null!=examPointList&&examPointList.size()>0){
					StringBuffer sb = new StringBuffer();
					// A comma follows each id, so points 3 and 7 give "3,7," with the trailing
					// comma kept.
					for (int i = 0; i < examPointList.size(); i++) {
						sb.append(examPointList.get(i).getId()+",");
					}
					Log.i("lala",sb.toString());
					intent.putExtra("title", title);
					intent.putExtra("10", 10);
					// "SubId" is the chapter's subject, as the chapter click of Activity_ExamOfPeople sends it.
					intent.putExtra("SubId", entityPublic.getPointList().get(gPosition).getSubjectId());
					intent.putExtra("position",1);
					intent.putExtra("text_Id",sb.toString());
					context.startActivity(intent);
				}else{
					// For a null or empty point list, "text_Id" carries the chapter's own id
					// instead.
					intent.putExtra("title", title);
					intent.putExtra("10", 10);
					intent.putExtra("SubId", entityPublic.getPointList().get(gPosition).getSubjectId());
					intent.putExtra("position",1);
					intent.putExtra("text_Id",entityPublic.getPointList().get(gPosition).getId()+"");
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	@Override
	public boolean hasStableIds() {

		// Ids are plain positions, so false tells the list not to keep them across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {

		return true;
	}
	/**
	 * Caches the header's arrow, title and start area views.
	 */
	class GroupHodler {
		private ImageView dis;
		private TextView groupTitle;
		private LinearLayout star_exam;
	}
	/**
	 * Caches the point row's title and its two icons.
	 */
	class ChildHodler {
		private TextView childTitle;
		private ImageView exam_left;
		private ImageView exam_image;
	}
	

}
