/*
 * Records merchant withdrawal requests in the pigeon store and moves them through states. Each
 * request is saved as JSON under an id of the form withdrawals_<n>, and that id is added to the
 * shared list withdrawals_all and to the list withdrawals_<merchantId>; the paging and count
 * methods read those same two lists back. applyWithdrawals creates a request with state 1, and
 * dealWithdrawals records review notes and the submit flag. isWithdrawals settles a request,
 * debiting the account once when the state first becomes 0 and storing the balance left
 * afterwards. The write methods catch failures and report them as 1, with 0 for success, instead
 * of throwing.
 */
package net.taltevan.is1pay.accounts.service.impl;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import net.taltevan.is1pay.IsonePayEngine;
import net.taltevan.is1pay.accounts.bean.Account;
import net.taltevan.is1pay.accounts.bean.Merchant;
import net.taltevan.is1pay.accounts.bean.Withdrawals;
import net.taltevan.is1pay.accounts.service.IAccountService;
import net.taltevan.is1pay.accounts.service.IMerchantService;
import net.taltevan.is1pay.accounts.service.IWithdrawalsService;
import net.taltevan.pigeon.adapter.IPigeonEngine;
import net.taltevan.pigeon.list.ISortList;
import net.taltevan.pigeon.list.SortListObject;
import net.taltevan.pigeon.util.CommonTools;

public class NormalWithdrawalsService implements IWithdrawalsService {

    /**
     * Supplies the id generator, list factory, object store and atom counters used throughout; it
     * and both services must be set through the setters before any call.
     */
    IPigeonEngine pigeon;
    IAccountService accountService;
    IMerchantService merchantService;

    public IMerchantService getMerchantService() {
        return merchantService;
    }

    public void setMerchantService(IMerchantService merchantService) {
        this.merchantService = merchantService;
    }

    public IPigeonEngine getPigeon() {
        return pigeon;
    }

    public void setPigeon(IPigeonEngine pigeon) {
        this.pigeon = pigeon;
    }

    public IAccountService getAccountService() {
        return accountService;
    }

    public void setAccountService(IAccountService accountService) {
        this.accountService = accountService;
    }

    /**
     * Prefixes the next number of the withdrawals sequence, so 42 becomes withdrawals_42; the same
     * string is both the store key and the list entry.
     */
    private String getNewId() throws Exception {
        return "withdrawals_" + pigeon.getIdGenerator().getId("withdrawals");
    }

    /**
     * getWithdrawalsByMerchantId and getCountsByMerchantId build this same list name inline, so
     * renaming it means changing all three.
     */
    private ISortList getListByMerchantId(String merchantId) throws Exception {
        String listName = "withdrawals_" + merchantId;
        return pigeon.getListFactory().getList(listName, true);
    }

    private ISortList getAllList() throws Exception {
        return pigeon.getListFactory().getList("withdrawals_all", true);
    }

    private String getBalanceAtomId(String accountId) {
        return "acctBalance_" + accountId;
    }

    /**
     * The stored atom value is divided by 100 at scale 4 with half-even rounding, so 12345 becomes
     * 123.4500.
     */
    private BigDecimal getBalance(String accountId) throws Exception {
        return new BigDecimal(pigeon.getAtom().get(getBalanceAtomId(accountId)))
                .divide(new BigDecimal(100), 4, BigDecimal.ROUND_HALF_EVEN);
    }

    @Override
    public int applyWithdrawals(String merchantId, String accountNo, BigDecimal applyMoney, String ip) throws Exception {
        try{
            Withdrawals withdrawals = new Withdrawals();
            String id = getNewId();
            withdrawals.setId(id);
            withdrawals.setMerchantId(merchantId);
            withdrawals.setAccountNo(accountNo);
            withdrawals.setApplyMoney(applyMoney);                                            //申请的提现金额
            // Copies the merchant's withdrawal account at the time of applying; if the lookup
            // throws or yields null, the exception is caught and 1 is returned.
            withdrawals.setWithdrawalAccount(merchantService.getMerchantById(merchantId).getWithdrawalAccount());
            withdrawals.setIp(ip);                                                     //记录ip
            withdrawals.setState(1);                                                            //提现状态默认为1
            withdrawals.setCreateTime(new Date().getTime());                              //设置创建时间
            // Submit starts at 0, and dealWithdrawals later overwrites it with the reviewer's
            // value.
            withdrawals.setSubmit(0);
            // addContent creates the record, and the later updates overwrite it through saveBytes
            // under the same id.
            pigeon.getFlexObjectFactory().addContent(id, CommonTools.beanToJson(withdrawals));
            getAllList().add(new SortListObject(id, id));
            getListByMerchantId(merchantId).add(new SortListObject(id, id));

            return 0;
        }catch (Exception e){
            e.printStackTrace();
            return 1;
        }
    }

