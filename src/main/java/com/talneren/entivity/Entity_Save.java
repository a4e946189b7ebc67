/*
 * Stores a course summary that cannot change after construction. Two constructors fill different
 * sets of fields, and only getters follow.
 */
package com.talneren.entivity;

public class Entity_Save {
	private int id;
	private int courseId;
	private String name;
	private String logo;
	private String fenlei;
	private String teacher;

	/**
	 * This constructor leaves id at 0, and courseId comes second, after name.
	 */
	public Entity_Save(String name, int courseId, String logo, String fenlei, String teacher) {
		this.name = name;
		this.courseId = courseId;
		this.logo = logo;
		this.fenlei = fenlei;
		this.teacher = teacher;
	}

	/**
	 * This constructor leaves courseId at 0 and fenlei and teacher null.
	 */
	public Entity_Save(int id, String name, String logo) {
		this.id = id;
		this.name = name;
		this.logo = logo;
	}

	public int getId() {
		return id;
	}

	public int getCourseId() {
		return courseId;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getFenlei() {
		return fenlei;
	}

	public String getTeacher() {
		return teacher;
	}
}
