/*
 * Holds one course record and also the response wrapper around it. The same class carries a
 * success flag, a message, a nested entity, a nested package and a list of courses, all typed as
 * CourseEntity, so one instance can be an envelope, an item, or both. Each method reads or writes
 * exactly one field.
 */
package com.talneren.entivity;

import java.io.Serializable;
import java.util.List;

public class CourseEntity implements Serializable {
	private boolean success;
	private String message;
	/**
	 * These self-typed fields make the shape recursive: a nested instance may hold its own entity,
	 * package or course list, and nothing here limits the depth.
	 */
	private CourseEntity entity;
	private CourseEntity coursePackage;
	private List<CourseEntity> courseList;
	private int id;
	private int courseId;
	private String name;
	private String logo;
	private String sellType;
	private List<TeacherEntity> teacherList;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public CourseEntity getEntity() {
		return entity;
	}

	public void setEntity(CourseEntity entity) {
		this.entity = entity;
	}

	/**
	 * The accessors are named getPackage and setPackage while the field is coursePackage, because
	 * package is a Java keyword and cannot name a field. Mapping by bean property sees package;
	 * mapping by field sees coursePackage.
	 */
	public CourseEntity getPackage() {
		return coursePackage;
	}

	public void setPackage(CourseEntity coursePackage) {
		this.coursePackage = coursePackage;
	}

	public List<CourseEntity> getCourseList() {
		return courseList;
	}

	public void setCourseList(List<CourseEntity> courseList) {
		this.courseList = courseList;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getSellType() {
		return sellType;
	}

	public void setSellType(String sellType) {
		this.sellType = sellType;
	}

	public List<TeacherEntity> getTeacherList() {
		return teacherList;
	}

	public void setTeacherList(List<TeacherEntity> teacherList) {
		this.teacherList = teacherList;
	}
}
