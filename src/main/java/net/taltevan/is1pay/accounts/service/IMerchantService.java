package net.taltevan.is1pay.accounts.service;

import java.util.List;

import net.taltevan.is1pay.accounts.bean.Account;
import net.taltevan.is1pay.accounts.bean.Merchant;
import net.taltevan.is1pay.accounts.bean.MerchantFunction;
import net.taltevan.is1pay.accounts.bean.MerchantKey;

/**
 * Merchant records, their accounts and API keys, and two separate passwords that share one salt
 * per merchant.
 */
public interface IMerchantService {
    /**
     * setPassword, changePassword and checkPassword compare their type argument against these
     * exact strings. In NormalMerchantService, any other value makes setPassword change neither
     * password and makes checkPassword return false.
     */
    final static String PASSWORD = "PASSWORD";
    /**
     * Selects the charge password, which is hashed and stored apart from the login password but
     * with the same salt.
     */
    final static String CHARGE_PASSWORD = "CHARGE_PASSWORD";

    /**
     * 通过id返回商户信息
     *
     * @param id
     * @return
     * @throws Exception
     */
    Merchant getMerchantById(String id) throws Exception;

    /**
     * 增加注册商户，返回注册商户id。
     *
     * @param merchant
     * @return
     * @throws Exception
     */
    String add(Merchant merchant) throws Exception;

    /**
     * 更新注册商户信息。根据merchant.id来识别某个商户。
     *
     * @param merchant
     * @throws Exception
     */
    void update(Merchant merchant) throws Exception;

    /**
     * 返回注册商户列表。
     *
     * @param from  开始位置
     * @param count 要返回的商户个数
     * @return 注册商户列表。
     * @throws Exception
     */
    List<Merchant> getMerchants(int from, int count) throws Exception;

    /**
     * 返属于某个注册商户的帐号列表
     *
     * @param merchantId
     * @param from
     * @param count
     * @return
     * @throws Exception
     */
    List<Account> getAccounts(String merchantId, int from, int count)
            throws Exception;

    /**
     * 为某个注册商户，添加一个帐号。
     *
     * @param merchantId 商户id
     * @param account    帐号信息。ownerId须与merchantId相同。
     * @return 新建帐号的accountNo。
     * @throws Exception
     */
    String addAccount(String merchantId, Account account) throws Exception;

    /**
     * 统计已注册商户的总数
     *
     * @return
     * @throws Exception
     */
    int getMerchantCount() throws Exception;

    /**
     * 为商户新建apiKey，并设为生效apikey。
     *
     * @param merchantId
     * @return
     * @throws Exception
     */
    MerchantKey addMerchantKey(String merchantId)
            throws Exception;

    /**
     * 将apiKey变成生效apikey
     *
     * @param merchantId
     * @param appId
     */
    void setEffectiveKey(String merchantId, String appId) throws Exception;

    /**
     * 获取生效apikey
     *
     * @param merchantId
     */
    MerchantKey getEffectiveKey(String merchantId) throws Exception;

    /**
     * 设置密码
     *
     * @param merchantId
     * @param password
     * @param type PASSWORD 或 CHARGE_PASSWORD
     * @throws Exception
     */
    void setPassword(String merchantId, String password, String type) throws Exception;

    /**
     * 判断是否设置密码
     *
     * @param merchantId
     * @return
     * @throws Exception
     */
    boolean hasPassword(String merchantId) throws Exception;

    /**
     * 修改密码
     *
     * @param merchantId
     * @param oldPassword
     * @param password
     * @param type PASSWORD 或 CHARGE_PASSWORD
     * @throws Exception
     */
    void changePassword(String merchantId, String oldPassword, String password, String type) throws Exception;

    /**
     * 验证是否正确的密码
     *
     * @param merchantId
     * @param password
     * @param type PASSWORD 或 CHARGE_PASSWORD
     * @return
     * @throws Exception
     */
    boolean checkPassword(String merchantId, String password, String type) throws Exception;

    /**
     * 根据appId获取MerchantKey
     *
     * @return
     * @throws Exception
     */
    MerchantKey getMerchantKeyByAppId(String appId) throws Exception;

    /**
     * 根据商户号merchantId取得模块配置
     *
     * @param merchantId
     * @return
     * @throws Exception
     */
    MerchantFunction getMerchantFunction(String merchantId) throws Exception;

    /**
     * 保存商户模块配置
     *
     * @param merchantId
     * @param merchantFunction
     * @throws Exception
     */
    void saveMerchantFunction(String merchantId, MerchantFunction merchantFunction) throws Exception;
}
