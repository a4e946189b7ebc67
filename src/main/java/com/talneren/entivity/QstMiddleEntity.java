/*
 * Serializable state of one question within a paper: ids, type, content, a favorites id, an isAsr
 * string, the user's answer, analysis text, two separate status ints and the option list. Every
 * field has a getter and a setter, so the class works as a plain mutable holder that other code
 * reads and updates in place.
 */
package com.talneren.entivity;

import java.io.Serializable;
import java.util.List;

public class QstMiddleEntity implements Serializable {
	private String id;
	private int qstId;
	private int qstType;
	private String qstContent;
	private int favoritesId;
	/**
	 * isAsr is held as a String, not a boolean, so callers compare its text rather than test it as
	 * a flag.
	 */
	private String isAsr;
	private String userAnswer;
	private String qstAnalyze;
	private int status;
	private int qstRecordstatus;
	/**
	 * The field is typed as the List interface, so Java serialization of this object succeeds only
	 * if the concrete list passed in is serializable too; each OptionsEntity in it already is.
	 */
	private List<OptionsEntity> optionList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getQstId() {
		return qstId;
	}

	public void setQstId(int qstId) {
		this.qstId = qstId;
	}

	public int getQstType() {
		return qstType;
	}

	public void setQstType(int qstType) {
		this.qstType = qstType;
	}

	public String getQstContent() {
		return qstContent;
	}

	public void setQstContent(String qstContent) {
		this.qstContent = qstContent;
	}

	public int getFavoritesId() {
		return favoritesId;
	}

	public void setFavoritesId(int favoritesId) {
		this.favoritesId = favoritesId;
	}

	public String getIsAsr() {
		return isAsr;
	}

	public void setIsAsr(String isAsr) {
		this.isAsr = isAsr;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public String getQstAnalyze() {
		return qstAnalyze;
	}

	public void setQstAnalyze(String qstAnalyze) {
		this.qstAnalyze = qstAnalyze;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getQstRecordstatus() {
		return qstRecordstatus;
	}

	public void setQstRecordstatus(int qstRecordstatus) {
		this.qstRecordstatus = qstRecordstatus;
	}

	public List<OptionsEntity> getOptionList() {
		return optionList;
	}

	public void setOptionList(List<OptionsEntity> optionList) {
		this.optionList = optionList;
	}
}
