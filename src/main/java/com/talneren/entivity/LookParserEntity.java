/*
 * Bundles a PaperEntity, a PaperRecordEntity and a list of PaperMiddleEntity items into one
 * holder. Each has a plain getter and setter, and nothing checks that the three agree with each
 * other.
 */
package com.talneren.entivity;

import java.util.List;

public class LookParserEntity {
	private PaperEntity paper;
	private PaperRecordEntity paperRecord;
	private List<PaperMiddleEntity> paperMiddleList;

	public PaperEntity getPaper() {
		return paper;
	}

	public void setPaper(PaperEntity paper) {
		this.paper = paper;
	}

	public PaperRecordEntity getPaperRecord() {
		return paperRecord;
	}

	public void setPaperRecord(PaperRecordEntity paperRecord) {
		this.paperRecord = paperRecord;
	}

	public List<PaperMiddleEntity> getPaperMiddleList() {
		return paperMiddleList;
	}

	public void setPaperMiddleList(List<PaperMiddleEntity> paperMiddleList) {
		this.paperMiddleList = paperMiddleList;
	}
}
