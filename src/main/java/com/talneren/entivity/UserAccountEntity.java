/*
 * Read-only nested response: a success flag, then entity, then userAccount, whose balance is kept
 * as a string and must be parsed before any arithmetic.
 */
package com.talneren.entivity;

public class UserAccountEntity {
	private boolean success;
	private EntityBean entity;

	public boolean isSuccess() {
		return success;
	}

	public EntityBean getEntity() {
		return entity;
	}

	public static class EntityBean {
		private UserAccountBean userAccount;

		public UserAccountBean getUserAccount() {
			return userAccount;
		}

		public static class UserAccountBean {
			private String balance;

			public String getBalance() {
				return balance;
			}
		}
	}
}
