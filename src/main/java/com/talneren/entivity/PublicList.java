/*
 * Response wrapper like PublicEntity, but its entity is a list of EntityPublic held by reference,
 * so changes made through getEntity show in this object.
 */
package com.talneren.entivity;

import java.util.List;

public class PublicList {
	private boolean success;
	private String message;
	private List<EntityPublic> entity;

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

	public List<EntityPublic> getEntity() {
		return entity;
	}

	public void setEntity(List<EntityPublic> entity) {
		this.entity = entity;
	}
}
