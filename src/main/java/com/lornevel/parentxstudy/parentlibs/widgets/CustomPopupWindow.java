/*
 * A PopupWindow subclass that adds no behaviour; callers or subclasses set the content, size and
 * dismissal.
 */
package com.lornevel.parentxstudy.parentlibs.widgets;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * Base of the course filter drop-downs (subject, school, time, class type).
 */
public class CustomPopupWindow extends PopupWindow {

    public CustomPopupWindow(Context context) {
        super(context);
    }
}
