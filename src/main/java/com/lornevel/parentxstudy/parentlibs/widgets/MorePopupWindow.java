/*
 * A popup menu built from layout_more_popup whose two entries forward taps to one
 * OnMenuClickListener. The constructor inflates the content, makes the window focusable and lets a
 * touch outside it count, then wires both clicks. The listener is looked up at click time, so it
 * may be set after construction. makeDropDownMeasureSpec is a separate static helper for measuring
 * popup content before it is shown.
 */
package com.lornevel.parentxstudy.parentlibs.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lornevel.parentxstudy.parentlibs.R;

/**
 * The "more" menu of the moments feed: followed teachers and all messages.
 */
public class MorePopupWindow extends PopupWindow {

    private OnMenuClickListener onMenuClickListener;

    public MorePopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_more_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        // Opaque white behind the menu content.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        getContentView().findViewById(R.id.tv_more_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuClickListener != null) {
                    onMenuClickListener.onFollowClick();
                }
            }
        });
        getContentView().findViewById(R.id.tv_more_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuClickListener != null) {
                    onMenuClickListener.onMessageClick();
                }
            }
        });
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.onMenuClickListener = listener;
    }

    /**
     * Measure spec for a popup size: an exact size, or at most unbounded for WRAP_CONTENT (and
     * MATCH_PARENT).
     */
    public static int makeDropDownMeasureSpec(int measureSpec) {
        int mode;
        // Both negative layout constants become UNSPECIFIED, so the content measures to its own
        // natural size. Any other value is taken as an exact size: 300 becomes EXACTLY 300.
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT || measureSpec == ViewGroup.LayoutParams.MATCH_PARENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode);
    }

    public interface OnMenuClickListener {
        void onFollowClick();

        void onMessageClick();
    }
}
