package com.lornevel.parentxstudy.parentlibs.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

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
     * @param boldTitle   title drawn bold
     * @param iconRes     icon beside the title, 0 for none
     * @param leftText    left button, none when empty
     * @param leftListener null closes the dialog
     * @param rightText   right button, none when empty
     * @param rightListener null closes the dialog
     * @param cancelable  whether back or a tap outside closes it
     */
    public static Dialog showDialog(Context context, String title, boolean boldTitle, String message, int iconRes,
                                    String leftText, DialogButtonListener leftListener,
                                    String rightText, DialogButtonListener rightListener, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            if (boldTitle) {
                SpannableString bold = new SpannableString(title);
                bold.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setTitle(bold);
            } else {
                builder.setTitle(title);
            }
        }
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        builder.setMessage(message);
        if (!TextUtils.isEmpty(leftText)) {
            builder.setNegativeButton(leftText, null);
        }
        if (!TextUtils.isEmpty(rightText)) {
            builder.setPositiveButton(rightText, null);
        }
        builder.setCancelable(cancelable);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        bindButton(dialog, dialog.getButton(AlertDialog.BUTTON_NEGATIVE), leftListener, Color.parseColor("#666666"));
        bindButton(dialog, dialog.getButton(AlertDialog.BUTTON_POSITIVE), rightListener, Color.parseColor("#FF7400"));
        return dialog;
    }

    /**
     * Plain title, no icon, closed by back or a tap outside.
     */
    public static Dialog showDialog(Context context, String title, String message,
                                    String leftText, DialogButtonListener leftListener,
                                    String rightText, DialogButtonListener rightListener) {
        return showDialog(context, title, false, message, 0, leftText, leftListener, rightText, rightListener, true);
    }

    /**
     * A single "删除" choice; tapping it closes the dialog and passes the tapped view on.
     */
    public static Dialog showDeleteCommentDialog(Context context, final View.OnClickListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        TextView deleteView = new TextView(context);
        deleteView.setText("删除");
        deleteView.setTextColor(Color.parseColor("#FF0000"));
        deleteView.setTextSize(16);
        deleteView.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        deleteView.setPadding(padding, padding, padding, padding);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    private static void bindButton(final Dialog dialog, Button button, final DialogButtonListener listener, int color) {
        if (button == null) {
            return;
        }
        button.setTextColor(color);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(dialog);
                } else {
                    dialog.dismiss();
                }
            }
        });
    }
}
