/*
 * Server reply envelope with a success flag, a message and one Entity payload. It implements
 * Serializable, so Entity must be serializable too for the reply to be written.
 */
package com.talneren.entivity;

import java.io.Serializable;

public class AllEntity implements Serializable {
	private boolean success;
	private String message;
	private Entity entity;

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

	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}
}
