/*
 * Mutable course summary: name, picture url, lesson count, teacher list and course id, each with a
 * getter and setter. The teacher list is stored by reference, so changes made through
 * getTeacherList are seen by every holder of this object.
 */
package com.talneren.entivity;

import java.util.List;

public class XiangKeEntivity {
	private String courseName;
	private String picterUrl;
	private int lessionnum;
	private List<TeacherEntity> teacherList;
	private int courseId;

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getPicterUrl() {
		return picterUrl;
	}

	public void setPicterUrl(String picterUrl) {
		this.picterUrl = picterUrl;
	}

	public int getLessionnum() {
		return lessionnum;
	}

	public void setLessionnum(int lessionnum) {
		this.lessionnum = lessionnum;
	}

	public List<TeacherEntity> getTeacherList() {
		return teacherList;
	}

	public void setTeacherList(List<TeacherEntity> teacherList) {
		this.teacherList = teacherList;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}
}
