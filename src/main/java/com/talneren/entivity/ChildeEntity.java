/*
 * Serializable child entry of CatalogEntity's childList, holding a video name, URL, videoId,
 * isfree and ccAccount. Because it is Serializable, a CatalogEntity can be written together with
 * its children.
 */
package com.talneren.entivity;

import java.io.Serializable;

public class ChildeEntity implements Serializable {
	private String videoName;
	private String videoUrl;
	private int videoId;
	private int isfree;
	private String ccAccount;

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

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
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
}
