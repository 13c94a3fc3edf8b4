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
     * @param aid 账号ID
     * @param operator 申请人（操作人）
     * @param amount 金额
     * @param remark 备注
     */
    int applyWithdrawals(String aid, String operator, BigDecimal amount, String remark) throws Exception;

    /**
     * 处理提现
     * @param id 提现ID
     * @param operator 处理人（操作人）
     * @param remark 备注
     * @param state 状态 @see Withdrawals
     * @throws Exception
     */
    int dealWithdrawals(String id, String operator, String remark, int state) throws Exception;

    /**
     * 修改处理状态
     * @param id 提现ID
     * @param aid 账号ID
     * @param operator 修改人
     * @param state 状态@see Withdrawals
     * @param remark 备注
     * @throws Exception
     */
    int isWithdrawals(String id,String aid, String operator, int state, String remark) throws Exception;

    /**
     * 根据提现ID 获取 提现信息
     * @param id
     * @throws Exception 异常信息
     */
    Withdrawals getWithdrawalsById(String id) throws Exception;

    /**
     * 根据账号获取 提现信息
     * @param operator 账号ID
     * @param from 开始位置
     * @param number 返回个数
     * @throws Exception 异常信息
     */
    List<Withdrawals> getWithdrawalsByMerchantId(String operator,int from,int number) throws Exception;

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
     * @param operator 账号
     * @throws Exception 异常信息
     */
    int getCountsByMerchantId(String operator) throws Exception;

    void deleteAll() throws Exception;
}
