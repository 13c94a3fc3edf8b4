/*
 * Exercises the merchant service: registration, owned accounts, the two kinds of password,
 * function settings and API keys. Each test registers its own merchant, so other tests only show
 * in the global count and list.
 */
package net.taltevan.is1pay.accounts;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.List;

import net.taltevan.is1pay.ContextTest;
import net.taltevan.is1pay.IsonePayEngine;
import net.taltevan.is1pay.accounts.bean.Account;
import net.taltevan.is1pay.accounts.bean.Merchant;
import net.taltevan.is1pay.accounts.bean.MerchantFunction;
import net.taltevan.is1pay.accounts.bean.MerchantKey;
import net.taltevan.is1pay.accounts.service.IMerchantService;

import org.junit.Before;
import org.junit.Test;

public class MerchantServiceTest extends ContextTest {

	IMerchantService merchants;

	@Before
	public void services() {
		merchants = IsonePayEngine.merchantService;
	}

	/**
	 * Registers a merchant with both passwords set and returns the id the service assigns.
	 */
	String addMerchant() throws Exception {
		Merchant merchant = new Merchant();
		merchant.setName("商户");
		merchant.setPassword("login");
		merchant.setChargePassword("charge");
		return merchants.add(merchant);
	}

	@Test
	public void registeredMerchantIsStoredListedAndOwnsAccounts() throws Exception {
		int count = merchants.getMerchantCount();
		String id = addMerchant();
		assertTrue(id, id.matches("paymerchant_\\d+"));
		assertEquals(count + 1, merchants.getMerchantCount());
		Merchant merchant = merchants.getMerchantById(id);
		// Both stored passwords differ from the plain texts given.
		assertNotEquals("login", merchant.getPassword());
		assertNotEquals("charge", merchant.getChargePassword());
		merchant.setName("新商户");
		merchants.update(merchant);
		List<Merchant> list = merchants.getMerchants(0, -1);
		// The newest merchant is last in the full list, so the renamed one is found there.
		assertEquals("新商户", list.get(list.size() - 1).getName());

		Account account = new Account();
		account.setOwnerId(id);
		// The owner must be this merchant; the service then fills the owner name, type and
		// merchant flag, as the checks below show.
		String accountNo = merchants.addAccount(id, account);
		Account stored = merchants.getAccounts(id, 0, 10).get(0);
		assertEquals(accountNo, stored.getAccountNo());
		assertEquals("新商户", stored.getOwnerName());
		assertEquals(Account.Account_Owner_Type.Merchant, stored.getOwnerType());
		assertTrue(stored.isMerchantAccount());
	}

	@Test
	public void accountOfAnotherOwnerIsRefused() throws Exception {
		String id = addMerchant();
		Account account = new Account();
		account.setOwnerId("paymerchant_other");
		try {
			merchants.addAccount(id, account);
			fail("an account of another owner");
		} catch (Exception e) {
			// The refused account was not stored under this merchant.
			assertEquals(0, merchants.getAccounts(id, 0, 10).size());
		}
	}

	@Test
	public void passwordsOfBothTypes() throws Exception {
		String id = addMerchant();
		assertTrue(merchants.hasPassword(id));
		assertTrue(merchants.checkPassword(id, "login", IMerchantService.PASSWORD));
		assertTrue(merchants.checkPassword(id, "charge", IMerchantService.CHARGE_PASSWORD));
		// Each type is checked against its own password, so the charge password fails as a login
		// one and an unknown type fails.
		assertFalse(merchants.checkPassword(id, "charge", IMerchantService.PASSWORD));
		assertFalse(merchants.checkPassword(id, "login", "OTHER"));

		// Changing the charge password leaves the login password alone.
		merchants.changePassword(id, "charge", "charge2", IMerchantService.CHARGE_PASSWORD);
		assertTrue(merchants.checkPassword(id, "charge2", IMerchantService.CHARGE_PASSWORD));
		assertTrue(merchants.checkPassword(id, "login", IMerchantService.PASSWORD));
		try {
			// The old password is checked against the named type, so the charge password is wrong
			// as the old login one.
			merchants.changePassword(id, "charge", "x", IMerchantService.PASSWORD);
			fail("a wrong old password");
		} catch (Exception e) {
			assertEquals("旧密码不对。", e.getMessage());
		}
		merchants.setPassword(id, "login2", IMerchantService.PASSWORD);
		assertTrue(merchants.checkPassword(id, "login2", IMerchantService.PASSWORD));
	}

	@Test
	public void merchantWithoutPasswordHasNone() throws Exception {
		Merchant merchant = new Merchant();
		// update with an id that add never gave leaves a merchant with no passwords.
		merchant.setId("paymerchant_nopass_" + System.nanoTime());
		merchants.update(merchant);
		assertFalse(merchants.hasPassword(merchant.getId()));
		// With no password set, even an empty one fails the check.
		assertFalse(merchants.checkPassword(merchant.getId(), "", IMerchantService.PASSWORD));
		merchants.setPassword(merchant.getId(), "p", IMerchantService.PASSWORD);
		assertTrue(merchants.hasPassword(merchant.getId()));
	}

	@Test
	public void functionSettingsAndApiKeys() throws Exception {
		String id = addMerchant();
		// A merchant with no saved settings still gets a function object, with acceptPay off.
		assertFalse(merchants.getMerchantFunction(id).isAcceptPay());
		MerchantFunction function = new MerchantFunction();
		function.setAcceptPay(true);
		function.setAcceptPayFee(new BigDecimal("0.006"));
		merchants.saveMerchantFunction(id, function);
		assertTrue(merchants.getMerchantFunction(id).isAcceptPay());
		// equals also compares scale, so the fee must come back with three decimals.
		assertEquals(new BigDecimal("0.006"), merchants.getMerchantFunction(id).getAcceptPayFee());

		// No key until the first is added; each added key becomes the effective one.
		assertNull(merchants.getEffectiveKey(id));
		MerchantKey first = merchants.addMerchantKey(id);
		assertEquals(32, first.getAppKey().length());
		assertEquals(first.getAppId(), merchants.getEffectiveKey(id).getAppId());
		MerchantKey second = merchants.addMerchantKey(id);
		assertEquals(second.getAppKey(), merchants.getEffectiveKey(id).getAppKey());
		assertEquals(id, merchants.getMerchantKeyByAppId(first.getAppId()).getMerchantId());
		// An older key can be made effective again by its app id.
		merchants.setEffectiveKey(id, first.getAppId());
		assertEquals(first.getAppKey(), merchants.getEffectiveKey(id).getAppKey());
	}
}
