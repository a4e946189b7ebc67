/*
 * Paging state: current page, first and last flags, page size, start row and the totals of pages
 * and results. Only totalPageSize has a getter; every other field can be set from outside but not
 * read back through this class.
 */
package com.talneren.entivity;

public class PageEntity {
	private int currentPage;
	private boolean first;
	private boolean last;
	private int pageSize;
	private int startRow;
	private int totalPageSize;
	private int totalResultSize;

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public void setLast(boolean last) {
		this.last = last;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	public int getTotalPageSize() {
		return totalPageSize;
	}

	public void setTotalPageSize(int totalPageSize) {
		this.totalPageSize = totalPageSize;
	}

	public void setTotalResultSize(int totalResultSize) {
		this.totalResultSize = totalResultSize;
	}
}
