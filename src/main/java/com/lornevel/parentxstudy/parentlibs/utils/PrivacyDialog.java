/*
 * A dialog whose layout holds cancel, confirm and content text views, all wired by initView to one
 * click handler. That handler forwards each click, with the dialog itself, to the matching
 * optional listener. Builder collects the two button texts and the three listeners and applies
 * them to a new dialog that touches outside cannot cancel.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;

/**
 * The layout comes from getLayoutRes and the views are looked up in initView, both overrides of
 * BaseDialog.
 */
public class PrivacyDialog extends BaseDialog implements View.OnClickListener {

    private TextView cancelView;
    private TextView confirmView;
    private TextView contentView;

    private OnCancelClickListener cancelListener;
    private OnConfirmClickListener confirmListener;
    private OnContentClickListener contentListener;

    public interface OnCancelClickListener{
        void onCancelClick(Dialog dialog, View view);
    }
    public interface OnConfirmClickListener{
        void onConfirmClick(Dialog dialog, View view);
    }
    public interface OnContentClickListener{
        void onContentClick(Dialog dialog, View view);
    }

    public PrivacyDialog(Context context, int theme) {
        super(context, theme);
    }

    public PrivacyDialog(Context context) {
        this(context , R.style.CustomDialogWhiteBg);
    }

    /**
     * cancelView is assigned only in initView, so this method and setConfirmText need initView to
     * have run first.
     */
    public void setCancelText(String text){
        cancelView.setText(text);
    }

    public void setConfirmText(String text){
        confirmView.setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.privacy_dialog_layout;
    }

    /**
     * Clicks are dispatched by view id, and a click with no listener set is ignored. The dialog
     * does not dismiss itself here, so a listener that wants it closed must call dismiss on the
     * dialog it receives.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.cancel){
            if(cancelListener != null){
                cancelListener.onCancelClick(this, v);
            }
        }else if(v.getId() == R.id.confirm){
            if(confirmListener != null){
                confirmListener.onConfirmClick(this, v);
            }
        }else if(v.getId() == R.id.content){
            if(contentListener != null){
                contentListener.onContentClick(this, v);
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();

        cancelView = findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);
        confirmView = findViewById(R.id.confirm);
        confirmView.setOnClickListener(this);
        contentView = findViewById(R.id.content);
        contentView.setOnClickListener(this);
        // The string resource is parsed as HTML, so markup in it is rendered rather than shown as
        // text.
        String text = getContext().getString(R.string.privacydialogtext);
        contentView.setText(Html.fromHtml(text));
    }

    public void setCancelListener(OnCancelClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(OnConfirmClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setContentListener(OnContentClickListener contentListener) {
        this.contentListener = contentListener;
    }

    /**
     * Holds values until build, and each setter returns the builder for chaining.
     */
    public static class Builder{
        private String title;
        private String message;

        private Context context;
        private OnCancelClickListener cancelListener;
        private OnConfirmClickListener confirmListener;
        private OnContentClickListener contentListener;

        public Builder(Context context){
            this.context = context;
        }

        public Builder setTitle(String message){
            this.title = message;
            return this;
        }

        public Builder setMessage(String message){
            this.message = message;
            return this;
        }

        public Builder setConfirmListener(OnConfirmClickListener listener){
            this.confirmListener = listener;
            return this;
        }

        public Builder setCancelListener(OnCancelClickListener listener){
            this.cancelListener = listener;
            return this;
        }

        public Builder setContentListener(OnContentClickListener listener){
            this.contentListener = listener;
            return this;
        }

        /**
         * title becomes the cancel button's text and message becomes the confirm button's text.
         * Listeners left unset stay null, which onClick tolerates.
         */
        public PrivacyDialog build(){
            PrivacyDialog dialog = new PrivacyDialog(context);
            dialog.setCancelText(title);
            dialog.setConfirmText(message);
            dialog.setCancelListener(cancelListener);
            dialog.setConfirmListener(confirmListener);
            dialog.setContentListener(contentListener);

            dialog.setCanceledOnTouchOutside(false);

            return dialog;
        }
    }
}
