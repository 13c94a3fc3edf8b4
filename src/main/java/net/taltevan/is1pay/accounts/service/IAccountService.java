package net.taltevan.is1pay.accounts.service;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import net.taltevan.is1pay.accounts.bean.Account;
import net.taltevan.is1pay.accounts.bean.TransactionLog;
import net.taltevan.pigeon.list.ISortList;

/**
 * Accounts are addressed two ways: by accountNo, the number shown to owners, and by accountId, the
 * storage key. Each method names the one it takes, and the two are not interchangeable.
 */
public interface IAccountService {

	/**
	 * 新建帐号。帐号创建后余额为0。
	 * 
	 * @param account
	 *            帐号。须含有ownerId。
	 * @return 帐号号码。新创建的帐号号码。
	 * @throws Exception
	 */
	String createAccount(Account account) throws Exception;

	/**
	 * 更新帐号信息
	 * 
	 * @param account
	 * @throws Exception
	 */
	void updateAccount(Account account) throws Exception;

	/**
	 * Records accountId as the owner's default and returns it unchanged. NormalAccountService
	 * stores it without checking that the account exists or belongs to ownerId.
	 */
	String setDefaultAccount(String ownerId, String accountId) throws Exception;

	/**
	 * Returns null when no default account has been recorded for the owner.
	 */
	Account getDefaultAccount(String ownerId) throws Exception;

	/**
	 * 根据帐号号码，获取帐号信息
	 * 
	 * @param accountNo
	 *            帐号号码
	 * @return 帐号信息。
	 * @throws Exception
	 */
	Account getAccountByAccountNo(String accountNo) throws Exception;

	/**
	 * 返回系统中的总体帐号数目。
	 * 
	 * @return
	 * @throws Exception
	 */
	int getAccountCounts() throws Exception;

	/**
	 * id here is an ownerId, not an accountId. It counts the accounts listed under that owner.
	 */
	int getAccountCountsById(String id) throws Exception;

	/**
	 * 给帐户增加一笔新的交易流水记录，并相应改动帐户的余额。
	 * 
	 * @param accountId
	 *            帐户id
	 * @param formId
	 *            交易发起的表单id
	 * @param memo
	 *            交易说明
	 * @param amount
	 *            金额，可以为负
	 * @param ip
	 *            使用客户的IP
	 * @throws Exception
	 */
	void doTransaction(String accountId, String formId, String memo,
			BigDecimal amount, String ip) throws Exception;

	/**
	 * 获取特定帐号的历史交易流水
	 * 
	 * @param accountId
	 *            帐号id
	 * @param from
	 *            起始位置
	 * @param number
	 *            流水个数
	 * @return
	 * @throws Exception
	 */
	List<TransactionLog> getTransactionLogs(String accountId, int from,
			int number) throws Exception;

	/**
	 * 获取系统内所有帐号的历史交易流水
	 * 
	 * @param from
	 * @param number
	 * @return
	 * @throws Exception
	 */
	List<TransactionLog> getTransactionLogs(int from, int number)
			throws Exception;

	/**
	 * 获取某个日期区间内系统内所有帐号的历史交易流水
	 * 
	 * @param beginDate
	 *            起始日期
	 * @param endDate
	 *            终止日期
	 * @param from
	 * @param number
	 * @return
	 * @throws Exception
	 */
	List<TransactionLog> getTransactionLogs(Date beginDate, Date endDate,
			int from, int number) throws Exception;

	/**
	 * 统计系统内所有帐号的交易流水数
	 */
	int getTransactionCounts() throws Exception;

	/**
	 * 统计某特定帐号的交易流水数
	 * 
	 * @param id
	 * @return
	 * @throws Exception
	 */
	int getTransactionCountsById(String id) throws Exception;

	/**
	 * 获取某个帐号的余额
	 * 
	 * @param accountId
	 * @return
	 * @throws Exception
	 */
	BigDecimal getBalance(String accountId) throws Exception;

	/**
	 * 返回某个所有者的帐号
	 * 
	 * @param userId
	 *            所有者的id
	 * @param from
	 *            开始位置
	 * @param count
	 *            返回个数
	 * @return
	 * @throws Exception
	 */
	List<Account> getUserAccounts(String userId, int from, int count)
			throws Exception;

	/**
	 * 给account设置指定密码
	 * 
	 * @param accountNo
	 * @param password
	 * @throws Exception
	 */
	void setPassword(String accountNo, String password) throws Exception;

	/**
	 * 根据accountId判断是否已经存在密码
	 * 
	 * @param accountId
	 * @throws Exception
	 */
	boolean hasPassword(String accountId) throws Exception;

	/**
	 * 修改密码(已存在密码)
	 * 
	 * @param accountNo
	 * @param oldPassword
	 * @param password
	 * @throws Exception
	 */
	void changePassword(String accountNo, String oldPassword, String password)
			throws Exception;

	/**
	 * 设置支付密码(没有旧密码)
	 * 
	 * @param accountNo
	 * @param password
	 * @throws Exception
	 */
	void changePassword(String accountNo, String password) throws Exception;

	/**
	 * 检测支付密码是否正确
	 * 
	 * @param accountNo
	 * @param password
	 * @return
	 * @throws Exception
	 */
	boolean checkPassword(String accountNo, String password) throws Exception;

	/**
	 * get account transaction log List obj
	 * 
	 * 
	 * @param accountId
	 * @return
	 * @throws Exception
	 */
	ISortList getAccountTransactionLogList(String accountId) throws Exception;

	/**
	 * get all account transaction log List obj
	 * 
	 * @return
	 * @throws Exception
	 */
	ISortList getAllTransactionLogList() throws Exception;

	/**
	 * Takes the storage id ("is1payAcct_" plus accountNo in NormalAccountService), unlike
	 * getAccountByAccountNo, which takes the bare number.
	 */
	Account getAccountByAccountID(String accountId) throws Exception;

}
