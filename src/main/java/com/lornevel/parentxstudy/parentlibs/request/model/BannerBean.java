/*
 * Describes one banner entry: a long id, a picture URL, a link URL, an mpUrl string, and a share
 * picture and share text. The accessors only store and return values, so no field is checked and
 * each string stays null until set.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;

/**
 * Serializable with no explicit serialVersionUID, so Java derives one from the class shape, and
 * adding or removing fields changes it.
 */
public class BannerBean implements Serializable {

    private long id;
    private String picUrl;
    private String linkUrl;
    private String mpUrl;
    private String sharePic;
    private String shareInfo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public String getMpUrl() {
        return mpUrl;
    }

    public void setMpUrl(String mpUrl) {
        this.mpUrl = mpUrl;
    }

    public String getSharePic() {
        return sharePic;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public String getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(String shareInfo) {
        this.shareInfo = shareInfo;
    }
}
