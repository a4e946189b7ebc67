/*
 * Describes one node of a flattened tree. Level, id and parentId place the node, and hasChildren
 * flags whether it has descendants. The node also carries a video URL, kpointId, isfree and
 * ccAccount. Expanded is the only field that can change after construction.
 */
package com.talneren.entivity;

public class Element {
	private String name;
	private int level;
	private int id;
	private int parentId;
	private boolean hasChildren;
	private boolean expanded;
	private String videoUrl;
	private int kpointId;
	private int isfree;
	private String ccAccount;

	/**
	 * Level, id, parentId, kpointId and isfree are all ints in one positional list, so a swapped
	 * argument compiles without complaint.
	 */
	public Element(String name, int level, int id, int parentId, boolean hasChildren, boolean expanded, String videoUrl, int kpointId, int isfree, String ccAccount) {
		this.name = name;
		this.level = level;
		this.id = id;
		this.parentId = parentId;
		this.hasChildren = hasChildren;
		this.expanded = expanded;
		this.videoUrl = videoUrl;
		this.kpointId = kpointId;
		this.isfree = isfree;
		this.ccAccount = ccAccount;
	}

	public String getName() {
		return name;
	}

	public int getLevel() {
		return level;
	}

	public int getId() {
		return id;
	}

	public int getParentId() {
		return parentId;
	}

	public boolean isHasChildren() {
		return hasChildren;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public int getKpointId() {
		return kpointId;
	}

	public int getIsfree() {
		return isfree;
	}

	public String getCcAccount() {
		return ccAccount;
	}
}
