/*
 * Builds named statistics reports over transaction logs: getStockReport maps each supported report
 * name to a fresh DefaultStatSpec that pairs a filter, a grouping and a statistic function. Both
 * getTransactionLogReports overloads fetch a sorted log list (all logs, or one account's logs),
 * turn the begin and end dates into reverse-ordered keys, and look up a position range in that
 * list. They then resolve every requested name to a spec and hand the list, the range,
 * TransactionLog.class, the pigeon engine's flex object factory and the specs to
 * StatisticsUtils.getReport, which produces a map of point lists.
 */
package net.taltevan.is1pay.statistics.impl;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.taltevan.is1pay.IsonePayEngine;
import net.taltevan.is1pay.accounts.bean.TransactionLog;
import net.taltevan.is1pay.statistics.IFilter;
import net.taltevan.is1pay.statistics.IPlatformReports;
import net.taltevan.is1pay.statistics.IStatSpec;
import net.taltevan.is1pay.statistics.Point;
import net.taltevan.is1pay.statistics.StatisticsUtils;
import net.taltevan.pigeon.adapter.IPigeonEngine;
import net.taltevan.pigeon.list.ISortList;
import net.taltevan.pigeon.list.SortListObject;
import net.taltevan.pigeon.util.CommonTools;

/**
 * Both report methods are synchronized on the instance, so at most one report computation runs at
 * a time for a given NormalPlatformReports object.
 */
public class NormalPlatformReports implements IPlatformReports {

	/**
	 * Engine injected through setPigeon; it must be set before either report method runs, because
	 * both dereference it to get the flex object factory, and a null value ends in a
	 * NullPointerException after the specs have been built.
	 */
	IPigeonEngine pigeon;

	public IPigeonEngine getPigeon() {
		return pigeon;
	}

	public void setPigeon(IPigeonEngine pigeon) {
		this.pigeon = pigeon;
	}

	Map TransactionLogStockReports = new HashMap();
	boolean initialized = false;

