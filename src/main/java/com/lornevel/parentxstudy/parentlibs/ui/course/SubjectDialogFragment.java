/*
 * Shows the subjects passed in the serializable "dataList" argument as a grid in a dialog with a
 * transparent window background. Tapping a cell reports its code and name to the
 * OnSubjectSelectedListener, stores the code in SpUtils under "subjectCode" and dismisses the
 * dialog. The close icon only dismisses.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.adapter.SubjectAdapter;
import com.lornevel.parentxstudy.parentlibs.request.model.SubjectViewBena;
import com.lornevel.parentxstudy.parentlibs.utils.SpUtils;

import java.util.List;

public class SubjectDialogFragment extends DialogFragment {
    private ImageView closeButton;
    private GridView gridView;
    private SubjectAdapter subjectAdapter;
    private List<SubjectViewBena.ListBean> subjectList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, subjectList stays null and is handed to SubjectAdapter as is.
            subjectList = (List<SubjectViewBena.ListBean>) bundle.getSerializable("dataList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ColorDrawable(0) is fully transparent, so the layout's own background shows instead of
        // the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.dialog_subject, container, false);
        gridView = (GridView) view.findViewById(R.id.grid_subject_dialog);
        closeButton = (ImageView) view.findViewById(R.id.img_subject_dialog_close);
        subjectAdapter = new SubjectAdapter(getContext(), subjectList);
        gridView.setAdapter(subjectAdapter);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The listener must be set before the first tap, because it is called without a
                // null check. Position i indexes subjectList directly.
                subjectSelectedListener.onSubjectSelected(subjectList.get(i).getCode(),subjectList.get(i).getName());
                // The code is stored after the listener is notified, so the listener cannot read
                // the new code back from preferences.
                SpUtils.putInt("subjectCode",subjectList.get(i).getCode());
                dismiss();
            }
        });
        return view;
    }

    private OnSubjectSelectedListener subjectSelectedListener;

    public interface OnSubjectSelectedListener {
        void onSubjectSelected(int code, String subjectName);
    }

    public void setOnSubjectSelectedListener(OnSubjectSelectedListener onSubjectSelectedListener) {
        this.subjectSelectedListener = onSubjectSelectedListener;
    }
}
