/*
 * Serializable profession entry with a name, status, create and update time strings and a sort
 * value, plus the list of SlidingContent subjects under it. professionalId and sort can be set but
 * not read back.
 */
package com.talneren.entivity;

import java.io.Serializable;
import java.util.List;

public class SlidingProfession implements Serializable {
	private int professionalId;
	private String professionalName;
	private int status;
	private String createTime;
	private String updateTime;
	private int sort;
	/**
	 * Serializing a profession also serializes every SlidingContent in this list, which works only
	 * when the list's own class is serializable.
	 */
	private List<SlidingContent> subjectList;

	public void setProfessionalId(int professionalId) {
		this.professionalId = professionalId;
	}

	public String getProfessionalName() {
		return professionalName;
	}

	public void setProfessionalName(String professionalName) {
		this.professionalName = professionalName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public List<SlidingContent> getSubjectList() {
		return subjectList;
	}

	public void setSubjectList(List<SlidingContent> subjectList) {
		this.subjectList = subjectList;
	}
}
