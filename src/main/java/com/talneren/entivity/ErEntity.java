/*
 * Pairs a page descriptor with a list of QueryQuestionList items. Each accessor reads or writes
 * one field, and either field may be null until set.
 */
package com.talneren.entivity;

import java.util.List;

public class ErEntity {
	private PageEntity page;
	private List<QueryQuestionList> queryQuestionList;

	public PageEntity getPage() {
		return page;
	}

	public void setPage(PageEntity page) {
		this.page = page;
	}

	public List<QueryQuestionList> getQueryQuestionList() {
		return queryQuestionList;
	}

	public void setQueryQuestionList(List<QueryQuestionList> queryQuestionList) {
		this.queryQuestionList = queryQuestionList;
	}
}
