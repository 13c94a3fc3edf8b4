/*
 * Checks that the scheduler holds exactly two repeating tasks with a one-minute period, and that
 * running each task's body once empties the queue it serves after one entry was added.
 */
package net.taltevan.is1pay;

import static org.junit.Assert.*;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.concurrent.ScheduledExecutorTask;

public class SchedulingTest extends ContextTest {

	@Autowired
	ApplicationContext context;

	@Test
	public void bothQueueProcessesRunEveryMinute() throws Exception {
		// Counts the tasks waiting in the executor's queue, so the scheduler bean must be a
		// ScheduledThreadPoolExecutor.
		assertEquals(2, ((ScheduledThreadPoolExecutor) context.getBean("scheduler")).getQueue().size());
		for (String name : new String[] { "chargeStateTask", "returnMoneyTask" }) {
			assertEquals(60000, context.getBean(name, ScheduledExecutorTask.class).getPeriod());
		}
		IsonePayEngine.chargeStateQueueService.addQueue("payOrder_s1_url");
		IsonePayEngine.returnMoneyQueueService.addQueue("payOrderProcess_s1");
		// Runs the task body directly on this thread instead of waiting a minute for the
		// scheduler.
		context.getBean("chargeStateTask", ScheduledExecutorTask.class).getRunnable().run();
		context.getBean("returnMoneyTask", ScheduledExecutorTask.class).getRunnable().run();
		assertEquals(0, IsonePayEngine.chargeStateQueueService.getList().getSize());
		assertEquals(0, IsonePayEngine.returnMoneyQueueService.getList().getSize());
	}
}