	/**
	 * Resolves a report name by exact, case-sensitive String.equals comparison down an if-else
	 * chain, so the first matching branch wins. Each call builds and returns a new spec, so specs
	 * are never shared between requests and a caller may change one freely. A null name throws
	 * NullPointerException on the first comparison; any name not matched falls through to the
	 * final else and throws.
	 */
	IStatSpec getStockReport(String name) throws Exception {
		// 交易日志数
		if (name.equals("交易日志数")) {
			// Every branch follows the same four steps on the new spec: set the name (the same
			// string that was matched), the filter, the grouping, and the statistic function.
			DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
			report.setName("交易日志数");
			report.setFilter(new FilterAll<TransactionLog>());
			// GroupByAll takes only a label, here "总条数", so every record that passes the filter
			// lands in the one group under that label; no record field is read for grouping.
			report.setGroupBy(new GroupByAll<TransactionLog>("总条数"));
			report.setStatFunc(new StatFunctionCount<TransactionLog>());
			return report;
		} else if (name.equals("按日交易日志数")) {
			DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
			report.setName("按日交易日志数");
			report.setFilter(new FilterAll<TransactionLog>());
			// Names beginning with 按日 use GroupByDate on the dateTime field instead of GroupByAll;
			// the branches are otherwise the same as their counterparts without that prefix.
			report.setGroupBy(new GroupByDate<TransactionLog>("dateTime"));
			report.setStatFunc(new StatFunctionCount<TransactionLog>());
			return report;
		} else if (name.equals("按日交易总余额")) {
			DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
			report.setName("按日交易总余额");
			report.setFilter(new FilterAll<TransactionLog>());
			report.setGroupBy(new GroupByDate<TransactionLog>("dateTime"));
			// StatFunctionSum is built on the amount field here, whereas the two branches below
			// that use StatFunctionABSSum on the same field differ from this pair only in the
			// function class.
			report.setStatFunc(new StatFunctionSum<TransactionLog>("amount"));
			return report;
		} else if (name.equals("交易总余额")) {
			DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
			report.setName("交易总余额");
			report.setFilter(new FilterAll<TransactionLog>());
			report.setGroupBy(new GroupByAll<TransactionLog>("总金额"));
			report.setStatFunc(new StatFunctionSum<TransactionLog>("amount"));
			return report;
		} else if (name.equals("按日交易总余额")) {
			DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
			report.setName("按日交易总余额");
			report.setFilter(new FilterAll<TransactionLog>());
			report.setGroupBy(new GroupByDate<TransactionLog>("dateTime"));
			report.setStatFunc(new StatFunctionSum<TransactionLog>("amount"));
			return report;
		} else if (name.equals("交易总金额")) {
			DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
			report.setName("交易总金额");
			report.setFilter(new FilterAll<TransactionLog>());
			report.setGroupBy(new GroupByAll<TransactionLog>("总金额"));
			report.setStatFunc(new StatFunctionABSSum<TransactionLog>("amount"));
			return report;
		} else if (name.equals("按日交易总金额")) {
			DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
			report.setName("按日交易总金额");
			report.setFilter(new FilterAll<TransactionLog>());
			report.setGroupBy(new GroupByDate<TransactionLog>("dateTime"));
			report.setStatFunc(new StatFunctionABSSum<TransactionLog>("amount"));
			return report;
		} else if (name.equals("减值总金额")) {
			DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
			report.setName("减值总金额");
			// FilterLessThan is built from the field name amount, a true flag and BigDecimal.ZERO
			// as the bound; the following pair of branches uses FilterGreaterThan with the same
			// three arguments.
			report.setFilter(new FilterLessThan<TransactionLog>("amount", true,
					BigDecimal.ZERO));
			report.setGroupBy(new GroupByAll<TransactionLog>("总金额"));
			report.setStatFunc(new StatFunctionSum<TransactionLog>("amount"));
			return report;
		} else if (name.equals("按日减值总金额")) {
			DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
			report.setName("按日减值总金额");
			report.setFilter(new FilterLessThan<TransactionLog>("amount", true,
					BigDecimal.ZERO));
			report.setGroupBy(new GroupByDate<TransactionLog>("dateTime"));
			report.setStatFunc(new StatFunctionSum<TransactionLog>("amount"));
			return report;
		} else if (name.equals("增值总金额")) {
			DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
			report.setName("增值总金额");
			report.setFilter(new FilterGreaterThan<TransactionLog>("amount",
					true, BigDecimal.ZERO));
			report.setGroupBy(new GroupByAll<TransactionLog>("总金额"));
			report.setStatFunc(new StatFunctionSum<TransactionLog>("amount"));
			return report;
		} else if (name.equals("按日增值总金额")) {
			DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
			report.setName("按日增值总金额");
			report.setFilter(new FilterGreaterThan<TransactionLog>("amount",
					true, BigDecimal.ZERO));
			report.setGroupBy(new GroupByDate<TransactionLog>("dateTime"));
			report.setStatFunc(new StatFunctionSum<TransactionLog>("amount"));
			return report;
		} else if (name.equals("网上充值总金额")) {
			DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
			report.setName("网上充值总金额");

			// From here on, branches build two filters and pass both to one FilterAnd, which
			// becomes the report filter: an amount comparison against zero plus a prefix test on
			// formId.
			IFilter filterGreater = new FilterGreaterThan(
					"amount", true, BigDecimal.ZERO);
			// FilterPrefix takes the field name formId and a literal prefix; the prefix string
			// chosen is what separates the onlineChargeOrder_, offlineChargeOrder_ and payOrder_
			// families of reports.
			IFilter filterPrefix = new FilterPrefix("formId",
					"onlineChargeOrder_");
			FilterAnd filterAnd = new FilterAnd(filterGreater, filterPrefix);

			report.setFilter(filterAnd);
			report.setGroupBy(new GroupByAll<TransactionLog>("总金额"));
			report.setStatFunc(new StatFunctionSum<TransactionLog>("amount"));
			return report;
		} else if (name.equals("按日网上充值总金额")) {
			DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
			report.setName("按日网上充值总金额");

			IFilter filterGreater = new FilterGreaterThan(
					"amount", true, BigDecimal.ZERO);
			IFilter filterPrefix = new FilterPrefix("formId",
					"onlineChargeOrder_");
			FilterAnd filterAnd = new FilterAnd(filterGreater, filterPrefix);

			report.setFilter(filterAnd);
			report.setGroupBy(new GroupByDate<TransactionLog>("dateTime"));
			report.setStatFunc(new StatFunctionSum<TransactionLog>("amount"));
			return report;
		} else if (name.equals("网上充值总笔数")) {
			DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
			report.setName("网上充值总笔数");

			IFilter filterGreater = new FilterGreaterThan(
					"amount", true, BigDecimal.ZERO);
			IFilter filterPrefix = new FilterPrefix("formId",
					"onlineChargeOrder_");
			FilterAnd filterAnd = new FilterAnd(filterGreater, filterPrefix);

			report.setFilter(filterAnd);
			report.setGroupBy(new GroupByAll<TransactionLog>("总金额"));
			// Counting branches reuse the same filter as their amount branches but swap in
			// StatFunctionCount, which takes no field; the GroupByAll label stays "总金额" here.
			report.setStatFunc(new StatFunctionCount<TransactionLog>());
			return report;
		} else if (name.equals("按日网上充值总笔数")) {
			DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
			report.setName("按日网上充值总笔数");

			IFilter filterGreater = new FilterGreaterThan(
					"amount", true, BigDecimal.ZERO);
			IFilter filterPrefix = new FilterPrefix("formId",
					"onlineChargeOrder_");
			FilterAnd filterAnd = new FilterAnd(filterGreater, filterPrefix);

			report.setFilter(filterAnd);
			report.setGroupBy(new GroupByDate<TransactionLog>("dateTime"));
			report.setStatFunc(new StatFunctionCount<TransactionLog>());
			return report;
        } else if (name.equals("网下充值总金额")) {
            DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
            report.setName("网下充值总金额");

            IFilter filterGreater = new FilterGreaterThan(
                    "amount", true, BigDecimal.ZERO);
            IFilter filterPrefix = new FilterPrefix("formId",
                    "offlineChargeOrder_");
            FilterAnd filterAnd = new FilterAnd(filterGreater, filterPrefix);

            report.setFilter(filterAnd);
            report.setGroupBy(new GroupByAll<TransactionLog>("总金额"));
            report.setStatFunc(new StatFunctionSum<TransactionLog>("amount"));
            return report;
        } else if (name.equals("按日网下充值总金额")) {
            DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
            report.setName("按日网下充值总金额");

            IFilter filterGreater = new FilterGreaterThan(
                    "amount", true, BigDecimal.ZERO);
            IFilter filterPrefix = new FilterPrefix("formId",
                    "offlineChargeOrder_");
            FilterAnd filterAnd = new FilterAnd(filterGreater, filterPrefix);

            report.setFilter(filterAnd);
            report.setGroupBy(new GroupByDate<TransactionLog>("dateTime"));
            report.setStatFunc(new StatFunctionSum<TransactionLog>("amount"));
            return report;
        } else if (name.equals("提现总金额")) {
            DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
            report.setName("提现总金额");

            // This pair builds FilterLessThan with the offlineChargeOrder_ prefix, so it differs
            // from the 网下充值 branches above only in the direction of the amount comparison.
            IFilter filterLess = new FilterLessThan(
                    "amount", true, BigDecimal.ZERO);
            IFilter filterPrefix = new FilterPrefix("formId",
                    "offlineChargeOrder_");
            FilterAnd filterAnd = new FilterAnd(filterLess, filterPrefix);

            report.setFilter(filterAnd);
            report.setGroupBy(new GroupByAll<TransactionLog>("总金额"));
            report.setStatFunc(new StatFunctionSum<TransactionLog>("amount"));
            return report;
        } else if (name.equals("按日提现总金额")) {
            DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
            report.setName("按日提现总金额");

            IFilter filterLess = new FilterLessThan(
                    "amount", true, BigDecimal.ZERO);
            IFilter filterPrefix = new FilterPrefix("formId",
                    "offlineChargeOrder_");
            FilterAnd filterAnd = new FilterAnd(filterLess, filterPrefix);

            report.setFilter(filterAnd);
            report.setGroupBy(new GroupByDate<TransactionLog>("dateTime"));
            report.setStatFunc(new StatFunctionSum<TransactionLog>("amount"));
            return report;
        } else if (name.equals("网下充值总笔数")) {
            DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
            report.setName("网下充值总笔数");

            IFilter filterGreater = new FilterGreaterThan(
                    "amount", true, BigDecimal.ZERO);
            IFilter filterPrefix = new FilterPrefix("formId",
                    "offlineChargeOrder_");
            FilterAnd filterAnd = new FilterAnd(filterGreater, filterPrefix);

            report.setFilter(filterAnd);
            report.setGroupBy(new GroupByAll<TransactionLog>("总金额"));
            report.setStatFunc(new StatFunctionCount<TransactionLog>());
            return report;
        } else if (name.equals("按日网下充值总笔数")) {
            DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
            report.setName("按日网下充值总笔数");

            IFilter filterGreater = new FilterGreaterThan(
                    "amount", true, BigDecimal.ZERO);
            IFilter filterPrefix = new FilterPrefix("formId",
                    "offlineChargeOrder_");
            FilterAnd filterAnd = new FilterAnd(filterGreater, filterPrefix);

            report.setFilter(filterAnd);
            report.setGroupBy(new GroupByDate<TransactionLog>("dateTime"));
            report.setStatFunc(new StatFunctionCount<TransactionLog>());
            return report;
        } else if (name.equals("提现总笔数")) {
            DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
            report.setName("提现总笔数");

            IFilter filterLess = new FilterLessThan(
                    "amount", true, BigDecimal.ZERO);
            IFilter filterPrefix = new FilterPrefix("formId",
                    "offlineChargeOrder_");
            FilterAnd filterAnd = new FilterAnd(filterLess, filterPrefix);

            report.setFilter(filterAnd);
            report.setGroupBy(new GroupByAll<TransactionLog>("总金额"));
            report.setStatFunc(new StatFunctionCount<TransactionLog>());
            return report;
		} else if (name.equals("按日提现总笔数")) {
			DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
			report.setName("按日提现总笔数");

			IFilter filterLess = new FilterLessThan(
					"amount", true, BigDecimal.ZERO);
			IFilter filterPrefix = new FilterPrefix("formId",
					"offlineChargeOrder_");
			FilterAnd filterAnd = new FilterAnd(filterLess, filterPrefix);

			report.setFilter(filterAnd);
			report.setGroupBy(new GroupByDate<TransactionLog>("dateTime"));
			report.setStatFunc(new StatFunctionCount<TransactionLog>());
			return report;
		} else if (name.equals("在线支付金额")) {
			DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
			report.setName("在线支付金额");

			IFilter filterGreater = new FilterGreaterThan(
					"amount", true, BigDecimal.ZERO);
			IFilter filterPrefix = new FilterPrefix("formId",
					"payOrder_");
			FilterAnd filterAnd = new FilterAnd(filterGreater, filterPrefix);

			report.setFilter(filterAnd);
			report.setGroupBy(new GroupByAll<TransactionLog>("总金额"));
			report.setStatFunc(new StatFunctionSum<TransactionLog>("amount"));
			return report;
		} else if (name.equals("按日在线支付金额")) {
			DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
			report.setName("按日在线支付金额");

			IFilter filterGreater = new FilterGreaterThan(
					"amount", true, BigDecimal.ZERO);
			IFilter filterPrefix = new FilterPrefix("formId",
					"payOrder_");
			FilterAnd filterAnd = new FilterAnd(filterGreater, filterPrefix);

			report.setFilter(filterAnd);
			report.setGroupBy(new GroupByDate<TransactionLog>("dateTime"));
			report.setStatFunc(new StatFunctionSum<TransactionLog>("amount"));
			return report;
		} else if (name.equals("在线支付笔数")) {
			DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
			report.setName("在线支付笔数");

			IFilter filterGreater = new FilterGreaterThan(
					"amount", true, BigDecimal.ZERO);
			IFilter filterPrefix = new FilterPrefix("formId",
					"payOrder_");
			FilterAnd filterAnd = new FilterAnd(filterGreater, filterPrefix);

			report.setFilter(filterAnd);
			report.setGroupBy(new GroupByAll<TransactionLog>("总金额"));
			report.setStatFunc(new StatFunctionCount<TransactionLog>());
			return report;
		} else if (name.equals("按日在线支付笔数")) {
			DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
			report.setName("按日在线支付笔数");

			IFilter filterGreater = new FilterGreaterThan(
					"amount", true, BigDecimal.ZERO);
			IFilter filterPrefix = new FilterPrefix("formId",
					"payOrder_");
			FilterAnd filterAnd = new FilterAnd(filterGreater, filterPrefix);

			report.setFilter(filterAnd);
			report.setGroupBy(new GroupByDate<TransactionLog>("dateTime"));
			report.setStatFunc(new StatFunctionCount<TransactionLog>());
			return report;
		} else if (name.equals("在线支付账号数")) {
			DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
			report.setName("在线支付账号数");

			// This pair builds FilterLessThan on amount together with the payOrder_ prefix, unlike
			// the payOrder_ amount and count branches above, which use FilterGreaterThan.
			IFilter filterLess = new FilterLessThan(
					"amount", true, BigDecimal.ZERO);
			IFilter filterPrefix = new FilterPrefix("formId",
					"payOrder_");
			FilterAnd filterAnd = new FilterAnd(filterLess, filterPrefix);

			report.setFilter(filterAnd);
			report.setGroupBy(new GroupByAll<TransactionLog>("总数"));
			// StatFunctionCountDistinct is built on the accountId field, and the single group is
			// labelled "总数" rather than "总金额".
			report.setStatFunc(new StatFunctionCountDistinct<TransactionLog>(
					"accountId"));
			return report;
		} else if (name.equals("按日在线支付账号数")) {
			DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
			report.setName("按日在线支付账号数");

			IFilter filterLess = new FilterLessThan(
					"amount", true, BigDecimal.ZERO);
			IFilter filterPrefix = new FilterPrefix("formId",
					"payOrder_");
			FilterAnd filterAnd = new FilterAnd(filterLess, filterPrefix);

			report.setFilter(filterAnd);
			report.setGroupBy(new GroupByDate<TransactionLog>("dateTime"));
			report.setStatFunc(new StatFunctionCountDistinct<TransactionLog>(
					"accountId"));
			return report;
		} else if (name.equals("在线充值账号数")) {
			DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
			report.setName("在线充值账号数");

			IFilter filterGreater = new FilterGreaterThan(
					"amount", true, BigDecimal.ZERO);			
			IFilter filterPrefix = new FilterPrefix("formId",
					"onlineChargeOrder_");


			FilterAnd filterAnd = new FilterAnd(filterGreater, filterPrefix);

			report.setFilter(filterAnd);
			report.setGroupBy(new GroupByAll<TransactionLog>("总数"));
			report.setStatFunc(new StatFunctionCountDistinct<TransactionLog>(
					"accountId"));
			return report;
		} else if (name.equals("按日在线充值账号数")) {
			DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
			report.setName("按日在线充值账号数");

			IFilter filterGreater = new FilterGreaterThan(
					"amount", true, BigDecimal.ZERO);			
			IFilter filterPrefix = new FilterPrefix("formId",
					"onlineChargeOrder_");
			FilterAnd filterAnd = new FilterAnd(filterGreater, filterPrefix);

			report.setFilter(filterAnd);
			report.setGroupBy(new GroupByDate<TransactionLog>("dateTime"));
			report.setStatFunc(new StatFunctionCountDistinct<TransactionLog>(
					"accountId"));
			return report;
        } else if (name.equals("网下充值账号数")) {
            DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
            report.setName("网下充值账号数");

            IFilter filterGreater = new FilterGreaterThan(
                    "amount", true, BigDecimal.ZERO);
            IFilter filterPrefix = new FilterPrefix("formId",
                    "offlineChargeOrder_");


            FilterAnd filterAnd = new FilterAnd(filterGreater, filterPrefix);

            report.setFilter(filterAnd);
            report.setGroupBy(new GroupByAll<TransactionLog>("总数"));
            report.setStatFunc(new StatFunctionCountDistinct<TransactionLog>(
                    "accountId"));
            return report;
        } else if (name.equals("按日网下充值账号数")) {
            DefaultStatSpec<TransactionLog> report = new DefaultStatSpec<TransactionLog>();
            report.setName("按日网下充值账号数");

            IFilter filterGreater = new FilterGreaterThan(
                    "amount", true, BigDecimal.ZERO);
            IFilter filterPrefix = new FilterPrefix("formId",
                    "offlineChargeOrder_");
            FilterAnd filterAnd = new FilterAnd(filterGreater, filterPrefix);

            report.setFilter(filterAnd);
            report.setGroupBy(new GroupByDate<TransactionLog>("dateTime"));
            report.setStatFunc(new StatFunctionCountDistinct<TransactionLog>(
                    "accountId"));
            return report;
		} else {
			// Reached for any name no branch matched; the exception message embeds the requested
			// name.
			throw new Exception("报表" + name + "还没有实现");
		}
	}

