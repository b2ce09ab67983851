/*
 * Runs the password reset screen, which start opens in one of two modes chosen by the isReset
 * extra. Each mode has its own layout and prefills the ID field from a different source. The user
 * fills in ID, phone, SMS code and a new password. getCode checks the ID and phone, asks the
 * server for a code, then locks the get-code view for 60 seconds, and submitReset posts all four
 * fields and closes the screen on success. One TextWatcher keeps submit enabled only for a
 * complete form and refreshes clear buttons, while onFocusChange hides the button of any field
 * that loses focus.
 */
package com.lornevel.parentxstudy.parentlibs.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

public class ResetPwdActivity extends ParentActivity implements TextWatcher,View.OnClickListener,View.OnFocusChangeListener {
    EditText phoneInput;
    EditText accountInput;
    EditText codeInput;
    EditText passwordInput;
    TextView submitButton;
    TextView getCodeView;
    private CountDownTimer countDownTimer;
    /**
     * Account name passed in through start. It only prefills the ID field; getCode and submitReset
     * read the field itself.
     */
    private String loginName;
    private ImageView phoneClearButton,pwdClearButton, accountClearButton;

    /**
     * The two extras drive onCreate: isReset picks layout, header and prefill source, and
     * loginName is a prefill fallback.
     */
    public static void start(Context context,boolean reset,String loginName) {
        Intent intent = new Intent(context, ResetPwdActivity.class);
        intent.putExtra("isReset",reset);//设置密码
        intent.putExtra("loginName",loginName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginName = getIntent().getStringExtra("loginName");
        boolean isReset = getIntent().getBooleanExtra("isReset",false);
        if (isReset){
            setContentView(R.layout.activity_reset_pwd);
            initHeader("设置密码");
        }else {
            setContentView(R.layout.activity_set_pwd);
            initHeader("");
        }
        accountInput = findViewById(R.id.et_account);
        phoneInput = findViewById(R.id.et_phone);
        if (isReset){
            // In reset mode the ID comes from the stored login number, and focus goes to the phone
            // field.
            accountInput.setText(UserInfo.getInstance().getLoginNo());
            phoneInput.requestFocus();
        }else{
            // A null or empty extra gives an empty field. A saved login account, when present,
            // then overrides it and the cursor moves to its end. For example, extra "A" with saved
            // account "B" leaves "B" in the field.
            accountInput.setText(TextUtils.isEmpty(loginName)?"":loginName);
            if (!TextUtils.isEmpty(UserInfo.getInstance().getLoginAccount())) {
                accountInput.setText(UserInfo.getInstance().getLoginAccount());
                accountInput.setSelection(accountInput.length());
            }
        }


        // Listeners are attached only after the prefill. Otherwise setText above would call
        // afterTextChanged while passwordInput and the clear buttons are still unassigned,
        // throwing a NullPointerException. For the same reason the prefill never runs the form
        // check, so submit is disabled explicitly below.
        accountInput.addTextChangedListener(this);
        phoneInput.addTextChangedListener(this);
        accountInput.setOnFocusChangeListener(this);

        phoneInput.setOnFocusChangeListener(this);

        codeInput = findViewById(R.id.et_code);
        codeInput.addTextChangedListener(this);
        getCodeView = findViewById(R.id.tv_get_code);
        getCodeView.setOnClickListener(this);
        passwordInput = findViewById(R.id.et_password);
        passwordInput.addTextChangedListener(this);
        passwordInput.setOnFocusChangeListener(this);


        submitButton = findViewById(R.id.submitBtn);
        submitButton.setOnClickListener(this);
        // Starts disabled because no text change has run the form check yet.
        submitButton.setEnabled(false);


        accountClearButton = findViewById(R.id.resetIdCloseBtn);
        phoneClearButton = findViewById(R.id.resetPhoneCloseBtn);
        pwdClearButton = findViewById(R.id.resetPwdCloseBtn);
        accountClearButton.setOnClickListener(this);
        phoneClearButton.setOnClickListener(this);
        pwdClearButton.setOnClickListener(this);
    }

    public void getCode(){

        // The local loginName shadows the field, so the ID sent is whatever is in the ID box now.
        // Checks stop at the first failure: an empty ID, then an empty phone after trimming, then
        // a number rejected by ParentUtils.isValidPhone.
        String loginName = accountInput.getText().toString();
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(loginName)) {
            showToast("请输入ID号");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            showToast("手机号码不能为空");
            return;
        }
        if (!ParentUtils.isValidPhone(phone)) {
            showToast("请输入有效的手机号");
            return;
        }
        // Both phone and ID go with the code request. The 60-second lock starts only after a
        // success reply, so a failed send leaves the view clickable.
        getApiHelper().sendResetPwdCode(phone, loginName, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                onCodeSent((String) o);
            }

            public void onCodeSent(String s) {
                startCountDown();
                showToast("验证码发送成功");
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    private void submitReset(){
        // Values are read as typed. This method adds no checks of its own and relies on the submit
        // view being enabled only for a complete form.
        String loginName = accountInput.getText().toString();
        String phone = phoneInput.getText().toString();

        String code = codeInput.getText().toString();
        String password = passwordInput.getText().toString();

        showProgressBar();
        // On success the reply is cast to String but not used further; the screen shows a toast
        // and finishes. The progress bar is hidden on both outcomes.
        getApiHelper().resetPassword(loginName, phone, code, password, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                onCodeSent((String) o);
            }

            public void onCodeSent(String s) {
                hideProgressBar();
                showToast("设置密码成功");
                finish();
            }

            @Override
            public void onFailure(String message) {
                hideProgressBar();
                showToast(message);
            }
        });
    }

