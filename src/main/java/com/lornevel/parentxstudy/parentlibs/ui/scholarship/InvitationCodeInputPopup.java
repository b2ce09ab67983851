/*
 * Collects an invitation code in a full-screen popup built on the shared scholarship layout and
 * hands it to an InvitationCodeCallback. The constructor inflates the code-entry stub and wires
 * the listeners. Typing, or pasting with a long press, runs afterTextChanged, which enables the
 * confirm button only for six or more characters. Confirming passes the raw text to the callback
 * and does not dismiss, so closing the popup after a successful claim is left to the caller.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;

/**
 * 邀请码输入弹窗
 */
public class InvitationCodeInputPopup extends ScholarshipPopupWindow implements TextWatcher, View.OnClickListener, View.OnLongClickListener{

    private EditText codeEditText;
    private TextView confirmButton;
    private Context mContext;
    /**
     * Receives the entered code; when it is null, pressing confirm does nothing.
     */
    private ScholarshipFlowHelper.InvitationCodeCallback callback;

    public InvitationCodeInputPopup(Context context, ScholarshipFlowHelper.InvitationCodeCallback codeCallback) {
        super(context);
        mContext = context;
        callback = codeCallback;
        // The stub must be inflated before the findViewById calls below, because the button and
        // the edit text live inside it.
        View rootView = obtainStub.inflate();
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        confirmButton = rootView.findViewById(R.id.confirmBtn);
        confirmButton.setOnClickListener(this);
        codeEditText = rootView.findViewById(R.id.edit);
        codeEditText.addTextChangedListener(this);
        titleView.setText("获取乐友奖学金");
        codeEditText.setOnLongClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Counts characters of the whole text, so "12345" keeps the button disabled and "123456"
        // enables it.
        if (TextUtils.isEmpty(codeEditText.getText()) || codeEditText.getText().toString().length() < 6) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.confirmBtn) {
            String inputCode = codeEditText.getText().toString();
            if (callback != null) {
                callback.onCodeEntered(inputCode);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Replaces the field with the first clipboard item's text and moves the cursor to its end;
        // setText fires afterTextChanged, so the button state follows the pasted length.
        ClipboardManager manager = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = manager.getPrimaryClip();
        if (data != null) {
            ClipData.Item item = data.getItemAt(0);
            if (item != null && item.getText() != null) {
                String copyStr = item.getText().toString();
                codeEditText.setText(copyStr);
                codeEditText.setSelection(copyStr.length());
                return true; // 表示处理了这个长按事件
            }
        }
        // With no clip, or no text in its first item, the default long-press handling runs.
        return false; // 没有处理这个长按事件
    }
}
