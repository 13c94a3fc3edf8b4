/*
 * Stores merchant pay requests as JSON in the pigeon flex store and settles them by moving the
 * order total from a payer account to the merchant account through the account service. Each order
 * lives under "payOrder_<n>", a "<merchantCode>_<orderId>" key points to that id, and a global and
 * a per-merchant sorted list index the ids. Pigeon locks guard each check-then-write sequence: the
 * merchant code while saving, the order id and then the payer account while paying, and the payer
 * and cashback accounts during returnMoney. Async work (charge callbacks, cashback) is queued on
 * IsonePayEngine queues by key. The value is stored under that key first, so a consumer reads it
 * back with getAsynUrl or getPayOrderId.
 */
package net.taltevan.is1pay.api.service.impl;

import java.io.IOException;
import java.math.BigDecimal;

import net.taltevan.httputils.HttpClientManager;
import net.taltevan.is1pay.IsonePayEngine;
import net.taltevan.is1pay.accounts.bean.Account;
import net.taltevan.is1pay.accounts.service.IAccountService;
import net.taltevan.is1pay.api.bean.PayOrder;
import net.taltevan.is1pay.api.bean.PayRequestPacket;
import net.taltevan.is1pay.api.bean.ResultStatus;
import net.taltevan.is1pay.api.bean.ReturnMoneyOrder;
import net.taltevan.is1pay.api.client.impl.NormalIsonePayClient;
import net.taltevan.is1pay.api.service.IPayService;
import net.taltevan.is1pay.config.bean.Config;
import net.taltevan.pigeon.adapter.IPigeonEngine;
import net.taltevan.pigeon.list.ISortList;
import net.taltevan.pigeon.list.SortListObject;
import net.taltevan.pigeon.util.CommonTools;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.springframework.beans.BeanUtils;

public class NormalPayService implements IPayService {

    /**
     * Supplies the lock, id generator, list factory and flex object store used by the persistence
     * and locking steps, so it must be set before those methods run.
     */
    IPigeonEngine pigeon;

    IAccountService accountService;
    HttpClientManager httpClientManager;

    /**
     * Created by setHttpClientManager and replaced by setPayClient, so whichever setter runs last
     * decides the client.
     */
    NormalIsonePayClient payClient;

    /**
     * @return the httpClientManager
     */
    public HttpClientManager getHttpClientManager() {
        return httpClientManager;
    }

    /**
     * @param httpClientManager the httpClientManager to set
     */
    public void setHttpClientManager(HttpClientManager httpClientManager) {
        this.httpClientManager = httpClientManager;

        // A client passed to setPayClient before this setter is discarded here, so inject a custom
        // client afterward if it must survive.
        payClient = new NormalIsonePayClient();
        payClient.setHttpManager(httpClientManager);

    }

    /**
     * @return the payClient
     */
    public NormalIsonePayClient getPayClient() {
        return payClient;
    }

    /**
     * @param payClient the payClient to set
     */
    public void setPayClient(NormalIsonePayClient payClient) {
        this.payClient = payClient;
    }

    /**
     * @return the accountService
     */
    public IAccountService getAccountService() {
        return accountService;
    }

    /**
     * @param accountService the accountService to set
     */
    public void setAccountService(IAccountService accountService) {
        this.accountService = accountService;
    }

    public IPigeonEngine getPigeon() {
        return pigeon;
    }

    public void setPigeon(IPigeonEngine pigeon) {
        this.pigeon = pigeon;
    }

    /**
     * One entry is added per newly created pay order, built with the order id as both constructor
     * arguments of SortListObject.
     */
    ISortList getAllPayRequests() throws Exception {
        return pigeon.getListFactory().getList("allPayRequests", true);
    }

    /**
     * Each merchant gets its own list; for example merchant "M01" uses the list named
     * "allPayRequest_M01".
     */
    ISortList getAllMerchantPayRequest(String merchantCode) throws Exception {
        return pigeon.getListFactory().getList("allPayRequest_" + merchantCode, true);
    }

    /**
     * For example merchant "M01" and order "A17" give "M01_A17", the key whose content is the pay
     * order id.
     */
    String getRequestOrderId2IdBindingKey(String merchantCode, String orderId) {
        return merchantCode + "_" + orderId;
    }

