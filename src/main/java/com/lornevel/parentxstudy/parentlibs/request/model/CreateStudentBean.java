/*
 * Holds an int code, an info string, a phone string and a long userId. There is no logic, so each
 * field keeps its default of 0 or null until its setter runs.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

public class CreateStudentBean {

    private int code;
    private String info;
    private String phone;
    private long userId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
