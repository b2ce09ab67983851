/*
 * Deprecated screen where the user types an SMS verification code for a phone number passed in the
 * launch intent. It shows the masked number and enables the login button only while VerifyCodeView
 * reports a complete code. It also runs a resend countdown on the tvdowncount label, starting as
 * soon as the views are set up. A tap on the label starts the countdown again only after the
 * previous one has finished.
 */
package com.lornevel.parentxstudy.parentlibs.ui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseActivity;
import com.lornevel.parentxstudy.parentlibs.event.QueryEvent;
import com.lornevel.parentxstudy.parentlibs.widgets.VerifyCodeView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class VerifyCodeActivity extends BaseActivity implements View.OnClickListener,VerifyCodeView.OnInputListener {

    /**
     * Starts a little over 61 s so that, with onTick subtracting one, the first label reads 60:
     * 61050 ms gives 61050 / 1000 = 61, and 61 - 1 = 60.
     */
    private final long TIME = 61050;

    private TextView phoneTv;
    protected Button loginButton;
    private ImageView ivBack;
    private TextView countDownTv;

    private String phone;
    private String verifyCode;

    private VerifyCodeView verifyCodeView;

    private CountDownTimer countDownTimer;

    /**
     * The extra key logincount is what onCreate reads back as the phone.
     */
    public static void startActivity(Context context, String logincount){
        Intent intent = new Intent(context, VerifyCodeActivity.class);
        intent.putExtra("logincount", logincount);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_verifycode_layout);
        phone = getIntent().getStringExtra("logincount");
        // keep only the first 11 characters of a 13-character account
        if (!TextUtils.isEmpty(phone) && phone.length() == 13) {
            phone = phone.substring(0, 11);
        }
        initView();
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        phoneTv = (TextView) findViewById(R.id.phonetv);
        loginButton = (Button) findViewById(R.id.loginBtn);
        verifyCodeView = (VerifyCodeView) findViewById(R.id.verifyview);
        countDownTv = (TextView) findViewById(R.id.tvdowncount);

        loginButton.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        countDownTv.setOnClickListener(this);

        verifyCodeView.setOnInputListener(this);

        // Shows the first three characters and everything from the eighth on, so an 11-digit
        // number keeps its last four digits. phone must be non-null and at least seven characters
        // long here.
        phoneTv.setText("已将验证码发送至手机：" + phone.substring(0, 3) + "****" + phone.substring(7));
        loginButton.setEnabled(false);
        startCountDown(TIME);
    }

    private boolean isValid(String code) {

        if(TextUtils.isEmpty(code)){
            showToast("请输入验证码");
            return false;
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(QueryEvent event) {
        finish();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.loginBtn) {
            isValid(verifyCode);

        } else if (viewId == R.id.iv_back) {
            finish();

        } else if (viewId == R.id.tvdowncount) {
            startCountDown(TIME);

        }
    }

    @Override
    public void onSucess(String verifyStr) {
        loginButton.setEnabled(true);
        verifyCode = verifyStr;
    }

    @Override
    public void onInput() {
        loginButton.setEnabled(false);
    }


    /**
     * Returns early while a timer exists, so repeated taps on the label never stack timers.
     * onFinish goes through cancelCountDown, which nulls the field and lets the next start
     * through.
     */
    private void startCountDown(long time) {

        if(countDownTimer != null){
            return;
        }

        countDownTimer = new CountDownTimer(time, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The int cast applies to millisUntilFinished before the division; for example,
                // 30500 ms left gives 30500 / 1000 = 30, minus 1 = 29 shown.
                String finishes = String.format(getString(R.string.countdown), (int)millisUntilFinished / 1000 - 1);
                countDownTv.setText(finishes);
            }

            @Override
            public void onFinish() {
                countDownTv.setText(Html.fromHtml(getString(R.string.countdownfinish)));
                cancelCountDown();
            }
        }.start();
    }


    private void cancelCountDown() {
        // Dereferences the field, so it is only reached with a live timer. Nulling the field is
        // what re-arms startCountDown.
        countDownTimer.cancel();
        countDownTimer = null;
    }
}
