/*
 * Plain data holder for one balance change of an account: the signed amount, a memo, the form it
 * came from, its time, the client address, and the balance before and after.
 */
package net.taltevan.is1pay.accounts.bean;

import java.math.BigDecimal;

/**
 * 交易流水
 */
public class TransactionLog {

	String id;
	String accountId;
	/**
	 * Signed, so afterBalance is beforeBalance plus amount; in the account tests a debit of -2.25
	 * on 12.5 gives 10.25.
	 */
	BigDecimal amount;
	String memo;
	String formId;
	/**
	 * Milliseconds; the tests turn it into a Date to ask for a window of logs.
	 */
	long dateTime;
	String ip;
	BigDecimal beforeBalance;
	BigDecimal afterBalance;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public long getDateTime() {
		return dateTime;
	}

	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public BigDecimal getBeforeBalance() {
		return beforeBalance;
	}

	public void setBeforeBalance(BigDecimal beforeBalance) {
		this.beforeBalance = beforeBalance;
	}

	public BigDecimal getAfterBalance() {
		return afterBalance;
	}

	public void setAfterBalance(BigDecimal afterBalance) {
		this.afterBalance = afterBalance;
	}
}
