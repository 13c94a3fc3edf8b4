/*
 * Drains the refund queue in one pass: the pay service maps each entry's key to a pay order id,
 * refunds that order and returns a result code, which is logged. As in the charge-state job, a
 * lock-guarded static flag lets one pass run per JVM, and overlapping calls return immediately.
 */
package net.taltevan.is1pay.accounts.process;

import java.util.List;

import net.taltevan.is1pay.IsonePayEngine;
import net.taltevan.isone.modules.queue.IQueueService;
import net.taltevan.pigeon.list.ISortList;
import net.taltevan.pigeon.list.SortListObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ReturnMoneyProcess {

	public static boolean isRunning = false;

	public static final String LOCK_KEY = "ReturnMoneyProcess";

	private static Log log = LogFactory.getLog(ReturnMoneyProcess.class);

	public static void run(String[] arg) throws Exception {
		synchronized (LOCK_KEY) {
			if (isRunning) {
				return;// 防止本程序在同一JVM中运行多个实例。
			} else
				isRunning = true;
		}

		IQueueService queueService = IsonePayEngine.returnMoneyQueueService;
		try {
			// 获取队列的List
			ISortList slist = queueService.getList();
			if (slist.getSize() == 0)
				return;
			// 根据队列长度，取出待处理数据
			List<SortListObject> datas = slist.getRange(0, -1);
			for (SortListObject data : datas) {
				String processKey = data.getObjid();

				try {
					// 取对应的订单号并退款
					String payOrderId = IsonePayEngine.payService
							.getPayOrderId(processKey);
					// A return of 0 counts as success; any other value is logged as the failure
					// code next to the order id.
					int errno = IsonePayEngine.payService.returnMoney(payOrderId);

					if (errno == 0) {
						log.info(payOrderId + "____returnMoneySuccess");
						System.out.print(payOrderId + "____returnMoneySuccess");
					} else {
						log.error(payOrderId + "____returnMoneyFail:" + errno);
						System.out.print(payOrderId + "____returnMoneyFail:"
								+ errno);
					}
				} catch (Exception e) {
					// 处理、记录异常
					e.printStackTrace();
					log.error(e);
				} finally {// 消息队列中除去已处理的数据
					// Removes the entry even after a nonzero code or an exception, so a later run
					// never retries that refund.
					slist.delete(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e);
		} finally {
			synchronized (LOCK_KEY) {
				// Also reached after the empty-queue return, so the flag never stays set.
				isRunning = false;
			}
		}
	}
}
