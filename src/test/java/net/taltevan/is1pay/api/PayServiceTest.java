/*
 * Checks the pay service. A merchant's pay request is saved as a pay order and paid from a payer
 * account, and each failure has its result code. State notices are posted to a peer both directly
 * and through the charge-state queue. Cashback is paid from the return account set in the config.
 * Queued work runs by calling each process's run method directly, so the tests do not wait for a
 * scheduler.
 */
package net.taltevan.is1pay.api;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpServer;

import net.taltevan.is1pay.ContextTest;
import net.taltevan.is1pay.IsonePayEngine;
import net.taltevan.is1pay.accounts.bean.Account;
import net.taltevan.is1pay.accounts.bean.TransactionLog;
import net.taltevan.is1pay.accounts.process.ChargeStateProcess;
import net.taltevan.is1pay.accounts.process.ReturnMoneyProcess;
import net.taltevan.is1pay.api.bean.PayOrder;
import net.taltevan.is1pay.api.bean.PayRequestPacket;
import net.taltevan.is1pay.api.bean.ResultStatus;
import net.taltevan.is1pay.api.bean.ReturnMoneyOrder;
import net.taltevan.is1pay.api.service.IPayService;
import net.taltevan.is1pay.config.bean.Config;

import org.junit.Before;
import org.junit.Test;

public class PayServiceTest extends ContextTest {

	IPayService pay;

	@Before
	public void services() {
		pay = IsonePayEngine.payService;
	}

	/**
	 * The merchant code is always "mc_1" and the order id is made unique with nanoTime, so the
	 * pair finds one order.
	 */
	static PayRequestPacket request(Account merchantAccount, String totalPrice, long timeStamp) {
		PayRequestPacket request = new PayRequestPacket();
		request.setMerchantCode("mc_1");
		request.setOrderId("o_" + System.nanoTime());
		request.setMerchantAccountNo(merchantAccount.getAccountNo());
		request.setTotalPrice(new BigDecimal(totalPrice));
		request.setTimeStamp(timeStamp);
		return request;
	}

	String payRequest(Account merchantAccount, String totalPrice, long timeStamp) throws Exception {
		return pay.savePayRequest(request(merchantAccount, totalPrice, timeStamp));
	}

	@Test
	public void paymentMovesTheTotalPriceToTheMerchant() throws Exception {
		Account merchantAccount = newAccount(null);
		Account payer = newAccount("100");
		PayRequestPacket request = request(merchantAccount, "30", System.currentTimeMillis());
		String id = pay.savePayRequest(request);
		assertTrue(id, id.matches("payOrder_\\d+"));
		// Saving the same request again returns the same id instead of creating a second order.
		assertEquals(id, pay.savePayRequest(request));
		assertEquals(id, pay.getPayOrder("mc_1", request.getOrderId()).getId());

		assertEquals(IPayService.Payment_Code_Success, pay.doPayment(id, payer.getAccountNo(), "10.0.0.5"));
		assertEquals(0, new BigDecimal(70).compareTo(balance(payer)));
		assertEquals(0, new BigDecimal(30).compareTo(balance(merchantAccount)));
		PayOrder order = pay.getPayOrderById(id);
		// State 1 marks a paid order; an order that was never paid stays at 0.
		assertEquals(1, order.getState());
		assertEquals(payer.getAccountNo(), order.getPayAccountNo());
		assertEquals("10.0.0.5", order.getIp());
	}

	@Test
	public void paymentCodes() throws Exception {
		Account merchantAccount = newAccount(null);
		Account payer = newAccount("10");
		long now = System.currentTimeMillis();
		String paid = payRequest(merchantAccount, "1", now);
		pay.doPayment(paid, payer.getAccountNo(), "");
		assertEquals(IPayService.Payment_Code_Already_Paid, pay.doPayment(paid, payer.getAccountNo(), ""));
		// The timestamp is 16 minutes old. The first payment attempt returns Timeout and the
		// second returns Canceled, so the timeout also cancelled the order.
		String old = payRequest(merchantAccount, "1", now - 16 * 60 * 1000);
		assertEquals(IPayService.Payment_Code_Timeout, pay.doPayment(old, payer.getAccountNo(), ""));
		assertEquals(IPayService.Payment_Code_Canceled, pay.doPayment(old, payer.getAccountNo(), ""));
		assertEquals(IPayService.Payment_Code_Not_Enough,
				pay.doPayment(payRequest(merchantAccount, "9.01", now), payer.getAccountNo(), ""));
		String open = payRequest(merchantAccount, "1", now);
		assertEquals(IPayService.Payment_Code_Pay_Account_Error, pay.doPayment(open, "0000000", ""));
		// This account was never saved; only its number "0000000" is used, standing for a merchant
		// account that does not exist.
		Account gone = new Account();
		gone.setAccountNo("0000000");
		assertEquals(IPayService.Payment_Code_Merchant_Account_Error,
				pay.doPayment(payRequest(gone, "1", now), payer.getAccountNo(), ""));
		// Only the first payment of 1 went through, so the payer holds 10 - 1 = 9.
		assertEquals(0, new BigDecimal(9).compareTo(balance(payer)));
		assertEquals(0, pay.getPayOrderById(open).getState());
	}

