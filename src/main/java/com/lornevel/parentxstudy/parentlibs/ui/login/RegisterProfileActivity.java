/*
 * Runs the second step of sign-up, using the phone and regCode passed in by start. The user types
 * a name and picks gender, grade and relation from three option pickers, then submits the profile.
 * Gender and relation choices are fixed, while grade choices come from the server in
 * loadGradeList, which also caches the response as JSON. Every pick and every name edit goes
 * through updateSubmitState, which enables submit only when all values are set. On success a
 * dialog shows the new ID; confirming it saves the account, posts a QueryEvent that both
 * registration screens handle by finishing, and opens LoginActivity.
 */
package com.lornevel.parentxstudy.parentlibs.ui.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.event.QueryEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.GradeListBean;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;
import com.lornevel.parentxstudy.parentlibs.utils.KeyboardUtils;
import com.lornevel.parentxstudy.parentlibs.utils.SpUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 注册信息界面
 */

public class RegisterProfileActivity extends ParentActivity implements TextWatcher, View.OnClickListener {
    TextView submitButton;
    EditText nameInput;
    TextView genderView;
    TextView gradeView;
    TextView relationView;
    String phone;
    /**
     * gender, gradeIndex and relation hold -1 until a picker row is chosen, and updateSubmitState
     * treats any negative value as unset.
     */
    int gender = -1;
    int gradeIndex = -1;
    int relation = -1;
    /**
     * Code returned by the phone step; it is sent back unchanged with the profile.
     */
    String regCode;
    OptionsPickerView gradePicker,genderPicker,relationPicker;

    List<String> gradeNames = new ArrayList<>();
    List<String> genderNames = new ArrayList<>();
    /**
     * Replaced by the server's list on load. gradeNames is built from it in the same loop, so
     * position i in both lists is the same grade.
     */
    List<GradeListBean.ListBean> gradeList = new ArrayList<>();
    List<String> relationNames = new ArrayList<>();


