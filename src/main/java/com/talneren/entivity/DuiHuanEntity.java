/*
 * Serializable result of an exchange request: a success flag, an error message, and a list of
 * items of the same type that carry course names and icons.
 */
package com.talneren.entivity;

import java.io.Serializable;
import java.util.List;

public class DuiHuanEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * 错误信息
	 */
	private String message;
	/**
	 * 是否兑换成功
	 */
	private Boolean success;
	/**
	 * 兑换课程列表
	 */
	private List<DuiHuanEntity> entity;
	/**
	 * 课程名称
	 */
	private String courseName;
	/**
	 * 课程图标
	 */
	private String mobileLogo;
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public Boolean getSuccess() {
		return success;
	}
	public void setSuccess(Boolean success) {
		this.success = success;
	}
	public List<DuiHuanEntity> getEntity() {
		return entity;
	}
	public void setEntity(List<DuiHuanEntity> entity) {
		this.entity = entity;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public String getMobileLogo() {
		return mobileLogo;
	}
	public void setMobileLogo(String mobileLogo) {
		this.mobileLogo = mobileLogo;
	}
	
}
