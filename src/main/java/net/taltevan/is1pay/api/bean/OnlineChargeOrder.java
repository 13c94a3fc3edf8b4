/*
 * Plain data holder for an online top-up order that moves an amount from one account to another,
 * tied to the merchant's own order number, with its time and client address.
 */
package net.taltevan.is1pay.api.bean;

import java.math.BigDecimal;

/**
 * 网上充值订单；fromAccountId与targetAccountId为帐号号码
 */
public class OnlineChargeOrder {

	String id;
	long dateTime;
	String merchantOrderNo;
	/**
	 * Holds a bare account number, without the is1payAcct_ prefix that Account.accountId carries,
	 * so it matches getAccountByAccountNo rather than a lookup by account id; the same holds for
	 * targetAccountId.
	 */
	String fromAccountId;
	String targetAccountId;
	BigDecimal amount;
	String ip;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getDateTime() {
		return dateTime;
	}

	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}

	public String getMerchantOrderNo() {
		return merchantOrderNo;
	}

	public void setMerchantOrderNo(String merchantOrderNo) {
		this.merchantOrderNo = merchantOrderNo;
	}

	public String getFromAccountId() {
		return fromAccountId;
	}

	public void setFromAccountId(String fromAccountId) {
		this.fromAccountId = fromAccountId;
	}

	public String getTargetAccountId() {
		return targetAccountId;
	}

	public void setTargetAccountId(String targetAccountId) {
		this.targetAccountId = targetAccountId;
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
