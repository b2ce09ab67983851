/*
 * Shows a small centered dialog with a title, a school-name text and a close button that dismisses
 * it. newInstance stores only the name, so onCreate falls back to type 2; newInstanceFrom also
 * stores a type. Type 1 shows the name in a plain text view under "不支持跨校区结算" with the button
 * "知道了". Any other type shows it in a scroll view under "以下校区不可用" with "关闭". onStart fixes the
 * window to 335dp wide, centered, over a transparent background.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lornevel.library.util.DensityUtils;
import com.lornevel.parentxstudy.parentlibs.R;

public class DirectionDialogFragment extends DialogFragment {
    private String schoolName;
    private int fromType;

    public static DirectionDialogFragment newInstance(String name) {
        DirectionDialogFragment dialogFragment = new DirectionDialogFragment();
        Bundle arg = new Bundle();
        arg.putString("school_name", name);
        dialogFragment.setArguments(arg);
        return dialogFragment;
    }
    /**
     * Same as newInstance but also stores the type that is read into fromType; pass 1 for the
     * plain-text variant.
     */
    public static DirectionDialogFragment newInstanceFrom(String name,int from) {
        DirectionDialogFragment dialogFragment = new DirectionDialogFragment();
        Bundle arg = new Bundle();
        arg.putString("school_name", name);
        arg.putInt("from",from);
        dialogFragment.setArguments(arg);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (null != b) {
            schoolName = b.getString("school_name");
            // Defaults to 2 when the key is missing; with no arguments bundle at all, fromType
            // stays 0. Both values take the non-1 branches below.
            fromType = b.getInt("from",2);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.direction_dialog_layout, container, false);
        TextView closeTv = (TextView) view.findViewById(R.id.closebtn);
        TextView schoolNameTv = (TextView) view.findViewById(R.id.content);
        TextView titleTv = (TextView) view.findViewById(R.id.title);
        ScrollView schoolNameScroll = (ScrollView) view.findViewById(R.id.scrollview);
        TextView schoolNameTv2 = (TextView) view.findViewById(R.id.content2);

        // Only 1 selects the plain-text layout; any other value selects the scrolling one.
        titleTv.setText(fromType ==1? "不支持跨校区结算":"以下校区不可用");
        schoolNameScroll.setVisibility(fromType ==1? View.GONE:View.VISIBLE);
        schoolNameTv2.setVisibility(fromType ==1? View.VISIBLE:View.GONE);
        // Both text views receive the name, and the visibility lines above decide which one is
        // shown.
        schoolNameTv2.setText(schoolName);
        schoolNameTv.setText(schoolName);
        closeTv.setText(fromType==1?"知道了":"关闭");
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        return view;
    }


    //将Dialog定制成固定尺寸
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog, and then the window
        // sizing is skipped.
        if (dialog != null) {
            // A width of 335dp converted to pixels; the height below wraps the content.
            int width = DensityUtils.dp2px(getActivity(),335);
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
            // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
            // is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

    }


}
