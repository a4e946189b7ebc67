/*
 * Record tying a user to a course and a kpoint: the ids, a player count, course, kpoint and
 * teacher names, a logo, video url and video type, a ccAccount, an update time and a databak
 * string. userId, playercount and databak have setters only, so they can be written but not read
 * back through this class; every other field has both.
 */
package com.talneren.entivity;

public class StudyEntity {
	private int id;
	private int courseId;
	private int kpointId;
	private int userId;
	/**
	 * playercount is set-only here; nothing in this class reads it back.
	 */
	private int playercount;
	private String courseName;
	private String databak;
	private String kpointName;
	private String logo;
	private String teacherName;
	private String videourl;
	private String videoType;
	private String ccAccount;
	/**
	 * updateTime is a raw string, not a parsed date, so comparing two values compares their text.
	 */
	private String updateTime;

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

	public int getKpointId() {
		return kpointId;
	}

	public void setKpointId(int kpointId) {
		this.kpointId = kpointId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setPlayercount(int playercount) {
		this.playercount = playercount;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setDatabak(String databak) {
		this.databak = databak;
	}

	public String getKpointName() {
		return kpointName;
	}

	public void setKpointName(String kpointName) {
		this.kpointName = kpointName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public String getVideoType() {
		return videoType;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public String getCcAccount() {
		return ccAccount;
	}

	public void setCcAccount(String ccAccount) {
		this.ccAccount = ccAccount;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
