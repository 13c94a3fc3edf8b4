/*
 * Holds the application's settings as plain string properties with getters and setters and no
 * defaults or validation, so every field stays null until set. NormalPayService.returnMoney
 * obtains it from IsonePayEngine.configService and reads rAccount to find the account that funds
 * cashback.
 */
package net.taltevan.is1pay.config.bean;

/**
 * is1应用配置信息
 */
public class Config {
    String is1AppId;
    String is1AppKey;
    String is1AppServerUrl;
    String is1AppCallBackUrl;
    String is1CheckLoginUrl;
    String onNotifyUrl;
    String is1AppLogoutUrl;
    String is1DefaultChargeUrl;
    String smsUrl;
    String uAdv;
    String uAdvUrl;
    String mAdv;
    String mAdvUrl;
    /**
     * returnMoney returns 6 when no account has this number and 4 when its balance is below the
     * cashback amount.
     */
    String rAccount;  //返现账户no
    String myUrlPrefix;

    /**
     * Accessors such as getuAdvUrl keep the lowercase letter after "get" so JavaBeans
     * introspection maps them to the property uAdvUrl; a getter named getUAdvUrl would map to
     * UAdvUrl instead.
     */
    public String getuAdvUrl() {
        return uAdvUrl;
    }

    public void setuAdvUrl(String uAdvUrl) {
        this.uAdvUrl = uAdvUrl;
    }

    public String getmAdvUrl() {
        return mAdvUrl;
    }

    public void setmAdvUrl(String mAdvUrl) {
        this.mAdvUrl = mAdvUrl;
    }

    public String getMyUrlPrefix() {
        return myUrlPrefix;
    }

    public void setMyUrlPrefix(String myUrlPrefix) {
        this.myUrlPrefix = myUrlPrefix;
    }

    /**
     * Same naming rule as getuAdvUrl: this getter exposes the property rAccount, the account
     * number returnMoney looks up.
     */
    public String getrAccount() {
        return rAccount;
    }

    public void setrAccount(String rAccount) {
        this.rAccount = rAccount;
    }

    public String getuAdv() {
        return uAdv;
    }

    public void setuAdv(String uAdv) {
        this.uAdv = uAdv;
    }

    public String getmAdv() {
        return mAdv;
    }

    public void setmAdv(String mAdv) {
        this.mAdv = mAdv;
    }

    public String getSmsUrl() {
        return smsUrl;
    }

    public void setSmsUrl(String smsUrl) {
        this.smsUrl = smsUrl;
    }

    public String getIs1DefaultChargeUrl() {
        return is1DefaultChargeUrl;
    }

    public void setIs1DefaultChargeUrl(String is1DefaultChargeUrl) {
        this.is1DefaultChargeUrl = is1DefaultChargeUrl;
    }

    public String getIs1AppLogoutUrl() {
        return is1AppLogoutUrl;
    }

    public void setIs1AppLogoutUrl(String is1AppLogoutUrl) {
        this.is1AppLogoutUrl = is1AppLogoutUrl;
    }

    public String getIs1CheckLoginUrl() {
        return is1CheckLoginUrl;
    }

    public void setIs1CheckLoginUrl(String is1CheckLoginUrl) {
        this.is1CheckLoginUrl = is1CheckLoginUrl;
    }

    public String getOnNotifyUrl() {
        return onNotifyUrl;
    }

    public void setOnNotifyUrl(String onNotifyUrl) {
        this.onNotifyUrl = onNotifyUrl;
    }

    public String getIs1AppId() {
        return is1AppId;
    }

    public void setIs1AppId(String is1AppId) {
        this.is1AppId = is1AppId;
    }

    public String getIs1AppKey() {
        return is1AppKey;
    }

    public void setIs1AppKey(String is1AppKey) {
        this.is1AppKey = is1AppKey;
    }

    public String getIs1AppServerUrl() {
        return is1AppServerUrl;
    }

    public void setIs1AppServerUrl(String is1AppServerUrl) {
        this.is1AppServerUrl = is1AppServerUrl;
    }

    public String getIs1AppCallBackUrl() {
        return is1AppCallBackUrl;
    }

    public void setIs1AppCallBackUrl(String is1AppCallBackUrl) {
        this.is1AppCallBackUrl = is1AppCallBackUrl;
    }

}
