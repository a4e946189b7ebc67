package com.talneren.entivity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CourseDetailEntity {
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
		private boolean isok;
		private CourseBean course;
		private List<CoursePackageListBean> coursePackageList;

		public boolean isIsok() {
			return isok;
		}

		public void setIsok(boolean isok) {
			this.isok = isok;
		}

		public CourseBean getCourse() {
			return course;
		}

		public void setCourse(CourseBean course) {
			this.course = course;
		}

		public List<CoursePackageListBean> getCoursePackageList() {
			return coursePackageList;
		}

		public void setCoursePackageList(List<CoursePackageListBean> coursePackageList) {
			this.coursePackageList = coursePackageList;
		}

		public static class CourseBean implements Parcelable {
			private String name;
			private String mobileLogo;
			private String currentprice;
			private String context;

			public CourseBean() {
			}

			protected CourseBean(Parcel in) {
				name = in.readString();
				mobileLogo = in.readString();
				currentprice = in.readString();
				context = in.readString();
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(name);
				dest.writeString(mobileLogo);
				dest.writeString(currentprice);
				dest.writeString(context);
			}

			@Override
			public int describeContents() {
				return 0;
			}

			public static final Creator<CourseBean> CREATOR = new Creator<CourseBean>() {
				@Override
				public CourseBean createFromParcel(Parcel in) {
					return new CourseBean(in);
				}

				@Override
				public CourseBean[] newArray(int size) {
					return new CourseBean[size];
				}
			};

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getMobileLogo() {
				return mobileLogo;
			}

			public void setMobileLogo(String mobileLogo) {
				this.mobileLogo = mobileLogo;
			}

			public String getCurrentprice() {
				return currentprice;
			}

			public void setCurrentprice(String currentprice) {
				this.currentprice = currentprice;
			}

			public String getContext() {
				return context;
			}

			public void setContext(String context) {
				this.context = context;
			}
		}

		public static class CoursePackageListBean implements Parcelable {
			private int id;
			private String name;
			private String sellType;
			private String mobileLogo;
			private int lessionnum;
			private List<TeacherListBean> teacherList;
			private String liveBeginTime;
			private String currentprice;
			private int pageViewcount;
			private String livePlayStatu;

			public CoursePackageListBean() {
			}

			protected CoursePackageListBean(Parcel in) {
				id = in.readInt();
				name = in.readString();
				sellType = in.readString();
				mobileLogo = in.readString();
				lessionnum = in.readInt();
				teacherList = in.createTypedArrayList(TeacherListBean.CREATOR);
				liveBeginTime = in.readString();
				currentprice = in.readString();
				pageViewcount = in.readInt();
				livePlayStatu = in.readString();
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeInt(id);
				dest.writeString(name);
				dest.writeString(sellType);
				dest.writeString(mobileLogo);
				dest.writeInt(lessionnum);
				dest.writeTypedList(teacherList);
				dest.writeString(liveBeginTime);
				dest.writeString(currentprice);
				dest.writeInt(pageViewcount);
				dest.writeString(livePlayStatu);
			}

			@Override
			public int describeContents() {
				return 0;
			}

			public static final Creator<CoursePackageListBean> CREATOR = new Creator<CoursePackageListBean>() {
				@Override
				public CoursePackageListBean createFromParcel(Parcel in) {
					return new CoursePackageListBean(in);
				}

				@Override
				public CoursePackageListBean[] newArray(int size) {
					return new CoursePackageListBean[size];
				}
			};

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

			public int getLessionnum() {
				return lessionnum;
			}

			public void setLessionnum(int lessionnum) {
				this.lessionnum = lessionnum;
			}

			public List<TeacherListBean> getTeacherList() {
				return teacherList;
			}

			public void setTeacherList(List<TeacherListBean> teacherList) {
				this.teacherList = teacherList;
			}

			public String getLiveBeginTime() {
				return liveBeginTime;
			}

			public void setLiveBeginTime(String liveBeginTime) {
				this.liveBeginTime = liveBeginTime;
			}

			public String getCurrentprice() {
				return currentprice;
			}

			public void setCurrentprice(String currentprice) {
				this.currentprice = currentprice;
			}

			public int getPageViewcount() {
				return pageViewcount;
			}

			public void setPageViewcount(int pageViewcount) {
				this.pageViewcount = pageViewcount;
			}

			public String getLivePlayStatu() {
				return livePlayStatu;
			}

			public void setLivePlayStatu(String livePlayStatu) {
				this.livePlayStatu = livePlayStatu;
			}

			public static class TeacherListBean implements Parcelable {
				private String name;

				public TeacherListBean() {
				}

				protected TeacherListBean(Parcel in) {
					name = in.readString();
				}

				@Override
				public void writeToParcel(Parcel dest, int flags) {
					dest.writeString(name);
				}

				@Override
				public int describeContents() {
					return 0;
				}

				public static final Creator<TeacherListBean> CREATOR = new Creator<TeacherListBean>() {
					@Override
					public TeacherListBean createFromParcel(Parcel in) {
						return new TeacherListBean(in);
					}

					@Override
					public TeacherListBean[] newArray(int size) {
						return new TeacherListBean[size];
					}
				};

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
