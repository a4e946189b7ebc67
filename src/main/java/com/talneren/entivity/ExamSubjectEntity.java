/*
 * Holds a success flag, a message and a list of subjects, each with an id, a name and a float
 * price.
 */
package com.talneren.entivity;

import java.util.List;

public class ExamSubjectEntity {
	private boolean success;
	private String message;
	/**
	 * Here entity is a list, whereas ExamMainEntity and ExamListEntity each hold a single
	 * EntityBean.
	 */
	private List<EntityBean> entity;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public List<EntityBean> getEntity() {
		return entity;
	}

	public static class EntityBean {
		private int subjectId;
		private String subjectName;
		private float subjectPrice;

		public int getSubjectId() {
			return subjectId;
		}

		public String getSubjectName() {
			return subjectName;
		}

		public float getSubjectPrice() {
			return subjectPrice;
		}
	}
}
