/*
 * Read-only response of a success flag, a message and a list of beans that each carry one
 * imagesUrl string.
 */
package com.talneren.entivity;

import java.util.List;

public class QREntity {
	private boolean success;
	private String message;
	private List<EntityBean> entity;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public List<EntityBean> getEntity() {
		return entity;
	}

	public static class EntityBean {
		private String imagesUrl;

		public String getImagesUrl() {
			return imagesUrl;
		}
	}
}
