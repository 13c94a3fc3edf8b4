/*
 * Checks the charge service. Offline charges credit an account and log the order id, and offline
 * orders are read back within a date window. Online charges move money between two accounts named
 * by account number. The test also covers the result codes for repeated, underfunded and
 * unknown-account charges, and shows that concurrent charges in opposite directions finish.
 * Accounts and balances come from the ContextTest helpers newAccount and balance, and short sleeps
 * keep timestamps distinct.
 */
package net.taltevan.is1pay.api;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import net.taltevan.is1pay.ContextTest;
import net.taltevan.is1pay.IsonePayEngine;
import net.taltevan.is1pay.accounts.bean.Account;
import net.taltevan.is1pay.accounts.bean.TransactionLog;
import net.taltevan.is1pay.api.bean.OfflineChargeOrder;
import net.taltevan.is1pay.api.bean.OnlineChargeOrder;
import net.taltevan.is1pay.api.service.IChargeService;
import net.taltevan.is1pay.api.service.IPayService;

import org.junit.Before;
import org.junit.Test;

public class ChargeServiceTest extends ContextTest {

	IChargeService charges;

	@Before
	public void services() {
		charges = IsonePayEngine.chargeService;
	}

	/**
	 * Sets only the target account id, amount and IP. Returns the order id, which the transaction
	 * log then records as its form id.
	 */
	String offlineCharge(Account target, String amount) throws Exception {
		OfflineChargeOrder order = new OfflineChargeOrder();
		order.setTargetAccountId(target.getAccountId());
		order.setAmount(new BigDecimal(amount));
		order.setIp("10.0.0.4");
		return charges.doOfflineCharge(order);
	}

	@Test
	public void offlineChargeCreditsTheAccount() throws Exception {
		Account account = newAccount(null);
		Thread.sleep(2); // after the opening log
		String id = offlineCharge(account, "50");
		assertEquals(0, new BigDecimal(50).compareTo(balance(account)));
		// Offset 0 with count 1 fetches only the newest log, which must be this charge.
		TransactionLog log = IsonePayEngine.accountService.getTransactionLogs(account.getAccountId(), 0, 1).get(0);
		assertEquals("线下充值", log.getMemo());
		assertEquals(id, log.getFormId());
		assertEquals(account.getAccountId(), charges.getOfflineChargeOrder(id).getTargetAccountId());
		try {
			// An id of another order kind is refused with a message saying it is not an offline
			// order.
			charges.getOfflineChargeOrder("onlineChargeOrder_100");
			fail("not an offline order");
		} catch (Exception e) {
			assertEquals("不是线下充值订单。", e.getMessage());
		}
	}

	@Test
	public void offlineOrdersInADateWindowIncludeBothEdges() throws Exception {
		Account account = newAccount(null);
		long[] times = new long[4];
		String[] ids = new String[4];
		for (int i = 0; i < 4; i++) {
			Thread.sleep(2);
			ids[i] = offlineCharge(account, "1");
			times[i] = charges.getOfflineChargeOrder(ids[i]).getDateTime();
		}
		// The window from times[1] to times[2] holds orders 1 and 2, newest first, so both edges
		// are included.
		List<OfflineChargeOrder> orders = charges.getOfflineChargeOrders(new Date(times[1]), new Date(times[2]), 0, 10);
		assertEquals(2, orders.size());
		assertEquals(ids[2], orders.get(0).getId());
		assertEquals(ids[1], orders.get(1).getId());
		// Offset 1 skips ids[2], leaving ids[1].
		assertEquals(ids[1], charges.getOfflineChargeOrders(new Date(times[1]), new Date(times[2]), 1, 10).get(0).getId());
	}

	/**
	 * From and target take account numbers, not account ids. Each call gets a new merchant order
	 * number.
	 */
	OnlineChargeOrder onlineOrder(String from, String target, String amount) {
		OnlineChargeOrder order = new OnlineChargeOrder();
		order.setMerchantOrderNo("mo_" + System.nanoTime());
		order.setFromAccountId(from);
		order.setTargetAccountId(target);
		order.setAmount(new BigDecimal(amount));
		return order;
	}

