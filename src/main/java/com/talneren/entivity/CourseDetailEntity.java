/*
 * Holds one course's detail reply: a success flag wraps an EntityBean with an isok flag, the
 * course itself and its list of packages. Only the nested beans implement Parcelable, so they can
 * travel in an Intent or Bundle, but the reply and EntityBean cannot. Every Parcelable here
 * follows the same rule: the Parcel constructor must read the fields in exactly the order and with
 * the types that writeToParcel writes them. Any added field therefore needs both methods changed
 * at the same position.
 */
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

	public EntityBean getEntity() {
		return entity;
	}

	public static class EntityBean {
		private boolean isok;
		private CourseBean course;
		private List<CoursePackageListBean> coursePackageList;

		public boolean isIsok() {
			return isok;
		}

		public CourseBean getCourse() {
			return course;
		}

		public List<CoursePackageListBean> getCoursePackageList() {
			return coursePackageList;
		}

		public static class CourseBean implements Parcelable {
			private String name;
			private String mobileLogo;
			private String currentprice;
			private String context;

			/**
			 * The empty constructor lets an instance exist without a Parcel; since there are no
			 * setters, its String fields then stay null.
			 */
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
				// Returns 0 because no file descriptors are written.
				return 0;
			}

			/**
			 * Android finds this field by name when unparcelling, so it has to stay public, static
			 * and named CREATOR.
			 */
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

			public String getMobileLogo() {
				return mobileLogo;
			}

			public String getCurrentprice() {
				return currentprice;
			}

			public String getContext() {
				return context;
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
			/**
			 * Price and status are Strings here, while LiveEntity keeps a double price and
			 * LiveInfoEntity an int status, so values cannot be shared across these types without
			 * converting them.
			 */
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
				// Paired with writeTypedList below: a null list is written as -1 and read back as
				// null, while an empty list comes back empty.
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
				// The write order is id, name, sellType, mobileLogo, lessionnum, teacherList, then
				// liveBeginTime, currentprice, pageViewcount and livePlayStatu, matching the
				// constructor above field by field.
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

			public String getName() {
				return name;
			}

			public String getSellType() {
				return sellType;
			}

			public String getMobileLogo() {
				return mobileLogo;
			}

			public int getLessionnum() {
				return lessionnum;
			}

			public List<TeacherListBean> getTeacherList() {
				return teacherList;
			}

			public String getLiveBeginTime() {
				return liveBeginTime;
			}

			public String getCurrentprice() {
				return currentprice;
			}

			public int getPageViewcount() {
				return pageViewcount;
			}

			public String getLivePlayStatu() {
				return livePlayStatu;
			}

			/**
			 * Holds only a teacher name; it is Parcelable so that the package's teacherList can be
			 * written as a typed list.
			 */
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
			}
		}
	}
}
