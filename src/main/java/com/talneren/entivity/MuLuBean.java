/*
 * Mutable bean with an int type, a title and a voName string, each read and written through a
 * plain getter and setter pair.
 */
package com.talneren.entivity;

public class MuLuBean {
	private int type;
	private String title;
	private String voName;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVoName() {
		return voName;
	}

	public void setVoName(String voName) {
		this.voName = voName;
	}
}
