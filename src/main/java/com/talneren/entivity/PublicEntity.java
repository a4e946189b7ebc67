/*
 * Response wrapper made of a success flag, message text and two EntityPublic payloads, entity and
 * cc, each set on its own; an unset payload reads as null.
 */
package com.talneren.entivity;

public class PublicEntity {
	private boolean success;
	private String message;
	private EntityPublic entity;
	private EntityPublic cc;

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

	public EntityPublic getEntity() {
		return entity;
	}

	public void setEntity(EntityPublic entity) {
		this.entity = entity;
	}

	public EntityPublic getCc() {
		return cc;
	}

	public void setCc(EntityPublic cc) {
		this.cc = cc;
	}
}
