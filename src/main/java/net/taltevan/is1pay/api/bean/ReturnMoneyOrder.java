/*
 * Plain data holder for a cash-back order: an amount from a merchant's account to a target
 * account, tied to an order id, with its creation time and client address.
 */
package net.taltevan.is1pay.api.bean;

import java.math.BigDecimal;

/**
 * 返现订单
 */
public class ReturnMoneyOrder {

	String id;
	long createTime;
	/**
	 * Distinct from id: id names this cash-back record, orderId the order it is tied to.
	 */
	String orderId;
	String merchantAccountNo;
	String targetAccountNo;
	BigDecimal amount;
	String ip;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getMerchantAccountNo() {
		return merchantAccountNo;
	}

	public void setMerchantAccountNo(String merchantAccountNo) {
		this.merchantAccountNo = merchantAccountNo;
	}

	public String getTargetAccountNo() {
		return targetAccountNo;
	}

	public void setTargetAccountNo(String targetAccountNo) {
		this.targetAccountNo = targetAccountNo;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
