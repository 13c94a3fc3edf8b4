/*
 * Manages admin accounts in the pigeon store. Each admin is stored as JSON under admin_<n> and
 * listed in all_admins. A name index maps adminKey_ plus the MD5 of the user name to that id.
 * Passwords are kept as the MD5 hex of the password followed by a fresh 8-character salt, and
 * verifyPassword recomputes that hash. Each account change and each successful password login ends
 * in saveLog, which stores an AdminLog and files it in the all-log list and in the lists for its
 * actor and target; the three log queries page through those lists by date.
 */
package net.taltevan.is1pay.admin.service.impl;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import net.taltevan.is1pay.admin.bean.Admin;
import net.taltevan.is1pay.admin.bean.AdminLog;
import net.taltevan.is1pay.admin.service.IAdminService;
import net.taltevan.is1pay.util.PayUtils;
import net.taltevan.pigeon.adapter.IPigeonEngine;
import net.taltevan.pigeon.list.ISortList;
import net.taltevan.pigeon.list.SortListObject;
import net.taltevan.pigeon.util.CommonTools;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;

public class NormalAdminService implements IAdminService {

    /**
     * Must be set before any call, since every method reaches the store through it.
     */
    IPigeonEngine pigeon;

    public IPigeonEngine getPigeon() {
        return pigeon;
    }

    public void setPigeon(IPigeonEngine pigeon) {
        this.pigeon = pigeon;
    }

    ISortList getAdminList() throws Exception {
        return pigeon.getListFactory().getList("all_admins", true);
    }

    /**
     * Draws a new salt on every call, so setting the same password twice gives different hashes.
     * Only the bean is changed here, and the caller saves it.
     */
    void setPassword(Admin admin, String password) {
        String salt = RandomStringUtils.random(8);
        admin.setSalt(salt);
        String hash = DigestUtils.md5Hex(password + salt);
        admin.setPass(hash);
    }

    /**
     * Hashing gives a fixed-length key for any user name. The index is written only in
     * createAdmin, and updateAdmin leaves it as it is.
     */
    String getUserNameKey(String userName) {
        return "adminKey_" + DigestUtils.md5Hex(userName);
    }

    Admin getAdminByUserName(String userName) throws Exception {
        // A blank index value returns null, and createAdmin relies on that null to accept a new
        // name.
        String id = pigeon.getFlexObjectFactory().getContent(getUserNameKey(userName));
        if (StringUtils.isBlank(id)) {
            return null;
        }
        return getAdmin(id);
    }

    boolean verifyPassword(Admin admin, String password) {
        // 未设置密码时任何密码都通过
        if (StringUtils.isBlank(admin.getPass())) {
            return true;
        }
        String salt = admin.getSalt();
        // The hash takes the password followed by the salt, the same order setPassword uses, so
        // the two methods must change together.
        String hash = DigestUtils.md5Hex(password + salt);
        return StringUtils.equals(hash, admin.getPass());
    }

    ISortList getAllAdminLogsList() throws Exception {
        return pigeon.getListFactory().getList("adminLogs", true);
    }

    ISortList getToWhomLogs(String toWhom) throws Exception {
        return pigeon.getListFactory().getList("toWhomAdminLogs_" + toWhom, true);
    }

    ISortList getByWhoLogs(String byWho) throws Exception {
        return pigeon.getListFactory().getList("byWhoLogs_" + byWho, true);
    }

    void saveLog(AdminLog log) throws Exception {
        log.setId("adminLog_" + this.pigeon.getIdGenerator().getId("adminLog"));
        pigeon.getFlexObjectFactory().addContent(log.getId(), CommonTools.beanToJson(log));
        // A single entry is built from getRevertComparableString of the log time with width 13,
        // which is the digit count of a millisecond timestamp. It holds the log id and is added to
        // all three lists so each can be read in time order.
        SortListObject sobj = new SortListObject(CommonTools.getRevertComparableString(log.getLogTime(), 13), log.getId());
        getAllAdminLogsList().add(sobj);
        // Actor and target name the lists: admin_3 acting on admin_5 files the entry under
        // byWhoLogs_admin_3 and toWhomAdminLogs_admin_5.
        getToWhomLogs(log.getToWhom()).add(sobj);
        getByWhoLogs(log.getByWho()).add(sobj);
    }