    /**
     * 保存 请求支付信息，并返回ID,如果重复（根据商户编码，和商户自己的订单号） 返回重复的那个ID
     */
    @Override
    public String savePayRequest(PayRequestPacket pr) throws Exception {
        String merchantCode = pr.getMerchantCode();
        try {
            // Serialising on the merchant code makes lookup-then-create atomic per merchant, so a
            // second identical request sees the binding written by the first; the finally block
            // releases it on every exit.
            this.pigeon.getLock().Lock(merchantCode);

            // A duplicate request returns the existing id and leaves the stored order unchanged.
            PayOrder payOrder = getPayOrder(pr.getMerchantCode(), pr.getOrderId());
            if (payOrder != null) {
                return payOrder.getId();
            }
            PayOrder order = new PayOrder();
            // Spring copies every property with a matching name from the request; id and create
            // time are then set explicitly.
            BeanUtils.copyProperties(pr, order);
            // If the generator returns 42, the id is "payOrder_42", which is both the flex-store
            // key and the list entry.
            String id = "payOrder_" + pigeon.getIdGenerator().getId("payOrder");
            order.setCreateTime(System.currentTimeMillis());

            order.setId(id);

            pigeon.getFlexObjectFactory().saveBytes(id, CommonTools.beanToJson(order));
            // This binding is what getPayOrder and the duplicate check above read, so it must
            // point at the id just saved.
            pigeon.getFlexObjectFactory().saveContent(getRequestOrderId2IdBindingKey(pr.getMerchantCode(), pr.getOrderId()), id);
            getAllPayRequests().add(new SortListObject(id, id));
            getAllMerchantPayRequest(pr.getMerchantCode()).add(new SortListObject(id, id));

            return id;
        } finally {
            this.pigeon.getLock().Unlock(merchantCode);
        }

    }

    @Override
    public PayOrder getPayOrder(String merchantCode, String orderId) throws Exception {
        // A missing or blank binding means the merchant never submitted this order id, so null is
        // returned.
        String payOrderId = pigeon.getFlexObjectFactory().getContent(getRequestOrderId2IdBindingKey(merchantCode, orderId));
        if (StringUtils.isBlank(payOrderId)) {
            return null;
        }
        return this.getPayOrderById(payOrderId);
    }

    @Override
    public PayOrder getPayOrderById(String payOrderId) throws Exception {
        return CommonTools.getObject(payOrderId, PayOrder.class, pigeon.getFlexObjectFactory());
    }

    @Override
    public void savePayOrder(PayOrder payOrder) throws Exception {
        System.out.println("payOrderId="+payOrder.getId()+"----payOrderIp="+payOrder.getIp());
        // Overwrites the JSON under the order's id; the binding key and the lists are not touched.
        pigeon.getFlexObjectFactory().saveBytes(payOrder.getId(), CommonTools.beanToJson(payOrder));
    }

