package com.talneren.entivity;

import java.util.List;

public class ExamSubjectEntity {
	private boolean success;
	private String message;
	private List<EntityBean> entity;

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

	public List<EntityBean> getEntity() {
		return entity;
	}

	public void setEntity(List<EntityBean> entity) {
		this.entity = entity;
	}

	public static class EntityBean {
		private int subjectId;
		private String subjectName;
		private float subjectPrice;

		public int getSubjectId() {
			return subjectId;
		}

		public void setSubjectId(int subjectId) {
			this.subjectId = subjectId;
		}

		public String getSubjectName() {
			return subjectName;
		}

		public void setSubjectName(String subjectName) {
			this.subjectName = subjectName;
		}

		public float getSubjectPrice() {
			return subjectPrice;
		}

		public void setSubjectPrice(float subjectPrice) {
			this.subjectPrice = subjectPrice;
		}
	}
}
