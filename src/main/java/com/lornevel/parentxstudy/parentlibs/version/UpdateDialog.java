/*
 * A Dialog that inflates its layout in the constructor, so callers can find and fill its views
 * before calling show().
 */
package com.lornevel.parentxstudy.parentlibs.version;

import android.app.Dialog;
import android.content.Context;

/**
 * Version update dialog showing the given layout in the given theme. Its views can be looked up
 * right after construction.
 */
public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context, int theme, int layoutId) {
        super(context, theme);
        setContentView(layoutId);
    }
}
