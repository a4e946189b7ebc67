/*
 * Serializable record holding a page total, an order id, a pay type string, a bank amount and an
 * outTradeNo string, all with getters and setters.
 */
package com.talneren.entivity;

import java.io.Serializable;

public class PlayRecordEntity implements Serializable {
	private int totalPageSize;
	private int orderId;
	private String payType;
	/**
	 * A double cannot hold most decimal fractions exactly, 0.1 for example, so a stored amount can
	 * differ from its decimal text in the last digits.
	 */
	private double bankAmount;
	private String outTradeNo;

	public int getTotalPageSize() {
		return totalPageSize;
	}

	public void setTotalPageSize(int totalPageSize) {
		this.totalPageSize = totalPageSize;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public double getBankAmount() {
		return bankAmount;
	}

	public void setBankAmount(double bankAmount) {
		this.bankAmount = bankAmount;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}
}
