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
		private PageEntity page;
		private List<QueryLetterListBean> queryLetterList;

		public PageEntity getPage() {
			return page;
		}

		public void setPage(PageEntity page) {
			this.page = page;
		}

		public List<QueryLetterListBean> getQueryLetterList() {
			return queryLetterList;
		}

		public void setQueryLetterList(List<QueryLetterListBean> queryLetterList) {
			this.queryLetterList = queryLetterList;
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
