/*
 * Stores accounts, balances and transaction logs in the Pigeon engine, which must be injected
 * through setPigeon before any call. Each account is JSON content keyed by its accountId. Its
 * balance is an atomic integer in hundredths under "acctBalance_" plus accountId. Sorted lists
 * index accounts per owner and overall, and transaction logs per account and overall.
 * createAccount writes the object, an optional password, a zero balance and the indexes, then
 * posts a zero-amount transaction. doTransaction locks the account, changes the atom, stores a log
 * and adds it to both log lists. Passwords are kept as the MD5 hex of a random 8-character salt
 * followed by the password.
 */
package net.taltevan.is1pay.accounts.service.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.taltevan.is1pay.accounts.bean.Account;
import net.taltevan.is1pay.accounts.bean.TransactionLog;
import net.taltevan.is1pay.accounts.service.IAccountService;
import net.taltevan.pigeon.adapter.IPigeonEngine;
import net.taltevan.pigeon.list.ISortList;
import net.taltevan.pigeon.list.SortListObject;
import net.taltevan.pigeon.util.CommonTools;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;

/**
 * <pre>
 * 创建帐户
 * addContent( accountId, CommonTools.beanToJson(account));
 * 
 * 创建余额;
 * atom.createAndSet("acctBalance_"+accountId, 0);
 * 
 * 获取帐户的交易流水;
 * ISortList list = pigeon.getListFactory().getList("transactionLogs_"+accountId, true)
 * </pre>
 */
public class NormalAccountService implements IAccountService {

	IPigeonEngine pigeon;

	public IPigeonEngine getPigeon() {
		return pigeon;
	}

	public void setPigeon(IPigeonEngine pigeon) {
		this.pigeon = pigeon;
	}

	/**
	 * 获取帐户余额原子变量名
	 * 
	 * @param accountId
	 * @return
	 */
	String getBalanceAtomId(String accountId) {
		return "acctBalance_" + accountId;
	}

	/**
	 * 生成帐号：在序号的前两位之后插入4位随机数字
	 * 
	 * @return
	 * @throws Exception
	 */
	String getNewAccountNo() throws Exception {
		// The generated id needs at least two digits or substring throws; for id 12345 the result
		// is "12", four random digits, then "345", for example "127731345".
		String id = pigeon.getIdGenerator().getId("is1payAcct") + "";
		String prePart = id.substring(0, 2);
		String postPart = id.substring(2);
		return prePart + RandomStringUtils.randomNumeric(4) + postPart;
	}

	/**
	 * 获取owner下的所有帐户
	 * 
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public ISortList getAccountListByUserId(String userId) throws Exception {
		String listName = "accts_" + userId;
		return pigeon.getListFactory().getList(listName, true);
	}

	@Override
	public String createAccount(Account account) throws Exception {

		String accountNo = getNewAccountNo();
		// getAccountByAccountNo rebuilds this same key from the number, so the prefix must stay in
		// step with it.
		String accountId = "is1payAcct_" + accountNo;

		account.setAccountId(accountId);
		account.setAccountNo(accountNo);
		account.setCreateTime(System.currentTimeMillis());

		// add account
		pigeon.getFlexObjectFactory().addContent(accountId,
				CommonTools.beanToJson(account));
		// setPassword re-reads the account from storage by number, so it must run after addContent
		// has stored it.
		if (StringUtils.isNotBlank(account.getPassword())) {
			setPassword(accountNo, account.getPassword());
		}
		// create account balance
		pigeon.getAtom().createAndSet(getBalanceAtomId(accountId), 0);
		// index
		getAccountListByUserId(account.getOwnerId()).add(
				new SortListObject(accountId, accountId));
		// The balance atom is created before doTransaction, which reads it and would otherwise
		// find no counter.
		getAllAccountList().add(new SortListObject(accountId, accountId));
		// create init trans log
		doTransaction(accountId, "", "新建帐号", new BigDecimal(0), "");
		return accountNo;
	}

	@Override
	public void updateAccount(Account account) throws Exception {
		// Replaces the stored JSON with the given bean, so any field left unset on the argument is
		// lost from storage.
		pigeon.getFlexObjectFactory().saveBytes(account.getAccountId(),
				CommonTools.beanToJson(account));
	}

	@Override
	public String setDefaultAccount(String ownerId, String accountId)
			throws Exception {

		String defaultAccount = "defaultAcct_" + ownerId;
		// Overwrites any earlier default for this owner with the raw UTF-8 account id.
		pigeon.getFlexObjectFactory().saveBytes(defaultAccount,
				accountId.getBytes("utf-8"));
		return accountId;
	}

	@Override
	public Account getDefaultAccount(String ownerId) throws Exception {
		String defaultAccount = "defaultAcct_" + ownerId;
		String accountId = pigeon.getFlexObjectFactory().getContent(
				defaultAccount);
		// A blank pointer means no default was ever set, so the method returns null instead of
		// loading.
		if (StringUtils.isBlank(accountId)) {
			return null;
		}
		return CommonTools.getObject(accountId, Account.class,
				pigeon.getFlexObjectFactory());
	}

	/**
	 * 系统中所有帐户
	 */
	ISortList getAllAccountList() throws Exception {
		return pigeon.getListFactory().getList("all_accounts", true);
	}

