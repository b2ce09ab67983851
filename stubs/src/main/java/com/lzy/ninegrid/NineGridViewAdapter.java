// Stand-in for NineGridView (com.lzy.ninegrid.NineGridViewAdapter): the pictures a NineGridView shows and what a tap does.
package com.lzy.ninegrid;

import android.content.Context;

import java.util.List;

public abstract class NineGridViewAdapter {
    private final List<ImageInfo> imageInfo;

    public NineGridViewAdapter(List<ImageInfo> imageInfo) {
        this.imageInfo = imageInfo;
    }

    public List<ImageInfo> getImageInfo() {
        return imageInfo;
    }

    protected abstract void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo);
}
