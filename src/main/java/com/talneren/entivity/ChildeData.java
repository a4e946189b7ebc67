/*
 * Serializable leaf catalog entry holding a name in cname, a video URL, isfree, videoId and
 * ccAccount. It holds the same data as ChildeEntity, except that the name is in cname instead of
 * videoName, so the two cannot replace each other wherever the name is read.
 */
package com.talneren.entivity;

import java.io.Serializable;

public class ChildeData implements Serializable {
	private String cname;
	private String videoUrl;
	private int isfree;
	private int videoId;
	private String ccAccount;

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public int getIsfree() {
		return isfree;
	}

	public void setIsfree(int isfree) {
		this.isfree = isfree;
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
