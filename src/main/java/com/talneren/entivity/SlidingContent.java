/*
 * Serializable subject entry: id, name, status, create and update times kept as raw strings, a
 * sort value and a question count. SlidingProfession holds a list of these entries.
 */
package com.talneren.entivity;

import java.io.Serializable;

public class SlidingContent implements Serializable {
	private int subjectId;
	private String subjectName;
	private int status;
	private String createTime;
	private String updateTime;
	/**
	 * sort can be set but has no getter, so its value is never read back through this class.
	 */
	private int sort;
	private int qstNum;

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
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

	public int getQstNum() {
		return qstNum;
	}

	public void setQstNum(int qstNum) {
		this.qstNum = qstNum;
	}
}
