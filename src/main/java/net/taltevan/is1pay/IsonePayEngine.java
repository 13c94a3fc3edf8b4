/*
 * Holds the payment system's service objects in static fields, so code with no instance, such as
 * the queue jobs, can read them directly as IsonePayEngine.payService and the like. Each setter is
 * an instance method but writes the shared static field. Whatever creates an instance and calls
 * the setters therefore fills the fields for the whole JVM, and a later call on any instance
 * replaces the earlier value. The getters read those same static fields. A field stays null until
 * its setter runs, so wiring must finish before any job touches a service.
 */
package net.taltevan.is1pay;

import net.taltevan.is1pay.accounts.service.IAccountService;
import net.taltevan.is1pay.accounts.service.IMerchantService;
import net.taltevan.is1pay.accounts.service.IWithdrawalsService;
import net.taltevan.is1pay.admin.service.IAdminService;
import net.taltevan.is1pay.api.client.IPayClientService;
import net.taltevan.is1pay.api.service.IChargeService;
import net.taltevan.is1pay.api.service.IPayService;
import net.taltevan.is1pay.config.service.IConfigService;
import net.taltevan.is1pay.statistics.IPlatformReports;
import net.taltevan.is1pay.user.service.IUserService;
import net.taltevan.isone.modules.queue.IQueueService;
import net.taltevan.isone.session.ISessionService;

public class IsonePayEngine {

	/**
	 * Static rather than per instance: every IsonePayEngine instance and every static caller sees
	 * whichever value was set last.
	 */
	public static IAccountService accountService;

	public static IConfigService configService;

	public static IUserService userService;

	public static IMerchantService merchantService;

	public static ISessionService sessionService;

	public static IPayService payService;

	public static IAdminService adminService;

	public static IChargeService chargeService;

	public static IPayClientService payClientService;

	public static IWithdrawalsService withdrawalsService;

	public static IPlatformReports platformReports;
	
	/**
	 * ChargeStateProcess.run reads this as its source of pending charge-state entries, so it must
	 * be set before that job runs; otherwise the job's first queue call throws and the error is
	 * only logged.
	 */
	public static IQueueService chargeStateQueueService;
	
	/**
	 * ReturnMoneyProcess.run reads this in the same way, as its queue of pending refund entries.
	 */
	public static IQueueService returnMoneyQueueService;

	

	public IQueueService getReturnMoneyQueueService() {
		return returnMoneyQueueService;
	}

	public void setReturnMoneyQueueService(IQueueService returnMoneyQueueService) {
		// Writes the class-wide field, not instance state, so setting it through one instance
		// changes what every instance's getter returns.
		IsonePayEngine.returnMoneyQueueService = returnMoneyQueueService;
	}

	public IWithdrawalsService getWithdrawalsService() {
		return withdrawalsService;
	}

	public void setWithdrawalsService(IWithdrawalsService withdrawalsService) {
		IsonePayEngine.withdrawalsService = withdrawalsService;
	}

	public IPlatformReports getPlatformReports() {
		return platformReports;
	}

	public void setPlatformReports(IPlatformReports platformReports) {
		IsonePayEngine.platformReports = platformReports;
	}

	public IPayClientService getPayClientService() {
		return payClientService;
	}

	public void setPayClientService(IPayClientService payClientService) {
		IsonePayEngine.payClientService = payClientService;
	}
	
	public IQueueService getChargeStateQueueService() {
		return chargeStateQueueService;
	}

	public void setChargeStateQueueService(IQueueService chargeStateQueueService) {
		IsonePayEngine.chargeStateQueueService = chargeStateQueueService;
	}

	public IChargeService getChargeService() {
		return chargeService;
	}

	public void setChargeService(IChargeService chargeService) {
		IsonePayEngine.chargeService = chargeService;
	}

	public IAdminService getAdminService() {
		return adminService;
	}

	public void setAdminService(IAdminService adminService) {
		IsonePayEngine.adminService = adminService;
	}

	public IPayService getPayService() {
		return payService;
	}

	public void setPayService(IPayService payService) {
		IsonePayEngine.payService = payService;
	}

	public IMerchantService getMerchantService() {
		return merchantService;
	}

	public void setMerchantService(IMerchantService merchantService) {
		IsonePayEngine.merchantService = merchantService;
	}

	public IAccountService getAccountService() {
		return accountService;
	}

	public void setAccountService(IAccountService accountService) {
		IsonePayEngine.accountService = accountService;
	}

	public IConfigService getConfigService() {
		return configService;
	}

	public void setConfigService(IConfigService configService) {
		IsonePayEngine.configService = configService;
	}

	public IUserService getUserService() {
		return userService;
	}

	public void setUserService(IUserService userService) {
		IsonePayEngine.userService = userService;
	}

	public ISessionService getSessionService() {
		return sessionService;
	}

	public void setSessionService(ISessionService sessionService) {
		IsonePayEngine.sessionService = sessionService;
	}
}
