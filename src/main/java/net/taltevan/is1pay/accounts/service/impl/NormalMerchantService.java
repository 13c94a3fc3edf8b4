/*
 * Manages merchants in the Pigeon engine as JSON content keyed "paymerchant_" plus a generated
 * number, indexed in one list of all merchants. Each merchant can have API keys, stored by appId
 * and indexed per merchant, with a separate pointer naming the effective one. Module settings sit
 * under the merchant id plus "_funcs". Merchant accounts go through the injected IAccountService
 * with ownerId equal to merchantId. The login password and the charge password are hashed with one
 * shared salt, and both pigeon and accountService must be set before use.
 */
package net.taltevan.is1pay.accounts.service.impl;

import java.security.SecureRandom;
import java.util.Date;
import java.util.List;

import net.taltevan.is1pay.accounts.bean.Account;
import net.taltevan.is1pay.accounts.bean.Merchant;
import net.taltevan.is1pay.accounts.bean.MerchantFunction;
import net.taltevan.is1pay.accounts.bean.MerchantKey;
import net.taltevan.is1pay.accounts.service.IAccountService;
import net.taltevan.is1pay.accounts.service.IMerchantService;
import net.taltevan.pigeon.adapter.IPigeonEngine;
import net.taltevan.pigeon.list.ISortList;
import net.taltevan.pigeon.list.SortListObject;
import net.taltevan.pigeon.util.CommonTools;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;

public class NormalMerchantService implements IMerchantService {

    // Pigeon Engine
    IPigeonEngine pigeon;

    // AccountService
    IAccountService accountService;
    /**
     * Source of the random bytes for appId and appKey.
     */
    SecureRandom random;

    public NormalMerchantService() {

        random = new SecureRandom();

        // SecureRandom.setSeed adds to the existing seed rather than replacing it.
        random.setSeed(random.generateSeed(16));
    }

    public IAccountService getAccountService() {
        return accountService;
    }

    public void setAccountService(IAccountService accountService) {
        this.accountService = accountService;
    }

    public IPigeonEngine getPigeon() {
        return pigeon;
    }

    public void setPigeon(IPigeonEngine pigeon) {
        this.pigeon = pigeon;
    }

    @Override
    public Merchant getMerchantById(String merchantId) throws Exception {
        return CommonTools.getObject(merchantId, Merchant.class, pigeon.getFlexObjectFactory());
    }

    ISortList getAllMerchantsList() throws Exception {
        return pigeon.getListFactory().getList("_all_merchants_", true);
    }

    ISortList getMerchantKeyList(String merchantId) throws Exception {
        String listName = "merchantKeys_" + merchantId;
        return pigeon.getListFactory().getList(listName, true);
    }

    @Override
    public String add(Merchant merchant) throws Exception {

        String id = "paymerchant_" + pigeon.getIdGenerator().getId("paymerchant");
        merchant.setId(id);
        // One salt serves both hashes below; setPassword later reuses it so the two stay
        // checkable.
        String salt = RandomStringUtils.random(8);
        merchant.setSalt(salt);
        String password = merchant.getPassword();
        String hash = DigestUtils.md5Hex(salt + password);
        merchant.setPassword(hash);
        String chargePassword = merchant.getChargePassword();
        hash = DigestUtils.md5Hex(salt + chargePassword);
        merchant.setChargePassword(hash);

        pigeon.getFlexObjectFactory().addContent(id, CommonTools.beanToJson(merchant));
        // index
        getAllMerchantsList().add(new SortListObject(id, id));

        return id;
    }

    @Override
    public void update(Merchant merchant) throws Exception {
        pigeon.getFlexObjectFactory().saveBytes(merchant.getId(), CommonTools.beanToJson(merchant));
    }

    @Override
    public List<Merchant> getMerchants(int from, int num) throws Exception {
        return CommonTools.getObjects(getAllMerchantsList(), from, num, Merchant.class,pigeon.getFlexObjectFactory());
    }

    @Override
    public int getMerchantCount() throws Exception {
        return (int) getAllMerchantsList().getSize();
    }

    @Override
    public List<Account> getAccounts(String merchantId, int from, int num) throws Exception {
        // Accounts made through addAccount are indexed under the merchant's id as owner, so the
        // owner lookup finds them.
        return accountService.getUserAccounts(merchantId,
                from,
                num);
    }


    @Override
    public String addAccount(String merchantId, Account account) throws Exception {

        // Keeps the owner index consistent with merchantId, since createAccount files the account
        // under its ownerId.
        if (!StringUtils.equals(account.getOwnerId(), merchantId)) {
            throw new Exception("merchantId与帐号中的ownerId不相等");
        }
        Merchant merchant = getMerchantById(merchantId);
        if (merchant == null) {
            throw new Exception("帐号不存在");
        }
        account.setOwnerName(merchant.getName());
        account.setOwnerType(Account.Account_Owner_Type.Merchant);
        account.setMerchantAccount(true);
        account.setCreateTime(new Date().getTime());
        return accountService.createAccount(account);
    }


