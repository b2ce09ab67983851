/*
 * Runs the first step of phone sign-up, in which the user enters a phone number, requests an SMS
 * code, types a password and submits all three to the server. getCode validates the phone, and
 * once the code is sent startCountDown locks the get-code view for 60 seconds. submitRegister
 * posts the form and, on success, opens RegisterProfileActivity with the phone and the server's
 * regCode. afterTextChanged keeps submit enabled only for a complete form, while the focus and
 * text listeners together decide which clear buttons show. A QueryEvent closes the screen.
 */
package com.lornevel.parentxstudy.parentlibs.ui.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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
import com.lornevel.parentxstudy.parentlibs.event.QueryEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.RegisterPhoneBean;
import com.lornevel.parentxstudy.parentlibs.utils.KeyboardUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 注册界面
 */

public class RegisterActivity extends ParentActivity implements TextWatcher,View.OnClickListener,View.OnFocusChangeListener {
    EditText phoneInput;
    EditText codeInput;
    EditText passwordInput;
    TextView submitButton;
    TextView getCodeView;
    /**
     * Timer for the resend lock. It stays null until the first code is sent, and stopCountDown
     * does nothing while it is null.
     */
    private CountDownTimer countDownTimer;
    /**
     * Each clear button empties its own field. It is shown only while that field has focus and
     * holds text.
     */
    private ImageView phoneClearButton,pwdClearButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_register);
        initHeader("");
        initView();
    }

    private void initView(){
        phoneInput = findViewById(R.id.et_phone);
        // The same TextWatcher is attached to all three inputs, so any edit re-runs
        // afterTextChanged over the whole form.
        phoneInput.addTextChangedListener(this);
        phoneInput.setOnFocusChangeListener(this);
        codeInput = findViewById(R.id.et_code);
        codeInput.addTextChangedListener(this);

        getCodeView = findViewById(R.id.tv_get_code);
        getCodeView.setOnClickListener(this);
        passwordInput = findViewById(R.id.et_password);
        passwordInput.addTextChangedListener(this);
        passwordInput.setOnFocusChangeListener(this);

        submitButton = findViewById(R.id.loginBtn);
        submitButton.setOnClickListener(this);

        phoneClearButton = findViewById(R.id.registerPhoneCloseBtn);
        pwdClearButton = findViewById(R.id.registerPwdCloseBtn);
        phoneClearButton.setOnClickListener(this);
        pwdClearButton.setOnClickListener(this);
        // Showing the keyboard is posted 200 ms later rather than called directly, so it runs
        // after onCreate has returned instead of during setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(RegisterActivity.this, phoneInput);
            }
        }, 200);
    }


    private void submitRegister(){
        // phone is final because the success callback below reads it when opening the profile
        // screen. Values are sent as typed; this method adds no checks of its own and relies on
        // the submit view being enabled only for a complete form.
        final String phone = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();
        showProgressBar();
        // The progress bar is hidden on both outcomes. On success the result is cast to
        // RegisterPhoneBean, and its regCode is handed to the next step together with the phone.
        getApiHelper().registerPhone(phone, codeInput.getText().toString(), password, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                onRegisterSuccess((RegisterPhoneBean) o);
            }

            public void onRegisterSuccess(RegisterPhoneBean data) {
                hideProgressBar();
                RegisterProfileActivity.start(RegisterActivity.this, phone, data.regCode);
            }

            @Override
            public void onFailure(String message) {
                hideProgressBar();
                showToast(message);
            }
        });
    }
    /**
     * Checks stop at the first problem: first an empty phone after trimming spaces, then a number
     * rejected by ParentUtils.isValidPhone. The countdown starts only when the server reports
     * success, so a failed request leaves the view clickable.
     */
    public void getCode(){
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号码不能为空");
            return;
        }
        if (!ParentUtils.isValidPhone(phone)) {
            showToast("请输入有效的手机号");
            return;
        }
        getApiHelper().sendRegisterCode(phone, new HttpCallback() {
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

    private void startCountDown() {
        // Cancelling any running timer first means a second successful send restarts the 60-second
        // lock with a single timer, instead of two timers both rewriting the label.
        stopCountDown();
        getCodeView.setClickable(false);
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction. With 59,400 ms left, 59400 / 1000 = 59, so
                // the label reads "(59s)重新获取".
                String secondsLeft = millisUntilFinished / 1000 + "s)";
                getCodeView.setText("(" + secondsLeft + "重新获取");
            }

            @Override
            public void onFinish() {
                // On expiry, stopCountDown lifts the lock by restoring the clickable state, the
                // resend text and the orange colour.
                stopCountDown();
            }
        }.start();
        getCodeView.setTextColor(getResources().getColor(R.color.color_9fa2a7));
    }
    private void stopCountDown() {
        // The null check makes the first call from startCountDown a no-op. After that the field
        // keeps the last timer, so every later call cancels it and resets the view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            getCodeView.setClickable(true);
            getCodeView.setText("重新获取");
            getCodeView.setTextColor(getResources().getColor(R.color.color_ff7400));
        }
    }

    /**
     * Only the focused field's button is updated. A field whose text changes while unfocused keeps
     * the hidden state that onFocusChange gave it.
     */
    private void updateClearButtons() {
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateClearButtons();
        // Submit is enabled only when phone and code are non-empty and the password has at least 6
        // characters. For example, a 5-character password keeps it disabled however the other
        // fields are filled. The phone format is not checked here.
        if (TextUtils.isEmpty(phoneInput.getText()) || TextUtils.isEmpty(codeInput.getText())|| passwordInput.getText().toString().length() < 6) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(QueryEvent event){
        finish();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.registerPhoneCloseBtn) {
            // Clearing through setText fires afterTextChanged, which hides the now-empty field's
            // clear button and disables submit. The emptiness check skips a needless change.
            if (!TextUtils.isEmpty(phoneInput.getText().toString())) {
                phoneInput.setText("");
            }
        } else if (id == R.id.registerPwdCloseBtn) {
            if (!TextUtils.isEmpty(passwordInput.getText().toString())) {
                passwordInput.setText("");
            }
        } else if (id == R.id.tv_get_code) {
            getCode();
        } else if (id == R.id.loginBtn) {
            submitRegister();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        // On gaining focus the button follows the field's content. On losing focus it is always
        // hidden, so a button never stays visible for a field the user has left.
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
        }
    }
}
