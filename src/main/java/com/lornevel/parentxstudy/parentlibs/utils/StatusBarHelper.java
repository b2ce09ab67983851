/*
 * Lets an activity's content extend under the status bar and, when asked, pushes one view down so
 * the bar does not cover it. What happens depends on the API level. Below KitKat nothing changes.
 * On KitKat the window's translucent-status flag is used. From Lollipop the bar gets an explicit
 * black tint and the content is laid out full screen. getStatusBarHeight supplies the offset for
 * the pushed view.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar over the content.
 */
public class StatusBarHelper {

    /**
     * Lets the content draw under the status bar, which is tinted black at the given alpha
     * (0 to 255). A view given as needOffsetView is moved down by the status bar height, so it
     * stays below the bar.
     */
    public static void setTranslucent(Activity activity, int alpha, View needOffsetView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        // From Lollipop the translucent flag is cleared so the window draws the bar background
        // itself, which lets the given alpha apply. The layout flags let the content start at the
        // top edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (needOffsetView != null && needOffsetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            // The height is added to the existing margin rather than replacing it, so calling this
            // twice on the same view shifts it by two bar heights.
            params.topMargin += getStatusBarHeight(activity);
            needOffsetView.setLayoutParams(params);
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Reads the platform's status_bar_height dimension. If that resource is not found the
        // offset is 0 and the view does not move.
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
