/*
 * Drains the charge-state queue in one pass: for each entry it gets a callback address from the
 * pay service and has that service mark the payment successful, then logs the result. A
 * lock-guarded static flag lets only one pass run per JVM, and a call that overlaps a running pass
 * returns at once.
 */
package net.taltevan.is1pay.accounts.process;

import java.util.List;

import net.taltevan.is1pay.IsonePayEngine;
import net.taltevan.is1pay.api.bean.ResultStatus;
import net.taltevan.isone.modules.queue.IQueueService;
import net.taltevan.pigeon.list.ISortList;
import net.taltevan.pigeon.list.SortListObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ChargeStateProcess {

	public static boolean isRunning = false;

	public static final String LOCK_KEY = "ChargeStateProcess";

	private static Log log = LogFactory.getLog(ChargeStateProcess.class);

	public static void run(String[] arg) throws Exception {
		synchronized (LOCK_KEY) {
			if (isRunning) {
				return;// 防止本程序在同一JVM中运行多个实例。
			} else
				isRunning = true;
		}

		IQueueService queueService = IsonePayEngine.chargeStateQueueService;
		try {
			// 获取队列的List
			ISortList slist = queueService.getList();
			if (slist.getSize() == 0)
				return;
			// 根据队列长度，取出待处理数据
			List<SortListObject> datas = slist.getRange(0, -1);
			for (SortListObject data : datas) {
				String urlKey = data.getObjid();

				try {
					String url = IsonePayEngine.payService.getAsynUrl(urlKey);// 取支付成功的回调地址
					// 修改支付状态为"支付成功"
					ResultStatus result = IsonePayEngine.payService.changePayStateAsyn(url);

					if (result.isSuccess()) {
						log.info(result.getMsg());
						System.out.println(result.getMsg());
					} else {
						log.error(result.getMsg());
						System.out.println("失败原因：" + result.getMsg());
					}
				} catch (Exception e) {
					// 处理、记录异常
					e.printStackTrace();
					log.error(e);
				} finally {// 消息队列中除去已处理的数据
					// Runs after success, reported failure or exception alike, so each entry is
					// tried only once.
					slist.delete(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e);
		} finally {
			// Also reached after the empty-queue return, so the flag is always cleared and the
			// next run can start.
			synchronized (LOCK_KEY) {
				isRunning = false;
			}
		}
	}
}
