/*
 * Shows the account-security screen: it fills in the login number and the bound phone number from
 * the UserInfo singleton, with part of the phone hidden. Taps on its two rows open either the
 * phone-binding screen or the password-reset screen.
 */
package com.lornevel.parentxstudy.parentlibs.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.ui.login.ResetPwdActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

public class SecurityActivity extends ParentActivity implements View.OnClickListener {

    View bindPhoneLayout;
    View setPwdLayout;
    TextView loginNoText;
    TextView bindPhoneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        initHeader("账号安全");

        bindPhoneLayout = findViewById(R.id.layout_bindphone);
        bindPhoneLayout.setOnClickListener(this);
        setPwdLayout = findViewById(R.id.layout_setpwd);
        setPwdLayout.setOnClickListener(this);
        loginNoText = (TextView) findViewById(R.id.tv_id);
        loginNoText.setText(UserInfo.getInstance().getLoginNo());
        bindPhoneText = (TextView) findViewById(R.id.tv_bindphone);
        String phoneStr = UserInfo.getInstance().getUserInfo().loginPhone;
        // Mask the digits at positions 3 to 6 of the bound phone number
        if (!TextUtils.isEmpty(phoneStr) && phoneStr.length() > 6) {
            StringBuilder sb = new StringBuilder();
            // Each character is copied except indices 3 through 6, which become asterisks, so
            // 12345678901 shows as 123****8901. The length guard makes sure all four masked
            // indices exist, so 1234567 becomes 123****.
            for (int i = 0; i < phoneStr.length(); i++) {
                char c = phoneStr.charAt(i);
                if (i >= 3 && i <= 6) {
                    sb.append('*');
                } else {
                    sb.append(c);
                }
            }
            bindPhoneText.setText(sb.toString());
        } else {
            // A null or empty number, or one of up to 6 characters, is shown as it is with nothing
            // masked.
            bindPhoneText.setText(phoneStr);
        }
    }

    @Override
    public void onClick(View view) {
        // The tapped row's view id picks the destination; any other id is ignored.
        int id = view.getId();
        if (id == R.id.layout_bindphone) {
            startActivity(new Intent(this, BindPhoneActivity.class));
        } else if (id == R.id.layout_setpwd) {
            ResetPwdActivity.start(this, true, null);
        }
    }
}
