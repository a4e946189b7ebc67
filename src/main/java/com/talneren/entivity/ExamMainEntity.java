/*
 * Carries a success flag and a summary entity: total question count and accuracy as strings, the
 * subject it refers to, and the paySubjectId flag.
 */
package com.talneren.entivity;

public class ExamMainEntity {
	private boolean success;
	private EntityBean entity;

	public boolean isSuccess() {
		return success;
	}

	public EntityBean getEntity() {
		return entity;
	}

	public static class EntityBean {
		private String qstCountSum;
		private String accuracySum;
		private SubjectBean subject;
		/**
		 * paySubjectId is a boolean read through isPaySubjectId, not a numeric id.
		 */
		private boolean paySubjectId;

		public String getQstCountSum() {
			return qstCountSum;
		}

		public String getAccuracySum() {
			return accuracySum;
		}

		public SubjectBean getSubject() {
			return subject;
		}

		public boolean isPaySubjectId() {
			return paySubjectId;
		}

		public static class SubjectBean {
			private int subjectId;
			private String subjectName;

			public int getSubjectId() {
				return subjectId;
			}

			public String getSubjectName() {
				return subjectName;
			}
		}
	}
}
