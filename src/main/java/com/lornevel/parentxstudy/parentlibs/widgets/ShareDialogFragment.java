/*
 * Share sheet anchored to the bottom of the screen, with two share icons and a cancel row; tapping
 * an icon passes a type code to the registered ShareListener and then closes the dialog.
 * onCreateDialog builds the full-width window pinned to the bottom, and onCreateView inflates the
 * content and wires the three click handlers.
 */
package com.lornevel.parentxstudy.parentlibs.widgets;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornevel.parentxstudy.parentlibs.R;

public class ShareDialogFragment extends DialogFragment {

    private ImageView timelineImageView, friendImageView;
    private LinearLayout cancelView;
    /**
     * Must be set through setShareListener before either icon is tapped, since the icon handlers
     * call it without a null check.
     */
    private ShareListener shareListener;
    /**
     * Type codes handed to onShare: 0 for the friend icon, 1 for the timeline icon.
     */
    private int timelineShareType = 1, friendShareType = 0;

    public interface ShareListener {
        void onShare(int type);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background, so only the layout's own drawing is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.dialog_share, container, false);

        cancelView = (LinearLayout) view.findViewById(R.id.tv_dialog_cancel);
        friendImageView = (ImageView) view.findViewById(R.id.img_diaolog_friend);
        timelineImageView = (ImageView) view.findViewById(R.id.img_dialog_timeline);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        friendImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, so it is called while the dialog is still
                // showing.
                shareListener.onShare(friendShareType);
                dismiss();
            }
        });

        timelineImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareListener.onShare(timelineShareType);
                dismiss();
            }
        });

        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDatePickerDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Gravity BOTTOM plus a MATCH_PARENT width makes the window span the full screen width
        // along its bottom edge; a touch outside cancels it.
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return dialog;
    }


    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }
}