    @Override
    public int dealWithdrawals(String id, String log, String operator, int isSubmit) throws Exception {
        try{
            Withdrawals withdrawals = getWithdrawalsById(id);
            withdrawals.setLog(log);
            withdrawals.setOperator(operator);
            withdrawals.setSubmit(isSubmit);
            // Only a submit value of 2 also moves the state to 2; any other value leaves the
            // stored state unchanged.
            if ( isSubmit == 2 ) {
            	withdrawals.setState(2);
            }
            // saveBytes rewrites the whole JSON record, and fields such as applyMoney and
            // createTime are kept from the copy loaded above.
            pigeon.getFlexObjectFactory().saveBytes(id,CommonTools.beanToJson(withdrawals));
            return 0;
        }catch (Exception e){
            e.printStackTrace();
            return 1;
        }
    }

    @Override
    public Withdrawals getWithdrawalsById(String id) throws Exception {
        return CommonTools.getObject(id,Withdrawals.class,pigeon.getFlexObjectFactory());
    }

    @Override
    public List<Withdrawals> getWithdrawalsByMerchantId(String merchantId,int from,int number) throws Exception {

        return CommonTools.getObjects(pigeon.getListFactory().getList("withdrawals_" + merchantId,true),from,number,Withdrawals.class,pigeon.getFlexObjectFactory());
    }

    @Override
    public List<Withdrawals> getAllWithdrawals(int from,int number) throws Exception {

        return CommonTools.getObjects(pigeon.getListFactory().getList("withdrawals_all",true),from,number,Withdrawals.class,pigeon.getFlexObjectFactory());
    }

    @Override
    public void deleteAll() throws Exception {
        // Calls createList for the shared list and then for the list of each merchant that
        // getMerchants(0, -1) returns; the stored request records are not touched here.
        pigeon.getListFactory().createList("withdrawals_all");
        List<Merchant> merchantList = merchantService.getMerchants(0,-1);

        for ( Merchant m : merchantList){
            pigeon.getListFactory().createList("withdrawals_" + m.getId());
        }
    }

    @Override
    public int isWithdrawals(String id, String log, String operator, int state, String ip) throws Exception {
        try{
            Withdrawals withdrawals = getWithdrawalsById(id);
            withdrawals.setLog(log);                                                           //设置备注
            withdrawals.setOperator(operator);                                                 //设置提现操作者信息
            // Debits only when the new state is 0 and the stored state is not, so a second call
            // with state 0 does not charge the account again; other states just record the change.
            if ( state == 0 && withdrawals.getState() != 0 ){                                   //已打款的不再扣款
                Account account = accountService.getAccountByAccountNo(withdrawals.getAccountNo());
                // The debit goes through the static IsonePayEngine.accountService rather than this
                // instance's field. It uses the request id as reference and the negated amount, so
                // 50.00 becomes -50.00.
                IsonePayEngine.accountService.doTransaction(account.getAccountId(),id, "提现",withdrawals.getApplyMoney().negate(),ip);

                //计算账户金额
                BigDecimal afterAmount = getBalance(account.getAccountId());
                // The balance is read after the debit, so the record keeps what was left, at four
                // decimal places.
                withdrawals.setAccountBalance(afterAmount);
            }
            // The state is set only after the check above, so that check sees the previously
            // stored state.
            withdrawals.setState(state);
            pigeon.getFlexObjectFactory().saveBytes(id,CommonTools.beanToJson(withdrawals));
        }catch (Exception e){
            e.printStackTrace();
            return 1;
        }

        return 0;
    }

    @Override
    public int getCounts() throws Exception {
         // getSize yields a long, which is narrowed to int here.
         return (int) pigeon.getListFactory().getList("withdrawals_all",true).getSize();
    }

    @Override
    public int getCountsByMerchantId(String merchantId) throws Exception {
        return (int) pigeon.getListFactory().getList("withdrawals_" + merchantId,true).getSize();
    }
}