	/**
	 * Reports over every transaction log in the given date span. Null begin or end throws
	 * NullPointerException at getTime, and a null reportNames throws at the loop; an empty
	 * reportNames still calls StatisticsUtils.getReport with an empty spec list.
	 */
	@Override
	public synchronized Map<String, List<Point>> getTransactionLogReports(
			Date begin, Date end, List<String> reportNames) throws Exception {
		// Sorted list of all transaction logs supplied by the engine's account service; it is
		// searched by key and then passed whole to getReport along with positions into it.
		ISortList allLogs = IsonePayEngine.accountService
				.getAllTransactionLogList();
		// Both dates are turned into 13-character keys with getRevertComparableString; the end
		// date produces the low key and the begin date the high key, the reverse of their order in
		// time.
		String lowKey = CommonTools.getRevertComparableString(end.getTime(), 13);
		String highKey = CommonTools.getRevertComparableString(begin.getTime(),
				13);
		// getLessOrEqualPos is called with a SortListObject holding the key and an empty second
		// argument, once for each key. Worked example: if the end key resolves to 10 and the begin
		// key to 25, the lines below pass 10 and 24 to getReport.
		long lowPos = allLogs
				.getLessOrEqualPos(new SortListObject(lowKey, ""));
		long highPos = allLogs.getLessOrEqualPos(new SortListObject(highKey,
				""));
		// 键按时间倒序：end 对应低位，begin 对应高位，高位再减一
		highPos = highPos - 1;
		// Specs are collected in the order the names were given; a name repeated in reportNames
		// yields a separate spec object each time.
		List<IStatSpec<TransactionLog>> specs = new Vector<IStatSpec<TransactionLog>>();
		for (String name : reportNames) {
			// An unknown name makes getStockReport throw here, so the whole request fails before
			// StatisticsUtils.getReport runs and no partial result is returned.
			IStatSpec<TransactionLog> spec = getStockReport(name);
			if (spec != null) {
				specs.add(spec);
			} else {
				throw new Exception("还没有实现报表：" + name);
			}
		}
		// Both positions are narrowed from long to int, which keeps only the low 32 bits, so the
		// range is only passed through unchanged while the list positions stay within int range.
		return StatisticsUtils.getReport(allLogs, (int) lowPos, (int) highPos,
				TransactionLog.class, pigeon.getFlexObjectFactory(), specs);
	}

