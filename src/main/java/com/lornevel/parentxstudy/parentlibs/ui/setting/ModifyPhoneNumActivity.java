/*
 * Takes a replacement phone number and sends it into the SMS check. The text watcher enables the
 * next button only at 11 characters. A throttled click validates the number, asks the server
 * through checkPhone, and on success opens ModifyPasswordActivity2 with type 4 and flag 1, whose
 * branch calls modifyPhone. A rejected number shows a dialog and clears the input, and an AppEvent
 * closes this screen.
 */
package com.lornevel.parentxstudy.parentlibs.ui.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.Button;

import com.jakewharton.rxbinding2.view.RxView;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.event.AppEvent;
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils;
import com.lornevel.parentxstudy.parentlibs.utils.PhoneUtils;
import com.lornevel.parentxstudy.parentlibs.widgets.EdittextWhitClear;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class ModifyPhoneNumActivity extends ParentActivity {

    private EdittextWhitClear phoneEdit;
    private Button nextButton;


    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Exactly 11 characters enables the button. 10 or 12 disables it. Length counts raw
            // characters, before the trim applied at click time.
            if (editable.length()==11)
                nextButton.setEnabled(true);
            else
                nextButton.setEnabled(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        initHeader("更换手机号码");
        initViews();
        setListeners();
    }

    private void initViews() {
        phoneEdit = (EdittextWhitClear) findViewById(R.id.edit_modify_phone);
        nextButton = (Button) findViewById(R.id.btn_modify_phone);
        phoneEdit.addTextChangedListener(phoneWatcher);
        // Only a numeric keyboard is requested, so the 11-character gate and the isValidPhone
        // check do the validation.
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    private void setListeners() {

        // Throttling to one tap per second keeps a double tap from sending two checkPhone
        // requests.
        RxView.clicks(nextButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // Only the trimmed text is validated. checkPhone and the next screen
                        // receive phoneEdit.getText() as it is.
                        if (PhoneUtils.isValidPhone(phoneEdit.getText().toString().trim())) {
                            showProgressBar();
                            getApiHelper().checkPhone(phoneEdit.getText(), new HttpCallback<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    hideProgressBar();
                                    // Type 4 makes ModifyPasswordActivity2 call modifyPhone after
                                    // the code check and then update the cached user info.
                                    ModifyPasswordActivity2.start(ModifyPhoneNumActivity.this,phoneEdit.getText(),4, 1);
                                }

                                @Override
                                public void onFailure(String msg) {
                                    hideProgressBar();
                                    // The server's failure message is shown in a dialog with one
                                    // button. Closing it also clears the number so a new one can
                                    // be entered.
                                    DialogUtils.showDialog(ModifyPhoneNumActivity.this, "", msg, "", null, "知道了", new DialogUtils.DialogButtonListener() {
                                        @Override
                                        public void onClick(Dialog dialog) {
                                            dialog.dismiss();
                                            phoneEdit.clear();
                                        }
                                    });

                                }
                            });
                        } else {
                            showToast("请输入正确的手机号");
                        }
                    }
                });

    }

    /**
     * ModifyPasswordActivity2 posts AppEvent after a successful code check, so this screen closes
     * and is not left on the back stack.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityFinish(AppEvent event){
        finish();
    }
}
