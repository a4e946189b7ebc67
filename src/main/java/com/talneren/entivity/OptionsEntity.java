/*
 * Serializable option of a question: content text, an order string, the question type as an int
 * and an answer string.
 */
package com.talneren.entivity;

import java.io.Serializable;

public class OptionsEntity implements Serializable {
	private String optContent;
	private String optOrder;
	private int qstType;
	private String optAnswer;

	public String getOptContent() {
		return optContent;
	}

	public void setOptContent(String optContent) {
		this.optContent = optContent;
	}

	public String getOptOrder() {
		return optOrder;
	}

	public void setOptOrder(String optOrder) {
		this.optOrder = optOrder;
	}

	public int getQstType() {
		return qstType;
	}

	public void setQstType(int qstType) {
		this.qstType = qstType;
	}

	/**
	 * optAnswer has a setter but no getter, so within Java it is read back only through
	 * serialization or reflection.
	 */
	public void setOptAnswer(String optAnswer) {
		this.optAnswer = optAnswer;
	}
}
