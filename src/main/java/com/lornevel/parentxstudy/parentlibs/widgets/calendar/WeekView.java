/*
 * A horizontal LinearLayout that holds one calendar row; both constructors end in the two-argument
 * one, so the orientation is always set.
 */
package com.lornevel.parentxstudy.parentlibs.widgets.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * One row of the calendar: seven day cells side by side (layout_week).
 */
public class WeekView extends LinearLayout {

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
