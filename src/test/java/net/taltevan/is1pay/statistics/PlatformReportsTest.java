/*
 * Checks platform reports built over transaction logs within a time window, once for a single
 * account and once over all accounts. Each named report returns a list of points. Sleeps around
 * begin and end keep earlier logs, and the account opened after end, out of the window. A helper
 * asserts that each report has exactly one point with the expected label.
 */
package net.taltevan.is1pay.statistics;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.taltevan.is1pay.ContextTest;
import net.taltevan.is1pay.IsonePayEngine;
import net.taltevan.is1pay.accounts.bean.Account;
import net.taltevan.is1pay.api.bean.OfflineChargeOrder;
import net.taltevan.is1pay.api.bean.OnlineChargeOrder;

import org.junit.Test;

public class PlatformReportsTest extends ContextTest {

	/**
	 * Fails, naming the report, if it has anything other than one point or a different label;
	 * otherwise returns that point's value.
	 */
	static BigDecimal value(Map<String, List<Point>> reports, String name, String label) {
		List<Point> points = reports.get(name);
		assertEquals(name, 1, points.size());
		assertEquals(name, label, points.get(0).getDataLabel());
		return points.get(0).getData();
	}

	@Test
	public void reportsOverAllLogsAndOneAccount() throws Exception {
		Thread.sleep(2);
		Date begin = new Date();
		Thread.sleep(2);
		Account a = newAccount(null);
		OfflineChargeOrder offline = new OfflineChargeOrder();
		offline.setTargetAccountId(a.getAccountId());
		offline.setAmount(new BigDecimal(50));
		IsonePayEngine.chargeService.doOfflineCharge(offline);
		Account b = newAccount(null);
		OnlineChargeOrder online = new OnlineChargeOrder();
		online.setMerchantOrderNo("mo_" + System.nanoTime());
		online.setFromAccountId(a.getAccountNo());
		online.setTargetAccountId(b.getAccountNo());
		online.setAmount(new BigDecimal(20));
		IsonePayEngine.chargeService.doOnlineCharge(online);
		Date end = new Date();
		Thread.sleep(2);
		newAccount("7"); // after the window

		// Account a has three logs: its opening, +50 and -20. These give a net of 30 and a total
		// of 70, which is 50 plus 20.
		Map<String, List<Point>> reports = IsonePayEngine.platformReports.getTransactionLogReports(a.getAccountId(),
				begin, end, Arrays.asList("交易日志数", "交易总余额", "交易总金额", "网下充值总金额", "减值总金额", "按日交易日志数"));
		assertEquals(0, new BigDecimal(3).compareTo(value(reports, "交易日志数", "总条数")));
		assertEquals(0, new BigDecimal(30).compareTo(value(reports, "交易总余额", "总金额")));
		assertEquals(0, new BigDecimal(70).compareTo(value(reports, "交易总金额", "总金额")));
		assertEquals(0, new BigDecimal(50).compareTo(value(reports, "网下充值总金额", "总金额")));
		assertEquals(0, new BigDecimal(-20).compareTo(value(reports, "减值总金额", "总金额")));
		String day = new SimpleDateFormat("yyyy-MM-dd").format(end);
		// The per-day count is checked only when the window falls on one date, because a window
		// across midnight splits the logs over two days.
		if (day.equals(new SimpleDateFormat("yyyy-MM-dd").format(begin))) {
			assertEquals(0, new BigDecimal(3).compareTo(value(reports, "按日交易日志数", day)));
		}

		reports = IsonePayEngine.platformReports.getTransactionLogReports(begin, end,
				Arrays.asList("交易日志数", "网上充值总金额", "在线充值账号数", "网下充值账号数", "增值总金额"));
		// Across all accounts there are five logs: two openings, the offline charge, and the debit
		// and credit of the online charge. Credits total 50 + 20 = 70.
		assertEquals(0, new BigDecimal(5).compareTo(value(reports, "交易日志数", "总条数")));
		assertEquals(0, new BigDecimal(20).compareTo(value(reports, "网上充值总金额", "总金额")));
		assertEquals(0, BigDecimal.ONE.compareTo(value(reports, "在线充值账号数", "总数")));
		assertEquals(0, BigDecimal.ONE.compareTo(value(reports, "网下充值账号数", "总数")));
		assertEquals(0, new BigDecimal(70).compareTo(value(reports, "增值总金额", "总金额")));
	}

	@Test
	public void unknownReportNameThrows() throws Exception {
		try {
			// "月报" is not an implemented report, so the whole call fails and its message names
			// that report.
			IsonePayEngine.platformReports.getTransactionLogReports(new Date(0), new Date(), Arrays.asList("交易日志数", "月报"));
			fail("an unknown report");
		} catch (Exception e) {
			assertEquals("报表月报还没有实现", e.getMessage());
		}
	}
}
