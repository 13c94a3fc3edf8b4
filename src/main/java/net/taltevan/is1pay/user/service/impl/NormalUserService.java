/*
 * Keeps users in the pigeon engine passed to setPigeon, which must be set before any other call.
 * addUser writes three things: the user's JSON under a new id, an "openId2UserId_" entry mapping
 * "openId@source" to that id, and the id appended to the "allusers" sorted list. getUser and
 * getUsers read the JSON back, getUserByOpenId follows the mapping, and updateUser rewrites only
 * the JSON.
 */
package net.taltevan.is1pay.user.service.impl;

import java.util.List;

import net.taltevan.is1pay.user.bean.User;
import net.taltevan.is1pay.user.service.IUserService;
import net.taltevan.pigeon.adapter.IPigeonEngine;
import net.taltevan.pigeon.list.ISortList;
import net.taltevan.pigeon.list.SortListObject;
import net.taltevan.pigeon.util.CommonTools;

import org.apache.commons.lang.StringUtils;

public class NormalUserService implements IUserService {
    IPigeonEngine pigeon;

    public IPigeonEngine getPigeon() {
        return pigeon;
    }

    public void setPigeon(IPigeonEngine pigeon) {
        this.pigeon = pigeon;
    }

    /**
     * Lower-case list name: addUser appends new users to this list, and getUsers(from, num) pages
     * through it.
     */
    ISortList getAllUserList() throws Exception {
        return pigeon.getListFactory().getList("allusers", true);
    }

    /**
     * Different case from getAllUserList, so this is a separate list, which nothing writes.
     */
    ISortList getUsersList() throws Exception {
        return pigeon.getListFactory().getList("allUsers", true);
    }


    @Override
    public User getUser(String userId) throws Exception {
        return CommonTools.getObject(userId, User.class, pigeon.getFlexObjectFactory());

    }

    @Override
    public String addUser(User user) throws Exception {
        // Same key format that getUserByOpenId builds. For example, open id "abc" with source "wx"
        // gives "abc@wx", and a null part becomes the text "null".
        String openId = user.getOpenUserId() + "@" + user.getSource();
        String userId = "u_" + pigeon.getIdGenerator().getId("user");
        // The id is set before serializing, so the stored JSON carries its own id.
        user.setId(userId);
        pigeon.getFlexObjectFactory().addContent(userId, CommonTools.beanToJson(user));
        //openid添加
        pigeon.getFlexObjectFactory().saveContent("openId2UserId_" + openId, userId);
        //所有用户列表
        getAllUserList().add(new SortListObject(userId, userId));
        return userId;
    }


    @Override
    public void updateUser(User user) throws Exception {
        // Only the record under user.getId() is replaced. The open-id mapping and the list stay as
        // they were, so changing openUserId or source here leaves the old lookup key pointing at
        // this user.
        pigeon.getFlexObjectFactory().saveBytes(user.getId(), CommonTools.beanToJson(user));
    }

    @Override
    public List<User> getUsers(int from, int num) throws Exception {
        return CommonTools.getObjects(getAllUserList(), from, num, User.class, pigeon.getFlexObjectFactory());
    }

    @Override
    public List<User> getUsers(List<String> userIds) throws Exception {
        return CommonTools.getObjects(userIds, User.class, pigeon.getFlexObjectFactory());
    }

    @Override
    public User getUserByOpenId(String openId, String source) throws Exception {
        openId = openId + "@" + source;
        String userId = pigeon.getFlexObjectFactory().getContent("openId2UserId_" + openId);
        // A null or blank mapping returns null instead of trying to load a user.
        if (StringUtils.isNotBlank(userId)) {
            return CommonTools.getObject(userId, User.class, pigeon.getFlexObjectFactory());
        }
        return null;
    }
}
