/*
 * Plain data holder for a payment order: an amount to be paid into a merchant's account from a
 * payer's account, when the order was made, its payment state and the client address.
 */
package net.taltevan.is1pay.api.bean;

import java.math.BigDecimal;

/**
 * 支付订单；state 0 未支付，1 已支付，2 已失效
 */
public class PayOrder {

	String id;
	long createTime;
	/**
	 * Only the three codes in the class comment have a meaning; the setter accepts any int.
	 */
	int state;
	/**
	 * Kept apart from createTime; PayRequestPacket carries a timeStamp of its own.
	 */
	long timeStamp;
	BigDecimal totalPrice;
	String merchantAccountNo;
	String payAccountNo;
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

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public BigDecimal getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(BigDecimal totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getMerchantAccountNo() {
		return merchantAccountNo;
	}

	public void setMerchantAccountNo(String merchantAccountNo) {
		this.merchantAccountNo = merchantAccountNo;
	}

	public String getPayAccountNo() {
		return payAccountNo;
	}

	public void setPayAccountNo(String payAccountNo) {
		this.payAccountNo = payAccountNo;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
