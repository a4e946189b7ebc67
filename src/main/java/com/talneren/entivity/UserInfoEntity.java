package com.talneren.entivity;

public class UserInfoEntity {
	private EntityBean entity;

	public EntityBean getEntity() {
		return entity;
	}

	public void setEntity(EntityBean entity) {
		this.entity = entity;
	}

	public static class EntityBean {
		private UserBean user;

		public UserBean getUser() {
			return user;
		}

		public void setUser(UserBean user) {
			this.user = user;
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

			public void setPassword(String password) {
				this.password = password;
			}

			public String getMobile() {
				return mobile;
			}

			public void setMobile(String mobile) {
				this.mobile = mobile;
			}

			public String getEmail() {
				return email;
			}

			public void setEmail(String email) {
				this.email = email;
			}

			public String getFirstOrderSourceName() {
				return firstOrderSourceName;
			}

			public void setFirstOrderSourceName(String firstOrderSourceName) {
				this.firstOrderSourceName = firstOrderSourceName;
			}

			public String getSecondOrderSourceName() {
				return secondOrderSourceName;
			}

			public void setSecondOrderSourceName(String secondOrderSourceName) {
				this.secondOrderSourceName = secondOrderSourceName;
			}

			public int getFirstOrderSourceId() {
				return firstOrderSourceId;
			}

			public void setFirstOrderSourceId(int firstOrderSourceId) {
				this.firstOrderSourceId = firstOrderSourceId;
			}

			public int getSecondOrderSourceId() {
				return secondOrderSourceId;
			}

			public void setSecondOrderSourceId(int secondOrderSourceId) {
				this.secondOrderSourceId = secondOrderSourceId;
			}
		}
	}
}
