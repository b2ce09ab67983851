/*
 * Carries one public status field; if never set, status stays 0.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

public class ActiveSwitchBean {
    /** 1: the activity (invite) entries are on. */
    public int status;
}
