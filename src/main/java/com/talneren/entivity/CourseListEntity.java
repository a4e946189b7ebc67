package com.talneren.entivity;

import java.util.List;

public class CourseListEntity {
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
		private List<CourseListBean> courseList;

		public PageEntity getPage() {
			return page;
		}

		public void setPage(PageEntity page) {
			this.page = page;
		}

		public List<CourseListBean> getCourseList() {
			return courseList;
		}

		public void setCourseList(List<CourseListBean> courseList) {
			this.courseList = courseList;
		}

		public static class CourseListBean {
			private int id;
			private String name;
			private String sellType;
			private String mobileLogo;
			private double currentprice;
			private List<TeacherListBean> teacherList;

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

			public String getSellType() {
				return sellType;
			}

			public void setSellType(String sellType) {
				this.sellType = sellType;
			}

			public String getMobileLogo() {
				return mobileLogo;
			}

			public void setMobileLogo(String mobileLogo) {
				this.mobileLogo = mobileLogo;
			}

			public double getCurrentprice() {
				return currentprice;
			}

			public void setCurrentprice(double currentprice) {
				this.currentprice = currentprice;
			}

			public List<TeacherListBean> getTeacherList() {
				return teacherList;
			}

			public void setTeacherList(List<TeacherListBean> teacherList) {
				this.teacherList = teacherList;
			}

			public static class TeacherListBean {
				private String name;

				public String getName() {
					return name;
				}

				public void setName(String name) {
					this.name = name;
				}
			}
		}
	}
}
