/*
 * Stateless helpers that read an activity's window, the display metrics or the package manager.
 * Keyboard show and hide go through InputMethodManager, while keyboard detection compares the
 * visible window frame with the root view. The version values all come from one package lookup on
 * BaseApp's instance, so they need no context passed in.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.lornevel.parentxstudy.parentlibs.base.BaseApp;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Keyboard, screen and app-version helpers.
 */
public class KeyboardUtils {

    /**
     * Hides the soft keyboard for whatever view of the activity holds focus.
     */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With nothing focused, the decor view's token is used; it belongs to the same window.
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * Focuses the view and opens the soft keyboard on it.
     */
    public static void showKeyboard(Activity activity, View view) {
        // Made focusable in touch mode first, because requestFocus does nothing for a view that
        // cannot take focus.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * True when the visible part of the window is a quarter or more shorter than its root view,
     * which is the space the soft keyboard takes.
     */
    public static boolean isKeyboardShown(Activity activity) {
        View root = activity.getWindow().getDecorView().getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // For example, a 2000 px root whose visible bottom is at 1300 hides 700 px, more than 500,
        // so the keyboard counts as shown; at 1700 it hides 300 and does not.
        int hidden = root.getHeight() - visible.bottom;
        return root.getHeight() > 0 && hidden > root.getHeight() / 4;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * width / height, two decimals.
     */
    public static BigDecimal getRatio(int width, int height) {
        // A height of 0 throws ArithmeticException; for example 1920 by 1080 gives 1.78.
        return new BigDecimal(width).divide(new BigDecimal(height), 2, RoundingMode.HALF_UP);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Suffix for keys kept per app version (the guide is shown again after an update).
     */
    public static String getKeySuffix() {
        // Changes with every new version code, so a key built with it is fresh after each update;
        // it is "0" when the lookup fails.
        return String.valueOf(getVersionCode());
    }

    public static boolean isWeChatInstalled(Context context) {
        try {
            // Only the lookup by package name is used; NameNotFoundException is the sole sign that
            // WeChat is absent.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * For screens drawn under a translucent status bar: moves the toolbar's content below the
     * status bar by growing its top padding and height by the status bar height.
     */
    public static void setupToolbar(Activity activity, Toolbar toolbar) {
        // Nothing happens below KitKat or without a toolbar; each call adds the status-bar height
        // again, so two calls on one toolbar shift it twice.
        if (toolbar == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        int statusBarHeight = 0;
        // If the system dimen status_bar_height is not found, the height stays 0 and the toolbar
        // is in effect unchanged.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resId);
        }
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        // Height grows only when fixed and positive; wrap_content and match_parent are negative
        // constants, so they are left alone and only the padding is added.
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            toolbar.setLayoutParams(params);
        }
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + statusBarHeight,
                toolbar.getPaddingRight(), toolbar.getPaddingBottom());
    }

    private static PackageInfo getPackageInfo() {
        Context context = BaseApp.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
