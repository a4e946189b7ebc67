/*
 * Groups the questions of one paper section: a string id, paperId, type, num and a list of
 * QstMiddleEntity items. paperId and num have setters only, and the list is kept as the same
 * object that was passed in, with no copy made.
 */
package com.talneren.entivity;

import java.util.List;

public class PaperMiddleEntity {
	private String id;
	private int paperId;
	private int type;
	private int num;
	private List<QstMiddleEntity> qstMiddleList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public List<QstMiddleEntity> getQstMiddleList() {
		return qstMiddleList;
	}

	public void setQstMiddleList(List<QstMiddleEntity> qstMiddleList) {
		this.qstMiddleList = qstMiddleList;
	}
}
