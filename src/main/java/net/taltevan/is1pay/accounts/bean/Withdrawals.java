/*
 * Plain data holder for one withdrawal request of a merchant: the account to debit, the amount
 * asked, where it is paid, two progress codes, the audit text and operator, and the balance left
 * once paid. The withdrawal service tests read state and submit to follow a request from
 * application to payment.
 */
package net.taltevan.is1pay.accounts.bean;

import java.math.BigDecimal;

/**
 * 提现记录
 */
public class Withdrawals {

	String id;
	String merchantId;
	String accountNo;
	BigDecimal applyMoney;
	String withdrawalAccount;
	String ip;
	/**
	 * The tests expect 1 after applying, the code passed to dealWithdrawals after dealing, and 0
	 * once isWithdrawals has paid it; a failed payment leaves 1.
	 */
	int state;
	int submit;
	long createTime;
	String log;
	String operator;
	/**
	 * Filled when paid; in the tests 100 less 29.5 leaves 70.5 here and in the account.
	 */
	BigDecimal accountBalance;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public BigDecimal getApplyMoney() {
		return applyMoney;
	}

	public void setApplyMoney(BigDecimal applyMoney) {
		this.applyMoney = applyMoney;
	}

	public String getWithdrawalAccount() {
		return withdrawalAccount;
	}

	public void setWithdrawalAccount(String withdrawalAccount) {
		this.withdrawalAccount = withdrawalAccount;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getSubmit() {
		return submit;
	}

	public void setSubmit(int submit) {
		this.submit = submit;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public BigDecimal getAccountBalance() {
		return accountBalance;
	}

	public void setAccountBalance(BigDecimal accountBalance) {
		this.accountBalance = accountBalance;
	}
}
