/*
 * Holds one regCode string in a public field. It is null when absent.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

public class RegisterPhoneBean {

    public String regCode;
}
