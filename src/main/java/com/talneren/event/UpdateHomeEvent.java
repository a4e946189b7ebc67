/*
 * Event payload carrying a parent id plus a subject id and name, all mutable; unset ids read as 0
 * and an unset name as null.
 */
package com.talneren.event;

public class UpdateHomeEvent {
	private int parentId;
	private int subjectId;
	private String subjectName;

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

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
}