    @Override
    public MerchantKey addMerchantKey(String merchantId) throws Exception {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        // 16 random bytes give 32 hex characters, and the generated id appended after them makes
        // the appId unique.
        String appId = Hex.encodeHexString(bytes) + pigeon.getIdGenerator().getId("appId");
        // The same buffer is refilled, so the appKey comes from fresh bytes independent of the
        // appId.
        random.nextBytes(bytes);
        String appKey = Hex.encodeHexString(bytes);

        MerchantKey merKey = new MerchantKey();
        merKey.setAppId(appId);
        merKey.setAppKey(appKey);
        merKey.setMerchantId(merchantId);

        pigeon.getFlexObjectFactory().addContent(appId, CommonTools.beanToJson(merKey));
        // index
        getMerchantKeyList(merchantId).add(new SortListObject(appId, appId));
        // The new key becomes effective at once; older keys stay in the list and remain loadable
        // by appId.
        setEffectiveKey(merchantId, appId);
        return merKey;
    }

    @Override
    public MerchantKey getMerchantKeyByAppId(String appId) throws Exception {
        return CommonTools.getObject(appId, MerchantKey.class, pigeon.getFlexObjectFactory());
    }

    @Override
    public void setEffectiveKey(String merchantId, String appId) throws Exception {
        pigeon.getFlexObjectFactory().saveContent("effectiveKey_" + merchantId, appId);
    }

    @Override
    public MerchantKey getEffectiveKey(String merchantId) throws Exception {
        // A blank pointer means the merchant has no effective key yet, so null is returned.
        String appId = pigeon.getFlexObjectFactory().getContent("effectiveKey_" + merchantId);
        if (StringUtils.isBlank(appId)) {
            return null;
        } else {
            return getMerchantKeyByAppId(appId);
        }
    }

    @Override
    public void setPassword(String merchantId, String password, String type) throws Exception {
        Merchant merchant = getMerchantById(merchantId);
        if (merchant == null) {
            throw new Exception("帐号不存在");
        }
        // Keeping the existing salt leaves the other password's hash valid; a new salt is drawn
        // only when none is stored.
        String salt = merchant.getSalt();
        if (StringUtils.isBlank(salt)) {
            salt = RandomStringUtils.random(8);
        }
        String hash = DigestUtils.md5Hex(salt + password);
        // A type matching neither constant changes no hash, though the salt is still saved.
        if (StringUtils.equals(type, PASSWORD)) {
            merchant.setPassword(hash);
        }
        if (StringUtils.equals(type, CHARGE_PASSWORD)) {
            merchant.setChargePassword(hash);
        }
        merchant.setSalt(salt);
        update(merchant);
    }

    /**
     * 判断是否已经设过密码
     */
    @Override
    public boolean hasPassword(String merchantId) throws Exception {
        Merchant merchant = getMerchantById(merchantId);
        if (null == merchant) {
            throw new Exception("帐号不存在");
        }
        // Only the login password is checked here, not the charge password.
        return StringUtils.isNotBlank(merchant.getPassword());

    }

    @Override
    public void changePassword(String merchantId, String oldPassword,
                               String password, String type) throws Exception {

        if (checkPassword(merchantId, oldPassword, type)) {
            setPassword(merchantId, password, type);
        } else {
            throw new Exception("旧密码不对。");
        }
    }

    @Override
    public boolean checkPassword(String merchantId, String password, String type) throws Exception {
        Merchant merchant = getMerchantById(merchantId);
        if (merchant == null) {
            return false;
        }
        if (merchant.getPassword() == null && merchant.getSalt() == null) {
            // A merchant with neither password nor salt stored fails every check.
            return false;
        }
        String hash = DigestUtils.md5Hex(merchant.getSalt() + password);
        if (StringUtils.equals(type, PASSWORD)) {
            return hash.equals(merchant.getPassword());
        }
        if (StringUtils.equals(type, CHARGE_PASSWORD)) {
            return hash.equals(merchant.getChargePassword());
        }
        // Any type other than the two constants is treated as a mismatch.
        return false;
    }


    String getMerFunctionKey(String merchantId) {
        return merchantId + "_funcs";
    }

    @Override
    public MerchantFunction getMerchantFunction(String merchantId) throws Exception {
        MerchantFunction mf = CommonTools.getObject(getMerFunctionKey(merchantId), MerchantFunction.class, pigeon.getFlexObjectFactory());
        if (mf == null) {
            // A missing record yields a new default object, which is not saved until
            // saveMerchantFunction is called.
            return new MerchantFunction();
        }
        return mf;
    }


    @Override
    public void saveMerchantFunction(String merchantId,
                                     MerchantFunction merchantFunction) throws Exception {
        // Overwrites the whole stored configuration for this merchant.
        pigeon.getFlexObjectFactory().saveBytes(getMerFunctionKey(merchantId), CommonTools.beanToJson(merchantFunction));
    }


}