    @Override
    public int doPayment(String orderId, String payAccountNo, String remoteIp) throws Exception {
        Account payAccount = null;
        try {
            // Locks are taken order id first, then payer account; if the payer lookup returns null
            // only the order lock is held, which is why the finally block checks payAccount.
            this.pigeon.getLock().Lock(orderId);

            payAccount = this.getAccountService().getAccountByAccountNo(payAccountNo);
            if (payAccount == null) {
                return Payment_Code_Pay_Account_Error;
            }
            this.pigeon.getLock().Lock(payAccount.getAccountId());

            PayOrder payOrder = getPayOrderById(orderId);
            if (payOrder == null) {
                throw new Exception("编号为" + orderId + "的支付订单 不存在");
            }

            // 订单已支付，返回 1
            if (payOrder.getState() == 1) {
                return Payment_Code_Already_Paid;
            }
            // 订单已失效，返回2
            if (payOrder.getState() == 2) {
                return Payment_Code_Canceled;
            }
            // 判断订单生命周期 过期
            if (payOrder.getTimeStamp() < System.currentTimeMillis() - 15 * 60 * 1000) {
                payOrder.setState(2); // 订单失效
                pigeon.getFlexObjectFactory().saveBytes(orderId, CommonTools.beanToJson(payOrder)); // 保存
                return Payment_Code_Timeout;
            }
            BigDecimal totalPrice = payOrder.getTotalPrice();
            // A zero total passes this check; a missing or negative total throws instead of
            // returning a code.
            if (totalPrice == null || totalPrice.signum() < 0) {
                throw new Exception("编号为" + orderId + "的支付订单 金额无效");
            }
            // 余额不足判断，返回 4
            BigDecimal balance = this.getAccountService().getBalance(payAccount.getAccountId());
            // A missing balance counts as zero, so any positive total then yields
            // Payment_Code_Not_Enough.
            if (balance == null) {
                balance = BigDecimal.ZERO;
            }
            if (balance.compareTo(totalPrice)  < 0) {
                return Payment_Code_Not_Enough;
            }

            // The merchant lookup and the balance check both run before any transaction, so these
            // early returns move no money.
            Account merchantAccount = this.getAccountService().getAccountByAccountNo(payOrder.getMerchantAccountNo());
            if (merchantAccount == null) {
                return Payment_Code_Merchant_Account_Error;
            }

            // 用户扣款
            this.getAccountService().doTransaction(payAccount.getAccountId(), orderId, "网上支付", payOrder.getTotalPrice().negate(), remoteIp);

            // 商户加钱
            this.getAccountService().doTransaction(merchantAccount.getAccountId(), orderId, "网上支付", payOrder.getTotalPrice(), remoteIp);

            // State 1 is written only after the debit and credit both return. If either throws,
            // the exception propagates and the stored order keeps its previous state. The payer
            // number and IP saved here are what returnMoney later uses as refund target and
            // transaction IP.
            payOrder.setState(1);
            payOrder.setPayAccountNo(payAccountNo);
            payOrder.setIp(remoteIp);
            savePayOrder(payOrder);
            return Payment_Code_Success;
        } finally {
            if (payAccount != null) {
                this.pigeon.getLock().Unlock(payAccount.getAccountId());
            }
            this.pigeon.getLock().Unlock(orderId);
        }
    }

    @Override
    public void chargeAsyn(String id, String url) throws Exception {
        // Stores the URL under id + "_url" and queues that key, not the URL; for example id
        // "payOrder_42" is queued as "payOrder_42_url" and resolved through getAsynUrl.
        pigeon.getFlexObjectFactory().saveContent(id + "_url", url);

        IsonePayEngine.chargeStateQueueService.addQueue(id + "_url");
    }

    @Override
    public String getAsynUrl(String urlKey) throws Exception {

        return pigeon.getFlexObjectFactory().getContent(urlKey);
    }

    @Override
    public ResultStatus changePayStateAsyn(String url) throws Exception {
        // Create a response handler
        final HttpPost post = new HttpPost(url);
        HttpClient client = this.httpClientManager.getHttpClient();
        // Returns the response body as text, or null when the response carries no entity.
        ResponseHandler<String> responseHandler = new ResponseHandler<String>() {

            @Override
            public String handleResponse(final HttpResponse response) throws ClientProtocolException, IOException {

                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    return EntityUtils.toString(entity);
                } else {
                    return null;
                }
            }
        };
        String result = client.execute(post, responseHandler);

        JSONObject jResult = new JSONObject(result);
        ResultStatus status = new ResultStatus();

        // The opt getters fall back to defaults for absent keys: 0 for errorCode, an empty string
        // for msg and false for success.
        status.setErrorCode(jResult.optInt("errorCode"));
        status.setMsg(jResult.optString("msg"));
        status.setSuccess(jResult.optBoolean("success"));

