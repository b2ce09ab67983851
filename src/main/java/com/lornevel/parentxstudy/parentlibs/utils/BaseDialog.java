/*
 * Because initView runs inside BaseDialog's constructor, a subclass's own field initializers have
 * not run yet when it is called, so initView must not rely on them.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog that shows the layout of getLayoutRes and runs initView while it is constructed, so a
 * subclass's views can be set up right after new.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        setContentView(getLayoutRes());
        initView();
    }

    public abstract int getLayoutRes();

    protected void initView() {
    }
}
