/*
 * Drives a two-tab login screen: tab 0 signs in with a phone number and an SMS code, and tab 1
 * with a 13-character login ID and a password. Intent extras read in onCreate decide what closing
 * does and may prefill the phone. initView then wires every input to this activity's text, focus,
 * click and checkbox callbacks and restores saved values. Each text change and the privacy
 * checkbox feed updateLoginButton, which enables login only when the active tab's inputs pass and
 * privacyAgreed is true. The code button calls requestCode, which starts a 60-second
 * CountDownTimer kept in codeTimer; the phone path checks the code with checkSmsCode before
 * startLogin, while the ID path calls startLogin directly, and LoginHelper performs the sign-in.
 */
package com.lornevel.parentxstudy.parentlibs.ui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.library.util.Logger2;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.event.AppEvent;
import com.lornevel.parentxstudy.parentlibs.event.QueryEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;
import com.lornevel.parentxstudy.parentlibs.ui.MainActivity;
import com.lornevel.parentxstudy.parentlibs.ui.WebViewActivity;
import com.lornevel.parentxstudy.parentlibs.ui.mine.CreateChildForNewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.utils.KeyboardUtils;
import com.lornevel.parentxstudy.parentlibs.utils.PhoneUtils;
import com.lornevel.parentxstudy.parentlibs.utils.SpUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.widgets.NewTabLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录界面
 */
public class NewLoginActivity extends ParentActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, NewTabLayout.OnTabSelectListener {

    /**
     * Read from the "justFinish" extra, defaulting to true when the extra is absent.
     */
    boolean justFinish = true;
    /**
     * When true, closing or going back only finishes this screen; when false, both also open
     * MainActivity through goToMain(true).
     */
    private boolean fromDetail = false;
    /**
     * Global flag, set only by the three-argument start() and cleared in goToMain, so it stays
     * true from that launch until the user leaves for the main screen.
     */
    public static boolean isKicked = false;

    private RelativeLayout phoneLoginLayout;
    private RelativeLayout accountLoginLayout;
    private NewTabLayout loginModeTabs;

    protected EditText accountInput; //手机号码
    private TextView getVerifyCodeText;
    protected ImageView loginIdClearButton;
    protected ImageView verifyCodeClearButton;
    protected EditText verifyCodeInput;

    protected EditText accountIdInput;//登录ID
    protected EditText passwordInput;
    protected ImageView accountIdClearButton;
    protected ImageView passwordClearButton;
    protected Button loginButton;
    protected ImageView closeImage;

    private TextView titleText;
    private TextView privacyText;
    private CheckBox privacyCheckBox;

