/*
 * Holds one page of a live-course listing as plain data: a success flag wraps an EntityBean, which
 * pairs page information with the list of course rows. There are only getters and setters, so
 * nothing is checked or derived here. A missing nested object or list stays null, and numeric
 * fields stay 0.
 */
package com.cc.live.entity;

import com.talneren.entivity.PageEntity;

import java.util.List;

public class LiveEntity {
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
	 * Payload of the listing; the page value and the rows are set separately, and this class does
	 * not keep them in step.
	 */
	public static class EntityBean {
		private PageEntity page;
		private List<CourseLiveListBean> courseLiveList;

		public PageEntity getPage() {
			return page;
		}

		public void setPage(PageEntity page) {
			this.page = page;
		}

		public List<CourseLiveListBean> getCourseLiveList() {
			return courseLiveList;
		}

		public void setCourseLiveList(List<CourseLiveListBean> courseLiveList) {
			this.courseLiveList = courseLiveList;
		}

		/**
		 * One course row of the listing; its flags and counts are held as ints exactly as set,
		 * with no range checks.
		 */
		public static class CourseLiveListBean {
			private int id;
			private int isavaliable;
			private String mobileLogo;
			private String name;
			/**
			 * A double, unlike the String price in CourseDetailEntity's beans, so the two kinds of
			 * price need different handling when shown.
			 */
			private double currentprice;
			private int liveCount;
			private int lessionnum;
			private int pageBuycount;
			/**
			 * Begin and end times are kept as Strings; no parsing or ordering check happens here.
			 */
			private String liveBeginTime;
			private String liveEndTime;

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public int getIsavaliable() {
				return isavaliable;
			}

			public void setIsavaliable(int isavaliable) {
				this.isavaliable = isavaliable;
			}

			public String getMobileLogo() {
				return mobileLogo;
			}

			public void setMobileLogo(String mobileLogo) {
				this.mobileLogo = mobileLogo;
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

			public int getLiveCount() {
				return liveCount;
			}

			public void setLiveCount(int liveCount) {
				this.liveCount = liveCount;
			}

			public int getLessionnum() {
				return lessionnum;
			}

			public void setLessionnum(int lessionnum) {
				this.lessionnum = lessionnum;
			}

			public int getPageBuycount() {
				return pageBuycount;
			}

			public void setPageBuycount(int pageBuycount) {
				this.pageBuycount = pageBuycount;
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
	}
}
