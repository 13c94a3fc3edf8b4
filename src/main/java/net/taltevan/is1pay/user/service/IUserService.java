/*
 * Contract for storing users and finding them by generated id, by open id plus source, or by page.
 */
package net.taltevan.is1pay.user.service;

import java.util.List;

import net.taltevan.is1pay.user.bean.User;

public interface IUserService {
    //根据用户ID获取用户信息
    public User getUser(String userId) throws Exception;

    //添加用户信息
    public String addUser(User user) throws Exception;

    //更新用户信息
    public void updateUser(User user) throws Exception;


    /**
     * Raw List here, while NormalUserService returns List<User> paged from its all-users list.
     */
    public List getUsers(int from, int num) throws Exception;

    public List<User>  getUsers(List<String> userIds) throws Exception;

    public User getUserByOpenId(String openUserId, String source) throws Exception;
}
