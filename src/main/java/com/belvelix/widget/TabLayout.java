/*
 * Lays out its children in one row, left to right, with horizontalSpace pixels between them.
 * setData adds one TextView per title. onMeasure caps each child by the parent's width, and by the
 * parent's height less indicatorHeight and the vertical padding. It then sums the child widths for
 * its own width and takes the parent's height as its own.
 */
package com.belvelix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TabLayout extends ViewGroup {

    private int indicatorHeight = 4;
    private int horizontalSpace = 10;

    public TabLayout(Context context,AttributeSet attrs) {
        this(context,attrs,0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMeasureSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMeasureSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int parentViewWidthMeasureSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int parentViewHeightMeasureSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = 0;
        int subViewCount = getChildCount();
        // With a 48 px parent height, no padding and indicatorHeight 4, each child may be at most
        // 44 px tall.
        measureChildren(
                MeasureSpec.makeMeasureSpec(parentViewWidthMeasureSpecSize,MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(parentViewHeightMeasureSpecSize-indicatorHeight-getPaddingTop()-getPaddingBottom(),MeasureSpec.AT_MOST));
        width += getPaddingLeft()+getPaddingRight();
        for (int i = 0; i < subViewCount; i++) {
            View view = getChildAt(i);
            int childWidth = view.getMeasuredWidth();
            // onLayout leaves horizontalSpace between neighbouring children.
            width += childWidth + (i > 0 ? horizontalSpace : 0);
        }
        // The width fits the children unless the parent fixes or caps it; the height is the
        // parent's.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),parentViewHeightMeasureSpecSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int subViewCount = getChildCount();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        for (int i = 0; i < subViewCount; i++) {
            View child = getChildAt(i);
            child.layout(paddingLeft,
                    paddingTop,
                    paddingLeft + child.getMeasuredWidth(),
                    paddingTop + child.getMeasuredHeight());
            // This is the same step onMeasure adds, so the row ends at the measured content width.
            paddingLeft += child.getMeasuredWidth() + horizontalSpace;
        }
    }

    private void init(Context context) {

    }

    /**
     * Appends one TextView per title without removing existing children, so a second call
     * lengthens the row. addView gives each TextView ViewGroup's default layout params, which are
     * wrap_content.
     */
    public void setData(String[] titles) {
        for (String title : titles) {
            TextView textView = new TextView(getContext());
            textView.setText(title);
            addView(textView);
        }
    }
}
