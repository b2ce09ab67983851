/*
 * Share details held as six strings. title and content are the text, and url with smallIcon is one
 * link/icon pair. mpUrl with mpSmallIcon forms a second pair beside them. Every field is null
 * until set, and the getters return them unchanged.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

public class ShareInformationBean {

    private String title;
    private String content;
    private String url;
    private String smallIcon;
    /**
     * Used with mpUrl, just as smallIcon goes with url.
     */
    private String mpSmallIcon;
    private String mpUrl;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public String getMpSmallIcon() {
        return mpSmallIcon;
    }

    public void setMpSmallIcon(String mpSmallIcon) {
        this.mpSmallIcon = mpSmallIcon;
    }

    public String getMpUrl() {
        return mpUrl;
    }

    public void setMpUrl(String mpUrl) {
        this.mpUrl = mpUrl;
    }
}
