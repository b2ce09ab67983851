/*
 * Shows an alert dialog built from alert_dialog_layout with optional title, message, bottom
 * message, header image, edit field and up to two buttons. initView looks up every view and wires
 * the button and long-click listeners; the public setters then show, hide or fill those views, so
 * they must run after initView. Builder gathers settings and, in build, creates the dialog and
 * applies them through the same setters, ending with the alignment rule, edit field visibility and
 * cancel flags. Button taps are routed by view id to the left or right listener, which receives
 * the dialog itself.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;

/**
 * 自定义Dialog
 */

public class CustomDialog extends BaseDialog implements View.OnClickListener {
    private TextView titleView;
    private TextView messageView;
    private Button leftButton;
    private Button rightButton;
    private ImageView headerImage;
    private LinearLayout dialogLayout;
    private View buttonMargin;
    private LinearLayout backgroundLayout;
    private TextView bottomMessageView;
    private OnLeftClickListener leftClickListener;
    private OnRightClickListener rightClickListener;
    private OnDialogLongClickListener longClickListener;
    private EditText editText;
    private boolean messageCentered;

    public CustomDialog(Context context) {
        // Uses the white-background dialog style when no theme is given.
        this(context, R.style.CustomDialogWhiteBg);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutRes() {
        // Layout resource supplied to the base dialog; initView expects each id it looks up to be
        // in it.
        return R.layout.alert_dialog_layout;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            if (leftClickListener != null) {
                leftClickListener.onLeftClick(this, v);
            }
        } else if (v.getId() == R.id.btn_right) {
            if (rightClickListener != null) {
                rightClickListener.onRightClick(this, v);
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        titleView =  findViewById(R.id.tt_alert_title);
        messageView =  findViewById(R.id.tt_messageView);
        messageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true, consuming the long press, only when a listener is set; otherwise
                // the event falls through to default handling.
                if (longClickListener != null) {
                    longClickListener.onDialogLongClick(CustomDialog.this, v);
                    return true;
                }
                return false;
            }
        });
        leftButton =  findViewById(R.id.btn_left);
        leftButton.setOnClickListener(this);
        rightButton =  findViewById(R.id.btn_right);
        rightButton.setOnClickListener(this);
        headerImage =  findViewById(R.id.header_imageView);
        dialogLayout =  findViewById(R.id.alert_dialog_layout);
        buttonMargin = findViewById(R.id.btn_margin);
        backgroundLayout =  findViewById(R.id.dialog_bg_layout);
        bottomMessageView = findViewById(R.id.tv_msg_bottom);
        editText = findViewById(R.id.editview);
    }

    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    public void setMessageCentered(boolean messageCentered) {
        // For false the alignment waits for the next layout, when the line count is known: one
        // line is centered and wrapped text is left-aligned. The listener removes itself first so
        // it runs once, and requestLayout applies the new gravity.
        if (messageCentered) {
            messageView.setGravity(Gravity.CENTER);
        } else {
            messageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    messageView.removeOnLayoutChangeListener(this);
                    if (messageView.getLineCount() > 1) {
                        messageView.setGravity(Gravity.LEFT);
                    } else {
                        messageView.setGravity(Gravity.CENTER);
                    }
                    messageView.requestLayout();
                }
            });
        }
        this.messageCentered = messageCentered;
    }

    public void setEditVisible(boolean isShow) {
        if (isShow) {
            editText.setVisibility(View.VISIBLE);
        } else {
            editText.setVisibility(View.GONE);
        }
    }

    public void setMessage(String message) {
        // Only null hides the message; an empty string still shows an empty view, unlike setTitle,
        // which hides on empty too.
        if (message == null) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
            if (messageCentered) {
                return;
            }

        }
    }

    public void setBottomMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            bottomMessageView.setVisibility(View.GONE);
        } else {
            bottomMessageView.setVisibility(View.VISIBLE);
            bottomMessageView.setText(message);
        }
    }

    public void setLeftButtonText(String text) {
        // Hiding either button also hides the margin between them; a later non-empty call sets
        // text but leaves a hidden button hidden.
        if (TextUtils.isEmpty(text)) {
            leftButton.setVisibility(View.GONE);
            buttonMargin.setVisibility(View.GONE);
        } else {
            leftButton.setText(text);
        }
    }

    public void setRightButtonText(String text) {
        if (TextUtils.isEmpty(text)) {
            rightButton.setVisibility(View.GONE);
            buttonMargin.setVisibility(View.GONE);
        } else {
            rightButton.setText(text);
        }
    }

    public void setHeaderImage(int headerImgRes, int messageColor) {
        // Zero or a negative id means no header: the image is hidden and the plain dialog
        // background is used. With a header, messageColor is applied to the message text; without
        // one it is ignored, so the Builder's color only matters when a header image is set.
        if (headerImgRes <= 0) {
            headerImage.setVisibility(View.GONE);
            backgroundLayout.setBackgroundResource(R.drawable.dialog_bg);
        } else {
            headerImage.setImageResource(headerImgRes);
            messageView.setTextColor(messageColor);
        }
    }

    public void setLeftClickListener(OnLeftClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setRightClickListener(OnRightClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    public interface OnLeftClickListener {
        void onLeftClick(Dialog dialog, View view);
    }

    public interface OnRightClickListener {
        void onRightClick(Dialog dialog, View view);
    }

    public interface OnDialogLongClickListener {
        void onDialogLongClick(Dialog dialog, View view);
    }

    /**
     * Fields default to null strings, no header, non-cancelable, line-count alignment and a hidden
     * edit field, so any title or button left unset is hidden by build.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String bottomMessage;
        private String leftButtonText;
        private String rightButtonText;
        private int headerImageRes;
        private int messageColor;
        private boolean cancelable = false;
        private boolean centerMessage = false;
        private boolean editVisible = false;
        private OnLeftClickListener leftClickListener;
        private OnRightClickListener rightClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setLeftButtonText(String leftButtonText) {
            this.leftButtonText = leftButtonText;
            return this;
        }

        public Builder setRightButtonText(String rightButtonText) {
            this.rightButtonText = rightButtonText;
            return this;
        }

        public Builder setHeaderImage(int headerImageRes) {
            this.headerImageRes = headerImageRes;
            return this;
        }

        public Builder setMessageColor(int headerImageRes) {
            this.messageColor = headerImageRes;
            return this;
        }

        public Builder setEditVisible(boolean isShow) {
            this.editVisible = isShow;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Without this call, build leaves alignment to the one-line or multi-line rule in
         * setMessageCentered.
         */
        public Builder setCenterMessage() {
            this.centerMessage = true;
            return this;
        }

        public Builder setRightClickListener(OnRightClickListener rightClickListener) {
            this.rightClickListener = rightClickListener;
            return this;
        }

        public Builder setLeftClickListener(OnLeftClickListener leftClickListener) {
            this.leftClickListener = leftClickListener;
            return this;
        }

        public CustomDialog build() {
            // Each setter below touches the views, so this relies on the views being ready once
            // the constructor returns.
            CustomDialog alertDialog = new CustomDialog(context);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setBottomMessage(bottomMessage);
            alertDialog.setLeftButtonText(leftButtonText);
            alertDialog.setRightButtonText(rightButtonText);
            alertDialog.setHeaderImage(headerImageRes, messageColor);

            alertDialog.setLeftClickListener(leftClickListener);
            alertDialog.setRightClickListener(rightClickListener);

            // Runs after setMessage, so the layout listener sees the final text when it counts
            // lines.
            alertDialog.setMessageCentered(centerMessage);
            alertDialog.setEditVisible(editVisible);
            alertDialog.setCancelable(cancelable);
            // Touches outside never cancel the dialog, whatever setCancelable was given; back-key
            // cancel follows the cancelable flag.
            alertDialog.setCanceledOnTouchOutside(false);

            return alertDialog;
        }
    }
}