        return status;
    }

    @Override
    public void addReturnMoneyProcess(String id) throws Exception {

        // The queue carries the key "payOrderProcess_" + id, whose stored content is the id
        // itself; getPayOrderId turns the key back into the pay order id.
        pigeon.getFlexObjectFactory().saveContent("payOrderProcess_" + id, id);
        IsonePayEngine.returnMoneyQueueService.addQueue("payOrderProcess_" + id);
    }

    @Override
    public String getPayOrderId(String processKey) throws Exception {
        return pigeon.getFlexObjectFactory().getContent(processKey);
    }

    @Override
    public ReturnMoneyOrder getReturnMoneyOrderById(String id) throws Exception {
        return CommonTools.getObject(id, ReturnMoneyOrder.class, pigeon.getFlexObjectFactory());
    }

    /**
     * Records the cashback with the source account number in the merchant field and the payer from
     * doPayment as target; the returned id is the reference for both cashback transactions.
     */
    private String saveReturnMoneyOrder(PayOrder payOrder, String fromAccountNo, BigDecimal amount) throws Exception {
        String id = "returnMoneyOrder_" + pigeon.getIdGenerator().getId("returnMoneyOrder");
        ReturnMoneyOrder returnMoneyOrder = new ReturnMoneyOrder();
        returnMoneyOrder.setId(id);
        returnMoneyOrder.setCreateTime(System.currentTimeMillis());
        returnMoneyOrder.setOrderId(payOrder.getId());
        returnMoneyOrder.setMerchantAccountNo(fromAccountNo);
        returnMoneyOrder.setTargetAccountNo(payOrder.getPayAccountNo());
        returnMoneyOrder.setAmount(amount);
        returnMoneyOrder.setIp(payOrder.getIp());
        pigeon.getFlexObjectFactory().saveBytes(id, CommonTools.beanToJson(returnMoneyOrder));
        return id;
    }

    //订单返现
    @Override
    public int returnMoney(String payOrderId) throws Exception {
        // Result codes used below: 5 payer account missing, 6 cashback account missing, 2 total
        // under 10, 4 cashback balance too low, 0 success, 7 exception inside the locked section.
        int state = 1;
        PayOrder payOrder = IsonePayEngine.payService.getPayOrderById(payOrderId);
        //支付用户
        Account payAccount = this.accountService.getAccountByAccountNo(payOrder.getPayAccountNo());
        if (payAccount == null) {
            state = 5;
            return state;
        }
        String payAccountId = payAccount.getAccountId();

        //返现账户
        Config config = IsonePayEngine.configService.getConfig();
        String returnAccountNo = config.getrAccount();
        Account returnAccount = IsonePayEngine.accountService.getAccountByAccountNo(returnAccountNo);
        if (returnAccount == null) {
            state = 6;
            return state;
        }
        String returnAccountId = returnAccount.getAccountId();

        //支付金额
        BigDecimal price = payOrder.getTotalPrice();
        // Checked before any lock is taken; for example a total of 9.99 returns 2 immediately.
        if (price.compareTo(new BigDecimal(10)) == -1) {
            return 2;
        }

        // The payer account is locked before the cashback account, and both are released in the
        // finally block.
        this.pigeon.getLock().Lock(payAccountId);
        this.pigeon.getLock().Lock(returnAccountId);
        try {
            //返现账户余额
            BigDecimal balance = accountService.getBalance(returnAccountId);
            //返现金额
            BigDecimal amount = price.divideToIntegralValue(new BigDecimal(10));
            if (balance.compareTo(amount) == -1) {
                state = 4;
                return state;
            }
            // The cashback record is saved before money moves, so its id is the reference on every
            // transaction below.
            String id = this.saveReturnMoneyOrder(payOrder, returnAccountNo, amount);
            //返现账户扣款
            accountService.doTransaction(returnAccountId, id, "返现", amount.negate(), payOrder.getIp());
            //用户加钱，失败时退回返现账户的扣款
            try {
                accountService.doTransaction(payAccountId, id, "返现", amount, payOrder.getIp());
            } catch (Exception e) {
                // Credits the deducted amount back to the cashback account, then rethrows so the
                // outer catch sets state 7.
                accountService.doTransaction(returnAccountId, id, "返现", amount, payOrder.getIp());
                throw e;
            }
            state = 0;
        } catch (Exception e) {
            e.printStackTrace();
            state = 7;
        } finally {
            this.pigeon.getLock().Unlock(payAccountId);
            this.pigeon.getLock().Unlock(returnAccountId);
            // Returning from finally hands back the state code after both unlocks, including the 7
            // set by the catch.
            return state;
        }

    }

}