	@Override
	public int getAccountCounts() throws Exception {
		return (int) getAllAccountList().getSize();
	}

	@Override
	public int getAccountCountsById(String id) throws Exception {
		return (int) getAccountListByUserId(id).getSize();
	}

	@Override
	public int getTransactionCounts() throws Exception {
		return (int) getAllTransactionLogList().getSize();
	}

	@Override
	public int getTransactionCountsById(String id) throws Exception {
		return (int) getAccountTransactionLogList(id).getSize();
	}

	@Override
	public List<Account> getUserAccounts(String userId, int from, int count)
			throws Exception {
		return CommonTools.getObjects(
				getAccountListByUserId(userId), from, count, Account.class,
				pigeon.getFlexObjectFactory());
	}

	@Override
	public void changePassword(String accountNo, String password)
			throws Exception {
		setPassword(accountNo, password);
	}

	@Override
	public Account getAccountByAccountNo(String accountNo) throws Exception {
		String accountId = "is1payAcct_" + accountNo;
		return CommonTools.getObject(accountId, Account.class,
				pigeon.getFlexObjectFactory());
	}
	
	@Override
	public Account getAccountByAccountID(String accountId) throws Exception {
		return CommonTools.getObject(accountId, Account.class,
				pigeon.getFlexObjectFactory());
	}


	@Override
	public ISortList getAccountTransactionLogList(String accountId)
			throws Exception {
		return pigeon.getListFactory().getList("transactionLogs_" + accountId,
				true);
	}

	@Override
	public ISortList getAllTransactionLogList() throws Exception {
		return pigeon.getListFactory().getList("transactionLogs_all", true);
	}

	@Override
	public void doTransaction(String accountId, String formId, String memo,
			BigDecimal amount, String ip) throws Exception {
		// lock this account

		pigeon.getLock().Lock(accountId);

		try {
			// change account balance
			BigDecimal beforeAmount = getBalance(accountId);
			// Rejects debits larger than the balance, for example a balance of 10.00 with an
			// amount of -15 gives 10 < 15 and throws.
			if (beforeAmount.compareTo(amount.negate()) < 0) {
				throw new Exception("not enough amount left.");
			}
			// Converts to hundredths; intValue drops any remaining fraction, so 12.345 becomes
			// 1234.
			int intAmount = amount.multiply(new BigDecimal(100)).intValue();
			boolean state = pigeon.getAtom().greaterAndInc(
					getBalanceAtomId(accountId), -intAmount, intAmount);
			// A false result throws before any log is written or indexed, so the lists only record
			// applied changes.
			if (!state) {
				throw new Exception("余额不足!");
			}
			// Read again while the lock is still held, so the before and after balances in the log
			// belong to this change alone.
			BigDecimal afterAmount = getBalance(accountId);

			TransactionLog log = new TransactionLog();
			String id = "transLogs_"
					+ pigeon.getIdGenerator().getId("transLogs");
			log.setId(id);
			log.setAccountId(accountId);
			log.setAmount(amount);
			log.setMemo(memo);
			log.setFormId(formId);
			log.setDateTime(System.currentTimeMillis());
			log.setIp(ip);
			log.setBeforeBalance(beforeAmount);
			log.setAfterBalance(afterAmount);

			pigeon.getFlexObjectFactory().addContent(id,
					CommonTools.beanToJson(log));
			// index
			SortListObject sobj = new SortListObject(
					CommonTools.getRevertComparableString(log.getDateTime(), 13), id);
			getAccountTransactionLogList(accountId).add(sobj);
			getAllTransactionLogList().add(sobj);

		} finally {
			// Releases the lock even when a check or a store throws, so the account is not left
			// locked.
			pigeon.getLock().Unlock(accountId);
		}

	}

