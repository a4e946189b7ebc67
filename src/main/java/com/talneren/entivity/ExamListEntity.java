package com.talneren.entivity;

import java.util.List;

public class ExamListEntity {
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
		private List<PaperTestListBean> paperTestList;

		public PageEntity getPage() {
			return page;
		}

		public void setPage(PageEntity page) {
			this.page = page;
		}

		public List<PaperTestListBean> getPaperTestList() {
			return paperTestList;
		}

		public void setPaperTestList(List<PaperTestListBean> paperTestList) {
			this.paperTestList = paperTestList;
		}

		public static class PaperTestListBean {
			private int id;
			private int subjectId;
			private String name;
			private String qstCount;
			private String score;

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public int getSubjectId() {
				return subjectId;
			}

			public void setSubjectId(int subjectId) {
				this.subjectId = subjectId;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getQstCount() {
				return qstCount;
			}

			public void setQstCount(String qstCount) {
				this.qstCount = qstCount;
			}

			public String getScore() {
				return score;
			}

			public void setScore(String score) {
				this.score = score;
			}
		}
	}
}
