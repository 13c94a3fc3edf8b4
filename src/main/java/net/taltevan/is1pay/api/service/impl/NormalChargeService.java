/*
 * Records offline and online charge orders and moves account money for them. Each order gets a
 * prefixed generated id, is stored as JSON bytes under that id, and is indexed in a sorted list
 * keyed by a reversed comparable form of its timestamp. getObjects turns a date range plus an
 * offset and count into a slice of such a list and loads the orders. Offline charges only credit
 * the target account. Online charges run under locks, reject repeated merchant order numbers,
 * check both accounts and the payer's balance, then debit and credit.
 */
package net.taltevan.is1pay.api.service.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.taltevan.is1pay.IsonePayEngine;
import net.taltevan.is1pay.accounts.bean.Account;
import net.taltevan.is1pay.accounts.service.IAccountService;
import net.taltevan.is1pay.api.bean.OfflineChargeOrder;
import net.taltevan.is1pay.api.bean.OnlineChargeOrder;
import net.taltevan.is1pay.api.service.IChargeService;
import net.taltevan.is1pay.api.service.IPayService;
import net.taltevan.pigeon.adapter.IPigeonEngine;
import net.taltevan.pigeon.list.ISortList;
import net.taltevan.pigeon.list.SortListObject;
import net.taltevan.pigeon.util.CommonTools;

import org.apache.commons.lang.StringUtils;

public class NormalChargeService implements IChargeService {

	IPigeonEngine pigeon;
	IAccountService accountService;

	public IAccountService getAccountService() {
		return accountService;
	}

	public void setAccountService(IAccountService accountService) {
		this.accountService = accountService;
	}

	public IPigeonEngine getPigeon() {
		return pigeon;
	}

	public void setPigeon(IPigeonEngine pigeon) {
		this.pigeon = pigeon;
	}

	@Override
	public ISortList getAllOfflineChargeOrderList() throws Exception {
		return pigeon.getListFactory().getList("allOfflineChargeOrder", true);
	}

	@Override
	public ISortList getAllOnlineChargeOrderList() throws Exception {
		return pigeon.getListFactory().getList("allOnlineChargeOrder", true);
	}

	@Override
	public String doOfflineCharge(OfflineChargeOrder order) throws Exception {
		// Each order kind has its own generator counter, and getOfflineChargeOrder checks for this
		// prefix.
		String id = "offlineChargeOrder_"
				+ pigeon.getIdGenerator().getId("offlineChargeOrder");
		order.setId(id);
		order.setDateTime(System.currentTimeMillis());

		pigeon.getFlexObjectFactory().saveBytes(id,
				CommonTools.beanToJson(order));

		// getObjects builds its range bounds with the same call and width, so those bounds compare
		// directly with the stored keys.
		String key = CommonTools.getRevertComparableString(order.getDateTime(),
				13);
		getAllOfflineChargeOrderList().add(
				new SortListObject(key, order.getId()));

		// No balance check applies here. The credit goes through the static
		// IsonePayEngine.accountService, not the injected accountService field, and runs only
		// after the order has been saved and indexed.
		IsonePayEngine.accountService.doTransaction(order.getTargetAccountId(),
				id, "线下充值", order.getAmount(), order.getIp());

		return id;
	}

	@Override
	public OfflineChargeOrder getOfflineChargeOrder(String id) throws Exception {
		// Only ids with the offline prefix are accepted; getOnlineChargeOrder makes no such check.
		if (!StringUtils.startsWith(id, "offlineChargeOrder_")) {
			throw (new Exception("不是线下充值订单。"));
		}

		return CommonTools.getObject(id, OfflineChargeOrder.class,
				pigeon.getFlexObjectFactory());

	}

	<T> List<T> getObjects(ISortList list, Class<T> type, Date begin,
			Date end, int from, int number) throws Exception {

		// Finds the list positions for end and begin; the range covers positions endPos through
		// beginPos inclusive, so later times sit at lower positions.
		int beginPos = (int) list.getLessOrEqualPos(new SortListObject(
				CommonTools.getRevertComparableString(begin.getTime(), 13)));

		int endPos = (int) list.getLessOrEqualPos(new SortListObject(
				CommonTools.getRevertComparableString(end.getTime(), 13)));

		List<SortListObject> objs = list.getRange(endPos, 1);
		if (objs.size() == 0) {
			return new ArrayList<T>();
		}
		SortListObject obj = objs.get(0);
		// If the entry at endPos sorts before end's key, it lies outside the range, so the window
		// starts one position later.
		if (obj.getKey().compareTo(
				CommonTools.getRevertComparableString(end.getTime(), 13)) < 0) {
			endPos += 1;
		}

		long listSize = list.getSize();
		// With no entry at beginPos, the window runs to the last list element; if that entry sorts
		// after begin's key, beginPos steps back one.
		objs = list.getRange(beginPos, 1);
		if (objs.size() == 0) {
			beginPos = (int) listSize - 1;
		} else {
			SortListObject obj1 = objs.get(0);
			if (obj1.getKey().compareTo(
					CommonTools.getRevertComparableString(begin.getTime(), 13)) > 0) {
				beginPos -= 1;
			}
		}

		from += endPos;
		// from is now an absolute position. For example, endPos 3, beginPos 10, from 2 and number
		// 20 give from 5; since 5+20 exceeds 11, number becomes 6 and positions 5 to 10 are read.
		if (from > beginPos) {
			return new ArrayList<T>();
		}
		if (from + number > beginPos + 1) {
			number = beginPos + 1 - from;
		}

		return CommonTools.getObjects(list, from, number, type,
				pigeon.getFlexObjectFactory());

	}

