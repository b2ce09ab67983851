/*
 * Collects free-text feedback of up to 300 characters and sends it along with the user's phone
 * when one is known. The header send button starts disabled and is enabled only while the field
 * has text. submitFeedback posts the text and closes the screen on success.
 */
package com.lornevel.parentxstudy.parentlibs.ui.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;

public class FeedbackActivity extends ParentActivity {
    EditText feedbackEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initHeader("意见反馈");
        setRightButton("发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
        // Stays disabled until afterTextChanged sees text.
        setRightClickable(false);
        feedbackEdit = (EditText) findViewById(R.id.et_feedback);

        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text longer than 300 characters is cut to its first 300. For example, pasting 20
                // characters into 295 gives 315, so the field is reset to 300 and the cursor, at
                // 315, is clamped to 300. The setText call fires this watcher again, but the
                // length is then 300, so nothing is cut a second time.
                Editable editable = feedbackEdit.getText();
                int len = editable.length();
                if (len > 300) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, 300);
                    feedbackEdit.setText(newStr);
                    editable = feedbackEdit.getText();

                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                    ToastUtils.showToast("反馈内容最多为300字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, including a field cleared after typing, disables sending.
                if (TextUtils.isEmpty(s)) {
                    setRightClickable(false);
                } else {
                    setRightClickable(true);
                }
            }
        });
    }

    private void submitFeedback() {
        showProgressBar();
        // Sends the text with the fixed value 6 and the current user's phone, or null when no user
        // info is loaded. On success the screen closes; on failure it stays open and shows the
        // message.
        getApiHelper().sendFeedback(feedbackEdit.getText().toString(), 6,
                UserInfo.getInstance() != null && UserInfo.getInstance().getUserInfo() != null ? UserInfo.getInstance().getUserInfo().phone : null, new HttpCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        handleSubmitSuccess((String) obj);
                    }

                    public void handleSubmitSuccess(String data) {
                        hideProgressBar();

                        showToast("提交成功");
                        finish();
                    }

                    @Override
                    public void onFailure(String message) {
                        hideProgressBar();
                        showToast(message);
                    }
                });
    }
}
