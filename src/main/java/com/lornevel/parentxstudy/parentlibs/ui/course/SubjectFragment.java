/*
 * Shows the subjects from the "dataList" argument in a SubjectView and sends item taps to
 * ClassTypeActivity.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment;
import com.lornevel.parentxstudy.parentlibs.request.model.SubjectViewBena;
import com.lornevel.parentxstudy.parentlibs.ui.course.view.SubjectView;

import java.util.List;

public class SubjectFragment extends BaseFragment {
    private SubjectView subjectView;
    private List<SubjectViewBena.ListBean> subjects;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Whenever arguments are given they must hold dataList, because this log reads the
            // list's size.
            subjects = (List<SubjectViewBena.ListBean>) bundle.getSerializable("dataList");
            Logger2.e("datalist=====" + subjects.size());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subject, container, false);
        subjectView = (SubjectView) view.findViewById(R.id.subjectview);
        // setData runs before the listener is attached; subjects is still null here when no
        // arguments were given.
        subjectView.setData(subjects);
        // Every item opens the same ClassTypeActivity with a fixed title and "1". Both code and
        // subjectName are ignored.
        subjectView.setOnItemClickListener(new SubjectView.OnItemClickListener() {
            @Override
            public void onItemClick(int code, String subjectName) {
                ClassTypeActivity.start(getContext(), "双师班", "1");
            }
        });
        return view;
    }
}
