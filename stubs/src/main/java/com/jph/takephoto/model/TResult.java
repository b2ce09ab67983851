// Stand-in for TakePhoto 4 (com.jph.takephoto.model.TResult): what a pick gave.
package com.jph.takephoto.model;

public class TResult {
    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
