/*
 * A fragment that holds one of two input forms, chosen by the fragmentType argument: type 1 is an
 * ID and password form, and type 2 is a name and grade form with a two-level grade picker.
 * onCreate reads the type and loads the grade data. onCreateView inflates the matching layout and
 * wires only that form's views. Each form's text watcher enables its button once its fields are
 * filled, and button clicks are throttled to one per second before they show a toast.
 */
package com.lornevel.parentxstudy.parentlibs.ui.contact;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment;
import com.lornevel.parentxstudy.parentlibs.request.model.GradeBean;
import com.lornevel.parentxstudy.parentlibs.utils.KeyboardUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.widgets.EdittextWhitClear;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class InputFragment extends BaseFragment {
  /**
   * Defaults to 1 when there are no arguments. A Bundle without the key gives 0, which makes
   * onCreateView throw.
   */
  private int type = 1;
  private EdittextWhitClear etId;
  private EdittextWhitClear etPassword;
  private Button btnBind;
  private EdittextWhitClear etName;
  private TextView tvGrade;
  private OptionsPickerView gradePicker;
  private List<String> gradeNames;
  /**
   * Filled through loadGradeList, with one inner list for each name in gradeNames; these lists
   * form the picker's second column.
   */
  private List<List<GradeBean.Grade>> grades = new ArrayList<>();
  private Button btnCreate;
  private String gradeCode;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle arguments = getArguments();
    if (arguments != null) {
      type = arguments.getInt("fragmentType");
    }
    gradeNames = ParentUtils.loadGradeList(grades);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = null;
    switch (type) {
      case 1:
        view = inflater.inflate(R.layout.fragment_input_type1, container, false);
        initBindView(view);
        break;
      case 2:
        view = inflater.inflate(R.layout.fragment_input_type2, container, false);
        initCreateView(view);
        break;
      default:
        // Any type other than 1 or 2, including 0 from a missing key, fails here when the view is
        // created.
        throw new IllegalArgumentException("fragment type illegal");
    }

    return view;
  }

  private void initBindView(View view) {
    etId = view.findViewById(R.id.input_id);
    etId.setInputType(InputType.TYPE_CLASS_NUMBER);
    etPassword = view.findViewById(R.id.input_password);
    btnBind = view.findViewById(R.id.btn_bind_child);
    etId.addTextChangedListener(bindWatcher);
    etPassword.addTextChangedListener(bindWatcher);
    // throttleFirst lets the first click through and drops any others for one second, so a quick
    // double tap shows only one toast.
    com.jakewharton.rxbinding2.view.RxView.clicks(btnBind).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
      @Override public void accept(Object o) {
        showToast("绑定学员");
      }
    });
  }

  private void initCreateView(View view) {
    etName = view.findViewById(R.id.input_name);
    tvGrade = view.findViewById(R.id.tv_input_grade);
    btnCreate = view.findViewById(R.id.btn_create_child);
    etName.addTextChangedListener(createWatcher);
    tvGrade.addTextChangedListener(createWatcher);
    tvGrade.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        KeyboardUtils.hideKeyboard(getActivity());
        // the picker is built lazily on first use
        if (gradePicker == null) {
          gradePicker = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override public void onOptionsSelect(int options1, int options2, int options3, View v) {
              // options1 picks the grade group and options2 the grade within it. Setting the text
              // fires createWatcher, which may enable the create button.
              tvGrade.setText(grades.get(options1).get(options2).getName());
              // Stores the chosen grade's code next to the name shown on screen.
              gradeCode = grades.get(options1).get(options2).getCode();
            }
          }).build();
          gradePicker.setPicker(gradeNames, grades);
        }
        gradePicker.show();
      }
    });

    com.jakewharton.rxbinding2.view.RxView.clicks(btnCreate).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
      @Override public void accept(Object o) {
        showToast("创建学员");
      }
    });
  }

  /**
   * Attached only in type 1, so the views it reads are always bound when it runs.
   */
  TextWatcher bindWatcher = new TextWatcher() {
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      // The password must have at least 7 characters after trimming: 6 keeps the button disabled
      // and 7 enables it.
      if (etId.getText().trim().length() > 0 && etPassword.getText().trim().length() > 6) {
        btnBind.setEnabled(true);
      } else {
        btnBind.setEnabled(false);
      }
    }

    @Override public void afterTextChanged(Editable s) {

    }
  };

  /**
   * Attached only in type 2, to both the name field and the grade text.
   */
  TextWatcher createWatcher = new TextWatcher() {
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      Logger2.e("tvGrade.getText().length()===" + tvGrade.getText().length());
      // Unlike bindWatcher, this checks lengths without trimming, so a name made only of spaces
      // counts as filled.
      if (tvGrade.getText().length() > 0 && etName.getText().length() > 0) {
        btnCreate.setEnabled(true);
      } else {
        btnCreate.setEnabled(false);
      }
    }

    @Override public void afterTextChanged(Editable s) {

    }
  };
}