	@Override
	public List<TransactionLog> getTransactionLogs(String accountId, int from,
			int number) throws Exception {
		return CommonTools.getObjects(getAccountTransactionLogList(accountId),
				from, number, TransactionLog.class,
				pigeon.getFlexObjectFactory());
	}

	@Override
	public List<TransactionLog> getTransactionLogs(int from, int number)
			throws Exception {
		return CommonTools.getObjects(getAllTransactionLogList(), from, number,
				TransactionLog.class, pigeon.getFlexObjectFactory(), true);
	}

	@Override
	public List<TransactionLog> getTransactionLogs(Date beginDate,
			Date endDate, int from, int number) throws Exception {
		ISortList sortList = getAllTransactionLogList();
		// Finds list positions for both dates; because later entries come first, endPos is at or
		// before beginPos.
		int beginPos = (int) sortList.getLessOrEqualPos(new SortListObject(
				CommonTools.getRevertComparableString(beginDate.getTime(), 13)));
		int endPos = (int) sortList.getLessOrEqualPos(new SortListObject(
				CommonTools.getRevertComparableString(endDate.getTime(), 13)));
		List<SortListObject> objs = sortList.getRange(endPos, 1);
		// An empty lookup at endPos means nothing to return.
		if (objs.size() == 0) {
			return new ArrayList<TransactionLog>();
		} else {
			SortListObject obj = objs.get(0);
			if (obj.getKey().compareTo(
					CommonTools.getRevertComparableString(endDate.getTime(), 13)) < 0) {
				// Skips the entry at endPos when its key falls outside the range.
				endPos++;
			}
			objs = sortList.getRange(beginPos, 1);
			if (objs.size() == 0) {
				// Steps beginPos back when it points past the list or at an entry outside the
				// range, so it ends on the last entry in range.
				beginPos--;
			} else {
				SortListObject obj1 = objs.get(0);
				if (obj1.getKey().compareTo(
						CommonTools.getRevertComparableString(beginDate.getTime(),
								13)) > 0) {
					beginPos--;
				}
			}

			// from is an offset within the range; with endPos 3, beginPos 9, from 2 and number 10,
			// from becomes 5, number is cut to 5, and positions 5 to 9 are returned.
			from = endPos + from;
			if (from > beginPos) {
				return new ArrayList<TransactionLog>();
			}

			if (from + number > beginPos + 1) {
				number = beginPos + 1 - from;
			}

			return CommonTools.getObjects(sortList, from, number,
					TransactionLog.class, pigeon.getFlexObjectFactory());
		}

	}

	@Override
	public BigDecimal getBalance(String accountId) throws Exception {
		// The atom holds hundredths, so 1234 becomes 12.3400 with four decimals.
		return new BigDecimal(pigeon.getAtom().get(getBalanceAtomId(accountId)))
				.divide(new BigDecimal(100), 4, BigDecimal.ROUND_HALF_EVEN);
	}

	@Override
	public void setPassword(String accountNo, String password) throws Exception {
		Account account = getAccountByAccountNo(accountNo);
		if (account == null) {
			throw new Exception("帐号不存在");
		}
		// Every call draws a new salt, replacing the old one along with the hash.
		String salt = RandomStringUtils.random(8);
		String hash = DigestUtils.md5Hex(salt + password);
		account.setPassword(hash);
		account.setSalt(salt);

		updateAccount(account);

	}

	@Override
	public boolean hasPassword(String accountId) throws Exception {
		// Looks up by accountId, while setPassword and checkPassword look up by account number.
		Account account = getAccountByAccountID(accountId);
		if (account == null) {
			throw new Exception("帐号不存在。");
		}
		return StringUtils.isNotBlank(account.getPassword());
	}

	@Override
	public void changePassword(String accountNo, String oldPassword,
			String password) throws Exception {

		if (checkPassword(accountNo, oldPassword)) {
			setPassword(accountNo, password);
		} else {
			throw new Exception("旧密码不对。");
		}
	}

	@Override
	public boolean checkPassword(String accountNo, String password)
			throws Exception {
		Account account = getAccountByAccountNo(accountNo);
		if (account == null) {
			throw new Exception("帐号不存在");
		}
		// no password set yet
		if (account.getPassword() == null || account.getSalt() == null) {
			// With no stored password or salt this returns true for any input, so changePassword
			// then accepts any old password.
			return true;
		}
		String hash = DigestUtils.md5Hex(account.getSalt() + password);
		return hash.equals(account.getPassword());
	}
}