    private void startCountDown() {
        // Cancelling first means a repeated successful send restarts the full 60 seconds with a
        // single timer.
        stopCountDown();
        getCodeView.setClickable(false);
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds come from integer division: with 30,999 ms left, the label shows
                // "(30s)重新获取".
                String secondsLeft = millisUntilFinished / 1000 + "s)";
                getCodeView.setText("(" + secondsLeft + "重新获取");
            }

            @Override
            public void onFinish() {
                stopCountDown();
            }
        }.start();
        getCodeView.setTextColor(getResources().getColor(R.color.color_9fa2a7));
    }

    private void stopCountDown() {
        // This is a no-op before the first send. Afterwards the field still holds the last timer,
        // so each call cancels it and resets the view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            getCodeView.setClickable(true);
            getCodeView.setText("重新获取");
            getCodeView.setTextColor(getResources().getColor(R.color.color_ff7400));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateClearButtons();
        // ID, phone and code must all be non-empty and the password at least 6 characters long.
        // For example, a 6-character password with an empty code still keeps submit disabled.
        if (TextUtils.isEmpty(accountInput.getText()) || TextUtils.isEmpty(phoneInput.getText()) || TextUtils.isEmpty(codeInput.getText())|| passwordInput.getText().toString().length() < 6) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        // Each of the three fields shows its clear button on focus only if it has text, and hides
        // it on losing focus. updateClearButtons then keeps the focused field's button in step
        // with typing.
        if (id == R.id.et_phone) {
            if (hasFocus) {
                if (TextUtils.isEmpty(phoneInput.getText())) {
                    phoneClearButton.setVisibility(View.GONE);
                } else {
                    phoneClearButton.setVisibility(View.VISIBLE);
                }
            } else {
                phoneClearButton.setVisibility(View.GONE);
            }
        } else if (id == R.id.et_password) {
            if (hasFocus) {
                if (TextUtils.isEmpty(passwordInput.getText())) {
                    pwdClearButton.setVisibility(View.GONE);
                } else {
                    pwdClearButton.setVisibility(View.VISIBLE);
                }
            } else {
                pwdClearButton.setVisibility(View.GONE);
            }
        } else if (id == R.id.et_account) {
            if (hasFocus) {
                if (TextUtils.isEmpty(accountInput.getText())) {
                    accountClearButton.setVisibility(View.GONE);
                } else {
                    accountClearButton.setVisibility(View.VISIBLE);
                }
            } else {
                accountClearButton.setVisibility(View.GONE);
            }
        }
    }

    private void updateClearButtons() {
        // Only focused fields are touched, so a field whose text changes while unfocused keeps the
        // hidden state set by onFocusChange.
        if (accountInput.hasFocus()) {
            if (TextUtils.isEmpty(accountInput.getText())) {
                accountClearButton.setVisibility(View.GONE);
            } else {
                accountClearButton.setVisibility(View.VISIBLE);
            }
        }
        if (phoneInput.hasFocus()) {
            if (TextUtils.isEmpty(phoneInput.getText())) {
                phoneClearButton.setVisibility(View.GONE);
            } else {
                phoneClearButton.setVisibility(View.VISIBLE);
            }
        }
        if (passwordInput.hasFocus()) {
            if (TextUtils.isEmpty(passwordInput.getText())) {
                pwdClearButton.setVisibility(View.GONE);
            } else {
                pwdClearButton.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.resetIdCloseBtn) {
            // Clearing a non-empty field fires afterTextChanged, which hides that field's button
            // and disables submit because the form is now incomplete.
            if (!TextUtils.isEmpty(accountInput.getText().toString())) {
                accountInput.setText("");
            }
        } else if (id == R.id.resetPhoneCloseBtn) {
            if (!TextUtils.isEmpty(phoneInput.getText().toString())) {
                phoneInput.setText("");
            }
        } else if (id == R.id.resetPwdCloseBtn) {
            if (!TextUtils.isEmpty(passwordInput.getText().toString())) {
                passwordInput.setText("");
            }
        } else if (id == R.id.tv_get_code) {
            getCode();
        } else if (id == R.id.submitBtn) {
            submitReset();
        }
    }

}
