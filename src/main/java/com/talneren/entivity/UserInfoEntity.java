/*
 * Read-only nested response: entity contains user, which holds password, mobile, email and two
 * order source names with their int ids. Each nested level stays null unless it is filled, so
 * callers check getEntity and then getUser before reading any field; unset ids read as 0.
 */
package com.talneren.entivity;

public class UserInfoEntity {
	private EntityBean entity;

	public EntityBean getEntity() {
		return entity;
	}

	public static class EntityBean {
		private UserBean user;

		public UserBean getUser() {
			return user;
		}

		public static class UserBean {
			private String password;
			private String mobile;
			private String email;
			private String firstOrderSourceName;
			private String secondOrderSourceName;
			private int firstOrderSourceId;
			private int secondOrderSourceId;

			public String getPassword() {
				return password;
			}

			public String getMobile() {
				return mobile;
			}

			public String getEmail() {
				return email;
			}

			public String getFirstOrderSourceName() {
				return firstOrderSourceName;
			}

			public String getSecondOrderSourceName() {
				return secondOrderSourceName;
			}

			public int getFirstOrderSourceId() {
				return firstOrderSourceId;
			}

			public int getSecondOrderSourceId() {
				return secondOrderSourceId;
			}
		}
	}
}
