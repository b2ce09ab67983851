/*
 * Decides whether the soft keyboard is open by comparing the root view's height with the window's
 * visible frame after every layout pass. It tells each registered listener once per open or close
 * transition. The keyboardOpen flag carries state between passes, so repeated layouts in the same
 * state notify nobody.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardObserver implements ViewTreeObserver.OnGlobalLayoutListener {
    private final List<SoftKeyboardListener> listeners;
    private final View rootView;
    private boolean keyboardOpen;
    private Context mContext;
    private int keyboardHeight;

    private SoftKeyboardObserver(View rootView, boolean keyboardOpen) {
        listeners = new LinkedList();
        this.rootView = rootView;
        this.keyboardOpen = keyboardOpen;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public SoftKeyboardObserver(View rootView, Context context) {
        listeners = new LinkedList();
        this.rootView = rootView;
        this.keyboardOpen = false;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mContext = context;
    }



    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // heightDiff counts every pixel of the root view outside the visible frame, so it can
        // include system bars as well as the keyboard.
        int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
        // The 200dp threshold is converted on each call. At density 3 it is 600px, so a root of
        // 2340 with a visible height of 1400 gives 940 and opens. A difference exactly equal to
        // the threshold changes nothing.
        if (!keyboardOpen && heightDiff > dpToPx(mContext, 200.0F)) {
            keyboardOpen = true;
            notifyOpened(heightDiff);
        } else if (keyboardOpen && heightDiff < dpToPx(mContext, 200.0F)) {
            keyboardOpen = false;
            notifyClosed();
        }
    }

    public void addListener(SoftKeyboardListener listener) {
        listeners.add(listener);
    }

    private void notifyOpened(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;

        // Null entries are skipped, and a listener added twice is notified twice.
        for (SoftKeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeight);
            }
        }

    }

    private void notifyClosed() {
        for (SoftKeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    private static float dpToPx(Context context, float valueInDp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, context.getResources().getDisplayMetrics());
    }

    public interface SoftKeyboardListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }
}
