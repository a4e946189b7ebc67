/*
 * One catalog entry: a course name and a video name, a video URL, the kpointId and isfree ints, a
 * ccAccount string and a list of ChildeEntity children. Each child carries its own URL, videoId,
 * isfree and ccAccount, so it does not need its parent for those values. ChildeEntity is
 * Serializable as well, so the whole entry, children included, can be written.
 */
package com.talneren.entivity;

import java.io.Serializable;
import java.util.List;

public class CatalogEntity implements Serializable {
	private String courseName;
	private String videoName;
	private String videoUrl;
	private int kpointId;
	private int isfree;
	private String ccAccount;
	private List<ChildeEntity> childList;

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public int getKpointId() {
		return kpointId;
	}

	public void setKpointId(int kpointId) {
		this.kpointId = kpointId;
	}

	public int getIsfree() {
		return isfree;
	}

	public void setIsfree(int isfree) {
		this.isfree = isfree;
	}

	public String getCcAccount() {
		return ccAccount;
	}

	public void setCcAccount(String ccAccount) {
		this.ccAccount = ccAccount;
	}

	public List<ChildeEntity> getChildList() {
		return childList;
	}

	public void setChildList(List<ChildeEntity> childList) {
		this.childList = childList;
	}
}
