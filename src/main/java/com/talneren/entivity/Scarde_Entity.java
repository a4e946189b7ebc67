package com.talneren.entivity;

import java.util.List;

/**
 * Mirrors Course_childListEntity but has no courseStringName. Its children are
 * Course_childListEntity instances, not Scarde_Entity.
 */
public class Scarde_Entity {
	private String ccAccount;
	private String videoUrl;//视频的网址
	private String videoName;
	private String vieoNameString;
	private String courseNameString;//课程的名字
	private String videoType;
	/**
	 * The courseId and isfree accessors are private, so only this class can read or set them.
	 * Otherwise they stay 0.
	 */
	private int courseId;
	private int kpointId;
	private int videoId;
	/**
	 * Null until set. Callers must null-check it before iterating the children.
	 */
	private List<Course_childListEntity> childList;
	
	//是否家查看
	private int isfree;
	
	/**
	 * @return the isfree
	 */
	private int getIsfree() {
		// Private, so isfree cannot be read from outside this class.
		return isfree;
	}
	/**
	 * @param isfree the isfree to set
	 */
	private void setIsfree(int isfree) {
		this.isfree = isfree;
	}
	/**
	 * @return the courseId
	 */
	private int getCourseId() {
		return courseId;
	}
	/**
	 * @param courseId the courseId to set
	 */
	private void setCourseId(int courseId) {
		this.courseId = courseId;
	}
	/**
	 * @return the courseNameString
	 */
	public String getCourseNameString() {
		return courseNameString;
	}
	/**
	 * @param courseNameString the courseNameString to set
	 */
	public void setCourseNameString(String courseNameString) {
		this.courseNameString = courseNameString;
	}
	/**
	 * @return the childList
	 */
	public List<Course_childListEntity> getChildList() {
		return childList;
	}
	/**
	 * @param childList the childList to set
	 */
	public void setChildList(List<Course_childListEntity> childList) {
		this.childList = childList;
	}
	/**
	 * @return the vieoNameString
	 */
	public String getVieoNameString() {
		return vieoNameString;
	}
	/**
	 * @param vieoNameString the vieoNameString to set
	 */
	public void setVieoNameString(String vieoNameString) {
		this.vieoNameString = vieoNameString;
	}
	/**
	 * @return the videoUrl
	 */
	public String getVideoUrl() {
		return videoUrl;
	}
	/**
	 * @param videoUrl the videoUrl to set
	 */
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getCcAccount() {
		return ccAccount;
	}
	public void setCcAccount(String ccAccount) {
		this.ccAccount = ccAccount;
	}
	
	/**
	 * Unlike Course_childListEntity, this class exposes kpointId publicly.
	 */
	public int getKpointId() {
		return kpointId;
	}
	public void setKpointId(int kpointId) {
		this.kpointId = kpointId;
	}
	public int getVideoId() {
		return videoId;
	}
	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}
	public String getVideoType() {
		return videoType;
	}
	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}
	public String getVideoName() {
		return videoName;
	}
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}	
}
