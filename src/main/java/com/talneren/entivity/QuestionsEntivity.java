/*
 * Serializable question: an int id, subject and type, a point id and point name, an isAsr string,
 * the content text and its list of options, all changed through getters and setters.
 */
package com.talneren.entivity;

import java.io.Serializable;
import java.util.List;

public class QuestionsEntivity implements Serializable {
	private int id;
	private int subjectId;
	private int qstType;
	private int pointId;
	private String pointName;
	private String isAsr;
	private String qstContent;
	/**
	 * Serializing a question also serializes this list, which works only when the concrete list
	 * class is serializable; each OptionsEntity element already implements Serializable.
	 */
	private List<OptionsEntity> listOptions;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public int getQstType() {
		return qstType;
	}

	public void setQstType(int qstType) {
		this.qstType = qstType;
	}

	public int getPointId() {
		return pointId;
	}

	public void setPointId(int pointId) {
		this.pointId = pointId;
	}

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public String getIsAsr() {
		return isAsr;
	}

	public void setIsAsr(String isAsr) {
		this.isAsr = isAsr;
	}

	public String getQstContent() {
		return qstContent;
	}

	public void setQstContent(String qstContent) {
		this.qstContent = qstContent;
	}

	public List<OptionsEntity> getListOptions() {
		return listOptions;
	}

	public void setListOptions(List<OptionsEntity> listOptions) {
		this.listOptions = listOptions;
	}
}
