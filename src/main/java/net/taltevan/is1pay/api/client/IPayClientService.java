/*
 * Declares one operation that sends an online charge order to a payment endpoint and returns the
 * endpoint's status.
 */
package net.taltevan.is1pay.api.client;

import net.taltevan.is1pay.api.bean.OnlineChargeOrder;
import net.taltevan.is1pay.api.bean.ResultStatus;

public interface IPayClientService {

	public ResultStatus doCharge(String url, OnlineChargeOrder order,
			String merchantId, String appKey, String appId) throws Exception;

}
