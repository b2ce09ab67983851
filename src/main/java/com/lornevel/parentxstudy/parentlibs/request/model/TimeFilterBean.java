/*
 * One filter option: an int code, its name and an int status, in public fields.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

public class TimeFilterBean {

    public int code;
    public String name;
    public int status;
}