    @Override
    public String createAdmin(Admin admin, String byWho, String remoteIp) throws Exception {
        // A taken name is rejected before any id is drawn, so a duplicate uses no number from the
        // admins sequence.
        if (getAdminByUserName(admin.getUserName()) != null) {
            throw new Exception("用户'" + admin.getUserName() + "'已经存在。");
        }
        String id = "admin_" + pigeon.getIdGenerator().getId("admins");
        admin.setId(id);

        String password = admin.getPass();

        // A null password leaves pass empty. Such an admin cannot log in until a password is set,
        // and verifyPassword accepts any old password for it.
        if(null!=password){
            setPassword(admin, password);
        }


        // The record, the list entry and the name index are all written before the creation is
        // logged, and the log names the new id as target.
        pigeon.getFlexObjectFactory().saveBytes(id, CommonTools.beanToJson(admin));
        this.getAdminList().add(new SortListObject(id, id));
        this.pigeon.getFlexObjectFactory().saveContent(this.getUserNameKey(admin.getUserName()), id);
        AdminLog log = new AdminLog(byWho, admin.getId(),"添加用户："+admin.getId()+","+admin.getRealName(), AdminLog.LogType_CreateAdmin, System.currentTimeMillis(), remoteIp);
        this.saveLog(log);

        return id;
    }

    @Override
    public void changePassword(String adminId, String oldPassword, String newPassword, String remoteIp, String byWho) throws Exception {
        Admin admin = this.getAdmin(adminId);
        if (admin == null) {
            throw new Exception("admin 不存在。");
        }
        if (verifyPassword(admin,oldPassword)==true) {
            setPassword(admin, newPassword);
            pigeon.getFlexObjectFactory().saveBytes(admin.getId(), CommonTools.beanToJson(admin));
            AdminLog log = new AdminLog(byWho, admin.getId(), "修改密码,修改人:" + byWho, AdminLog.LogType_ChangePassword, System.currentTimeMillis(), remoteIp);
            this.saveLog(log);
        } else {
            throw new Exception("密码错误。");
        }
    }

    @Override
    public void setPassword(String adminId, String newPassword, String remoteIp, String byWho) throws Exception {
        Admin admin = this.getAdmin(adminId);
        if (admin == null) {
            throw new Exception("admin 不存在。");
        }

            // Unlike changePassword, no old password is checked here; this is how an account
            // without a password gets one.
            setPassword(admin, newPassword);
            pigeon.getFlexObjectFactory().saveBytes(admin.getId(), CommonTools.beanToJson(admin));
            AdminLog log = new AdminLog(byWho, admin.getId(), "修改密码,修改人:" + byWho, AdminLog.LogType_ChangePassword, System.currentTimeMillis(), remoteIp);
            this.saveLog(log);
    }
    @Override
    public String login(String userName, String password, String remoteIp) throws Exception {
        Admin admin = getAdminByUserName(userName);
        if (admin == null) {
            // 内置账号首次登录时自动创建，以本次登录的密码为其密码
            if (StringUtils.equals(userName, "admin") || StringUtils.equals(userName, "system")) {
                admin = new Admin();
                admin.setUserName(userName);
                admin.setPass(password);
                // The new account's id is returned as a successful login; only the creation log is
                // written, with system as actor.
                return this.createAdmin(admin, "system", remoteIp);
            }
            return null;
        }
        if (StringUtils.isBlank(admin.getPass())) {
            // 未设置密码的帐号不能登录，须先由管理员设置密码
            return null;
        } else {
            // Only a matching password writes a login log; a wrong password returns null without
            // logging.
            if (verifyPassword(admin, password)) {
                AdminLog log = new AdminLog(admin.getId(), admin.getId(), "登录", AdminLog.LogType_Login, System.currentTimeMillis(), remoteIp);
                this.saveLog(log);
                return admin.getId();
            }
        }
        return null;
    }

