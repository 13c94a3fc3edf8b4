/*
 * Plain mutable bean for one user: a generated id, an external open id with the source it came
 * from, name, phone, email and a phone-verified flag. NormalUserService stores it as JSON under
 * its id and loads it back from there.
 */
package net.taltevan.is1pay.user.bean;

public class User {
    /**
     * Storage key, which NormalUserService.addUser sets to "u_" plus a generated number;
     * updateUser overwrites the record under this value.
     */
    String id;
    /**
     * Joined with source as "openUserId@source" to form the open-id lookup key.
     */
    String openUserId;
    String userName;
    /**
     * Read and written through getMobilePhone and setMobilePhone, so the accessor name differs
     * from the field name.
     */
    String mobilPhone;
    String source;
    String finalSource;
    String email;
    //手机号码是否经过验证
    boolean checkedPhoneStatus;

    public boolean isCheckedPhoneStatus() {
        return checkedPhoneStatus;
    }

    public void setCheckedPhoneStatus(boolean checkedPhoneStatus) {
        this.checkedPhoneStatus = checkedPhoneStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOpenUserId() {
        return openUserId;
    }

    public void setOpenUserId(String openUserId) {
        this.openUserId = openUserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobilePhone() {
        return mobilPhone;
    }

    public void setMobilePhone(String mobilPhone) {
        this.mobilPhone = mobilPhone;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }


    public String getFinalSource() {
        return finalSource;
    }

    public void setFinalSource(String finalSource) {
        this.finalSource = finalSource;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
