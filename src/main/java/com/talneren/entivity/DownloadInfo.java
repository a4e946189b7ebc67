/*
 * Records one video download. The constructor fixes its path, account, video id, title, creation
 * time and definition. Progress, progress text and status are the only fields with setters, so
 * they are the only ones that change afterward.
 */
package com.talneren.entivity;

import java.util.Date;

public class DownloadInfo {
	private String path;
	private String ccAccount;
	private String videoId;
	private String title;
	private int progress;
	private String progressText;
	private int status;
	private Date createTime;
	private int definition;

	/**
	 * All nine values are positional. Progress, status and definition are all ints, so swapping
	 * two of them still compiles without error.
	 */
	public DownloadInfo(String path, String ccAccount, String videoId, String title, int progress, String progressText, int status, Date createTime, int definition) {
		this.path = path;
		this.ccAccount = ccAccount;
		this.videoId = videoId;
		this.title = title;
		this.progress = progress;
		this.progressText = progressText;
		this.status = status;
		this.createTime = createTime;
		this.definition = definition;
	}

	public String getPath() {
		return path;
	}

	public String getCcAccount() {
		return ccAccount;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getTitle() {
		return title;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getProgressText() {
		return progressText;
	}

	public void setProgressText(String progressText) {
		this.progressText = progressText;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Returns the same Date object that was passed to the constructor, not a copy, so changes made
	 * through it alter this record.
	 */
	public Date getCreateTime() {
		return createTime;
	}

	public int getDefinition() {
		return definition;
	}
}