	@Test
	public void onlineChargeMovesMoneyBetweenAccounts() throws Exception {
		Date begin = new Date();
		Account from = newAccount("100");
		Account target = newAccount(null);
		// Charging 40 leaves from at 100 - 40 = 60 and target at 40.
		OnlineChargeOrder order = onlineOrder(from.getAccountNo(), target.getAccountNo(), "40");
		assertEquals(IPayService.Payment_Code_Success, charges.doOnlineCharge(order));
		assertEquals(0, new BigDecimal(60).compareTo(balance(from)));
		assertEquals(0, new BigDecimal(40).compareTo(balance(target)));
		assertEquals(order.getMerchantOrderNo(), charges.getOnlineChargeOrder(order.getId()).getMerchantOrderNo());
		List<OnlineChargeOrder> orders = charges.getOnlineChargeOrders(begin, new Date(), 0, 10);
		assertEquals(order.getId(), orders.get(0).getId());
	}

	@Test
	public void onlineChargeCodes() throws Exception {
		Account from = newAccount("10");
		Account target = newAccount(null);
		OnlineChargeOrder order = onlineOrder(from.getAccountNo(), target.getAccountNo(), "1");
		charges.doOnlineCharge(order);
		OnlineChargeOrder again = onlineOrder(from.getAccountNo(), target.getAccountNo(), "1");
		// Reusing the merchant order number of a paid order yields Already_Paid and moves no
		// money.
		again.setMerchantOrderNo(order.getMerchantOrderNo());
		assertEquals(IPayService.Payment_Code_Already_Paid, charges.doOnlineCharge(again));
		// 9.01 is more than the 9 left after the first charge of 1.
		assertEquals(IPayService.Payment_Code_Not_Enough,
				charges.doOnlineCharge(onlineOrder(from.getAccountNo(), target.getAccountNo(), "9.01")));
		// "0000000" matches no account, whether it is used as the payer or as the target.
		assertEquals(IPayService.Payment_Code_Pay_Account_Error,
				charges.doOnlineCharge(onlineOrder("0000000", target.getAccountNo(), "1")));
		assertEquals(IPayService.Payment_Code_Pay_Account_Error,
				charges.doOnlineCharge(onlineOrder(from.getAccountNo(), "0000000", "1")));
		// Only the first charge moved money, so from holds 10 - 1 = 9 and target holds 1.
		assertEquals(0, new BigDecimal(9).compareTo(balance(from)));
		assertEquals(0, BigDecimal.ONE.compareTo(balance(target)));

		// a failed charge leaves no order behind, so the same merchant order number can be paid later
		OnlineChargeOrder retry = onlineOrder(from.getAccountNo(), target.getAccountNo(), "10");
		assertEquals(IPayService.Payment_Code_Not_Enough, charges.doOnlineCharge(retry));
		// A deposit of 1 brings from back to 10, so the retry of 10 succeeds and leaves 0.
		IsonePayEngine.accountService.doTransaction(from.getAccountId(), "", "存入", BigDecimal.ONE, "");
		assertEquals(IPayService.Payment_Code_Success, charges.doOnlineCharge(retry));
		assertEquals(0, BigDecimal.ZERO.compareTo(balance(from)));
	}

	@Test
	public void onlineChargesInOppositeDirectionsDoNotDeadlock() throws Exception {
		Account a = newAccount("1000");
		Account b = newAccount("1000");
		// Each thread makes 2000 charges of 0.01, which is 20 in total, in its own direction at
		// the same time as the other thread.
		Thread[] threads = { charger(a, b), charger(b, a) };
		for (Thread t : threads) {
			// Each join waits at most 20 seconds; a thread still alive after that is taken as
			// deadlocked.
			t.join(20000);
			assertFalse("deadlocked", t.isAlive());
		}
		// Money only moves between a and b, so their sum stays 2000 whatever order the charges ran
		// in.
		assertEquals(0, new BigDecimal(2000).compareTo(balance(a).add(balance(b))));
	}

	Thread charger(Account from, Account target) {
		Thread t = new Thread(() -> {
			try {
				for (int i = 0; i < 2000; i++) {
					charges.doOnlineCharge(onlineOrder(from.getAccountNo(), target.getAccountNo(), "0.01"));
				}
			} catch (Exception e) {
				// Wraps checked exceptions so the lambda fits Runnable; the exception ends only
				// this thread.
				throw new RuntimeException(e);
			}
		});
		// A daemon thread does not keep the JVM alive if it stays stuck after the test fails.
		t.setDaemon(true);
		t.start();
		return t;
	}
}
