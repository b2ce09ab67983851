/*
 * Lets a parent attach a child account, either by binding an existing student account with its
 * number and password or by creating a new child from a Chinese name and a grade. Picking a tab
 * sets currentTab (1 bind, 2 create). That value decides which form is visible, which check
 * enables the confirm button after each edit or grade pick, and which request runs on confirm. The
 * phone passed to start goes into both requests and into the message on the create form. A
 * successful bind opens MainActivity, and a successful create logs in through LoginHelper.
 */
package com.lornevel.parentxstudy.parentlibs.ui.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.EncodeUtils;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseApp;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.event.EnableEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.CreateStudentBean;
import com.lornevel.parentxstudy.parentlibs.request.model.GradeBean;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;
import com.lornevel.parentxstudy.parentlibs.ui.MainActivity;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.ui.login.LoginHelper;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.utils.KeyboardUtils;
import com.lornevel.parentxstudy.parentlibs.utils.PhoneUtils;
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils;
import com.lornevel.parentxstudy.parentlibs.utils.SpUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.widgets.EdittextWhitClear;
import com.lornevel.parentxstudy.parentlibs.widgets.NewTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CreateChildForNewLoginActivity extends ParentActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, NewTabLayout.OnTabSelectListener {

    private NewTabLayout tabLayout;

    private View bindLayout;
    private View createLayout;

    private EdittextWhitClear nameEdit;
    private EdittextWhitClear accountEdit;
    private EdittextWhitClear passwordEdit;
    private Button confirmButton;
    private TextView gradeText;
    private ImageView backIcon;

    private String phone;

    /**
     * The grade name and code chosen in the picker. grade must be non-empty before the create form
     * can be confirmed, and gradeCode is the value the create request sends.
     */
    private String grade;
    private String gradeCode;
    /**
     * Second-level picker data: gradeGroups.get(i) holds the grades listed under the i-th entry of
     * gradeNames, so a pick (i, j) reads gradeGroups.get(i).get(j).
     */
    private List<List<GradeBean.Grade>> gradeGroups = new ArrayList<>();
    private List<String> gradeNames = new ArrayList<>();
    /**
     * Built on the first tap of the grade field and reused afterwards, so it keeps the lists it
     * was given at that moment.
     */
    private OptionsPickerView gradePicker;

    private TextView titleText;
    /**
     * 1 for the bind form and 2 for create, always set as position + 1 by onTabSelect; setupTabs
     * overwrites this initial value during onCreate.
     */
    private int currentTab = 1;
    private TextView bottomText;
    /**
     * When true the tab bar is hidden and only the create form is offered.
     */
    private boolean singleTab = false;

    /**
     * Opens this screen for a result under CREATE_REQUEST_CODE with singleTab left false, so both
     * tabs show and bind is selected first.
     */
    public static void start(Activity activity, String phone) {
        Intent intent = new Intent(activity, CreateChildForNewLoginActivity.class);
        intent.putExtra("phone", phone);
        activity.startActivityForResult(intent, CREATE_REQUEST_CODE);
    }

    public static void start(Activity activity, String phone, boolean singleTab) {
        Intent intent = new Intent(activity, CreateChildForNewLoginActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("singleTab", singleTab);
        activity.startActivityForResult(intent, CREATE_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_child_layout);
        // phone must be read before initViews, because setupTabs can select the create tab, and
        // that tab formats phone into its message.
        phone = getIntent().getStringExtra("phone");
        singleTab = getIntent().getBooleanExtra("singleTab", false);
        initViews();
        loadGradeNames();

    }

    /**
     * Reads the grade list from local storage; when nothing comes back, fetchGradeList downloads
     * it, caches it and calls this method again.
     */
    private void loadGradeNames() {
        gradeNames = ParentUtils.loadGradeList(gradeGroups);
        if (gradeNames == null || gradeNames.size() < 1) {
            fetchGradeList();
        }
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        initHeader("");
        showLine(false);

        titleText = findViewById(R.id.title);
        bottomText = findViewById(R.id.tv_bottom);
        tabLayout = findViewById(R.id.addview);
        bindLayout = findViewById(R.id.bind_child_new_layout);
        createLayout = findViewById(R.id.create_child_new_layout);
        backIcon = findViewById(R.id.iv_back);
        nameEdit = findViewById(R.id.nameEd);
        accountEdit = findViewById(R.id.et_account_id);
        passwordEdit = findViewById(R.id.et_password);
        confirmButton = findViewById(R.id.confirm);
        gradeText = findViewById(R.id.grade);

        // Stays disabled until updateConfirmState finds the current form valid.
        confirmButton.setEnabled(false);
        accountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.getEditText().setTransformationMethod(new PasswordTransformationMethod());
        nameEdit.addTextChangedListener(this);
        accountEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
        gradeText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        tabLayout.setOnTabSelectListener(this);

        ParentUtils.setBoldText(titleText, 2.0F);

        // Runs last because onTabSelect uses the layouts, the button and bottomText looked up
        // above.
        setupTabs();
    }

    private void setupTabs() {
        if (singleTab) {
            tabLayout.setVisibility(View.GONE);
            onTabSelect(1);
        } else {
            onTabSelect(0);
        }
    }

    private void updateConfirmState() {
        if (currentTab == 1)//绑定
        {
            if (isBindInputValid()) {
                confirmButton.setEnabled(true);
            } else confirmButton.setEnabled(false);
        } else//新建
        {
            if (isCreateInputValid()) {
                confirmButton.setEnabled(true);
            } else confirmButton.setEnabled(false);
        }
    }

    /**
     * The trimmed account must be 11 characters or at least 13, so exactly 12 is rejected: 11
     * digits pass, 12 fail, 13 pass. The trimmed password needs 6 or more characters.
     */
    private boolean isBindInputValid() {
        return !TextUtils.isEmpty(accountEdit.getText())//学号
                && accountEdit.getText().toString().trim().length() >= 11
                && accountEdit.getText().toString().trim().length() != 12
                && !TextUtils.isEmpty(passwordEdit.getText().toString().trim())
                && passwordEdit.getText().toString().trim().length() >= 6;

    }

    /**
     * A loose check that only enables the button; createChild applies the stricter rule of 2 to 6
     * Chinese characters when confirm is pressed.
     */
    private boolean isCreateInputValid() {
        return !TextUtils.isEmpty(nameEdit.getText())
                && nameEdit.getText().toString().trim().length() >= 2
                && !TextUtils.isEmpty(grade);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * All three fields report here, so the button state follows every edit on either form.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateConfirmState();

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * The back arrow and system back both return RESULT_OK with create_back set to true, which
     * marks that the screen was left by going back.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("create_back", true);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finishWithResult();
        } else if (id == R.id.grade) {
            // The keyboard is hidden so that it does not cover the picker.
            KeyboardUtils.hideKeyboard(this);
            if (gradeNames != null && gradeGroups != null) {
                if (gradePicker == null) {
                    gradePicker = new OptionsPickerView.Builder(this,
                            new OptionsPickerView.OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                    // options1 chooses the group and option2 the grade inside it;
                                    // the button is rechecked because the create form needs a
                                    // grade.
                                    grade = gradeGroups.get(options1).get(option2).getName();
                                    gradeCode = gradeGroups.get(options1).get(option2).getCode();
                                    gradeText.setText(grade);
                                    updateConfirmState();
                                }
                            })
                            .build();
                    gradePicker.setPicker(gradeNames, gradeGroups);
                }
                gradePicker.show();
            }
        } else if (id == R.id.confirm) {
            // currentTab 2 is the create form; any other value binds.
            if (currentTab == 2) {
                createChild();
            } else {
                bindChild();
            }
        }
    }

    private void bindChild() {
        String studentAccount = accountEdit.getText().toString().trim();
        // The trimmed password goes through EncodeUtils.encode before it is put into the request.
        String password = EncodeUtils.encode(passwordEdit.getText().toString().trim());

        showProgressBar();
        getApiHelper().bindStudent(phone, studentAccount, password, new HttpCallback() {

            @Override
            public void onSuccess(Object obj) {
                handleBindSuccess((UserProfileBean) obj);
            }

            public void handleBindSuccess(UserProfileBean data) {
                hideProgressBar();
                // On success the saved-profile flag is cleared, the returned profile is synced
                // into UserInfo, the phone is stored as the login account, an EnableEvent is
                // posted, and the app moves to MainActivity.
                BaseApp.getInstance().setHasSavedProfile(false);
                UserInfo.getInstance().synchronizedUserInfo(data);
                UserInfo.getInstance().saveLoginAccount(phone);
                EventBus.getDefault().post(new EnableEvent());
                enterMainActivity(CreateChildForNewLoginActivity.this);
            }

            @Override
            public void onFailure(String message) {
                hideProgressBar();
                ToastUtils.showToast(message);
            }
        });

    }

    private void enterMainActivity(Activity activity) {
        // Clears the kicked flag on the login screen, opens MainActivity and closes the given
        // activity, so pressing back does not return to this form.
        NewLoginActivity.isKicked = false;
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }


    private void createChild() {
        final String name = nameEdit.getText().toString();
        // The name is checked untrimmed: it must pass isChineseText and be 2 to 6 characters long.
        // A 3-character Chinese name proceeds, while a 7-character one shows the hint below.
        if (ParentUtils.isChineseText(name) && name.length() >= 2 && name.length() <= 6) {
            showProgressBar();
            getApiHelper().createStudentWithCity(name, phone, gradeCode, UserInfo.getInstance().getCityLocation(), new HttpCallback() {
                @Override
                public void onSuccess(Object obj) {
                    handleCreateResult((CreateStudentBean) obj);
                }

                public void handleCreateResult(CreateStudentBean data) {
                    hideProgressBar();
                    // A null body stops here once the spinner is hidden, and no message is shown.
                    if (data == null) {
                        return;
                    }
                    int code = data.getCode();
                    // This phone comes from the response and shadows the field; it is the one
                    // handed to the login screen for REGISTER_PHONE_BIND.
                    String phone = data.getPhone();
                    long userId = data.getUserId();
                    // Code 1 logs the new child in, codes 2 and 3 show the server's info in a
                    // dialog, and any other code does nothing.
                    switch (code) {
                        case REGISTER_SUCCESS:
                            handleChildCreated(userId);
                            break;
                        case REGISTER_COUNT_LIMIT:
                        case REGISTER_PHONE_BIND:
                            showRegisterFailure(data, code, phone);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onFailure(String message) {
                    hideProgressBar();
                    ToastUtils.showToast(message);
                }
            });
        } else {
            // When the name check fails, the name field gets focus, the keyboard opens and the
            // cursor moves to the end so the name can be corrected.
            ToastUtils.showToast("请输入2-6个汉字的中文姓名");
            nameEdit.requestFocus();
            KeyboardUtils.showKeyboard(this, nameEdit.getEditText());
            nameEdit.setSelection(nameEdit.getText().length());
        }
    }

    private void showRegisterFailure(CreateStudentBean data, final int type, final String phone) {
        String message = data.getInfo();
        DialogUtils.showDialog(this, "注册失败", false, message, 0, "", null, "确认", new DialogUtils.DialogButtonListener() {
            @Override
            public void onClick(Dialog d) {
                d.dismiss();
                // Only the phone-bound case leaves this screen, going to the login screen with the
                // response phone; a count-limit failure just closes the dialog.
                if (type == REGISTER_PHONE_BIND) {
                    NewLoginActivity.startLoginForExist(CreateChildForNewLoginActivity.this, phone);
                    finish();
                }
            }
        }, false);
    }

    /**
     * Logs in as the new student account, using the userId from the create response, the phone
     * this screen was started with, and type 2.
     */
    private void handleChildCreated(long userId) {
        LoginHelper helper = new LoginHelper(this);
        helper.setPhone(this.phone);
        helper.setUserId(userId);
        helper.setType(2);
        helper.setStudentAccount(true);
        helper.login(this);
    }

    /**
     * Request code that both start methods pass to startActivityForResult.
     */
    public static final int CREATE_REQUEST_CODE = 1314;

    /**
     * Values of CreateStudentBean.getCode() that handleCreateResult acts on.
     */
    public static final int REGISTER_COUNT_LIMIT = 2;
    public static final int REGISTER_PHONE_BIND = 3;
    public static final int REGISTER_SUCCESS = 1;
    /**
     * Values of currentTab for the bind and create forms.
     */
    public static final int BIND_TYPE = 1;
    public static final int CREATE_TYPE = 2;

    private void fetchGradeList() {
        getApiHelper().getGradeList(new HttpCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleGradeList((GradeBean) obj);
            }

            public void handleGradeList(GradeBean data) {
                // The list is cached as JSON under sp_grade_list, and loadGradeNames then reads it
                // back; a failed request is only logged.
                SpUtils.putString("sp_grade_list", JSON.toJSONString(data));
                loadGradeNames();
            }

            @Override
            public void onFailure(String message) {
                Logger2.e("CreateChild getGradeList():" + message);
            }
        });
    }

    @Override
    public void onTabSelect(int position) {
        // Tab position 0 becomes 1 (bind) and position 1 becomes 2 (create); the button is
        // rechecked against the new form straight away.
        currentTab = position + 1;

        updateConfirmState();

        if (currentTab == BIND_TYPE) {
            bindLayout.setVisibility(View.VISIBLE);
            createLayout.setVisibility(View.GONE);
            confirmButton.setText("确认添加");
            bottomText.setVisibility(View.GONE);
        } else {
            createLayout.setVisibility(View.VISIBLE);
            bindLayout.setVisibility(View.GONE);
            confirmButton.setText("确认添加");
            bottomText.setVisibility(View.VISIBLE);
            String msg = String.format(getString(R.string.create_child_message), PhoneUtils.formatPhone(phone));
            bottomText.setText(msg);
        }
    }

}
