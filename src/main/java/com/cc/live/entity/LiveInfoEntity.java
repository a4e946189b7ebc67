/*
 * Describes one live course in full as plain data: a success flag wraps an EntityBean holding the
 * course's own details, its teachers, an isOk flag and its list of live sessions. The outer class
 * is not Serializable, but EntityBean and each nested bean are, so the payload can be passed on
 * through Java serialization without the wrapper. LiveTeacherAdapter reads the teacher list from
 * this payload and shows each name.
 */
package com.cc.live.entity;

import java.io.Serializable;
import java.util.List;

public class LiveInfoEntity {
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

	/**
	 * Java serialization of this bean also writes its nested beans, which is why each of them
	 * implements Serializable as well; a new field of a non-serializable type would make writing
	 * it fail.
	 */
	public static class EntityBean implements Serializable {
		private CourseInfoBean courseInfo;
		private List<TeacherListBean> teacherList;
		private boolean isOk;
		private List<CourseLiveListBean> courseLiveList;

		public CourseInfoBean getCourseInfo() {
			return courseInfo;
		}

		public void setCourseInfo(CourseInfoBean courseInfo) {
			this.courseInfo = courseInfo;
		}

		public List<TeacherListBean> getTeacherList() {
			return teacherList;
		}

		public void setTeacherList(List<TeacherListBean> teacherList) {
			this.teacherList = teacherList;
		}

		/**
		 * Named isIsOk because the boolean accessor prefix is added to a field that is already
		 * named isOk.
		 */
		public boolean isIsOk() {
			return isOk;
		}

		public void setIsOk(boolean isOk) {
			this.isOk = isOk;
		}

		public List<CourseLiveListBean> getCourseLiveList() {
			return courseLiveList;
		}

		public void setCourseLiveList(List<CourseLiveListBean> courseLiveList) {
			this.courseLiveList = courseLiveList;
		}

		/**
		 * The course's own fields: the price is a double, and the begin and end times are unparsed
		 * Strings.
		 */
		public static class CourseInfoBean implements Serializable {
			private int id;
			private String name;
			private double currentprice;
			private String context;
			private String mobileLogo;
			private String liveBeginTime;
			private String liveEndTime;

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public double getCurrentprice() {
				return currentprice;
			}

			public void setCurrentprice(double currentprice) {
				this.currentprice = currentprice;
			}

			public String getContext() {
				return context;
			}

			public void setContext(String context) {
				this.context = context;
			}

			public String getMobileLogo() {
				return mobileLogo;
			}

			public void setMobileLogo(String mobileLogo) {
				this.mobileLogo = mobileLogo;
			}

			public String getLiveBeginTime() {
				return liveBeginTime;
			}

			public void setLiveBeginTime(String liveBeginTime) {
				this.liveBeginTime = liveBeginTime;
			}

			public String getLiveEndTime() {
				return liveEndTime;
			}

			public void setLiveEndTime(String liveEndTime) {
				this.liveEndTime = liveEndTime;
			}
		}

		/**
		 * Holds only a name, which LiveTeacherAdapter shows as the row text.
		 */
		public static class TeacherListBean implements Serializable {
			private String name;

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}
		}

		/**
		 * One live session of the course. The ids, token and start time are Strings, and
		 * livePlayStatu, isLookBack and minute are ints; all are stored as set, without checks.
		 */
		public static class CourseLiveListBean implements Serializable {
			private String roomId;
			private String token;
			private String replyId;
			private String liveName;
			private int livePlayStatu;
			private int isLookBack;
			private int minute;
			private String startTime;

			public String getRoomId() {
				return roomId;
			}

			public void setRoomId(String roomId) {
				this.roomId = roomId;
			}

			public String getToken() {
				return token;
			}

			public void setToken(String token) {
				this.token = token;
			}

			public String getReplyId() {
				return replyId;
			}

			public void setReplyId(String replyId) {
				this.replyId = replyId;
			}

			public String getLiveName() {
				return liveName;
			}

			public void setLiveName(String liveName) {
				this.liveName = liveName;
			}

			public int getLivePlayStatu() {
				return livePlayStatu;
			}

			public void setLivePlayStatu(int livePlayStatu) {
				this.livePlayStatu = livePlayStatu;
			}

			public int getIsLookBack() {
				return isLookBack;
			}

			public void setIsLookBack(int isLookBack) {
				this.isLookBack = isLookBack;
			}

			public int getMinute() {
				return minute;
			}

			public void setMinute(int minute) {
				this.minute = minute;
			}

			public String getStartTime() {
				return startTime;
			}

			public void setStartTime(String startTime) {
				this.startTime = startTime;
			}
		}
	}
}
