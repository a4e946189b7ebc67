/*
 * Extends PlayRecordEntity with a name, a video URL, kpointId, isfree, a ChildeData list and a
 * two-level catalog. Every member is a plain getter or setter over one field.
 */
package com.talneren.entivity;

import java.util.List;

public class Entity extends PlayRecordEntity {
	private String name;
	private String videoUrl;
	private int kpointId;
	private int isfree;
	private List<ChildeData> list;
	/**
	 * This is a list of lists, with each inner list grouping CatalogEntity items; the outer list
	 * or any inner one may be null, and no check is made here.
	 */
	private List<List<CatalogEntity>> catalogList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public int getKpointId() {
		return kpointId;
	}

	public void setKpointId(int kpointId) {
		this.kpointId = kpointId;
	}

	public int getIsfree() {
		return isfree;
	}

	public void setIsfree(int isfree) {
		this.isfree = isfree;
	}

	public List<ChildeData> getList() {
		return list;
	}

	public void setList(List<ChildeData> list) {
		this.list = list;
	}

	public List<List<CatalogEntity>> getCatalogList() {
		return catalogList;
	}

	public void setCatalogList(List<List<CatalogEntity>> catalogList) {
		this.catalogList = catalogList;
	}
}
