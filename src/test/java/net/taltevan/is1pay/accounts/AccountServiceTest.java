/*
 * Exercises the account service against the running context: numbered accounts with an opening
 * log, default accounts per owner, credits and debits with their logs, log windows by date, and
 * the payment password. Each test makes its own owner or account, so global counts are checked as
 * differences from totals read first.
 */
package net.taltevan.is1pay.accounts;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import net.taltevan.is1pay.ContextTest;
import net.taltevan.is1pay.IsonePayEngine;
import net.taltevan.is1pay.accounts.bean.Account;
import net.taltevan.is1pay.accounts.bean.TransactionLog;
import net.taltevan.is1pay.accounts.service.IAccountService;

import org.junit.Before;
import org.junit.Test;

public class AccountServiceTest extends ContextTest {

	IAccountService accounts;

	@Before
	public void services() {
		accounts = IsonePayEngine.accountService;
	}

	@Test
	public void createAccountStoresANumberedAccountWithItsOpeningLog() throws Exception {
		// Read first because other tests add accounts to the same store; the last check expects
		// exactly two more.
		int count = accounts.getAccountCounts();
		String owner = "owner_" + System.nanoTime();
		Account account = new Account();
		account.setOwnerId(owner);
		String accountNo = accounts.createAccount(account);
		// Numbers have at least seven digits; the number itself is the message shown if the match
		// fails.
		assertTrue(accountNo, accountNo.matches("\\d{7,}"));

		Account stored = accounts.getAccountByAccountNo(accountNo);
		assertEquals("is1payAcct_" + accountNo, stored.getAccountId());
		assertEquals(accountNo, accounts.getAccountByAccountID(stored.getAccountId()).getAccountNo());
		// BigDecimal.equals also compares scale, so the balance must come back with four decimals,
		// not as 0.
		assertEquals(new BigDecimal("0.0000"), accounts.getBalance(stored.getAccountId()));
		// Size -1 is used here for all logs; the only one is written by createAccount itself.
		List<TransactionLog> logs = accounts.getTransactionLogs(stored.getAccountId(), 0, -1);
		assertEquals(1, logs.size());
		assertEquals("新建帐号", logs.get(0).getMemo());

		// A new owner has no default account until one is set.
		assertNull(accounts.getDefaultAccount(owner));
		accounts.setDefaultAccount(owner, stored.getAccountId());
		assertEquals(accountNo, accounts.getDefaultAccount(owner).getAccountNo());

		Account second = new Account();
		second.setOwnerId(owner);
		accounts.createAccount(second);
		assertEquals(2, accounts.getAccountCountsById(owner));
		assertEquals(2, accounts.getUserAccounts(owner, 0, -1).size());
		assertEquals(count + 2, accounts.getAccountCounts());
	}

	@Test
	public void transactionsChangeTheBalanceAndAreLoggedNewestFirst() throws Exception {
		int all = accounts.getTransactionCounts();
		Account account = newAccount(null);
		String id = account.getAccountId();
		accounts.doTransaction(id, "form_1", "充值", new BigDecimal("12.5"), "10.0.0.1");
		// The pause gives the two logs different times so that newest first puts form_2 on top.
		Thread.sleep(2);
		accounts.doTransaction(id, "form_2", "消费", new BigDecimal("-2.25"), "10.0.0.1");
		assertEquals(new BigDecimal("10.2500"), accounts.getBalance(id));

		TransactionLog last = accounts.getTransactionLogs(id, 0, 1).get(0);
		assertEquals("form_2", last.getFormId());
		assertEquals(new BigDecimal("-2.25"), last.getAmount());
		// compareTo ignores scale, unlike equals, so stored balances match however many decimals
		// they keep.
		assertEquals(0, new BigDecimal("12.5").compareTo(last.getBeforeBalance()));
		assertEquals(0, new BigDecimal("10.25").compareTo(last.getAfterBalance()));
		// Three logs: the opening one and the two transactions.
		assertEquals(3, accounts.getTransactionCountsById(id));
		assertEquals(all + 3, accounts.getTransactionCounts());
		// The global log list is newest first too, so this account's latest entry heads it.
		assertEquals(last.getId(), accounts.getTransactionLogs(0, 1).get(0).getId());
	}

