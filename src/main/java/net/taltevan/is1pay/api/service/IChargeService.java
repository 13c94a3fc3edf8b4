/*
 * Declares storing, looking up and listing by time range both offline and online charge orders,
 * along with the sorted lists that index each kind.
 */
package net.taltevan.is1pay.api.service;

import java.util.Date;
import java.util.List;

import net.taltevan.is1pay.api.bean.OfflineChargeOrder;
import net.taltevan.is1pay.api.bean.OnlineChargeOrder;
import net.taltevan.pigeon.list.ISortList;

public interface IChargeService {

	public String doOfflineCharge(OfflineChargeOrder order) throws Exception;

	public OfflineChargeOrder getOfflineChargeOrder(String id) throws Exception;

	/**
	 * from is an offset into the orders that fall inside the begin to end range, and number is the
	 * most to return.
	 */
	public List<OfflineChargeOrder> getOfflineChargeOrders(Date begin,
			Date end, int from, int number) throws Exception;

	/**
	 * Returns an IPayService payment code, not the new order id.
	 */
	public int doOnlineCharge(OnlineChargeOrder order) throws Exception;

	public OnlineChargeOrder getOnlineChargeOrder(String id) throws Exception;

	public List<OnlineChargeOrder> getOnlineChargeOrders(Date begin, Date end,
			int from, int number) throws Exception;

	public ISortList getAllOfflineChargeOrderList() throws Exception;

	public ISortList getAllOnlineChargeOrderList() throws Exception;

}
