/*
 * Models a paged course listing: a success flag wraps an EntityBean holding page data and a list
 * of courses, and each course carries its own list of teacher names. Nothing in these classes
 * assigns a field, so a freshly constructed instance reports false and nulls.
 */
package com.talneren.entivity;

import java.util.List;

public class CourseListEntity {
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
		private List<CourseListBean> courseList;

		public PageEntity getPage() {
			return page;
		}

		public List<CourseListBean> getCourseList() {
			return courseList;
		}

		public static class CourseListBean {
			private int id;
			private String name;
			private String sellType;
			private String mobileLogo;
			/**
			 * The price is a double here, while EntityPublic keeps prices as float.
			 */
			private double currentprice;
			private List<TeacherListBean> teacherList;

			public int getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public String getSellType() {
				return sellType;
			}

			public String getMobileLogo() {
				return mobileLogo;
			}

			public double getCurrentprice() {
				return currentprice;
			}

			public List<TeacherListBean> getTeacherList() {
				return teacherList;
			}

			public static class TeacherListBean {
				private String name;

				public String getName() {
					return name;
				}
			}
		}
	}
}
