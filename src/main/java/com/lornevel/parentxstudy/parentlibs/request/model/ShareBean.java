/*
 * What to share: a title, a content text, the link to open and a picture URL. All are strings and
 * null until set, so anything that builds the share must handle missing values.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

public class ShareBean {

    private String title;
    private String content;
    /**
     * The page the share points to.
     */
    private String shareUrl;
    /**
     * The image shown with the share, given as a URL string.
     */
    private String sharePicUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getSharePicUrl() {
        return sharePicUrl;
    }

    public void setSharePicUrl(String sharePicUrl) {
        this.sharePicUrl = sharePicUrl;
    }
}
