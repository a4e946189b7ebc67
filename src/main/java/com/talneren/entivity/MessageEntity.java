package com.talneren.entivity;

import java.util.List;

public class MessageEntity {
	private boolean success;
	private EntityBean entity;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public EntityBean getEntity() {
		return entity;
	}

	public void setEntity(EntityBean entity) {
		this.entity = entity;
	}

	public static class EntityBean {
		private PageBean page;
		private List<QueryLetterListBean> queryLetterList;

		public PageBean getPage() {
			return page;
		}

		public void setPage(PageBean page) {
			this.page = page;
		}

		public List<QueryLetterListBean> getQueryLetterList() {
			return queryLetterList;
		}

		public void setQueryLetterList(List<QueryLetterListBean> queryLetterList) {
			this.queryLetterList = queryLetterList;
		}

		public static class PageBean {
			private int totalPageSize;

			public int getTotalPageSize() {
				return totalPageSize;
			}

			public void setTotalPageSize(int totalPageSize) {
				this.totalPageSize = totalPageSize;
			}
		}

		public static class QueryLetterListBean {
			private String content;
			private String addTime;

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}

			public String getAddTime() {
				return addTime;
			}

			public void setAddTime(String addTime) {
				this.addTime = addTime;
			}
		}
	}
}
