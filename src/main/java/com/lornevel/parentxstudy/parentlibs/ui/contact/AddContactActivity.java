/*
 * Screen for adding a contact: the user picks a relation, enters an 11-character phone number,
 * requests an SMS code and then submits that code. The code link sends the code and starts a
 * countdown that keeps the link disabled. The create button first verifies the code with the
 * server and, only if that succeeds, adds the contact with the picked relation, then closes the
 * screen. One text watcher on the phone, code and relation fields enables the buttons only when
 * their inputs are complete, and relationType links the picker to that watcher and to the final
 * request.
 */
package com.lornevel.parentxstudy.parentlibs.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;

import java.util.ArrayList;
import java.util.List;

public class AddContactActivity extends ParentActivity {
  private Button btnCreate;
  private TextView tvRelationship;
  private TextView tvCode;
  private EditText etPhone;
  private EditText etCode;
  // 100 means no relation has been picked yet
  private int relationType = 100;
  /**
   * Countdown length in seconds; every send counts down from it.
   */
  private int second = 60;
  /**
   * Built in initRelationPicker and shown when the relation text is clicked.
   */
  private OptionsPickerView relationPicker;
  private List<String> relationNames;
  private CountDownTimer countDownTimer;

  public static void start(Context context) {
    context.startActivity(new Intent(context, AddContactActivity.class));
  }

  /**
   * initViews must run before setListener, because setListener calls methods on the views that
   * initViews binds.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_contact);
    initHeader("添加联系人");
    initViews();
    initRelationPicker();
    setListener();
  }

  private void setListener() {
    tvRelationship.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        relationPicker.show();
      }
    });

    tvCode.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Validates the phone before sending, checking for an empty number first and then the
        // length; a successful send starts the countdown from second (60).
        if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
          showToast("手机号不能为空");
        } else if (etPhone.getText().toString().trim().length() != 11) {
          showToast("手机号码格式不正确");
        } else {
          // The same 9 is passed to checkSmsCode below, so sending and checking a code use
          // matching arguments.
          getApiHelper().sendSmsCode(etPhone.getText().toString().trim(), 9, new HttpCallback() {
            @Override public void onSuccess(Object o) {
              onCodeSent((UserProfileBean.UserBean) o);
            }

            public void onCodeSent(UserProfileBean.UserBean userBean) {
              showToast("发送成功");
              startCountDown(second);
            }

            @Override public void onFailure(String msg) {
              showToast(msg);
            }
          });
        }
      }
    });

    btnCreate.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // checkInput rejects only an empty code, but inputWatcher keeps this button disabled until
        // the code is exactly 4 characters.
        if (checkInput()) {
          showProgressBar();
          // The contact is added only inside this verification success callback, so a rejected
          // code never reaches operateContact. Each terminal callback hides the progress bar shown
          // above.
          getApiHelper().checkSmsCode(etPhone.getText().toString().trim(), etCode.getText().toString().trim(), 9,
              new HttpCallback() {
                @Override public void onSuccess(Object o) {
                  onCodeVerified((String) o);
                }

                public void onCodeVerified(String result) {
                  // relationType is 1 to 5 here because checkInput has rejected 100. The third
                  // argument is 1 here, while ContactListActivity passes 2 when it changes a
                  // relation.
                  getApiHelper().operateContact(etPhone.getText().toString().trim(), relationType, 1, new HttpCallback() {
                    @Override public void onSuccess(Object o) {
                      onContactAdded((String) o);
                    }

                    public void onContactAdded(String result) {
                      hideProgressBar();
                      showToast("添加成功");
                      finish();
                    }

                    @Override public void onFailure(String msg) {
                      hideProgressBar();
                      showToast(msg);
                    }
                  });
                }

                @Override public void onFailure(String msg) {
                  hideProgressBar();
                  showToast(msg);
                }
              });
        }
      }
    });
  }

  /**
   * The parameter shadows the field of the same name. Each call builds and starts a new timer that
   * ticks once per second.
   */
  private void startCountDown(int second) {
    countDownTimer = new CountDownTimer(second * 1000, 1000) {
      @Override public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59,400 ms left is shown as 59.
        tvCode.setText("已发送(" + millisUntilFinished / 1000 + ")s");
        tvCode.setTextColor(Color.parseColor("#999999"));
        // Because the link is disabled again on every tick, an edit to the phone that makes
        // inputWatcher re-enable it lasts less than one second while the countdown runs.
        tvCode.setEnabled(false);
      }

      // Restores the link's label and color and enables it again, so a new code can be requested.
      @Override public void onFinish() {
        tvCode.setText("获取短信验证码");
        tvCode.setTextColor(Color.parseColor("#FF7400"));
        tvCode.setEnabled(true);
      }
    }.start();
  }

  /**
   * Checks run in a fixed order and only the first failure is shown. For example, with no relation
   * picked and an empty phone, only the relation message appears.
   */
  private boolean checkInput() {
    if (relationType == 100) {
      showToast("请选择一种关系");
      return false;
    }

    if (etPhone.getText().toString().trim().length() == 0) {
      showToast("手机号码不能为空");
      return false;
    }

    if (etCode.getText().toString().trim().length() == 0) {
      showToast("短信验证码不能为空");
      return false;
    }

    if (etPhone.getText().toString().trim().length() != 11) {
      showToast("手机号码格式不正确");
      return false;
    }
    return true;
  }

  private void initRelationPicker() {
    relationNames = new ArrayList<>();
    relationNames.add("爸爸");
    relationNames.add("妈妈");
    relationNames.add("亲戚");
    relationNames.add("其他");
    relationNames.add("自己");

    // options1 is the index into relationNames, so picking the third name gives relationType 3.
    relationPicker =
        new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
          @Override public void onOptionsSelect(int options1, int option2, int options3, View v) {
            // relation types are 1-based positions in relationNames; set before the text, whose
            // watcher reads it
            relationType = options1 + 1;
            tvRelationship.setText(relationNames.get(options1));
            tvRelationship.setTextColor(getResources().getColor(R.color.black));
          }
        }).build();
    relationPicker.setPicker(relationNames);
  }

  private void initViews() {
    btnCreate = findViewById(R.id.btn_create_contact);
    tvRelationship = findViewById(R.id.tv_addcontact_relationship);
    tvCode = findViewById(R.id.tv_addcontact_code);
    etPhone = findViewById(R.id.edit_addcontact_phone);
    etCode = findViewById(R.id.edit_addcontact_code);

    // The same watcher is attached to all three fields, so any edit re-evaluates every condition
    // below.
    etCode.addTextChangedListener(inputWatcher);
    etPhone.addTextChangedListener(inputWatcher);
    tvRelationship.addTextChangedListener(inputWatcher);
  }

  TextWatcher inputWatcher = new TextWatcher() {
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Create is enabled only when the code has exactly 4 characters, the phone has exactly 11
      // and a relation is picked. A 5-character code keeps it disabled.
      if (etCode.getText().toString().trim().length() == 4
          && etPhone.getText().toString().trim().length() == 11 && relationType != 100) {
        btnCreate.setEnabled(true);
      } else {
        btnCreate.setEnabled(false);
      }

      // The code link is enabled whenever the phone has exactly 11 characters, whether or not a
      // countdown is running.
      if (etPhone.getText().toString().trim().length() == 11) {
        tvCode.setEnabled(true);
        tvCode.setTextColor(getResources().getColor(R.color.orange_ff6125));
      } else {
        tvCode.setEnabled(false);
        tvCode.setTextColor(getResources().getColor(R.color.color_999999));
      }
    }

    @Override public void afterTextChanged(Editable s) {

    }
  };
}
