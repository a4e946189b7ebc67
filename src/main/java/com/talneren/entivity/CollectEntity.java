/*
 * Plain data for one saved course entry: courseId, name, title, logo, favouriteId and sellType,
 * plus a pageSize value. Unlike most entries here, it is neither Serializable nor Parcelable, so
 * it cannot be put into an Intent as an extra directly.
 */
package com.talneren.entivity;

public class CollectEntity {
	private int pageSize;
	private int courseId;
	private String name;
	private String title;
	private String logo;
	private int favouriteId;
	private String sellType;

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getFavouriteId() {
		return favouriteId;
	}

	public void setFavouriteId(int favouriteId) {
		this.favouriteId = favouriteId;
	}

	public String getSellType() {
		return sellType;
	}

	public void setSellType(String sellType) {
		this.sellType = sellType;
	}
}
