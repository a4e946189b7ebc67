/*
 * Plain data holder for one course video entry: links, names, type, numeric ids, a free-view flag
 * and a nested list of entries of the same type, so entries can form a tree. Every field is set
 * and read through its own accessor and nothing is derived, except that the accessors for
 * childList, vieoNameString, courseNameString and kpointId are private.
 */
package com.talneren.entivity;

import java.util.List;

public class Course_childListEntity {
	private String ccAccount;
	private String videoUrl;//视频的网址
	private String videoName;
	private String vieoNameString;
	private String courseNameString;//课程的名字
	private String courseStringName; 
	private String videoType;
	private int courseId;
	private int kpointId;
	private int videoId;
	/**
	 * Holds entries of this same type, so each child can have its own childList; it stays null
	 * until setChildList is called.
	 */
	private List<Course_childListEntity> childList;
	
	//是否家查看
	private int isfree;
	
	/**
	 * @return the childList
	 */
	private List<Course_childListEntity> getChildList() {
		return childList;
	}
	/**
	 * @param childList the childList to set
	 */
	private void setChildList(List<Course_childListEntity> childList) {
		this.childList = childList;
	}
	/**
	 * @return the vieoNameString
	 */
	private String getVieoNameString() {
		return vieoNameString;
	}
	/**
	 * @param vieoNameString the vieoNameString to set
	 */
	private void setVieoNameString(String vieoNameString) {
		this.vieoNameString = vieoNameString;
	}

	
	/**
	 * @return the courseNameString
	 */
	private String getCourseNameString() {
		return courseNameString;
	}
	/**
	 * @param courseNameString the courseNameString to set
	 */
	private void setCourseNameString(String courseNameString) {
		this.courseNameString = courseNameString;
	}
	
	
	/**
	 * @return the kpointId
	 */
	private int getKpointId() {
		return kpointId;
	}
	/**
	 * @param kpointId the kpointId to set
	 */
	private void setKpointId(int kpointId) {
		this.kpointId = kpointId;
	}
	
	/**
	 * courseStringName is a separate field from courseNameString; setting one leaves the other
	 * unchanged.
	 */
	public String getCourseStringName() {
		return courseStringName;
	}
	public void setCourseStringName(String courseStringName) {
		this.courseStringName = courseStringName;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getVideoName() {
		return videoName;
	}
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
	public int getIsfree() {
		return isfree;
	}
	public void setIsfree(int isfree) {
		this.isfree = isfree;
	}
	
	public int getCourseId() {
		return courseId;
	}
	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}
	
	
	public String getVideoType() {
		return videoType;
	}
	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}
	public int getVideoId() {
		return videoId;
	}
	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}
	public String getCcAccount() {
		return ccAccount;
	}
	public void setCcAccount(String ccAccount) {
		this.ccAccount = ccAccount;
	}

	
}
