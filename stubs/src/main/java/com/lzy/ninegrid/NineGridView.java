// Stand-in for NineGridView (com.lzy.ninegrid.NineGridView): shows up to nine pictures, one large or three to a
// row, each loaded through the app's ImageLoader; a tap goes to the adapter.
package com.lzy.ninegrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class NineGridView extends ViewGroup {
    /** How the app loads pictures (set once, in the Application). */
    public interface ImageLoader {
        void onDisplayImage(Context context, ImageView imageView, String url);

        Bitmap getCacheImage(String url);

        /** The user asked to keep the picture at url. */
        void onSaveImage(String url);
    }

    private static final int MAX_COUNT = 9;
    private static ImageLoader imageLoader;

    private final int spacing;
    private NineGridViewAdapter adapter;
    private int columns = 3;

    /**
     * This stub reads no XML attributes and fixes the spacing at 3dp. NineGridView takes its grid
     * spacing, single-image size and ratio, maximum count and mode from its ngv_ attributes.
     */
    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    }

    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setAdapter(NineGridViewAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        final List<ImageInfo> images = adapter.getImageInfo();
        int count = images == null ? 0 : Math.min(images.size(), MAX_COUNT);
        columns = count == 1 ? 1 : count == 4 || count == 2 ? 2 : 3;
        for (int i = 0; i < count; i++) {
            final int index = i;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NineGridView.this.adapter.onImageItemClick(getContext(), NineGridView.this, index, images);
                }
            });
            addView(image);
            if (imageLoader != null) {
                imageLoader.onDisplayImage(getContext(), image, images.get(i).getThumbnailUrl());
            }
        }
        setVisibility(count == 0 ? GONE : VISIBLE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int inner = width - getPaddingLeft() - getPaddingRight();
        int cell = columns == 1 ? inner * 2 / 3 : (inner - spacing * 2) / 3;
        int rows = (getChildCount() + columns - 1) / columns;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * spacing + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int size = child.getMeasuredWidth();
            int left = getPaddingLeft() + (i % columns) * (size + spacing);
            int top = getPaddingTop() + (i / columns) * (size + spacing);
            child.layout(left, top, left + size, top + size);
        }
    }
}
