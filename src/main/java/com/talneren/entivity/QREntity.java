package com.talneren.entivity;

import java.util.List;

public class QREntity {
	private boolean success;
	private String message;
	private List<EntityBean> entity;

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

	public List<EntityBean> getEntity() {
		return entity;
	}

	public void setEntity(List<EntityBean> entity) {
		this.entity = entity;
	}

	public static class EntityBean {
		private String imagesUrl;

		public String getImagesUrl() {
			return imagesUrl;
		}

		public void setImagesUrl(String imagesUrl) {
			this.imagesUrl = imagesUrl;
		}
	}
}
