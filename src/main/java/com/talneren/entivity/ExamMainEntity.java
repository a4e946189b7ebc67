package com.talneren.entivity;

public class ExamMainEntity {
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
		private String qstCountSum;
		private String accuracySum;
		private SubjectBean subject;
		private boolean paySubjectId;

		public String getQstCountSum() {
			return qstCountSum;
		}

		public void setQstCountSum(String qstCountSum) {
			this.qstCountSum = qstCountSum;
		}

		public String getAccuracySum() {
			return accuracySum;
		}

		public void setAccuracySum(String accuracySum) {
			this.accuracySum = accuracySum;
		}

		public SubjectBean getSubject() {
			return subject;
		}

		public void setSubject(SubjectBean subject) {
			this.subject = subject;
		}

		public boolean isPaySubjectId() {
			return paySubjectId;
		}

		public void setPaySubjectId(boolean paySubjectId) {
			this.paySubjectId = paySubjectId;
		}

		public static class SubjectBean {
			private int subjectId;
			private String subjectName;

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
		}
	}
}
