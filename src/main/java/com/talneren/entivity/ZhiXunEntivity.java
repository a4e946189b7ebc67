/*
 * Paged response: a success flag, a message and an inner bean with a list of ContextEntity
 * articles and the total page count.
 */
package com.talneren.entivity;

import java.util.List;

public class ZhiXunEntivity {
	private boolean success;
	private String message;
	private EntityBean entity;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public EntityBean getEntity() {
		return entity;
	}

	public void setEntity(EntityBean entity) {
		this.entity = entity;
	}

	public static class EntityBean {
		private List<ContextEntity> articleList;
		/**
		 * Reads as 0 when it was never set.
		 */
		private int totalPageSize;

		public List<ContextEntity> getArticleList() {
			return articleList;
		}

		public void setArticleList(List<ContextEntity> articleList) {
			this.articleList = articleList;
		}

		public int getTotalPageSize() {
			return totalPageSize;
		}

		public void setTotalPageSize(int totalPageSize) {
			this.totalPageSize = totalPageSize;
		}
	}
}