	@Test
	public void paidStateNoticeIsPostedAndDequeued() throws Exception {
		AtomicInteger posts = new AtomicInteger();
		// The peer counts posts and answers with a fixed JSON status, which the client parses into
		// success, msg and errorCode.
		HttpServer peer = peer(form -> {
			posts.incrementAndGet();
			return "{\"success\":true,\"msg\":\"已通知\",\"errorCode\":3}";
		});
		try {
			ResultStatus status = pay.changePayStateAsyn(url(peer));
			assertTrue(status.isSuccess());
			assertEquals("已通知", status.getMsg());
			assertEquals(3, status.getErrorCode());

			// This notice is queued rather than posted. run sends it, which makes two posts
			// counting the direct one, and empties the queue.
			pay.chargeAsyn("payOrder_n1", url(peer) + "notify");
			assertEquals(1, IsonePayEngine.chargeStateQueueService.getList().getSize());
			ChargeStateProcess.run(null);
			assertEquals(2, posts.get());
			assertEquals(0, IsonePayEngine.chargeStateQueueService.getList().getSize());
		} finally {
			peer.stop(0);
		}
		// a peer that is gone leaves the queue empty too
		pay.chargeAsyn("payOrder_n2", url(peer));
		// The peer has been stopped, so this post cannot connect.
		ChargeStateProcess.run(null);
		assertEquals(0, IsonePayEngine.chargeStateQueueService.getList().getSize());
	}

	String paidOrder(String totalPrice, Account payer) throws Exception {
		String id = payRequest(newAccount(null), totalPrice, System.currentTimeMillis());
		pay.doPayment(id, payer.getAccountNo(), "10.0.0.6");
		return id;
	}

	/**
	 * Saves a new Config with only the return account set, in place of the earlier settings.
	 */
	Account returnAccount(String amount) throws Exception {
		Account account = newAccount(amount);
		Config config = new Config();
		config.setrAccount(account.getAccountNo());
		IsonePayEngine.configService.saveConfig(config);
		return account;
	}

	@Test
	public void cashbackRefundsATenthOfAPaidOrder() throws Exception {
		Account returns = returnAccount("100");
		Account payer = newAccount("100");
		// A tenth of 35 is 3.5, and the cashback comes out as 3.
		String orderId = paidOrder("35", payer);
		pay.addReturnMoneyProcess(orderId);
		Thread.sleep(2); // after the payment's log
		ReturnMoneyProcess.run(null);
		assertEquals(0, IsonePayEngine.returnMoneyQueueService.getList().getSize());
		// The payer ends at 100 - 35 + 3 = 68, and the return account at 100 - 3 = 97.
		assertEquals(0, new BigDecimal(68).compareTo(balance(payer)));
		assertEquals(0, new BigDecimal(97).compareTo(balance(returns)));
		TransactionLog log = IsonePayEngine.accountService.getTransactionLogs(payer.getAccountId(), 0, 1).get(0);
		assertEquals("返现", log.getMemo());
		ReturnMoneyOrder returned = pay.getReturnMoneyOrderById(log.getFormId());
		assertEquals(orderId, returned.getOrderId());
		assertEquals(payer.getAccountNo(), returned.getTargetAccountNo());
		assertEquals(0, new BigDecimal(3).compareTo(returned.getAmount()));
	}

	@Test
	public void cashbackCodes() throws Exception {
		Account returns = returnAccount("2");
		Account payer = newAccount("100");
		// With only 2 in the return account, neither call moves money there. The return account
		// stays at 2 and the payer pays 9.99 + 30, leaving 60.01.
		assertEquals(2, pay.returnMoney(paidOrder("9.99", payer)));
		assertEquals(4, pay.returnMoney(paidOrder("30", payer)));
		assertEquals(0, new BigDecimal(2).compareTo(balance(returns)));
		assertEquals(0, new BigDecimal("60.01").compareTo(balance(payer)));
	}
}
