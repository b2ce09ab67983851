/*
 * Shows an account and password login screen and sends the user on when login succeeds. The start
 * helpers put extras that onCreate reads with defaults. Edits to either field re-check whether the
 * login button is enabled and which clear icon shows, and focus changes also update the clear
 * icons. A successful API login stores the profile and account and posts an EnableEvent. The
 * static isKicked flag then decides whether the screen returns RESULT_OK or opens MainActivity,
 * and the close button and back key also lead to MainActivity.
 */
package com.lornevel.parentxstudy.parentlibs.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseActivity;
import com.lornevel.parentxstudy.parentlibs.event.EnableEvent;
import com.lornevel.parentxstudy.parentlibs.event.QueryEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;
import com.lornevel.parentxstudy.parentlibs.ui.MainActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class LoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

    protected EditText accountInput;
    protected EditText passwordInput;
    protected TextView loginButton;
    protected ImageView accountClearButton;
    protected ImageView passwordClearButton;
    protected TextView forgetPwdText;
    protected TextView registerText;
    private int fragmentIndex;
    protected ImageView closeButton;
    boolean justFinish = true;
    private boolean fromDetail = false;
    /**
     * Static, so it is shared by every instance and outlives this activity. Only the
     * three-argument start sets it true, and navigateToMain clears it.
     */
    private static boolean isKicked = false;

    /**
     * Leaves isKicked as it is, so a true value from an earlier kicked launch still applies here.
     */
    public static void start(Context context, boolean justFinish) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("justFinish", justFinish);
        context.startActivity(intent);
    }

    /**
     * Sets isKicked before launching, so a later successful login opens MainActivity instead of
     * returning a result to the caller.
     */
    public static void start(Context context, boolean justFinish, int fragmentIndex) {
        isKicked = true;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("justFinish", justFinish);
        intent.putExtra("fragmentIndex", fragmentIndex);

        context.startActivity(intent);
    }

    /**
     * Puts only fromDetail, so onCreate falls back to justFinish true and fragmentIndex 0.
     */
    public static void startLoginActivity(Context context, boolean fromDetail) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("fromDetail", fromDetail);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Missing extras fall back to justFinish true, fragmentIndex 0 and fromDetail false.
        if (getIntent() != null) {
            justFinish = getIntent().getBooleanExtra("justFinish", true);
            fragmentIndex = getIntent().getIntExtra("fragmentIndex", 0);
            fromDetail = getIntent().getBooleanExtra("fromDetail", false);
        }
        initView();
    }

    private void initView() {
        accountInput = (EditText) findViewById(R.id.et_account);
        accountInput.addTextChangedListener(this);
        accountInput.setOnFocusChangeListener(this);
        passwordInput = (EditText) findViewById(R.id.et_password);
        passwordInput.addTextChangedListener(this);
        passwordInput.setOnFocusChangeListener(this);
        registerText = (TextView) findViewById(R.id.tv_register);
        forgetPwdText = (TextView) findViewById(R.id.tv_forget_pwd);
        loginButton = (TextView) findViewById(R.id.loginBtn);
        accountClearButton = (ImageView) findViewById(R.id.loginIdCloseBtn);
        passwordClearButton = (ImageView) findViewById(R.id.loginPwdCloseBtn);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        loginButton.setOnClickListener(this);
        accountClearButton.setOnClickListener(this);
        passwordClearButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        // Prefills the last saved account with the cursor at its end and moves focus to the
        // password field, so a returning user types only the password.
        String account = UserInfo.getInstance().getLoginAccount();
        if (!TextUtils.isEmpty(account)) {
            accountInput.setText(account);
            accountInput.setSelection(account.length());
            passwordInput.requestFocus();
        }
    }

    /**
     * account is final because the callback saves it after success. The progress bar is shown
     * before the request, and each callback hides it.
     */
    private void login(final String account, String password) {
        showProgressBar();
        getApiHelper().login(account, password, new HttpCallback<UserProfileBean>() {
            @Override
            public void onSuccess(UserProfileBean result) {
                hideProgressBar();
                // The profile is synced and the account saved before EnableEvent is posted, so
                // subscribers reading UserInfo see the new user.
                UserInfo.getInstance().synchronizedUserInfo(result);
                UserInfo.getInstance().saveLoginAccount(account);
                EventBus.getDefault().post(new EnableEvent());
                if (!isKicked) {
                    isKicked = false;
                    // RESULT_OK tells a caller that started this screen for a result that login
                    // succeeded.
                    LoginActivity.this.setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    navigateToMain(true);
                }
            }

            @Override
            public void onFailure(String error) {
                hideProgressBar();
                showToast(error);
            }
        });
    }

    /**
     * Checks only for empty strings and shows a toast for the first empty field. A password of
     * spaces passes here, although afterTextChanged trims it.
     */
    private boolean validateInput(String account, String password) {
        if (TextUtils.isEmpty(account)) {
            showToast("请输入账户");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return false;
        }
        return true;
    }

    /**
     * Clears isKicked first so the next login does not inherit it. In this file every caller
     * passes true, which adds the main_new_intent_init extra.
     */
    private void navigateToMain(boolean isInited) {
        isKicked = false;
        if (isInited) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("main_new_intent_init", true);
            startActivity(intent);
        } else
            startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Runs on the main thread, so finish is called safely from UI code whenever a QueryEvent is
     * delivered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onLogout(QueryEvent event) {
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * One watcher serves both fields, so an edit to either one re-checks both. For example,
     * account "a" with password " 12345 " trims to 5 characters and disables the button, while
     * "123456" enables it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateClearButtons();
        if (TextUtils.isEmpty(accountInput.getText()) || passwordInput.getText().toString()
                .trim().length() < 6) {
            loginButton.setEnabled(false);
        } else {
            loginButton.setEnabled(true);
        }
    }

    /**
     * A field's clear icon shows only while that field has focus and holds text, and losing focus
     * always hides it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // R.id values are not constants in a library module, so no switch here
        int id = v.getId();
        if (id == R.id.et_account) {
            if (hasFocus) {
                if (TextUtils.isEmpty(accountInput.getText())) {
                    accountClearButton.setVisibility(View.GONE);
                } else {
                    accountClearButton.setVisibility(View.VISIBLE);
                }
            } else {
                accountClearButton.setVisibility(View.GONE);
            }
        } else if (id == R.id.et_password) {
            if (hasFocus) {
                if (TextUtils.isEmpty(passwordInput.getText())) {
                    passwordClearButton.setVisibility(View.GONE);
                } else {
                    passwordClearButton.setVisibility(View.VISIBLE);
                }
            } else {
                passwordClearButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs after every edit but updates only the focused field's icon. The unfocused one keeps
     * what onFocusChange last set.
     */
    private void updateClearButtons() {
        if (accountInput.hasFocus()) {
            if (TextUtils.isEmpty(accountInput.getText())) {
                accountClearButton.setVisibility(View.GONE);
            } else {
                accountClearButton.setVisibility(View.VISIBLE);
            }
        }
        if (passwordInput.hasFocus()) {
            if (TextUtils.isEmpty(passwordInput.getText())) {
                passwordClearButton.setVisibility(View.GONE);
            } else {
                passwordClearButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks still pass through validateInput, so an empty field gets a toast instead of a
        // request.
        if (id == R.id.loginBtn) {
            String account = accountInput.getText().toString();
            String password = passwordInput.getText().toString();
            if (validateInput(account, password))
                login(account, password);
        } else if (id == R.id.loginIdCloseBtn) {
            // setText("") fires afterTextChanged, which hides this clear icon and disables the
            // login button.
            if (!TextUtils.isEmpty(accountInput.getText().toString())) {
                accountInput.setText("");
            }
        } else if (id == R.id.loginPwdCloseBtn) {
            if (!TextUtils.isEmpty(passwordInput.getText().toString())) {
                passwordInput.setText("");
            }
        } else if (id == R.id.iv_close) {
            // Closing leads to MainActivity rather than back to the previous screen.
            navigateToMain(true);
        } else if (id == R.id.tv_register) {
            startActivity(new Intent(this, RegisterActivity.class));
        } else if (id == R.id.tv_forget_pwd) {
            // Passes the typed account so the reset screen starts with it.
            ResetPwdActivity.start(this, false, accountInput.getText().toString());
        }
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes this activity, and navigateToMain then opens MainActivity
        // and calls finish again.
        super.onBackPressed();
        navigateToMain(true);
    }
}
