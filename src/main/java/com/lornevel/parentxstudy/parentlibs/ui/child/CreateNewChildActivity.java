/*
 * Creates a new student account from a name and a grade, or links an existing child through the
 * list adapter. The form sits in a list header. One TextWatcher enables submit once both fields
 * hold text, the grade picker fills gradeText and gradeCode, and submit checks the name before
 * calling createStudentWithGrade. Grade options are loaded once in onCreate into gradeNames and
 * gradeGroups. A successful create or add finishes the screen, and ChildListActivity then reloads
 * in onStart.
 */
package com.lornevel.parentxstudy.parentlibs.ui.child;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.jakewharton.rxbinding2.view.RxView;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.adapter.ChildCreateAdapter;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.ChildInfoBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CreateStudentBean;
import com.lornevel.parentxstudy.parentlibs.request.model.GradeBean;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.utils.PhoneUtils;
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.utils.KeyboardUtils;
import com.lornevel.parentxstudy.parentlibs.widgets.EdittextWhitClear;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 创建孩子
 */
public class CreateNewChildActivity extends ParentActivity {

    private ListView listView;
    private Button submitButton;
    private EdittextWhitClear nameEdit;
    private TextView gradeText;
    private OptionsPickerView picker;
    private View headerView;
    private TextView phoneText;
    /**
     * Second level of the picker: gradeGroups.get(i) holds the grades listed under
     * gradeNames.get(i); loadGradeList fills it and returns the first-level names.
     */
    private List<List<GradeBean.Grade>> gradeGroups = new ArrayList<>();
    private List<String> gradeNames;
    private ChildCreateAdapter adapter;
    /**
     * Code of the grade picked most recently; it stays null until a pick is made and is sent with
     * the create request.
     */
    private String gradeCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_child);
        initViews();
        bindListeners();
        initHeader(getResources().getString(R.string.add_child));

        // Must run before the grade picker is first opened, because the picker is built from these
        // lists.
        gradeNames = ParentUtils.loadGradeList(gradeGroups);
        getData();
    }

    private void initViews() {
        headerView = LayoutInflater.from(this).inflate(R.layout.header_create_child, listView, false);
        listView = (ListView) findViewById(R.id.list_create_child);
        submitButton = (Button) headerView.findViewById(R.id.btn_create_child);
        nameEdit = (EdittextWhitClear) headerView.findViewById(R.id.tv_create_name);
        gradeText = (TextView) headerView.findViewById(R.id.tv_create_grade);
        phoneText = (TextView) headerView.findViewById(R.id.tv_child_head_phone);
        phoneText.setText(PhoneUtils.formatPhone(UserInfo.getInstance().getUserInfo().loginPhone));
        adapter = new ChildCreateAdapter(this);
        listView.setAdapter(adapter);
        // The header holds the whole form, so the form scrolls together with the adapter rows
        // below it.
        listView.addHeaderView(headerView);
        // Both fields share one watcher, so editing either one re-checks whether submit is
        // enabled.
        nameEdit.addTextChangedListener(inputWatcher);
        gradeText.addTextChangedListener(inputWatcher);
    }

    private void bindListeners() {
        adapter.setAddListener(new ChildCreateAdapter.OnAddListener() {
            @Override
            public void onAdd(ChildInfoBean.ChildrenBean info) {
                showProgressBar();
                getApiHelper().addChild(UserInfo.getInstance().getUserInfo().loginNo, info.getUserId() + "", new HttpCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleAddSuccess((String) o);
                    }

                    @Override
                    public void onFailure(String msg) {
                        hideProgressBar();
                        showToast(msg);
                    }

                    public void handleAddSuccess(String success) {
                        hideProgressBar();
                        CreateNewChildActivity.this.showToast("添加成功");
                        CreateNewChildActivity.this.finish();

                    }
                });
            }
        });
        RxView.clicks(submitButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                //去创建学员
                String name = nameEdit.getText().toString().trim();
                // The name must pass isChineseText and have a trimmed length from 2 to 6; for
                // example, a 7-character name fails, and focus returns to the field with the
                // keyboard shown and the cursor at the end.
                if (!ParentUtils.isChineseText(name)||name.length()<2 || name.length()>6) {
                    ToastUtils.showToast("请输入2-6个汉字的中文姓名");
                    nameEdit.requestFocus();
                    KeyboardUtils.showKeyboard(CreateNewChildActivity.this, nameEdit.getEditText());
                    nameEdit.setSelection(nameEdit.getText().length());
                } else {
                    showProgressBar();
                    // Submit is enabled only when gradeText has text, and gradeText is set only by
                    // the picker, which sets gradeCode at the same time.
                    getApiHelper().createStudentWithGrade(name, UserInfo.getInstance().getUserInfo().loginPhone, gradeCode, new HttpCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            handleCreateResult((CreateStudentBean) o);
                        }

                        @Override
                        public void onFailure(String msg) {
                            hideProgressBar();
                            showToast(msg);
                        }

                        public void handleCreateResult(CreateStudentBean result) {
                            hideProgressBar();
                            if (result == null) {
                                return;
                            }
                            String phone = result.getPhone();
                            // Code 1 means created and closes the screen; 2 and 3 show the
                            // server's info text in a dialog and keep the form open; any other
                            // code only hides the progress bar.
                            switch (result.getCode()) {
                                case 1:
                                    CreateNewChildActivity.this.showToast("添加成功，学员账号密码已短信发送至你的手机");
                                    CreateNewChildActivity.this.finish();
                                    break;
                                case 2:
                                case 3:
                                    DialogUtils.showDialog(CreateNewChildActivity.this, "注册失败", false, result.getInfo(), 0, "", null, "确认", new DialogUtils.DialogButtonListener() {
                                        @Override
                                        public void onClick(Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }, false);
                                    break;
                            }
                        }
                    });
                }
            }
        });

        gradeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(CreateNewChildActivity.this);
                // The picker is built on the first tap and reused on later taps.
                if (picker == null) {
                    picker = new OptionsPickerView.Builder(CreateNewChildActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            // options1 indexes the grade group and options2 the grade inside it;
                            // the shown name and the code come from the same entry.
                            gradeText.setText(gradeGroups.get(options1).get(options2).getName());
                            gradeCode = gradeGroups.get(options1).get(options2).getCode();
                        }
                    }).build();
                    picker.setPicker(gradeNames, gradeGroups);
                }
                picker.show();
            }
        });
    }

    private void getData() {

    }

    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // submit is enabled only once both grade and name are filled in
            if (gradeText.getText().toString().length() > 0 && nameEdit.getText().toString().length() > 0) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
