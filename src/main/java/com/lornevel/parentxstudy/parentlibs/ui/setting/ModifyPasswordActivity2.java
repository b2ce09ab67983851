/*
 * Checks an SMS code for a phone number and then runs the follow-up chosen by the type extra.
 * onCreate reads the extras and binds CountDownService. onServiceConnected then decides whether to
 * resume an earlier countdown or start a new one, sends the SMS through getData when allowed, and
 * starts the on-screen timer. The fields second and canResend are shared by the timer, the resend
 * click and onDestroy. onDestroy gives the remaining seconds, phone and flag back to the service,
 * so reopening the screen for the same phone and flag resumes the wait instead of sending another
 * SMS.
 */
package com.lornevel.parentxstudy.parentlibs.ui.setting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.event.AppEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;
import com.lornevel.parentxstudy.parentlibs.service.CountDownService;
import com.lornevel.parentxstudy.parentlibs.ui.contact.ContactListActivity;
import com.lornevel.parentxstudy.parentlibs.utils.PhoneUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.widgets.VerificationCodeView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class ModifyPasswordActivity2 extends ParentActivity {

    private VerificationCodeView codeView;
    private TextView resendText;
    private TextView messageText;
    private Button nextButton;
    private TextView phoneText;

    /**
     * Seconds left before a resend is allowed. onTick keeps it current, and onDestroy hands it to
     * the service.
     */
    private int second = 60;
    private String verifyCode = "";
    private String phone = "";

    private int type;
    private int flag;
    private int relation;
    /**
     * Phone and flag of the countdown the service last stored. They are compared with this
     * screen's phone and flag to decide whether to resume.
     */
    private int savedFlag;

    private String savedPhone = "";
    /**
     * Gate for getData. It starts true, each timer tick sets it false, and onFinish sets it back
     * to true.
     */
    private boolean canResend = true;
    private CountDownService countDownService;

    /**
     * This overload does not set the relation extra, so getArgument reads the default 0 for it.
     */
    public static void start(Context context, String phone, int type, int flag) {
        Intent intent = new Intent(context, ModifyPasswordActivity2.class);
        intent.putExtra("phone", phone);
        intent.putExtra("type", type);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    /**
     * The relation extra set here is only used by the type 8 branch, which passes it to
     * operateContact.
     */
    public static void start(Context context, String phone, int type, int flag, int relation) {
        Intent intent = new Intent(context, ModifyPasswordActivity2.class);
        intent.putExtra("phone", phone);
        intent.putExtra("type", type);
        intent.putExtra("flag", flag);
        intent.putExtra("relation", relation);
        context.startActivity(intent);
    }

    /**
     * A missing int extra reads as 0, and a missing phone reads as null, which is passed on
     * unchanged.
     */
    private void getArgument() {
        phone = getIntent().getStringExtra("phone");
        type = getIntent().getIntExtra("type", 0);
        flag = getIntent().getIntExtra("flag", 0);
        relation = getIntent().getIntExtra("relation", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd2);
        initHeader("填写验证码");
        getArgument();
        initViews();
        setListeners();

        Intent intent = new Intent(this, CountDownService.class);
        // The first SMS is not sent here. It waits for onServiceConnected, so sending depends on
        // the bind succeeding.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }


    /**
     * Does nothing while canResend is false, so a resumed countdown does not send a second SMS.
     * The toast and the extra bind happen only when the request succeeds.
     */
    private void getData() {
        if (canResend) {
            getApiHelper().sendSmsCode(phone, type, new HttpCallback<UserProfileBean.UserBean>() {
                @Override
                public void onSuccess(UserProfileBean.UserBean UserBean) {
                    showToast("短信发送成功");
                    Intent intent = new Intent(ModifyPasswordActivity2.this, CountDownService.class);
                    bindService(intent, serviceConnection, BIND_AUTO_CREATE);
                }

                @Override
                public void onFailure(String msg) {
                    showToast(msg);
                }
            });
        }

    }

    private void initViews() {
        codeView = (VerificationCodeView) findViewById(R.id.codeview_modify2);
        resendText = (TextView) findViewById(R.id.tv_modify_time);
        messageText = (TextView) findViewById(R.id.tv_message);
        nextButton = (Button) findViewById(R.id.btn_modify_next);
        phoneText = (TextView) findViewById(R.id.tv_modify2_phone);
        phoneText.setText(PhoneUtils.formatPhone(phone));
    }

    private CountDownTimer countDownTimer;

    private void startCountDown(int init) {
        // The countdown length is init seconds, ticking every second. For example, init 60 gives
        // 60000 ms.
        countDownTimer = new CountDownTimer(init * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59999 ms shows and is stored as 59.
                second = (int) (millisUntilFinished / 1000);
                resendText.setText("(" + (millisUntilFinished / 1000) + ")后可重新发送");
                resendText.setTextColor(Color.parseColor("#999999"));
                resendText.setEnabled(false);
                // Setting canResend on every tick keeps getData blocked for the whole countdown.
                canResend = false;
            }

            @Override
            public void onFinish() {
                resendText.setText("重新发送");
                resendText.setTextColor(Color.parseColor("#007AFF"));
                resendText.setEnabled(true);
                canResend = true;
            }
        }.start();
    }

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder is cast to CountDownService.CountDownBinder, so the bound service must
            // return that type.
            countDownService = ((CountDownService.CountDownBinder) iBinder).getService();
            savedPhone = countDownService.getTag();
            savedFlag = countDownService.getState();
            // Resume the running countdown only when it belongs to the same phone and flag
            if (savedPhone != null) {
                // Example: the service holds this phone, the same flag and 23 seconds. canResend
                // becomes false, getData sends nothing, and the timer restarts at 23.
                if (savedPhone.equals(phone) && flag == savedFlag) {
                    second = countDownService.getSecond();
                    canResend = false;
                } else {
                    second = 60;
                    canResend = true;
                }
            } else {
                // With no stored phone, canResend keeps its current value, which is true on first
                // connect.
                second = 60;
            }
            // A stored value of 0 or -1 means the earlier wait has run out, so a fresh 60-second
            // cycle with a new SMS is used.
            if (second == 0 || second == -1) {
                canResend = true;
                second = 60;
            }
            // getData must run before startCountDown, because the ticks set canResend to false.
            getData();
            startCountDown(second);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    private void setListeners() {

        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The resend text is only enabled after onFinish, when canResend is true, so this
                // click sends the SMS and then restarts the full 60 seconds.
                getData();
                second = 60;
                startCountDown(second);
            }
        });

        codeView.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onCodeFinish(String content) {
                // The code is stored only once all digits are entered. The next button's request
                // reads it from here.
                verifyCode = content;
            }

            @Override
            public void onContentChange(String content) {
                // The hint message is hidden as soon as any digit is typed and shown again when
                // the input is empty.
                if (content.length() > 0)
                    messageText.setVisibility(View.GONE);
                else
                    messageText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCompleteChange(boolean isComplete) {
                // Next is enabled only while the code is complete, so verifyCode holds a full code
                // when it is used.
                nextButton.setEnabled(isComplete);
            }
        });

        // throttleFirst drops further taps within one second, so a double tap sends only one
        // checkSmsCode request.
        RxView.clicks(nextButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        showProgressBar();
                        getApiHelper().checkSmsCode(phone, verifyCode, type, new HttpCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                hideProgressBar();
                                // Only types 4, 5 and 8 have a follow-up. Any other type just
                                // posts the event below.
                                if (type == 4) {
                                    getApiHelper().modifyPhone(phone, verifyCode, new HttpCallback<UserProfileBean>() {
                                        @Override
                                        public void onSuccess(UserProfileBean userProfileBean) {
                                            // The returned profile replaces the cached user info
                                            // before the screen closes.
                                            UserInfo.getInstance().synchronizedUserInfo(userProfileBean);
                                            finish();
                                            showToast("替换手机号成功");
                                        }

                                        @Override
                                        public void onFailure(String msg) {
                                            showToast(msg);
                                        }
                                    });
                                } else if (type == 5) {
                                    // The checked code goes forward to SettingNewPwdActivity,
                                    // which sends it again with the new password.
                                    SettingNewPwdActivity.start(ModifyPasswordActivity2.this, verifyCode);
                                    finish();
                                } else if (type == 8) {
                                    showProgressBar();
                                    // relation comes from the five-argument start. The other
                                    // overload leaves it at 0.
                                    getApiHelper().operateContact(phone, relation, 3, new HttpCallback<String>() {
                                        @Override
                                        public void onSuccess(String s) {
                                            hideProgressBar();
                                            ContactListActivity.start(ModifyPasswordActivity2.this);
                                        }

                                        @Override
                                        public void onFailure(String msg) {
                                            hideProgressBar();
                                            showToast(msg);
                                        }
                                    });
                                }
                                // The event is posted for every type as soon as the check
                                // succeeds, before the type 4 or type 8 request completes. Screens
                                // that subscribe, such as ModifyPasswordActivity and
                                // ModifyPhoneNumActivity, finish on it.
                                EventBus.getDefault().post(new AppEvent());
                            }

                            @Override
                            public void onFailure(String msg) {
                                hideProgressBar();
                                showToast(msg);
                                // On a failed check the entered code is cleared so the user must
                                // type it again.
                                codeView.clearCode();
                            }
                        });
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service is null if it never connected, and then nothing is saved. For example,
        // leaving with 37 seconds left stores 37 with this phone and flag, and onServiceConnected
        // reads them back later.
        if (countDownService != null) {
            countDownService.startCountDown(second);
            countDownService.setTag(phone);
            countDownService.setState(flag);
        }
        unbindService(serviceConnection);
    }

}
