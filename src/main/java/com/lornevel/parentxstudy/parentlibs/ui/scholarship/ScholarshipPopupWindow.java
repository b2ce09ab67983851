/*
 * Base class of the scholarship popups. It inflates one shared layout that holds four ViewStubs
 * plus a close button and a title. Each subclass inflates exactly one stub for its own content and
 * sets the title. The window is full screen, focusable and dismissible by touching outside.
 * showAtBottom displays it over an activity with the translate animation.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;

/**
 * 乐学金的所有弹窗的父类
 */
public class ScholarshipPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Public so that subclasses can inflate the stub they need; the four stubs are inflated by the
     * four popup subclasses.
     */
    public ViewStub invitationCodeStub;
    public ViewStub hadObtainedStub;
    public ViewStub obtainStub;
    public ViewStub obtainSuccessStub;
    /**
     * Wired to dismiss here; subclasses set their own dismiss listener, which replaces this one.
     */
    public ImageView closeView;
    public TextView titleView;

    private Context mContext;

    public ScholarshipPopupWindow(Context context) {
        super(context);
        mContext = context;
        // Inflated without a parent, so the window size comes from setWidth and setHeight below
        // rather than from the layout's root parameters.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.scholarship_popupwindow_layout, null);
        invitationCodeStub = rootView.findViewById(R.id.scholarship_invitationcode_view);
        hadObtainedStub = rootView.findViewById(R.id.scholarship_had_obtained_view);
        obtainStub = rootView.findViewById(R.id.scholarship_obtain_view);
        obtainSuccessStub = rootView.findViewById(R.id.scholarship_obtain_success_view);
        closeView = rootView.findViewById(R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /* 关闭 */
                dismiss();
            }
        });
        titleView = rootView.findViewById(R.id.title);
        setContentView(rootView);
        setOutsideTouchable(true);
        setFocusable(true);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The alpha byte of 0x000000 is zero, so this drawable is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0x000000));//背景透明
        setAnimationStyle(R.style.animTranslate);
    }

    /**
     * 从底部(全屏)显示
     */
    public void showAtBottom(Activity activity) {
        // Anchored to the activity's decor view at the bottom with no offset; with MATCH_PARENT
        // height the popup covers the whole screen.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {

    }
}
