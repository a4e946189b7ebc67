/*
 * Mutable holder of three ints, status, questionStatus and type, with a getter and setter for
 * each; unset values read as 0.
 */
package com.talneren.entivity;

public class QuestEntity {
	private int status;
	private int questionStatus;
	private int type;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getQuestionStatus() {
		return questionStatus;
	}

	public void setQuestionStatus(int questionStatus) {
		this.questionStatus = questionStatus;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
