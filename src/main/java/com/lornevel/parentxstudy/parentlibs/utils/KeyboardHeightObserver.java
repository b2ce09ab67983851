/*
 * Watches the window's visible height on each global layout pass of the decor view. It reports the
 * keyboard as shown or hidden when that height drops or rises by more than 200 pixels.
 * previousHeight holds the baseline between passes, and attach is the only way to set the
 * listener.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightObserver {
    private View decorView;
    int previousHeight;
    private KeyboardHeightListener listener;

    public KeyboardHeightObserver(Activity activity) {
        // window的顶层view
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //decorView是window中的最顶层view，可以从window中通过getDecorView获取到decorView。
                //通过decorView获取到程序显示的区域，包括标题栏，但不包括状态栏。
                decorView.getWindowVisibleDisplayFrame(r);
                int height = r.height();
                System.out.println(""+height);
                // Zero means there is no baseline yet, so the first layout records the height and
                // reports nothing.
                if (previousHeight == 0) {
                    //第一次，将高度赋值给previousHeight
                    previousHeight = height;
                } else {
                    if (previousHeight == height) {
                        return;
                    }
                    // The 200 is raw pixels. Changes of 200 or less return without updating
                    // previousHeight, so later heights are still measured against the old
                    // baseline. For example, 1920 then 1100 reports shown with 820.
                    if (previousHeight - height > 200) {
                        //previousHeight是变化前的高度，height是变化后的高度，两者之差即键盘高度
                        if (listener != null) {
                            listener.onKeyboardShown(previousHeight - height);
                        }
                        previousHeight = height;
                        return;
                    }
                    if (height - previousHeight > 200) {
                        if (listener != null) {
                            listener.onKeyboardHidden(height - previousHeight);
                        }
                        previousHeight = height;
                        return;
                    }
                }
            }
        });
    }

    private void setListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    /**
     * The layout listener registered in the constructor holds a reference to the observer, which
     * keeps it alive after this call returns.
     */
    public static void attach(Activity activity, KeyboardHeightListener listener) {
        new KeyboardHeightObserver(activity).setListener(listener);
    }


    public static interface KeyboardHeightListener {
        void onKeyboardShown(int height);
        void onKeyboardHidden(int height);
    }
}
