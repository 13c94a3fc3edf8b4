/*
 * Plain data holder tying an app id and its key to the merchant that owns them.
 */
package net.taltevan.is1pay.accounts.bean;

/**
 * 商户apiKey，appKey为16字节密钥的十六进制串
 */
public class MerchantKey {

	String appId;
	String appKey;
	String merchantId;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
}
