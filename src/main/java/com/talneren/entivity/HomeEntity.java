package com.talneren.entivity;

import java.util.List;

public class HomeEntity {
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
		private List<LiveBean> live;
		private List<PackageBean> packages;
		private List<CourseBean> course;
		private BannerBean banner;

		public List<LiveBean> getLive() {
			return live;
		}

		public void setLive(List<LiveBean> live) {
			this.live = live;
		}

		public List<PackageBean> getPackages() {
			return packages;
		}

		public void setPackages(List<PackageBean> packages) {
			this.packages = packages;
		}

		public List<CourseBean> getCourse() {
			return course;
		}

		public void setCourse(List<CourseBean> course) {
			this.course = course;
		}

		public BannerBean getBanner() {
			return banner;
		}

		public void setBanner(BannerBean banner) {
			this.banner = banner;
		}

		public static class LiveBean {
			private int id;
			private String name;
			private String liveBeginTime;
			private String mobileLogo;
			private int livePlayStatu;
			private int pageBuycount;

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

			public String getLiveBeginTime() {
				return liveBeginTime;
			}

			public void setLiveBeginTime(String liveBeginTime) {
				this.liveBeginTime = liveBeginTime;
			}

			public String getMobileLogo() {
				return mobileLogo;
			}

			public void setMobileLogo(String mobileLogo) {
				this.mobileLogo = mobileLogo;
			}

			public int getLivePlayStatu() {
				return livePlayStatu;
			}

			public void setLivePlayStatu(int livePlayStatu) {
				this.livePlayStatu = livePlayStatu;
			}

			public int getPageBuycount() {
				return pageBuycount;
			}

			public void setPageBuycount(int pageBuycount) {
				this.pageBuycount = pageBuycount;
			}
		}

		public static class PackageBean {
			private int id;
			private String name;
			private double currentprice;
			private String mobileLogo;
			private List<TeacherListBean> teacherList;
			private boolean ok;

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

			public String getMobileLogo() {
				return mobileLogo;
			}

			public void setMobileLogo(String mobileLogo) {
				this.mobileLogo = mobileLogo;
			}

			public List<TeacherListBean> getTeacherList() {
				return teacherList;
			}

			public void setTeacherList(List<TeacherListBean> teacherList) {
				this.teacherList = teacherList;
			}

			public boolean isOk() {
				return ok;
			}

			public void setOk(boolean ok) {
				this.ok = ok;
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

		public static class CourseBean {
			private int id;
			private String name;
			private double currentprice;
			private int pageBuycount;
			private String mobileLogo;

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

			public int getPageBuycount() {
				return pageBuycount;
			}

			public void setPageBuycount(int pageBuycount) {
				this.pageBuycount = pageBuycount;
			}

			public String getMobileLogo() {
				return mobileLogo;
			}

			public void setMobileLogo(String mobileLogo) {
				this.mobileLogo = mobileLogo;
			}
		}

		public static class BannerBean {
			private List<IndexCenterBannerBean> indexCenterBanner;

			public List<IndexCenterBannerBean> getIndexCenterBanner() {
				return indexCenterBanner;
			}

			public void setIndexCenterBanner(List<IndexCenterBannerBean> indexCenterBanner) {
				this.indexCenterBanner = indexCenterBanner;
			}

			public static class IndexCenterBannerBean {
				private String imagesUrl;

				public String getImagesUrl() {
					return imagesUrl;
				}

				public void setImagesUrl(String imagesUrl) {
					this.imagesUrl = imagesUrl;
				}
			}
		}
	}
}
