/*
 * Plain data holder for a registered merchant: id, name, a login password and a separate charge
 * password with one salt field, and the account that withdrawals are paid to.
 */
package net.taltevan.is1pay.accounts.bean;

/**
 * 注册商户
 */
public class Merchant {

	String id;
	String name;
	String password;
	String chargePassword;
	String salt;
	/**
	 * The withdrawal tests expect the value set here to be copied onto each withdrawal record when
	 * it is applied for.
	 */
	String withdrawalAccount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getChargePassword() {
		return chargePassword;
	}

	public void setChargePassword(String chargePassword) {
		this.chargePassword = chargePassword;
	}

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public String getWithdrawalAccount() {
		return withdrawalAccount;
	}

	public void setWithdrawalAccount(String withdrawalAccount) {
		this.withdrawalAccount = withdrawalAccount;
	}
}
