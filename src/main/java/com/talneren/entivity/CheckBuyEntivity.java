/*
 * Read-only reply that pairs a success flag with a single boolean result in entity.
 */
package com.talneren.entivity;

public class CheckBuyEntivity {
	private boolean success;
	private boolean entity;

	public boolean isSuccess() {
		return success;
	}

	public boolean isEntity() {
		return entity;
	}
}