    /**
     * Phone number from the "phone" extra; when non-empty it wins over the saved login account in
     * fillSavedAccounts.
     */
    private String phone;
    /**
     * Taken from the "fragmentIndex" extra, 0 when absent.
     */
    private int fragmentIndex;
    public static final String LOGIN_TYPE_KEY = "LOGIN_TYPE_KEY";
    /**
     * Always position + 1 from onTabSelect; 1 selects the phone and code checks, and any other
     * value selects the ID and password ones.
     */
    private int loginType; // 1 手机号  2 登录ID （账号密码）
    /**
     * Server user id from the last successful code request, or null when that response carried no
     * phone; it is passed on into the phone login.
     */
    private String userId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_login);

        initHeader("");
        showLine(false);
        if (getIntent() != null) {
            justFinish = getIntent().getBooleanExtra("justFinish", true);
            fragmentIndex = getIntent().getIntExtra("fragmentIndex", 0);
            fromDetail = getIntent().getBooleanExtra("fromDetail", false);
            phone = getIntent().getStringExtra("phone");

        }
        // initView must run after the extras are read, because fillSavedAccounts prefers the phone
        // extra.
        initView();

    }

    /**
     * Opens the login screen without setting isKicked; fromDetail stays false, so close and back
     * both lead to MainActivity.
     */
    public static void start(Context context, boolean justFinish) {
        Intent intent = new Intent(context, NewLoginActivity.class);
        intent.putExtra("justFinish", justFinish);
        context.startActivity(intent);
    }

    /**
     * Same as the two-argument start, but also marks isKicked and passes a fragment index.
     */
    public static void start(Context context, boolean justFinish, int index) {
        isKicked = true;
        Intent intent = new Intent(context, NewLoginActivity.class);
        intent.putExtra("justFinish", justFinish);
        intent.putExtra("fragmentIndex", index);
        context.startActivity(intent);
    }

    /**
     * Launch for callers that want closing to return to them: with fromDetail true, close and back
     * just finish.
     */
    public static void startLoginActivity(Context context, boolean fromDetail) {
        Intent intent = new Intent(context, NewLoginActivity.class);
        intent.putExtra("fromDetail", fromDetail);
        context.startActivity(intent);
    }

    /**
     * Launch that prefills the phone field with the given number.
     */
    public static void startLoginForExist(Context context, String phone) {
        Intent intent = new Intent(context, NewLoginActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @SuppressLint("WrongViewCast")
    private void initView() {

        titleText = (TextView) findViewById(R.id.tv1);

        // 切换Tab 视图
        phoneLoginLayout = (RelativeLayout) findViewById(R.id.rl_phoneloginlayout);
        accountLoginLayout = (RelativeLayout) findViewById(R.id.rl_accountloginlayout);
        loginModeTabs = (NewTabLayout) findViewById(R.id.loginmodeview);

        //初始化登录 手机号视图
        accountInput = (EditText) findViewById(R.id.et_account);
        verifyCodeInput = (EditText) findViewById(R.id.et_verifycode); //验证码
        loginIdClearButton = (ImageView) findViewById(R.id.loginIdCloseBtn);
        verifyCodeClearButton = (ImageView) findViewById(R.id.verifyCloseBtn);
        getVerifyCodeText = (TextView) findViewById(R.id.getverifycodetv);

        //  输入框变化时实时刷新清除按钮和登录按钮状态
        accountInput.addTextChangedListener(this);
        accountInput.setOnFocusChangeListener(this);
        verifyCodeInput.setOnFocusChangeListener(this);
        verifyCodeInput.addTextChangedListener(this);
        getVerifyCodeText.setOnClickListener(this);
        loginIdClearButton.setOnClickListener(this);
        verifyCodeClearButton.setOnClickListener(this);

        // 初始化登录视图
        accountIdInput = (EditText) findViewById(R.id.et_account_id);
        passwordInput = (EditText) findViewById(R.id.et_password);
        accountIdClearButton = (ImageView) findViewById(R.id.accountIdCloseBtn);
        passwordClearButton = (ImageView) findViewById(R.id.pwdCloseBtn);

        accountIdInput.setOnFocusChangeListener(this);
        accountIdInput.addTextChangedListener(this);
        passwordInput.setOnFocusChangeListener(this);
        passwordInput.addTextChangedListener(this);
        accountIdClearButton.setOnClickListener(this);
        passwordClearButton.setOnClickListener(this);

        // 底部视图
        loginButton = (Button) findViewById(R.id.loginBtn);
        closeImage = (ImageView) findViewById(R.id.iv_close);

        privacyText = (TextView) findViewById(R.id.tvprivacy);
        privacyCheckBox = (CheckBox) findViewById(R.id.privacy_checkbox);

        // Unchecked before the listener is attached, so no callback fires and privacyAgreed keeps
        // its initial false.
        privacyCheckBox.setChecked(false);
        privacyCheckBox.setOnCheckedChangeListener(this);
        loginButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        privacyText.setOnClickListener(this);

        privacyText.setText(Html.fromHtml(getString(R.string.privacy)));
        // Selecting tab 0 and then filling saved values fires afterTextChanged for each setText,
        // but the login button stays disabled because the privacy box is unchecked.
        loginModeTabs.setOnTabSelectListener(this);
        //默认手机号登录
        onTabSelect(0);
        // 填充已输入的帐号密码
        fillSavedAccounts();

        ParentUtils.setBoldText(titleText, 2.0F);

    }

    // 尝试去填充输入框
    private void fillSavedAccounts() {

        // The phone extra takes priority; otherwise a saved login account of at most 11 characters
        // is shown, and a longer one is erased from storage instead.
        if (!TextUtils.isEmpty(phone)) {
            accountInput.setText(phone);
            accountInput.setSelection(phone.length());
        } else {
            String loginAccount = UserInfo.getInstance().getLoginAccount();
            if (!TextUtils.isEmpty(loginAccount)) {
                // Example: a saved 13-character value is cleared here rather than placed in the
                // phone field.
                if (loginAccount.length() > 11) {
                    UserInfo.getInstance().saveLoginAccount("");
                } else {
                    accountInput.setText(loginAccount);
                    accountInput.setSelection(loginAccount.length());
                }
            }
        }

        // The ID and password fields are filled from their own stored keys, independently of the
        // phone branch above.
        String account = SpUtils.getString("account_key");
        if (!TextUtils.isEmpty(account)) {
            accountIdInput.setText(account);
            accountIdInput.setSelection(account.length());
        }

        String account_password = SpUtils.getString("account_password_key");
        if (!TextUtils.isEmpty(account_password)) {
            passwordInput.setText(SpUtils.getString("account_password_key"));
        }
    }

    /**
     * Clears isKicked, opens MainActivity and finishes this screen; with createHome the intent
     * also carries main_new_intent_init set to true.
     */
    private void goToMain(boolean createHome) {
        isKicked = false;
        if (createHome) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("main_new_intent_init", true);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }

        finish();
    }

    /**
     * Any QueryEvent closes this screen on the main thread.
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
     * Runs for all four inputs, since each registers this watcher; it refreshes the focused
     * field's clear button first and then the login button.
     */
    @Override
    public void afterTextChanged(Editable s) {

        updateClearButtons();

        updateLoginButton();
    }

    /**
     * Enables login only when the active tab's inputs pass and the privacy box is checked;
     * loginType 1 uses the phone checks, and anything else uses the ID checks.
     */
    private void updateLoginButton() {

        // 根据用户输入情况，按钮置灰处理
        if (loginType == 1) {
            // 输入为空的情况，loginButton 不可点击

            if (isPhoneLoginValid() && privacyAgreed) {

                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }

        } else {

            if (isAccountLoginValid() && privacyAgreed) {

                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
        }
    }

    // 验证手机号登录 输入内容的合法性
    private boolean isPhoneLoginValid() {
        // Example: phone "13800000000" trims to 11 characters and code "1234" has 4, so both
        // limits are met; a 3-digit code keeps the button disabled.
        return !TextUtils.isEmpty(accountInput.getText()) && accountInput.getText().toString().trim().length() >= 11 && !TextUtils.isEmpty(verifyCodeInput.getText().toString().trim())
                && verifyCodeInput.getText().toString().trim().length() >= 4;
    }

    // 验证账号登录ID输入内容的合法性
    private boolean isAccountLoginValid() {
        // The login ID must trim to exactly 13 characters and the password to at least 6; a 12- or
        // 14-character ID fails.
        return !TextUtils.isEmpty(accountIdInput.getText()) && accountIdInput.getText().toString().trim().length() == 13 && !TextUtils.isEmpty(passwordInput.getText().toString().trim())
                && passwordInput.getText().toString().trim().length() >= 6;
    }

    /**
     * Set only in onCheckedChanged; starts false to match the unchecked box.
     */
    private boolean privacyAgreed = false;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // 处理Edit 输入处理的聚焦事件
        int id = v.getId();
        // Each clear button shows only while its field has focus and holds text, so leaving a
        // field hides its button.
        if (id == R.id.et_account) {

            if (!hasFocus || TextUtils.isEmpty(accountInput.getText()))
                loginIdClearButton.setVisibility(View.GONE);
            else
                loginIdClearButton.setVisibility(View.VISIBLE);

        } else if (id == R.id.et_account_id) {

            if (!hasFocus || TextUtils.isEmpty(accountIdInput.getText()))
                accountIdClearButton.setVisibility(View.GONE);
            else
                accountIdClearButton.setVisibility(View.VISIBLE);

        } else if (id == R.id.et_password) {

            if (!hasFocus || TextUtils.isEmpty(passwordInput.getText()))
                passwordClearButton.setVisibility(View.GONE);
            else
                passwordClearButton.setVisibility(View.VISIBLE);

        } else if (id == R.id.et_verifycode) {

            if (!hasFocus || TextUtils.isEmpty(verifyCodeInput.getText()))
                verifyCodeClearButton.setVisibility(View.GONE);
            else
                verifyCodeClearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only focused fields are updated, because a text change happens in the field that has focus;
     * the phone field also controls the get-code button.
     */
    private void updateClearButtons() {

        if (accountInput.hasFocus()) {

            // 账号输入内容实时监听
            if (TextUtils.isEmpty(accountInput.getText())) {

                loginIdClearButton.setVisibility(View.GONE);
                setGetCodeEnabled(false);

            } else {
                loginIdClearButton.setVisibility(View.VISIBLE);

                // An untrimmed length of 11 or more enables get-code: 11 digits enable it and 10
                // disable it. Clicks during a countdown are still dropped by the codeTimer check
                // in onClick.
                if (accountInput.getText().toString().length() >= 11) {

                    setGetCodeEnabled(true);

                } else {

                    setGetCodeEnabled(false);
                }

            }

        }

        if (accountIdInput.hasFocus()) {

            if (TextUtils.isEmpty(accountIdInput.getText()))
                accountIdClearButton.setVisibility(View.GONE);
            else
                accountIdClearButton.setVisibility(View.VISIBLE);

        }

        if (passwordInput.hasFocus()) {

            if (TextUtils.isEmpty(passwordInput.getText()))
                passwordClearButton.setVisibility(View.GONE);
            else
                passwordClearButton.setVisibility(View.VISIBLE);

        }

        if (verifyCodeInput.hasFocus()) {

            if (TextUtils.isEmpty(verifyCodeInput.getText()))
                verifyCodeClearButton.setVisibility(View.GONE);
            else
                verifyCodeClearButton.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.loginBtn) {  // 处理登录Button 点击事件, 需要根据不同逻辑分别处理

            // The phone path first verifies the code on the server through loginWithVerifyCode,
            // passing the userId saved by the last code request.
            if (loginType == 1) { // 登录 手机号

                loginWithVerifyCode(accountInput.getText().toString().trim(), verifyCodeInput.getText().toString().trim(), userId);

            } else { // 账号密码登录

                // The ID path skips any code check and logs in directly with mode 4.
                startLogin(null, null, accountIdInput.getText().toString().trim(), passwordInput.getText().toString().trim(), 4, null);
            }
        } else if (id == R.id.loginIdCloseBtn) {

            // Clearing through setText also fires afterTextChanged, which hides the clear button
            // again and re-checks login.
            if (!TextUtils.isEmpty(accountInput.getText().toString()))
                accountInput.setText("");
        } else if (id == R.id.accountIdCloseBtn) {

            if (!TextUtils.isEmpty(accountIdInput.getText().toString()))
                accountIdInput.setText("");
        } else if (id == R.id.pwdCloseBtn) {

            if (!TextUtils.isEmpty(passwordInput.getText().toString()))
                passwordInput.setText("");
        } else if (id == R.id.verifyCloseBtn) {

            if (!TextUtils.isEmpty(verifyCodeInput.getText().toString()))
                verifyCodeInput.setText("");
        } else if (id == R.id.iv_close) {

            // Mirrors onBackPressed: callers that passed fromDetail simply get closed, and others
            // are sent to MainActivity.
            if (fromDetail) {
                finish();
            } else {
                goToMain(true);
            }
        } else if (id == R.id.tvprivacy) {
            WebViewActivity.startWithTitle(this, "https://topic.parentapp.example/parents/message", "用户协议和隐私条款", false);
        } else if (id == R.id.getverifycodetv) {

            // Ignored while a timer exists; codeTimer returns to null only when the countdown
            // finishes or is cancelled.
            if (codeTimer != null) {
                return;
            }
            requestVerifyCode(accountInput.getText().toString());
        }
    }

    /**
     * Enabled state and colour change together: orange when usable, gray otherwise.
     */
    private void setGetCodeEnabled(boolean enable) {
        getVerifyCodeText.setEnabled(enable);
        getVerifyCodeText.setTextColor(enable ? getResources().getColor(R.color.orange) : getResources().getColor(R.color.color_999999));
    }

    /**
     * Input longer than 11 characters is handled as a login ID and skips phone validation; 11 or
     * fewer characters must pass PhoneUtils.isValidPhone.
     */
    private void requestVerifyCode(String id) {

        KeyboardUtils.hideKeyboard(this);

        String phone = id;
        if (id.length() > 11) {
            //id 即登录ID 处理
            if (countingDown && !TextUtils.isEmpty(SpUtils.getString("login_id")) && SpUtils.getString("login_id").equals(id)) {
                Logger2.d("get old Code for id");
            } else {
                Logger2.d("get new Code for id");
                requestCode(id, 3, false);
            }

        } else {
            if (countingDown && !TextUtils.isEmpty(SpUtils.getString("login_phone")) && SpUtils.getString("login_phone").equals(id)) {
                Logger2.d("get old Code");
            } else {
                Logger2.d("get new Code");
                if (!PhoneUtils.isValidPhone(phone)) {
                    ToastUtils.showToast("请输入正确的手机号");
                    return;
                }
                // Business type 3 is the same value later passed to checkSmsCode.
                requestCode(phone, 3, false);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // When the child-creation screen returns OK with create_back true, the phone layout is
            // shown again and the account layout hidden.
            if (requestCode == CreateChildForNewLoginActivity.CREATE_REQUEST_CODE) {
                if (data == null) {
                    return;
                }

                boolean create_back = data.getBooleanExtra("create_back", false);
                if (create_back) {
                    phoneLoginLayout.setVisibility(View.VISIBLE);
                    accountLoginLayout.setVisibility(View.INVISIBLE);
                }
            }

        }
    }

    @Override
    public void onBackPressed() {

        // When not fromDetail, goToMain starts MainActivity and finishes this screen before the
        // default back handling runs.
        if (!fromDetail) {
            goToMain(true);
        }

        super.onBackPressed();
    }

    /**
     * Any AppEvent closes this screen on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityFinish(AppEvent event) {
        //接受通知 结束Activity
        finish();

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Setting the box to the state it already has does not fire this listener again, since
        // CompoundButton only notifies on change.
        privacyCheckBox.setChecked(isChecked);
        this.privacyAgreed = isChecked;
        // Checking the box re-runs the full input checks; unchecking it disables login directly
        // without looking at the inputs.
        if (isChecked) { // 处理状态变量刷新
            updateLoginButton();

        } else {
            // 隐私协议未同意 loginButton 不可点击
            loginButton.setEnabled(false);
        }
    }

    /**
     * Non-null exactly while a countdown runs; onClick uses it to block repeated code requests.
     */
    private CountDownTimer codeTimer; // 获取验证码倒计时
    private final long TIME = 60 * 1000; // 倒计时时长 60 秒
    /**
     * Becomes true on the first tick and false when the countdown finishes; requestVerifyCode
     * reads it to detect a repeat request.
     */
    private boolean countingDown = false;

    /**
     * With resume true, any running timer is cancelled first so a fresh countdown of time ms
     * starts; with resume false, a running timer is kept and nothing new starts.
     */
    private void startCountDown(boolean resume, long time) {
        if (resume) { // 已经开始 重新刷新
            cancelCountDown();
        }

        if (codeTimer != null) { // 若存在正在计时状态 下面无操作 进行中

            return;
        }

        codeTimer = new CountDownTimer(time, 1000) {

            @Override
            public void onTick(long millisUntilFinished) { //不断返回 定时任务剩下的时间

                countingDown = true;
                // The int cast applies before the division, so 59000 ms left shows 59 and the
                // label counts down in whole seconds.
                String countdownText = String.format(
                        getString(R.string.tvcountdown),
                        (int) millisUntilFinished / 1000);
                getVerifyCodeText.setText(countdownText);
                setGetCodeEnabled(false);
            }

            @Override
            public void onFinish() { //倒计时结束  恢复点击事件
                countingDown = false;
                getVerifyCodeText.setText("获取验证码");
                setGetCodeEnabled(true);
                // Nulling codeTimer here is what re-opens the get-code click in onClick.
                cancelCountDown();

            }
        }.start();
    }

    private void cancelCountDown() {

        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
    }

    /**
     * 请求验证码
     */
    private void requestCode(final String phone, final int bizType, final boolean isRefresh) {

        // On success the number and user id are recorded and the 60 s countdown starts; on failure
        // only the server message is shown and no countdown runs.
        getApiHelper().sendSmsCode(phone, bizType, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                onCodeResponse((UserProfileBean.UserBean) result);
            }

            public void onCodeResponse(UserProfileBean.UserBean result) {

                // An empty phone in the response means the entered value was itself the phone, so
                // it is stored under login_phone with no userId. Otherwise it was a login ID,
                // stored under login_id, and the server's phone and userId are kept.
                if (result == null || TextUtils.isEmpty(result.phone)) {
                    SpUtils.putString("login_phone", phone);
                    resolvedPhone = phone;
                    userId = null;
                } else { // 获取到用户手机号
                    SpUtils.putString("login_id", phone);
                    resolvedPhone = result.phone;
                    userId = result.userId;
                }

                // Passing resume true restarts the 60 s countdown even if one was already running.
                startCountDown(true, TIME);

            }

            @Override
            public void onFailure(String msg) {
                NewLoginActivity.this.showToast(msg);
            }
        });

    }

    /**
     * Phone number from the last code response, or the entered value when the response had none.
     */
    private String resolvedPhone;

    /**
     * Builds a LoginHelper for one attempt and hands this activity to login(); phone and code are
     * null for mode 4, and loginNo and password are null for mode 1.
     */
    private void startLogin(String phone, String verifyCode, String loginNo, String password, int loginMode, String userId) {

        LoginHelper loginHelper = new LoginHelper(this);
        loginHelper.setPhone(phone);
        // An empty or null userId becomes null; otherwise the string must be numeric for
        // Long.valueOf.
        loginHelper.setUserId(TextUtils.isEmpty(userId) ? null : Long.valueOf(userId));
        loginHelper.setVerifyCode(verifyCode);
        loginHelper.setLoginNo(loginNo);
        loginHelper.setPassword(password);
        loginHelper.setType(loginMode);
        loginHelper.setStudentAccount(false);
        loginHelper.login(this);

    }

    /**
     * 验证码登录
     */
    private void loginWithVerifyCode(final String phone, final String verifyCode, final String userId) {

        showProgressBar();

        // The code is checked with business type 3, matching the type used to send it; login
        // starts only after this check succeeds.
        getApiHelper().checkSmsCode(phone, verifyCode, 3, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                onVerifyResponse((String) result);
            }

            public void onVerifyResponse(String result) {

                hideProgressBar();

                // The result string of the check is not used; phone login runs in mode 1 with the
                // phone, code and userId captured at click time.
                startLogin(phone, verifyCode, null, null, 1, userId);

            }

            @Override
            public void onFailure(String msg) {
                hideProgressBar();
                // Clearing the code fires afterTextChanged, which disables the login button until
                // a new code is typed.
                verifyCodeInput.setText(""); // 清空验证码输入框
                ToastUtils.showToast(msg);
            }
        });

    }

    @Override
    public void onTabSelect(int position) {

        // Tab 0 gives 1 (phone and code), and tab 1 gives 2 (login ID and password).
        loginType = position + 1;
        Logger2.d("onTabSelect loginType ->" + loginType);

        updateLoginButton();

        // The chosen type is stored under LOGIN_TYPE_KEY on every selection, including the default
        // one made from initView.
        SpUtils.putInt(LOGIN_TYPE_KEY, loginType);

        // INVISIBLE rather than GONE keeps the hidden layout's space in its parent.
        if (loginType == 1) {
            phoneLoginLayout.setVisibility(View.VISIBLE);
            accountLoginLayout.setVisibility(View.INVISIBLE);
            loginButton.setText("登录\\注册");
        } else {
            phoneLoginLayout.setVisibility(View.INVISIBLE);
            accountLoginLayout.setVisibility(View.VISIBLE);
            loginButton.setText("登录");

        }

    }

}