	@Test
	public void debitsUpToTheBalanceOnly() throws Exception {
		Account account = newAccount("5");
		String id = account.getAccountId();
		try {
			// One cent over the balance of 5 must throw and change nothing.
			accounts.doTransaction(id, "", "消费", new BigDecimal("-5.01"), "");
			fail("a debit over the balance");
		} catch (Exception e) {
			assertEquals(0, new BigDecimal(5).compareTo(balance(account)));
			// Two logs, opening and credit, show the refused debit wrote none.
			assertEquals(2, accounts.getTransactionCountsById(id));
		}
		// A debit equal to the balance is allowed and leaves exactly zero.
		accounts.doTransaction(id, "", "消费", new BigDecimal("-5"), "");
		assertEquals(0, BigDecimal.ZERO.compareTo(balance(account)));
	}

	@Test
	public void transactionLogsInADateWindowIncludeBothEdges() throws Exception {
		Account account = newAccount(null);
		long[] times = new long[4];
		for (int i = 0; i < 4; i++) {
			Thread.sleep(2);
			accounts.doTransaction(account.getAccountId(), "w" + i, "", BigDecimal.ONE, "");
			times[i] = accounts.getTransactionLogs(account.getAccountId(), 0, 1).get(0).getDateTime();
		}
		// Window from the second to the third log's time; both edges are included, so w2 and w1
		// come back, newest first.
		List<TransactionLog> logs = accounts.getTransactionLogs(new Date(times[1]), new Date(times[2]), 0, 10);
		assertEquals(2, logs.size());
		assertEquals("w2", logs.get(0).getFormId());
		assertEquals("w1", logs.get(1).getFormId());
		// Offset 1 skips the newest in the window, leaving w1.
		logs = accounts.getTransactionLogs(new Date(times[1]), new Date(times[2]), 1, 10);
		assertEquals(1, logs.size());
		assertEquals("w1", logs.get(0).getFormId());
	}

	@Test
	public void paymentPasswordIsSetCheckedAndChanged() throws Exception {
		Account account = new Account();
		account.setOwnerId("owner_" + System.nanoTime());
		account.setPassword("p1");
		String accountNo = accounts.createAccount(account);
		String id = "is1payAcct_" + accountNo;
		// A password given at creation is stored, so hasPassword is true at once.
		assertTrue(accounts.hasPassword(id));
		assertNotEquals("p1", accounts.getAccountByAccountNo(accountNo).getPassword());
		assertTrue(accounts.checkPassword(accountNo, "p1"));
		assertFalse(accounts.checkPassword(accountNo, "p2"));
		accounts.changePassword(accountNo, "p1", "p2");
		assertTrue(accounts.checkPassword(accountNo, "p2"));
		try {
			// A wrong old password throws and must leave p2 in place, as the last check shows.
			accounts.changePassword(accountNo, "p1", "p3");
			fail("a wrong old password");
		} catch (Exception e) {
			assertEquals("旧密码不对。", e.getMessage());
		}
		assertTrue(accounts.checkPassword(accountNo, "p2"));
	}

	@Test
	public void accountWithoutPasswordGetsOneLater() throws Exception {
		Account account = newAccount(null);
		assertFalse(accounts.hasPassword(account.getAccountId()));
		// The two-argument form sets a password without an old one.
		accounts.changePassword(account.getAccountNo(), "p1");
		assertTrue(accounts.hasPassword(account.getAccountId()));
		assertTrue(accounts.checkPassword(account.getAccountNo(), "p1"));
		try {
			accounts.setPassword("0000000", "p1");
			fail("an unknown account number");
		} catch (Exception e) {
			assertEquals("帐号不存在", e.getMessage());
		}
	}
}
