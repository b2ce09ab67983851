/*
 * Screen for changing the parent's bound phone number together with the contact relation. It first
 * shows the relation cached in UserInfo, then refreshes the profile from the server and shows the
 * relation again from the new data. Requesting a code for the new number starts a 60-second lock
 * on the get-code label. Submitting is possible only while both the phone and code fields hold
 * text; it sends phone, code and relationType, and success closes the screen.
 */
package com.lornevel.parentxstudy.parentlibs.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.utils.KeyboardUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;

import java.util.ArrayList;
import java.util.List;

public class BindPhoneActivity extends ParentActivity implements TextWatcher {


    OptionsPickerView relationPicker;

    /**
     * Relation code sent with the bind request; stays 0 when neither the cached profile nor the
     * picker supplies one.
     */
    int relationType = 0;
    View relationLayout;
    TextView relationTv;
    EditText phoneEdit;
    TextView getCodeTv;
    EditText codeEdit;
    TextView submitButton;
    /**
     * Picker labels in display order; positions 0, 1 and 2 become relation codes 2, 3 and 4 in
     * onOptionsSelect, so choosing 其他 sends 4.
     */
    List<String> relationOptions = new ArrayList<>();

    private CountDownTimer countDownTimer;

    public static void start(Context context){
        context.startActivity(new Intent(context,BindPhoneActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphne);
        initHeader("更换绑定手机号");

        relationLayout = findViewById(R.id.layout_relation);
        relationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(BindPhoneActivity.this);
                if (relationPicker != null)
                    relationPicker.show();
            }
        });
        relationTv = findViewById(R.id.tv_relation);
        // Any failure here is swallowed, such as no cached user or a null or empty children list.
        // The label then keeps its layout text and relationType stays 0. Only the first child's
        // contactsRelation is used.
        try {
            relationTv.setText(ParentUtils.getRelationText(UserInfo.getInstance().getUserInfo().children.get(0).contactsRelation));
            relationType = UserInfo.getInstance().getUserInfo().children.get(0).contactsRelation;
        } catch (Exception e) {

        }
        relationOptions.add("母亲");
        relationOptions.add("父亲");
        relationOptions.add("其他");
        relationPicker = new OptionsPickerView.Builder(BindPhoneActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // relation codes start at 2
                relationType = options1 + 2;
                relationTv.setText(relationOptions.get(options1));
            }
        }).build();
        relationPicker.setPicker(relationOptions);

        phoneEdit = findViewById(R.id.et_phone);
        phoneEdit.addTextChangedListener(this);
        codeEdit = findViewById(R.id.et_code);
        codeEdit.addTextChangedListener(this);
        getCodeTv = findViewById(R.id.tv_get_code);
        getCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });

        submitButton = findViewById(R.id.submitBtn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone();
            }
        });
        submitButton.setEnabled(false);

        loadUserProfile();
    }

    private void loadUserProfile() {
        showProgressBar();
        // Type 1 is passed to fetch the user. The result is wrapped in a new UserProfileBean that
        // carries the current token, so synchronizedUserInfo replaces the cached user while
        // keeping that token.
        getApiHelper().fetchUserByType(1, new HttpCallback<UserProfileBean.UserBean>() {

            @Override
            public void onSuccess(UserProfileBean.UserBean response) {
                handleUserProfile(response);
            }

            @Override
            public void onFailure(String msg) {
                // On failure only the dialog is hidden; the relation shown from the cache stays.
                hideProgressBar();
            }

            public void handleUserProfile(UserProfileBean.UserBean userBean) {
                hideProgressBar();
                UserProfileBean userProfileBean = new UserProfileBean();
                userProfileBean.token = UserInfo.getInstance().getToken();
                userProfileBean.user = userBean;
                UserInfo.getInstance().synchronizedUserInfo(userProfileBean);

                // Re-reads the relation from the freshly synced profile, which overwrites any
                // choice made in the picker before this response arrived.
                try {
                    relationTv.setText(ParentUtils.getRelationText(UserInfo.getInstance().getUserInfo().children.get(0).contactsRelation));
                    relationType = UserInfo.getInstance().getUserInfo().children.get(0).contactsRelation;
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Checks the trimmed number for emptiness and then with ParentUtils.isValidPhone, toasting and
     * returning before any request. The countdown starts only after the server reports the code as
     * sent, so a failed send leaves the label tappable.
     */
    public void getCode() {
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号码不能为空");
            return;
        }

        if (!ParentUtils.isValidPhone(phone)) {
            showToast("请输入有效的手机号");
            return;
        }
        getApiHelper().sendRegisterCode(phone, new HttpCallback<String>() {

            @Override
            public void onSuccess(String response) {
                handleCodeSent(response);
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }

            public void handleCodeSent(String response) {
                startCountDown();
                showToast("验证码发送成功");
            }
        });
    }

    /**
     * Reads the raw, untrimmed field text, unlike getCode, and sends it with the current
     * relationType. The dialog is hidden on both outcomes; only success closes the screen.
     */
    private void bindPhone() {
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        showProgressBar();
        getApiHelper().verifyContactRelation(phone, code, relationType, new HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                handleBindResult(response);
            }

            @Override
            public void onFailure(String msg) {
                hideProgressBar();
                showToast(msg);
            }

            public void handleBindResult(String response) {
                hideProgressBar();
                showToast("绑定手机成功");
                finish();
            }
        });
    }


    /**
     * Cancels any running timer first, which also resets the label. It then makes the label
     * unclickable and grey for 60 s, ticking every second.
     */
    private void startCountDown() {

        cancelCountDown();

        getCodeTv.setClickable(false);
        countDownTimer = new CountDownTimer(60*1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left; for example, 42000 ms left shows (42s)重新获取.
                String seconds = (millisUntilFinished / 1000) + "s)";
                getCodeTv.setText("(" + seconds + "重新获取");
            }

            @Override
            public void onFinish() {
                // Reuses the reset in cancelCountDown to make the label tappable and orange again
                // after normal expiry.
                cancelCountDown();
            }
        }.start();

        getCodeTv.setTextColor(getResources().getColor(R.color.color_9fa2a7));
    }

    /**
     * Does nothing until a timer has been created. The field is never cleared, so after the first
     * countdown every later call resets the label, whether or not a timer is still running.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            getCodeTv.setClickable(true);
            getCodeTv.setText("重新获取");
            getCodeTv.setTextColor(getResources().getColor(R.color.color_ff7400));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Both text fields share this watcher, so an edit to either re-checks both. Submit is enabled
     * only while neither field is empty; whitespace counts as text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(phoneEdit.getText()) && !TextUtils.isEmpty(codeEdit.getText())) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

}