	/**
	 * Same steps as the overload above, but over one account's transaction logs; the same null,
	 * empty and unknown-name cases apply, and reports such as the accountId distinct counts here
	 * run only over that account's records.
	 */
	@Override
	public synchronized Map<String, List<Point>> getTransactionLogReports(
			String accountId, Date begin, Date end, List<String> reportNames)
			throws Exception {
		// Log list for a single account, fetched by accountId from the account service; it must be
		// searchable by the same reverse-ordered time keys, since the range lookup below is
		// identical.
		ISortList allLogs = IsonePayEngine.accountService.getAccountTransactionLogList(accountId);
		String lowKey = CommonTools.getRevertComparableString(end.getTime(), 13);
		String highKey = CommonTools.getRevertComparableString(begin.getTime(),
				13);
		// As above, the end key resolves to the lower position, and the begin position is reduced
		// by one on the next step.
		long lowPos = allLogs
				.getLessOrEqualPos(new SortListObject(lowKey, ""));
		long highPos = allLogs.getLessOrEqualPos(new SortListObject(highKey,
				""));
		// 键按时间倒序：end 对应低位，begin 对应高位，高位再减一
		highPos = highPos - 1;
		// Built exactly as in the overload above, so a change to report resolution has to be made
		// in both methods to keep them alike.
		List<IStatSpec<TransactionLog>> specs = new Vector<IStatSpec<TransactionLog>>();
		for (String name : reportNames) {
			IStatSpec<TransactionLog> spec = getStockReport(name);
			if (spec != null) {
				specs.add(spec);
			} else {
				throw new Exception("还没有实现报表：" + name);
			}
		}
		// Takes the same flex object factory and TransactionLog.class as the overload above, so
		// records of both lists are read the same way by StatisticsUtils.getReport.
		return StatisticsUtils.getReport(allLogs, (int) lowPos, (int) highPos,
				TransactionLog.class, pigeon.getFlexObjectFactory(), specs);
	}

}
