/*
 * Declares payment operations: saving pay requests and orders, performing payments and money
 * returns, asynchronous notification URLs, and lookups by id or key. It also defines the integer
 * result codes that a payment returns.
 */
package net.taltevan.is1pay.api.service;

import net.taltevan.is1pay.api.bean.PayOrder;
import net.taltevan.is1pay.api.bean.PayRequestPacket;
import net.taltevan.is1pay.api.bean.ResultStatus;
import net.taltevan.is1pay.api.bean.ReturnMoneyOrder;

public interface IPayService {

	/**
	 * Result codes run from 0 to 7; NormalChargeService.doOnlineCharge also returns four of them:
	 * Success, Already_Paid, Not_Enough and Pay_Account_Error.
	 */
	public static final int Payment_Code_Success = 0;
	public static final int Payment_Code_Already_Paid = 1;
	public static final int Payment_Code_Canceled = 2;
	public static final int Payment_Code_Timeout = 3;
	public static final int Payment_Code_Not_Enough = 4;
	public static final int Payment_Code_Pay_Account_Error = 5;
	public static final int Payment_Code_Merchant_Account_Error = 6;
	public static final int Payment_Code_Unknown = 7;

	public String savePayRequest(PayRequestPacket payRequest) throws Exception;

	public PayOrder getPayOrder(String merchantCode, String orderId)
			throws Exception;

	public PayOrder getPayOrderById(String payOrderId) throws Exception;

	public void savePayOrder(PayOrder payOrder) throws Exception;

	/**
	 * The returned int is one of the Payment_Code_* constants above.
	 */
	public int doPayment(String payOrderId, String payAccountNo, String remoteIp)
			throws Exception;

	public void chargeAsyn(String payOrderId, String asynUrl) throws Exception;

	public String getAsynUrl(String urlKey) throws Exception;

	public ResultStatus changePayStateAsyn(String url) throws Exception;

	public void addReturnMoneyProcess(String payOrderId) throws Exception;

	public String getPayOrderId(String processKey) throws Exception;

	public int returnMoney(String payOrderId) throws Exception;

	public ReturnMoneyOrder getReturnMoneyOrderById(String returnMoneyOrderId)
			throws Exception;

}
