/*
 * Read-only reply for one page of course assessments: a success flag and a message wrap an
 * EntityBean with the page value and the list of entries. Each entry gives an avatar, a nickname,
 * a creation time kept as an unparsed String, and the content. There are no setters, so no value
 * can be changed through this class's methods.
 */
package com.talneren.entivity;

import java.util.List;

public class CommentEntity {
	private boolean success;
	private String message;
	private EntityBean entity;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public EntityBean getEntity() {
		return entity;
	}

	public static class EntityBean {
		private PageEntity page;
		private List<CourseAssessListBean> courseAssessList;

		public PageEntity getPage() {
			return page;
		}

		public List<CourseAssessListBean> getCourseAssessList() {
			return courseAssessList;
		}

		public static class CourseAssessListBean {
			private String avatar;
			private String nickname;
			private String createTime;
			private String content;

			public String getAvatar() {
				return avatar;
			}

			public String getNickname() {
				return nickname;
			}

			public String getCreateTime() {
				return createTime;
			}

			public String getContent() {
				return content;
			}
		}
	}
}
