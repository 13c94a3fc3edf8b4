/*
 * Declares the admin account operations: creating accounts, setting and checking passwords,
 * enabling, disabling and editing accounts, and reading the audit log. Each account-changing
 * method takes the acting user and the remote address so that an AdminLog entry can be written.
 */
package net.taltevan.is1pay.admin.service;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.taltevan.is1pay.admin.bean.Admin;
import net.taltevan.is1pay.admin.bean.AdminLog;

public interface IAdminService {
    public String createAdmin(Admin admin,String byWho,String remoteIp)throws Exception;
    public void changePassword(String adminId, String oldPassword, String newPassword, String remoteIp, String byWho)throws Exception;
    public void setPassword(String adminId, String newPassword, String remoteIp, String byWho)throws Exception;
    /**
     * NormalAdminService returns the admin id on success and null when the name or password does
     * not match.
     */
    public String login(String userName, String pass, String remoteIp)throws Exception;

    public Admin getAdmin(String adminId)throws Exception;
    public List<Admin> getAdmins(int from,int number)throws Exception;

    public void disableAdmin(String adminId, String byWho, String remoteIp)throws Exception;
    public void enableAdmin(String adminId, String byWho, String remoteIp)throws Exception;
    public void updateAdmin(Admin newInfo, String byWho, String remoteIp)throws Exception;

    public List<AdminLog> getAllLogs(Date from, Date to, int start, int size)throws Exception;
    public List<AdminLog> getToWhom(Date from, Date to, String toWhom, int start, int size)throws Exception;
    public List<AdminLog> getByWho(Date from, Date to, String byWho, int start, int size)throws Exception;
    /**
     * Fetches several admins at once and returns them keyed by admin id.
     */
    public Map getAdmins(Set ids) throws Exception;
}
