/*
 * Plain data holder for a merchant's function settings: one switch for accepting payments and one
 * for charging on behalf of users, each paired with its own fee rate. The fields are
 * package-private, so classes in this package may read them without the accessors. Unset switches
 * read false and unset rates read null.
 */
package net.taltevan.is1pay.accounts.bean;

import java.math.BigDecimal;

/**
 * 商户功能设置
 */
public class MerchantFunction {

	/**
	 * 是否开启接收支付
	 */
	boolean acceptPay;

	/**
	 * 是否开启代充功能
	 */
	boolean chargeForUser;

	/**
	 * 代充手续费率
	 */
	BigDecimal chargeForUserFee;

	/**
	 * 接受支付手续费率
	 */
	BigDecimal acceptPayFee;

	public boolean isAcceptPay() {
		return acceptPay;
	}

	public void setAcceptPay(boolean acceptPay) {
		this.acceptPay = acceptPay;
	}

	public boolean isChargeForUser() {
		return chargeForUser;
	}

	public void setChargeForUser(boolean chargeForUser) {
		this.chargeForUser = chargeForUser;
	}

	public BigDecimal getChargeForUserFee() {
		return chargeForUserFee;
	}

	public void setChargeForUserFee(BigDecimal chargeForUserFee) {
		this.chargeForUserFee = chargeForUserFee;
	}

	public BigDecimal getAcceptPayFee() {
		return acceptPayFee;
	}

	public void setAcceptPayFee(BigDecimal acceptPayFee) {
		this.acceptPayFee = acceptPayFee;
	}

}
