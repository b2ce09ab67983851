/*
 * Final step of the password change. It receives the verified SMS code from
 * ModifyPasswordActivity2 and collects the new password. The watcher enables confirm only for 8 to
 * 20 characters and shows the clear icon for any input. Confirm checks the trimmed text with
 * PhoneUtils.isValidPassword, encodes it with EncodeUtils.encode, and sends it with the code for
 * the first child's userId through modifyStudentPassword. Success closes the screen, and failure
 * shows the server message.
 */
package com.lornevel.parentxstudy.parentlibs.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.EncodeUtils;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.utils.PhoneUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

public class SettingNewPwdActivity extends ParentActivity {

    private EditText passwordEdit;
    private Button confirmButton;
    private ImageView clearImage;

    /**
     * The verified code from the intent. It is null if the extra is missing and is sent unchanged
     * with the new password.
     */
    private String verifyCode;

    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The check is 8 to 20 inclusive: 7 characters disables, 8 and 20 enable, and 21
            // disables. It counts raw length, before trimming.
            if (editable.length() > 7 && editable.length() < 21) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
            // The clear icon is visible only while there is text to clear.
            if (editable.length() > 0) {
                clearImage.setVisibility(View.VISIBLE);
            } else {
                clearImage.setVisibility(View.GONE);
            }
        }
    };

    public static void start(Context context, String verifyCode) {
        Intent intent = new Intent(context, SettingNewPwdActivity.class);
        intent.putExtra("verifyCode", verifyCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_newpwd);
        verifyCode = getIntent().getStringExtra("verifyCode");
        initHeader("设置新密码");
        initViews();
        setListeners();
    }

    private void initViews() {
        passwordEdit = (EditText) findViewById(R.id.edit_modify_pwd);
        confirmButton = (Button) findViewById(R.id.btn_modify_pwd);
        clearImage = (ImageView) findViewById(R.id.img_set_pwd_clear);
        passwordEdit.addTextChangedListener(passwordWatcher);
    }

    private void setListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PhoneUtils.isValidPassword(passwordEdit.getText().toString().trim())) {
                    showProgressBar();
                    // Uses the first entry of children, so the cached user info must hold at least
                    // one child here. The password is trimmed and then encoded before it is sent.
                    getApiHelper().modifyStudentPassword(String.valueOf(UserInfo.getInstance().getUserInfo().children.get(0).userId), EncodeUtils.encode(passwordEdit.getText().toString().trim()), verifyCode, new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            showToast("密码修改成功");
                            hideProgressBar();
                            finish();
                        }

                        @Override
                        public void onFailure(String msg) {
                            hideProgressBar();
                            showToast(msg);
                        }
                    });
                } else {
                    // Shown when the trimmed text fails isValidPassword, even though the button
                    // was enabled by length alone.
                    showToast("请输入8-20位密码，包含数字、字母和特殊字符");
                }

            }
        });



        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text runs the watcher, which disables confirm and hides this icon.
                passwordEdit.setText("");
            }
        });
    }
}
