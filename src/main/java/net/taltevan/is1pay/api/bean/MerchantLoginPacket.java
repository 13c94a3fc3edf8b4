/*
 * Plain data holder for a merchant's login packet, naming the merchant, one of its users by id and
 * name, the domain the packet comes from and a time stamp.
 */
package net.taltevan.is1pay.api.bean;

/**
 * 商户登录包
 */
public class MerchantLoginPacket {

	String merchantId;
	String userId;
	String userName;
	String fromDomain;
	/**
	 * Stored as given; this bean does no age or range check.
	 */
	long timeStamp;

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFromDomain() {
		return fromDomain;
	}

	public void setFromDomain(String fromDomain) {
		this.fromDomain = fromDomain;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
}
