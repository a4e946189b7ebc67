/*
 * Wraps a success flag and message around order data nested three levels deep. The entity holds
 * orders, each order holds detail entries, and each detail carries a subjectId. Collecting subject
 * ids means walking both lists, and in a default instance every level is null.
 */
package com.talneren.entivity;

import java.util.List;

public class ExamBankEntity {
	private boolean success;
	private String message;
	private EntityBean entity;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public EntityBean getEntity() {
		return entity;
	}

	public static class EntityBean {
		private List<OrderListBean> orderList;

		public List<OrderListBean> getOrderList() {
			return orderList;
		}

		public static class OrderListBean {
			private List<TrxorderDetailListBean> trxorderDetailList;

			public List<TrxorderDetailListBean> getTrxorderDetailList() {
				return trxorderDetailList;
			}

			public static class TrxorderDetailListBean {
				private int subjectId;

				public int getSubjectId() {
					return subjectId;
				}
			}
		}
	}
}
