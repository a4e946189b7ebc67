package com.talneren.entivity;

import java.util.List;

public class CommentEntity {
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
		private PageEntity page;
		private List<CourseAssessListBean> courseAssessList;

		public PageEntity getPage() {
			return page;
		}

		public void setPage(PageEntity page) {
			this.page = page;
		}

		public List<CourseAssessListBean> getCourseAssessList() {
			return courseAssessList;
		}

		public void setCourseAssessList(List<CourseAssessListBean> courseAssessList) {
			this.courseAssessList = courseAssessList;
		}

		public static class CourseAssessListBean {
			private String avatar;
			private String nickname;
			private String createTime;
			private String content;

			public String getAvatar() {
				return avatar;
			}

			public void setAvatar(String avatar) {
				this.avatar = avatar;
			}

			public String getNickname() {
				return nickname;
			}

			public void setNickname(String nickname) {
				this.nickname = nickname;
			}

			public String getCreateTime() {
				return createTime;
			}

			public void setCreateTime(String createTime) {
				this.createTime = createTime;
			}

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}
		}
	}
}