	@Override
	public List<OfflineChargeOrder> getOfflineChargeOrders(Date begin,
			Date end, int from, int number) throws Exception {
		ISortList list = getAllOfflineChargeOrderList();
		return getObjects(list, OfflineChargeOrder.class, begin, end, from,
				number);
	}

	/**
	 * @param order
	 * @return one of the IPayService.Payment_Code_* values
	 */
	@Override
	public int doOnlineCharge(OnlineChargeOrder order) throws Exception {
		try {
			// This lock spans both the duplicate lookup and the write of the merchant-order
			// mapping further down.
			pigeon.getLock().Lock(order.getMerchantOrderNo());
			// 两个帐号按固定顺序加锁，方向相反的两笔充值才不会互相等待
			String[] accountNos = { order.getTargetAccountId(), order.getFromAccountId() };
			Arrays.sort(accountNos);
			pigeon.getLock().Lock(accountNos[0]);
			pigeon.getLock().Lock(accountNos[1]);

			String oldId = pigeon
					.getFlexObjectFactory()
					.getContent("onlineChargeMerOrder2myOrder_"
							+ order.getMerchantOrderNo());
			if (StringUtils.isNotBlank(oldId)) {
				return IPayService.Payment_Code_Already_Paid;
			}

			Account fromAccount = getAccountService().getAccountByAccountNo(
					order.getFromAccountId());
			if (fromAccount == null) {
				return IPayService.Payment_Code_Pay_Account_Error;
			}
			BigDecimal balance = getAccountService().getBalance(
					fromAccount.getAccountId());
			if (balance != null && balance.compareTo(order.getAmount()) < 0) {
				return IPayService.Payment_Code_Not_Enough;
			}
			Account targetAccount = getAccountService().getAccountByAccountNo(
					order.getTargetAccountId());
			if (targetAccount == null) {
				// A missing target account returns the same code as a missing payer account.
				return IPayService.Payment_Code_Pay_Account_Error;
			}

			String id = "onlineChargeOrder_"
					+ pigeon.getIdGenerator().getId("onlineChargeOrder");
			order.setId(id);
			order.setDateTime(System.currentTimeMillis());

			pigeon.getFlexObjectFactory().saveBytes(id,
					CommonTools.beanToJson(order));

			// Later calls with the same merchant order number find this mapping at the duplicate
			// check and return Already_Paid.
			pigeon.getFlexObjectFactory().saveContent(
					"onlineChargeMerOrder2myOrder_"
							+ order.getMerchantOrderNo(), id);

			String key = CommonTools.getRevertComparableString(
					order.getDateTime(), 13);
			getAllOnlineChargeOrderList().add(
					new SortListObject(key, order.getId()));

			// The payer is debited by the negated amount before the target is credited, and both
			// entries reference the order id.
			getAccountService().doTransaction(fromAccount.getAccountId(),
					order.getId(), "网上充值", order.getAmount().negate(),
					order.getIp());
			getAccountService().doTransaction(targetAccount.getAccountId(),
					order.getId(), "网上充值", order.getAmount(), order.getIp());
			return IPayService.Payment_Code_Success;
		} finally {
			// Because these run in finally, the unlocks also happen on every early return and on
			// exceptions.
			pigeon.getLock().Unlock(order.getFromAccountId());
			pigeon.getLock().Unlock(order.getTargetAccountId());
			pigeon.getLock().Unlock(order.getMerchantOrderNo());
		}
	}

	@Override
	public OnlineChargeOrder getOnlineChargeOrder(String id) throws Exception {
		return CommonTools.getObject(id, OnlineChargeOrder.class,
				pigeon.getFlexObjectFactory());
	}

	@Override
	public List<OnlineChargeOrder> getOnlineChargeOrders(Date begin, Date end,
			int from, int number) throws Exception {
		ISortList list = getAllOnlineChargeOrderList();
		return getObjects(list, OnlineChargeOrder.class, begin, end, from,
				number);
	}

}