    @Override
    public Admin getAdmin(String adminId) throws Exception {
        return CommonTools.getObject(adminId, Admin.class, this.pigeon.getFlexObjectFactory());
    }

    @Override
    public List<Admin> getAdmins(int from, int number) throws Exception {
        return CommonTools.getObjects(this.getAdminList(), from, number, Admin.class, this.getPigeon().getFlexObjectFactory());
    }

    @Override
    public void disableAdmin(String adminId, String byWho, String remoteIp) throws Exception {
        Admin admin = this.getAdmin(adminId);
        // Only the state changes; the other fields are kept because the loaded copy is written
        // back.
        admin.setState(Admin.State.disabled);
        pigeon.getFlexObjectFactory().saveBytes(admin.getId(), CommonTools.beanToJson(admin));
        AdminLog log = new AdminLog(byWho, adminId, "冻结", AdminLog.LogType_Disable, System.currentTimeMillis(), remoteIp);
        this.saveLog(log);
    }

    @Override
    public void enableAdmin(String adminId, String byWho, String remoteIp) throws Exception {
        Admin admin = this.getAdmin(adminId);
        admin.setState(Admin.State.enabled);
        pigeon.getFlexObjectFactory().saveBytes(admin.getId(), CommonTools.beanToJson(admin));
        AdminLog log = new AdminLog(byWho, adminId, "激活", AdminLog.LogType_Enable, System.currentTimeMillis(), remoteIp);
        this.saveLog(log);
    }

    @Override
    public void updateAdmin(Admin admin, String byWho, String remoteIp) throws Exception {
        // Overwrites the stored record with the given admin as it is, so the caller must supply
        // the current pass, salt and state to keep them; the name index is not updated.
        pigeon.getFlexObjectFactory().saveBytes(admin.getId(), CommonTools.beanToJson(admin));
        AdminLog log = new AdminLog(byWho, admin.getId(), "修改姓名等信息", AdminLog.LogType_UpdateInfo, System.currentTimeMillis(), remoteIp);
        this.saveLog(log);
    }

    @Override
    public List<AdminLog> getAllLogs(Date from, Date to, int start, int size) throws Exception {
        // The list's entries are in time order, and PayUtils.getObjects receives the date range
        // together with the start and size for paging.
        return PayUtils.getObjects(getAllAdminLogsList(), AdminLog.class, from, to, start, size, pigeon.getFlexObjectFactory());
    }

    @Override
    public List<AdminLog> getToWhom(Date from, Date to, String toWhom, int start, int size) throws Exception {
        return PayUtils.getObjects(getToWhomLogs(toWhom), AdminLog.class, from, to, start, size, pigeon.getFlexObjectFactory());
    }

    @Override
    public List<AdminLog> getByWho(Date from, Date to, String byWho, int start, int size) throws Exception {
        return PayUtils.getObjects(getByWhoLogs(byWho), AdminLog.class, from, to, start, size, pigeon.getFlexObjectFactory());
    }

    @Override
    public Map getAdmins(Set adminIds) throws Exception {
        // The set is copied into a list because CommonTools.getObjects takes a list of ids.
        List<String> ids = new Vector<String>();
        ids.addAll(adminIds);
        List<Admin> admins = CommonTools.getObjects(ids, Admin.class, pigeon.getFlexObjectFactory());
        Map result = new HashMap();
        // Each loaded admin is keyed by its own id.
        for (Admin admin : admins) {
            result.put(admin.getId(), admin);
        }
        return result;
    }
}
