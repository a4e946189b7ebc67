/*
 * Models a response with four sections under one EntityBean: lists of live items, packages and
 * courses, plus a banner object holding center banner images. A success flag and message wrap the
 * whole. Each nested bean is a flat read-only holder, and nothing here assigns a field, so a
 * default instance returns nulls, zeros and false.
 */
package com.talneren.entivity;

import java.util.List;

public class HomeEntity {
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
		private List<LiveBean> live;
		private List<PackageBean> packages;
		private List<CourseBean> course;
		/**
		 * banner is a single object, not a list, and its images sit one level down in its
		 * indexCenterBanner list.
		 */
		private BannerBean banner;

		public List<LiveBean> getLive() {
			return live;
		}

		public List<PackageBean> getPackages() {
			return packages;
		}

		public List<CourseBean> getCourse() {
			return course;
		}

		public BannerBean getBanner() {
			return banner;
		}

		public static class LiveBean {
			private int id;
			private String name;
			/**
			 * liveBeginTime stays as text, with no date parsing here.
			 */
			private String liveBeginTime;
			private String mobileLogo;
			/**
			 * livePlayStatu is a raw int, and this class assigns no meaning to its values.
			 */
			private int livePlayStatu;
			private int pageBuycount;

			public int getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public String getLiveBeginTime() {
				return liveBeginTime;
			}

			public String getMobileLogo() {
				return mobileLogo;
			}

			public int getLivePlayStatu() {
				return livePlayStatu;
			}

			public int getPageBuycount() {
				return pageBuycount;
			}
		}

		public static class PackageBean {
			private int id;
			private String name;
			/**
			 * Prices are double here, while EntityPublic uses float.
			 */
			private double currentprice;
			private String mobileLogo;
			private List<TeacherListBean> teacherList;
			/**
			 * ok has a getter but no setter, and a default instance reads false.
			 */
			private boolean ok;

			public int getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public double getCurrentprice() {
				return currentprice;
			}

			public String getMobileLogo() {
				return mobileLogo;
			}

			public List<TeacherListBean> getTeacherList() {
				return teacherList;
			}

			public boolean isOk() {
				return ok;
			}

			/**
			 * This TeacherListBean is a distinct type from the one nested in CourseListEntity,
			 * though both hold only a name. Neither can be assigned to the other.
			 */
			public static class TeacherListBean {
				private String name;

				public String getName() {
					return name;
				}
			}
		}

		public static class CourseBean {
			private int id;
			private String name;
			private double currentprice;
			private int pageBuycount;
			private String mobileLogo;

			public int getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public double getCurrentprice() {
				return currentprice;
			}

			public int getPageBuycount() {
				return pageBuycount;
			}

			public String getMobileLogo() {
				return mobileLogo;
			}
		}

		public static class BannerBean {
			private List<IndexCenterBannerBean> indexCenterBanner;

			public List<IndexCenterBannerBean> getIndexCenterBanner() {
				return indexCenterBanner;
			}

			public static class IndexCenterBannerBean {
				private String imagesUrl;

				public String getImagesUrl() {
					return imagesUrl;
				}
			}
		}
	}
}