    /**
     * Both values travel as Intent extras and are read back in onCreate. RegisterActivity calls
     * this after its phone step succeeds.
     */
    public static void start(Context context, String phone,String code) {
        Intent intent = new Intent(context, RegisterProfileActivity.class);
        intent.putExtra("phone",phone);
        intent.putExtra("regCode",code);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_register_profile);
        phone = getIntent().getStringExtra("phone");
        regCode = getIntent().getStringExtra("regCode");
        initHeader("");
        initView();
    }


    private void initView(){
        nameInput = findViewById(R.id.et_name);
        nameInput.addTextChangedListener(this);

        gradeView = findViewById(R.id.et_grade);
        gradeView.setOnClickListener(this);
        relationView = findViewById(R.id.et_relation);
        relationView.setOnClickListener(this);
        genderView = findViewById(R.id.et_gender);
        genderView.setOnClickListener(this);

        submitButton = findViewById(R.id.loginBtn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitProfile();
            }
        });

        genderNames.add("男");
        genderNames.add("女");

        genderPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                genderView.setText(genderNames.get(options1));
                // Rows map to numbers by an offset of 1: row 0 (男) sends 1 and row 1 (女) sends 2.
                gender = options1+1;
                updateSubmitState();
            }
        }).build();
        genderPicker.setPicker(genderNames);

        gradePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String name = "";
                // The grade picker has no rows until loadGradeList finishes. If a selection
                // arrives with no names loaded, the label is blanked and gradeIndex stays -1,
                // keeping submit disabled.
                if (gradeNames == null || gradeNames.size() == 0) {
                    name = "";
                } else {
                    name = gradeNames.get(options1);
                }
                gradeView.setText(name);
                gradeIndex = (gradeNames == null || gradeNames.size() == 0) ? -1 : options1;
                updateSubmitState();
            }
        }).build();

        relationNames.add("母亲");
        relationNames.add("父亲");
        relationNames.add("其他");

        relationPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Relation rows are offset by 2: 母亲 sends 2, 父亲 sends 3 and 其他 sends 4.
                relation = options1 + 2;
                relationView.setText(relationNames.get(options1));
                updateSubmitState();
            }
        }).build();
        relationPicker.setPicker(relationNames);
        // The grade request starts last, after gradePicker exists, because its success callback
        // calls setPicker on it.
        loadGradeList();
    }

    private void loadGradeList() {
        showProgressBar();
        getApiHelper().getGradeList(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                onGradeListLoaded((GradeListBean) o);
            }

            public void onGradeListLoaded(GradeListBean data) {
                hideProgressBar();
                // The whole response is stored under sp_grade_list as a JSON string before the
                // lists are rebuilt from it.
                SpUtils.putString("sp_grade_list", JSON.toJSONString(data));
                gradeList = data.list;
                // Names are appended to gradeNames rather than replacing it. initView is the only
                // caller, so the list is filled once per screen.
                for (GradeListBean.ListBean gradeInfo : gradeList) {
                    gradeNames.add(gradeInfo.name);
                }
                gradePicker.setPicker(gradeNames);
            }

            @Override
            public void onFailure(String message) {
                hideProgressBar();
                showToast(message);
            }
        });
    }
    private void submitProfile(){
        // gradeIndex is an index into gradeList, filled in the same order as gradeNames, so picker
        // row i gives gradeList.get(i).code. Submit is enabled only when gradeIndex is at least 0.
        String gradeCode = gradeList.get(gradeIndex).code;
        // Picker values are sent as the numbers set above: gender 1–2, relation 2–4, and the
        // chosen grade's code rather than its name or index.
        showProgressBar();
        getApiHelper().registerProfile(phone,regCode,nameInput.getText().toString(),gender, gradeCode,relation, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                onProfileSubmitted((UserProfileBean) o);
            }

            public void onProfileSubmitted(UserProfileBean data) {
                hideProgressBar();
                // The server's user.loginNo becomes the ID shown in the dialog.
                showRegisterSuccessDialog(data.user.loginNo);
            }

            @Override
            public void onFailure(String message) {
                hideProgressBar();
                showToast(message);
            }
        });
    }

    private void showRegisterSuccessDialog(final String loginNo){
        // Only the positive button moves the flow on; it saves the ID and leaves for the login
        // screen.
        new AlertDialog.Builder(this)
                .setMessage("注册成功，您的ID为" + loginNo)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saved through UserInfo, which ResetPwdActivity reads back with
                        // getLoginAccount to prefill its ID field.
                        UserInfo.getInstance().saveLoginAccount(loginNo);
                        // Both this screen and RegisterActivity finish through their onLogout
                        // handlers when this event arrives. LoginActivity, started next, is what
                        // remains of the flow.
                        EventBus.getDefault().post(new QueryEvent());
                        startActivity(new Intent(RegisterProfileActivity.this, LoginActivity.class));
                    }
                })
                .create()
                .show();
    }
    @Override
    public void onClick(View v) {
        // Each picker view first hides the soft keyboard opened by the name field and then shows
        // its own picker.
        if (v.getId() == R.id.et_gender) {
            KeyboardUtils.hideKeyboard(this);
            if (genderPicker != null) {
                genderPicker.show();
            }
        } else if (v.getId() == R.id.et_grade) {
            KeyboardUtils.hideKeyboard(this);
            if (gradePicker != null) {
                gradePicker.show();
            }
        }else if (v.getId() == R.id.et_relation) {
            KeyboardUtils.hideKeyboard(this);
            if (relationPicker != null) {
                relationPicker.show();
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
        // Only nameInput uses this watcher; picker choices call updateSubmitState directly.
        updateSubmitState();
    }
    private void updateSubmitState() {
        // Example: with a name typed and gender and relation picked but no grade yet, gradeIndex
        // is -1, so submit stays disabled.
        if (TextUtils.isEmpty(nameInput.getText()) || gender<0 || gradeIndex<0 || relation<0 ) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(QueryEvent event){
        // Finishes when a QueryEvent arrives on the main thread, including the one posted from the
        // success dialog above.
        finish();
    }
}
