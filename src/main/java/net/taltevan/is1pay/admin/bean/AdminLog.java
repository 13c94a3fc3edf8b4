/*
 * Holds one audit entry for an action on an admin account. It records who acted, on whom, a
 * message, one of the LogType constants, a time in milliseconds and the remote address.
 * NormalAdminService builds entries with the full constructor, then assigns the id and stores the
 * entry as JSON.
 */
package net.taltevan.is1pay.admin.bean;

public class AdminLog {
    /**
     * These are the values stored in logType; change_password is used by both changePassword and
     * setPassword in NormalAdminService.
     */
    public static final String LogType_Login = "login";
    public static final String LogType_CreateAdmin = "create_admin";
    public static final String LogType_ChangePassword = "change_password";
    public static final String LogType_Disable = "disable";
    public static final String LogType_Enable = "enable";
    public static final String LogType_ChangeUserName = "change_username";
    public static final String LogType_UpdateInfo = "update_info";

    /**
     * Callers pass System.currentTimeMillis, and saveLog turns this value into the sort key of the
     * log lists.
     */
    long logTime;
    String remoteIp;
    String logType;
    String byWho;
    String toWhom;
    String msg;
    String id;

    /**
     * Leaves id unset; saveLog fills it in before the entry is stored.
     */
    public AdminLog(String byWho, String toWhom, String msg,String logType, long logTime, String remoteIp) {
        this.byWho=byWho;
        this.toWhom=toWhom;
        this.msg=msg;
        this.logTime=logTime;
        this.remoteIp=remoteIp;
        this.logType=logType;
    }
    public AdminLog()
    {

    }
    public String getId()
    {
        return id;
    }
    public void setId(String id)
    {
        this.id=id;
    }
    public long getLogTime() {
        return logTime;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public String getByWho() {
        return byWho;
    }

    public void setByWho(String byWho) {
        this.byWho = byWho;
    }

    public String getToWhom() {
        return toWhom;
    }

    public void setToWhom(String toWhom) {
        this.toWhom = toWhom;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
