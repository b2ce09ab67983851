/*
 * Holds a picture URL and a link URL as a plain bean; the accessors read and write the two strings
 * with no checks.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

public class ActiveBean {

    private String picUrl;
    private String linkUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
