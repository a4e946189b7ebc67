/*
 * Plain data for one course in a listing: courseId, name and logo. Subjects and teachers are each
 * given as a list of plain Strings rather than nested objects, so only their text is available.
 */
package com.talneren.entivity;

import java.util.List;

public class CourseAllEntivity {
	private List<String> subjectList;
	private List<String> teacherList;
	private String logo;
	private String name;
	private int courseId;

	public List<String> getSubjectList() {
		return subjectList;
	}

	public void setSubjectList(List<String> subjectList) {
		this.subjectList = subjectList;
	}

	public List<String> getTeacherList() {
		return teacherList;
	}

	public void setTeacherList(List<String> teacherList) {
		this.teacherList = teacherList;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}
}
