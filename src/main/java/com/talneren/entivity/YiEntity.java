/*
 * Response wrapper of a success flag and an ErEntity payload, both settable.
 */
package com.talneren.entivity;

public class YiEntity {
	private boolean success;
	private ErEntity entity;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public ErEntity getEntity() {
		return entity;
	}

	public void setEntity(ErEntity entity) {
		this.entity = entity;
	}
}
