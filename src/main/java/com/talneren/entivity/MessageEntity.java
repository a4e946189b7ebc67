/*
 * Holds a paged list response: a success flag and an inner bean with PageEntity paging data and a
 * list of items, each carrying content text and an add-time string. No setters exist, so fields
 * stay at their defaults unless filled through reflection.
 */
package com.talneren.entivity;

import java.util.List;

public class MessageEntity {
	private boolean success;
	private EntityBean entity;

	public boolean isSuccess() {
		return success;
	}

	public EntityBean getEntity() {
		return entity;
	}

	public static class EntityBean {
		private PageEntity page;
		private List<QueryLetterListBean> queryLetterList;

		public PageEntity getPage() {
			return page;
		}

		public List<QueryLetterListBean> getQueryLetterList() {
			return queryLetterList;
		}

		public static class QueryLetterListBean {
			private String content;
			private String addTime;

			public String getContent() {
				return content;
			}

			public String getAddTime() {
				return addTime;
			}
		}
	}
}
