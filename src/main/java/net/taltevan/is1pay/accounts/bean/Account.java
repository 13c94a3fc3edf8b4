/*
 * Plain data holder for one payment account: its ids, its owner and owner type, whether it is a
 * merchant account, its creation time, and a password with its salt. Setters store values as given
 * with no checks, so any rule on these fields is kept by the services that fill them.
 */
package net.taltevan.is1pay.accounts.bean;

/**
 * 帐号。accountId为"is1payAcct_"加帐号号码，余额另存于原子变量中。
 */
public class Account {

	/**
	 * Has a single constant; the merchant service tests expect accounts added through addAccount
	 * to carry Merchant here and merchantAccount set to true.
	 */
	public enum Account_Owner_Type {
		Merchant
	}

	String accountId;
	String accountNo;
	String ownerId;
	String ownerName;
	Account_Owner_Type ownerType;
	boolean merchantAccount;
	long createTime;
	/**
	 * The account tests expect the value read back after createAccount to differ from the plain
	 * text set before it.
	 */
	String password;
	String salt;

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public Account_Owner_Type getOwnerType() {
		return ownerType;
	}

	public void setOwnerType(Account_Owner_Type ownerType) {
		this.ownerType = ownerType;
	}

	public boolean isMerchantAccount() {
		return merchantAccount;
	}

	public void setMerchantAccount(boolean merchantAccount) {
		this.merchantAccount = merchantAccount;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}
}
