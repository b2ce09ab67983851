/*
 * Public-field holder for update-check data, with no logic or defaults of its own.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

public class UpdateInfoBean {

    public int     update;
    public String  androidMd5;
    public String  updateLog;
    public int     mode;
    public String  updateUrl;
    public String  versionName;
}
