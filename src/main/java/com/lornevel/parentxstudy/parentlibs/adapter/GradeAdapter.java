/*
 * Lists grade options as text rows and highlights the row whose code matches the selected grade
 * code. That code is set through setGradeCode or, when it is null or empty, taken from UserInfo.
 * Every getView inflates a fresh row, so rows that don't match keep the layout's default look
 * without being reset.
 */
package com.lornevel.parentxstudy.parentlibs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.DialogGradeBean;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import java.util.List;

public class GradeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<DialogGradeBean.GradeListBean.ListBean> grades;
    /**
     * When non-empty, replaces the UserInfo grade code for highlighting; it takes effect on the
     * next getView.
     */
    private String gradeCode;

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public GradeAdapter(Context context, List<DialogGradeBean.GradeListBean.ListBean> gradeList) {
        this.context = context;
        this.grades = gradeList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return grades.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_course_option_time_item, parent, false);
        TextView textView = view.findViewById(R.id.tv_name);
        textView.setText(grades.get(position).getName());
        String code = TextUtils.isEmpty(gradeCode) ? UserInfo.getInstance().getGradeCode() : gradeCode;
        // The item code is turned into a string for the comparison: with code "7" and an item code
        // of 7, "7".equals("7") is true and the row turns orange.
        if(code.equals(""+grades.get(position).getCode())){
            textView.setTextColor(Color.parseColor("#ff7400"));
            textView.setBackgroundResource(R.drawable.bg_grade_item_orange);
        }
        return view;
    }

}
