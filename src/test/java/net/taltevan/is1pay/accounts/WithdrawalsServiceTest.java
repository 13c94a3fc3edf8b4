/*
 * Follows a withdrawal through the service: a merchant applies against an account, an operator
 * deals with it and then approves payment, which debits the account once; an approval above the
 * balance fails and changes nothing.
 */
package net.taltevan.is1pay.accounts;

import static org.junit.Assert.*;

import java.math.BigDecimal;

import net.taltevan.is1pay.ContextTest;
import net.taltevan.is1pay.IsonePayEngine;
import net.taltevan.is1pay.accounts.bean.Account;
import net.taltevan.is1pay.accounts.bean.Merchant;
import net.taltevan.is1pay.accounts.bean.Withdrawals;
import net.taltevan.is1pay.accounts.service.IWithdrawalsService;

import org.junit.Before;
import org.junit.Test;

public class WithdrawalsServiceTest extends ContextTest {

	IWithdrawalsService withdrawals;

	@Before
	public void services() {
		withdrawals = IsonePayEngine.withdrawalsService;
	}

	@Test
	public void withdrawalIsAppliedDealtApprovedAndDeleted() throws Exception {
		Merchant merchant = new Merchant();
		merchant.setWithdrawalAccount("bank_6222");
		String merchantId = IsonePayEngine.merchantService.add(merchant);
		Account account = newAccount("100");
		int all = withdrawals.getCounts();

		// A return of 0 means the service accepted the call; 1 marks a failure, as the second test
		// shows.
		assertEquals(0, withdrawals.applyWithdrawals(merchantId, account.getAccountNo(), new BigDecimal("29.5"), "10.0.0.2"));
		assertEquals(1, withdrawals.getCountsByMerchantId(merchantId));
		assertEquals(all + 1, withdrawals.getCounts());
		Withdrawals applied = withdrawals.getWithdrawalsByMerchantId(merchantId, 0, 10).get(0);
		assertEquals(1, applied.getState());
		assertEquals(0, applied.getSubmit());
		// The merchant's withdrawal account is copied onto the record when applying.
		assertEquals("bank_6222", applied.getWithdrawalAccount());
		// Offset all skips the records that existed before, so the list must be oldest first for
		// this record to head it.
		assertEquals(applied.getId(), withdrawals.getAllWithdrawals(all, 10).get(0).getId());

		// The last argument becomes both state and submit, as the next checks show.
		assertEquals(0, withdrawals.dealWithdrawals(applied.getId(), "已审核", "admin_1", 2));
		Withdrawals dealt = withdrawals.getWithdrawalsById(applied.getId());
		assertEquals(2, dealt.getState());
		assertEquals(2, dealt.getSubmit());
		assertEquals("admin_1", dealt.getOperator());

		assertEquals(0, withdrawals.isWithdrawals(applied.getId(), "已打款", "admin_1", 0, "10.0.0.3"));
		// 100 less 29.5 leaves 70.5.
		assertEquals(0, new BigDecimal("70.5").compareTo(balance(account)));
		Withdrawals paid = withdrawals.getWithdrawalsById(applied.getId());
		assertEquals(0, paid.getState());
		assertEquals(0, new BigDecimal("70.5").compareTo(paid.getAccountBalance()));
		// approved once only: a second approval debits nothing
		assertEquals(0, withdrawals.isWithdrawals(applied.getId(), "已打款", "admin_1", 0, "10.0.0.3"));
		assertEquals(0, new BigDecimal("70.5").compareTo(balance(account)));

		// Clears every record, other tests' included, so both counts fall to zero.
		withdrawals.deleteAll();
		assertEquals(0, withdrawals.getCounts());
		assertEquals(0, withdrawals.getCountsByMerchantId(merchantId));
	}

	@Test
	public void approvalOverTheBalanceFails() throws Exception {
		String merchantId = IsonePayEngine.merchantService.add(new Merchant());
		Account account = newAccount("10");
		// Applies for 11 against a balance of 10; the return is not checked here.
		withdrawals.applyWithdrawals(merchantId, account.getAccountNo(), new BigDecimal(11), "");
		String id = withdrawals.getWithdrawalsByMerchantId(merchantId, 0, 1).get(0).getId();
		// Approval returns 1 and leaves the balance and state 1 as they were.
		assertEquals(1, withdrawals.isWithdrawals(id, "", "admin_1", 0, ""));
		assertEquals(0, new BigDecimal(10).compareTo(balance(account)));
		assertEquals(1, withdrawals.getWithdrawalsById(id).getState());
	}
}
