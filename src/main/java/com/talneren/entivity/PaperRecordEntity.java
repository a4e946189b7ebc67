/*
 * Mutable record of a paper: a string id, an int subjectId and the paper name, each with a plain
 * getter and setter.
 */
package com.talneren.entivity;

public class PaperRecordEntity {
	private String id;
	private int subjectId;
	private String paperName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}
}
