package net.taltevan.is1pay.accounts.service;

import java.math.BigDecimal;
import java.util.List;

import net.taltevan.is1pay.accounts.bean.Withdrawals;

/**
 * 用户提现业务
 *
 */

public interface IWithdrawalsService {
    /**
     * 申请提现
     * @param merchantId 商户ID
     * @param accountNo 提现的帐号号码
     * @param applyMoney 金额
     * @param ip 申请人IP
     */
    int applyWithdrawals(String merchantId, String accountNo, BigDecimal applyMoney, String ip) throws Exception;

    /**
     * 处理提现
     * @param id 提现ID
     * @param log 备注
     * @param operator 处理人（操作人）
     * @param isSubmit 提交状态 @see Withdrawals
     * @throws Exception
     */
    int dealWithdrawals(String id, String log, String operator, int isSubmit) throws Exception;

    /**
     * 修改处理状态
     * @param id 提现ID
     * @param log 备注
     * @param operator 修改人
     * @param state 状态@see Withdrawals
     * @param ip 修改人IP
     * @throws Exception
     */
    int isWithdrawals(String id,String log, String operator, int state, String ip) throws Exception;

    /**
     * 根据提现ID 获取 提现信息
     * @param id
     * @throws Exception 异常信息
     */
    Withdrawals getWithdrawalsById(String id) throws Exception;

    /**
     * 根据账号获取 提现信息
     * @param merchantId 商户ID
     * @param from 开始位置
     * @param number 返回个数
     * @throws Exception 异常信息
     */
    List<Withdrawals> getWithdrawalsByMerchantId(String merchantId,int from,int number) throws Exception;

    /**
     * 获取 所有提现信息
     * @param from 开始位置
     * @param number 返回个数
     * @throws Exception 异常信息
     */
    List<Withdrawals> getAllWithdrawals(int from,int number) throws Exception;

    /**
     * 统计系统内所有提现记录数
     * @throws Exception 异常信息
     */
    int getCounts() throws Exception;

    /**
     * 统计某特定账号的提现记录数
     * @param merchantId 商户ID
     * @throws Exception 异常信息
     */
    int getCountsByMerchantId(String merchantId) throws Exception;

    /**
     * Removes every withdrawal record for all merchants at once. There is no per-merchant or
     * per-id variant in this interface.
     */
    void deleteAll() throws Exception;
}
