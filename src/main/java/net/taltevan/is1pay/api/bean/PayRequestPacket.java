/*
 * Plain data holder for what a merchant sends to ask for a payment: its code, its own order id,
 * the account to credit, the total price and a time stamp.
 */
package net.taltevan.is1pay.api.bean;

import java.math.BigDecimal;

/**
 * 商户的支付请求
 */
public class PayRequestPacket {

	String merchantCode;
	String orderId;
	String merchantAccountNo;
	/**
	 * This bean checks neither sign nor scale.
	 */
	BigDecimal totalPrice;
	long timeStamp;

	public String getMerchantCode() {
		return merchantCode;
	}

	public void setMerchantCode(String merchantCode) {
		this.merchantCode = merchantCode;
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

	public BigDecimal getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(BigDecimal totalPrice) {
		this.totalPrice = totalPrice;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
}
