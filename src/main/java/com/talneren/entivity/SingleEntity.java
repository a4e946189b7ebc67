/*
 * Serializable pair of an int id and a select string; select has a setter only.
 */
package com.talneren.entivity;

import java.io.Serializable;

public class SingleEntity implements Serializable {
	private int id;
	private String select;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSelect(String select) {
		this.select = select;
	}
}
