// Stand-in for NineGridView (com.lzy.ninegrid.ImageInfo): one picture of the grid, a thumbnail and a big image.
package com.lzy.ninegrid;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    private String thumbnailUrl;
    private String bigImageUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    /** The picture's own size; the grid lays its cells out by its own width, so it is not kept. */
    public void setImageViewWidth(int imageViewWidth) {
    }

    /**
     * Also dropped here; NineGridView's ImageInfo stores width and height for its preview.
     */
    public void setImageViewHeight(int imageViewHeight) {
    }
}
