/*
 * Makes the grid measure itself to the full height of its rows rather than to the height its
 * parent offers.
 */
package com.lornevel.parentxstudy.parentlibs.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FixedGridView extends GridView {
    public FixedGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FixedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec lets GridView add up its rows. The size 536870911 fits the 30 bits a
        // MeasureSpec keeps for size, which Integer.MAX_VALUE itself would overflow.
        super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST));
    }
}
