/*
 * Login request fields: phone, an int type, an optional Long userId, a loginNo with password, and
 * a verifyCode. All are filled by setters. The type value decides which of the other fields
 * matter, but that choice is made outside this class.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

public class SmsCodeLoginBean {

    private String phone;
    /**
     * A primitive, so it reads 0 when never set.
     */
    private int type;
    /**
     * Boxed Long, so an unset id stays null instead of 0. That lets "no user" be told apart from
     * an id of 0.
     */
    private Long userId;
    private String loginNo;
    /**
     * Held as a plain String with no processing here.
     */
    private String password;
    private String verifyCode;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getLoginNo() {
        return loginNo;
    }

    public void setLoginNo(String loginNo) {
        this.loginNo = loginNo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
