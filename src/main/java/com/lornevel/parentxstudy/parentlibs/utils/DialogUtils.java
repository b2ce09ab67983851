/*
 * Every showDialog overload ends in the ten-argument one, which fills a CustomDialog and shows it.
 * The shorter overloads fix a plain title and no icon, and the seven-argument one also makes the
 * dialog cancelable. Button taps go through press, which hands the dialog to the caller's listener
 * or closes it when there is none. The delete dialog and the window helper stand apart from that
 * path.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;

/**
 * The app's prompt dialogs: a title, a message and one or two buttons.
 */
public class DialogUtils {

    /**
     * Told which dialog a button was pressed in; the listener decides whether it closes.
     */
    public interface DialogButtonListener {
        void onClick(Dialog dialog);
    }

    /**
     * Shown with the prompt layout of {@link CustomDialog}.
     *
     * @param boldTitle   title drawn bold
     * @param iconRes     picture above the title, 0 for none
     * @param leftText    left button: null for none, empty for the layout's own text
     * @param leftListener null closes the dialog
     * @param rightText   right button: null for none, empty for the layout's own text
     * @param rightListener null closes the dialog
     * @param cancelable  whether back or a tap outside closes it
     */
    public static Dialog showDialog(Context context, String title, boolean boldTitle, String message, int iconRes,
                                    String leftText, final DialogButtonListener leftListener,
                                    String rightText, final DialogButtonListener rightListener, boolean cancelable) {
        // The next line needs the dialog to already hold a TextView with id tt_alert_title after
        // construction, or the cast or call throws.
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitle(title);
        ((TextView) dialog.findViewById(R.id.tt_alert_title)).setTypeface(boldTitle ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        dialog.setMessage(message);
        // Alignment, bottom text and icon color are fixed for every prompt and cannot be changed
        // through these methods.
        dialog.setMessageCentered(false);
        dialog.setBottomMessage(null);
        dialog.setHeaderImage(iconRes, Color.parseColor("#666666"));
        // Only the empty string skips the setter; null and any non-empty text both reach
        // setLeftButtonText, which is how null comes to mean no button.
        if (leftText == null || leftText.length() > 0) {
            dialog.setLeftButtonText(leftText);
        }
        if (rightText == null || rightText.length() > 0) {
            dialog.setRightButtonText(rightText);
        }
        // Both click listeners are always set, even for a hidden button, and wrap the caller's
        // listener so that null becomes a plain dismiss.
        dialog.setLeftClickListener(new CustomDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick(Dialog dialog, View view) {
                press(dialog, leftListener);
            }
        });
        dialog.setRightClickListener(new CustomDialog.OnRightClickListener() {
            @Override
            public void onRightClick(Dialog dialog, View view) {
                press(dialog, rightListener);
            }
        });
        dialog.setCancelable(cancelable);
        // One flag controls both the back key and taps outside; they cannot be set apart here.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }

    /**
     * Plain title, no icon, closed by back or a tap outside.
     */
    public static Dialog showDialog(Context context, String title, String message,
                                    String leftText, DialogButtonListener leftListener,
                                    String rightText, DialogButtonListener rightListener) {
        return showDialog(context, title, message, leftText, leftListener, rightText, rightListener, true);
    }

    /**
     * Plain title, no icon.
     */
    public static Dialog showDialog(Context context, String title, String message,
                                    String leftText, DialogButtonListener leftListener,
                                    String rightText, DialogButtonListener rightListener, boolean cancelable) {
        return showDialog(context, title, false, message, 0, leftText, leftListener, rightText, rightListener, cancelable);
    }

    /**
     * A single "删除" choice; tapping it closes the dialog and passes the tapped view on.
     */
    public static Dialog showDeleteCommentDialog(Context context, final View.OnClickListener listener) {
        // Made with create rather than show, so the custom view can be set before showing.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        TextView deleteView = new TextView(context);
        deleteView.setText("删除");
        deleteView.setTextColor(Color.parseColor("#FF0000"));
        deleteView.setTextSize(16);
        deleteView.setGravity(Gravity.CENTER);
        // 16 dp of padding turned into pixels by screen density; at density 3.0 that is 48 px on
        // each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        deleteView.setPadding(padding, padding, padding, padding);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs; listener must not be null, or the
                // tap throws.
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        dialog.setView(deleteView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    /**
     * For activities shown as a dialog: full width, anchored to the bottom of the screen.
     */
    public static void setupDialogWindow(Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Only width and gravity change; height and the other attributes keep what the window
        // already had.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    /**
     * Given a listener, the dialog stays open unless the listener itself dismisses it.
     */
    private static void press(Dialog dialog, DialogButtonListener listener) {
        if (listener != null) {
            listener.onClick(dialog);
        } else {
            dialog.dismiss();
        }
    }
}
