/*
 * Lets the user start a password change for the student by verifying the account's default phone.
 * The default phone is shown formatted, and the button opens ModifyPasswordActivity2 for that
 * number with type 5 and flag 2, which leads on to SettingNewPwdActivity. The screen closes itself
 * when an AppEvent arrives; ModifyPasswordActivity2 posts one after a code check succeeds.
 */
package com.lornevel.parentxstudy.parentlibs.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.event.AppEvent;
import com.lornevel.parentxstudy.parentlibs.utils.PhoneUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class ModifyPasswordActivity extends ParentActivity {

    private Button sendCodeButton;
    private TextView phoneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initHeader("修改学员密码");
        initViews();
        setListener();
    }

    private void initViews(){
        sendCodeButton=(Button)findViewById(R.id.btn_modify_sendcode);
        phoneText=(TextView)findViewById(R.id.tv_modify_phone);
        // The formatted number is shown only when a default phone exists; otherwise the layout's
        // own text stays.
        if(!TextUtils.isEmpty(UserInfo.getInstance().getUserInfo().defaultPhone))
             phoneText.setText(PhoneUtils.formatPhone(UserInfo.getInstance().getUserInfo().defaultPhone));
    }

    private void setListener(){

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The raw default phone is passed, not the formatted text, so the next screen
                // sends the unformatted number to the server.
                ModifyPasswordActivity2.start(ModifyPasswordActivity.this, UserInfo.getInstance().getUserInfo().defaultPhone,5,2);
            }
        });
    }

    /**
     * Finishing on the event removes this screen from the back stack once the code has been
     * verified, so Back does not return here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityFinish(AppEvent event){
        finish();
    }
}
