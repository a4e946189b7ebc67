package com.talneren.entivity;

import java.util.List;

public class ExamBankEntity {
	private boolean success;
	private String message;
	private EntityBean entity;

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

	public EntityBean getEntity() {
		return entity;
	}

	public void setEntity(EntityBean entity) {
		this.entity = entity;
	}

	public static class EntityBean {
		private List<OrderListBean> orderList;

		public List<OrderListBean> getOrderList() {
			return orderList;
		}

		public void setOrderList(List<OrderListBean> orderList) {
			this.orderList = orderList;
		}

		public static class OrderListBean {
			private List<TrxorderDetailListBean> trxorderDetailList;

			public List<TrxorderDetailListBean> getTrxorderDetailList() {
				return trxorderDetailList;
			}

			public void setTrxorderDetailList(List<TrxorderDetailListBean> trxorderDetailList) {
				this.trxorderDetailList = trxorderDetailList;
			}

			public static class TrxorderDetailListBean {
				private int subjectId;

				public int getSubjectId() {
					return subjectId;
				}

				public void setSubjectId(int subjectId) {
					this.subjectId = subjectId;
				}
			}
		}
	}
}
