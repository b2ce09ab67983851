// Stand-in for SmartRefreshLayout 1.1 (shared part of ClassicsHeader/ClassicsFooter): a spinner beside a line of text telling the state.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class ClassicsView extends LinearLayout {
    protected final ProgressBar progress;
    protected final TextView title;
    protected int finishDuration = 500;

    protected ClassicsView(Context context, String idleText) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(View.GONE);
        addView(progress);
        title = new TextView(context);
        title.setPadding(pad / 2, 0, 0, 0);
        title.setText(idleText);
        addView(title);
    }

    public View getView() {
        return this;
    }

    /** Shows the spinner with the given text, or hides it. */
    protected void show(String text, boolean busy) {
        title.setText(text);
        progress.setVisibility(busy ? View.VISIBLE : View.GONE);
    }
}
