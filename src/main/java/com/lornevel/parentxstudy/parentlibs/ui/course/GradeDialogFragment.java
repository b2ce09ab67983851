/*
 * A dialog that lists grade sections and reports which grade the user picks. Arguments read in
 * onCreate supply the list and decide whether the close button shows, and setGradeCode marks the
 * current grade. onCreateView builds the list and wires its taps. A tap forwards the section and
 * row indexes to the GradeSelectListener, dismisses the dialog and sends a named event; the close
 * button dismisses and sends a different event.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.adapter.GradeDialogRecyclerAdapter;
import com.lornevel.parentxstudy.parentlibs.request.model.DialogGradeBean;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

public class GradeDialogFragment extends DialogFragment {

    private RecyclerView recyclerView;
    private GradeDialogRecyclerAdapter adapter;


    private List<DialogGradeBean.GradeListBean> gradeList;
    /**
     * Read only in onCreateView, so setGradeCode must be called before the dialog's view is
     * created for the grade to be marked.
     */
    private String gradeCode;


    private ImageView closeButton;


    /**
     * Defaults to false, so without arguments the close button stays hidden.
     */
    private boolean closeShown;

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The list is stored under "dataList" and must be Serializable; without an arguments
            // bundle, gradeList stays null and the adapter receives null.
            gradeList = (List<DialogGradeBean.GradeListBean>) bundle.getSerializable("dataList");
            closeShown = bundle.getBoolean("isCloseShow");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
        // shows around the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.dialog_grade, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_subject_dialog);
        closeButton = (ImageView) view.findViewById(R.id.img_subject_dialog_close);
        if (closeShown) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new GradeDialogRecyclerAdapter(getContext());
        // The selected grade is handed over before the data, so the first bind already knows which
        // grade to mark.
        adapter.setSelectedGrade(gradeCode);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setData(gradeList);
        adapter.setListener(new GradeDialogRecyclerAdapter.GradeItemClickListener() {
            @Override
            public void onGradeItemClick(int sectionIndex, int rowIndex) {
                // setSelectListener must have been called before any tap, since the listener is
                // invoked here without a check.
                listener.onGradeSelected(sectionIndex, rowIndex);
                // The listener runs before dismiss, so at that moment the dialog is still showing.
                GradeDialogFragment.this.dismiss();
                BitmapUtils.sendRequest("first-startUp-gradePage-select");
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GradeDialogFragment.this.dismiss();
                BitmapUtils.sendRequest("first-startUp-gradePage-close");
            }
        });
        return view;
    }

    public interface GradeSelectListener {
        /**
         * Both arguments are indexes: the grade section, then the grade within it.
         */
        void onGradeSelected(int sectionIndex, int rowIndex);
    }

    /**
     * Set from outside through setSelectListener and read only inside the grade tap handler.
     */
    private GradeSelectListener listener;

    public void setSelectListener(GradeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Reflectively clears the dismissed/shown flags on a fresh DialogFragment instance
        try {
            Class c = Class.forName("android.support.v4.app.DialogFragment");
            Constructor con = c.getConstructor();
            Object obj = con.newInstance();
            Field dismissed = c.getDeclaredField(" mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(obj, false);
            Field shown = c.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(obj, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Adds the dialog as a fragment under the given tag in its own transaction, with no
        // container view.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss lets show run even after the host has saved its state; the cost
        // is that this addition may be lost if that saved state is later restored.
        ft.commitAllowingStateLoss();
    }
}
