package com.talneren.entivity;

public class UserAccountEntity {
	private boolean success;
	private EntityBean entity;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public EntityBean getEntity() {
		return entity;
	}

	public void setEntity(EntityBean entity) {
		this.entity = entity;
	}

	public static class EntityBean {
		private UserAccountBean userAccount;

		public UserAccountBean getUserAccount() {
			return userAccount;
		}

		public void setUserAccount(UserAccountBean userAccount) {
			this.userAccount = userAccount;
		}

		public static class UserAccountBean {
			private String balance;

			public String getBalance() {
				return balance;
			}

			public void setBalance(String balance) {
				this.balance = balance;
			}
		}
	}
}
