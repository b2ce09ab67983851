/*
 * A name paired with a picture URL string, both null until set. Nothing here checks that picUrl is
 * a well-formed URL.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

public class ScholarshipRuleBean {

    private String name;
    private String picUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
