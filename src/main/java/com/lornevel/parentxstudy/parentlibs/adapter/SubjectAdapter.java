/*
 * Lists subject options as text rows, inflating a fresh row on each getView. Every row whose code
 * equals the integer stored under "subjectCode" in SpUtils is highlighted in orange.
 */
package com.lornevel.parentxstudy.parentlibs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.SubjectViewBena;
import com.lornevel.parentxstudy.parentlibs.utils.SpUtils;

import java.util.List;

public class SubjectAdapter extends BaseAdapter {
    private Context context;
    private List<SubjectViewBena.ListBean> subjects;
    /**
     * Reassigned on every getView call, so it holds only the label of the most recently bound row.
     */
    private TextView textView;

    public SubjectAdapter(Context context, List<SubjectViewBena.ListBean> subjectList) {
        this.context = context;
        this.subjects = subjectList;
    }

    @Override
    public int getCount() {
        return subjects.size();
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
        View view = LayoutInflater.from(context).inflate(R.layout.layout_course_option_time_item, parent, false);
        textView = (TextView) view.findViewById(R.id.tv_name);
        textView.setText(subjects.get(position).getName());
        // The codes are compared as ints. Rows that don't match keep the freshly inflated default
        // styling, so no reset branch is needed.
        if(SpUtils.getInt("subjectCode") == subjects.get(position).getCode()){
            textView.setTextColor(Color.parseColor("#ff7400"));
            textView.setBackgroundResource(R.drawable.bg_grade_item_orange);
        }
        return view;
    }
}
