/*
 * Event payload carrying a subject id and name, both mutable; a new instance has id 0 and a null
 * name.
 */
package com.talneren.event;

public class UpdateExamEvent {
	private int subjectId;
	private String subjectName;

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
