/*
 * Holds the launch ad's data: an id, a display time, a link and its images; it is Serializable
 * together with its nested ImageBean, so the whole bean can be written as one object.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;
import java.util.List;

public class ADBean implements Serializable {

    private long adId;
    private int duration; // seconds
    private String linkUrl;
    /**
     * LauncherActivity treats a null or empty list as no ad.
     */
    private List<ImageBean> imageList;

    public long getAdId() {
        return adId;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public List<ImageBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageBean> imageList) {
        this.imageList = imageList;
    }

    /**
     * Serializable as well, or writing an ADBean that has images would fail.
     */
    public static class ImageBean implements Serializable {

        private int type;
        private String image;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
