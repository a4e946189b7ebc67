/*
 * Mutable paper record with a string id, an int subjectId and a name, exposed through plain
 * getters and setters.
 */
package com.talneren.entivity;

public class PaperEntity {
	private String id;
	private int subjectId;
	private String name;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
