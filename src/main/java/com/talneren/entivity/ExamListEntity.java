/*
 * Models a paged list of exam papers. A success flag wraps page data and a list of paper entries,
 * each with its own id, subjectId, name, question count and score.
 */
package com.talneren.entivity;

import java.util.List;

public class ExamListEntity {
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
		private List<PaperTestListBean> paperTestList;

		public PageEntity getPage() {
			return page;
		}

		public List<PaperTestListBean> getPaperTestList() {
			return paperTestList;
		}

		public static class PaperTestListBean {
			private int id;
			private int subjectId;
			private String name;
			/**
			 * qstCount and score are Strings, so numeric use of either needs parsing first.
			 */
			private String qstCount;
			private String score;

			public int getId() {
				return id;
			}

			public int getSubjectId() {
				return subjectId;
			}

			public String getName() {
				return name;
			}

			public String getQstCount() {
				return qstCount;
			}

			public String getScore() {
				return score;
			}
		}
	}
}
