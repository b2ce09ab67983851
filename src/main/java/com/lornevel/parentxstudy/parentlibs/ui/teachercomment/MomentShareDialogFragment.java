/*
 * Dialog offering two share icons and a cancel row; a share tap calls the ShareActionListener and
 * then dismisses the dialog. The timeline callback receives the dialog's root layout as its view
 * argument. The share handlers call the listener without a null check, so setShareListener has to
 * be called before a share icon is tapped.
 */
package com.lornevel.parentxstudy.parentlibs.ui.teachercomment;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornevel.parentxstudy.parentlibs.R;

public class MomentShareDialogFragment extends DialogFragment {

    private ImageView friendShareView;
    private ImageView timelineShareView;
    private LinearLayout cancelLayout;
    private LinearLayout rootLayout;
    private ShareActionListener shareListener;

    public static MomentShareDialogFragment newInstance(){
        MomentShareDialogFragment shareDialogFragment = new MomentShareDialogFragment();
        return shareDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own backgrounds
        // show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.dialog_moment_share, container, false);
        friendShareView = (ImageView) view.findViewById(R.id.img_share_friend);
        timelineShareView = (ImageView) view.findViewById(R.id.img_share_timeline);
        cancelLayout = (LinearLayout) view.findViewById(R.id.tv_dialog_cancel1);
        rootLayout = (LinearLayout) view.findViewById(R.id.ll_course_root);
        // Cancel only dismisses and calls no listener.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        friendShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareListener.onFriendShare();
                dismiss();
            }
        });
        timelineShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the dialog's root layout before dismissing it.
                shareListener.onTimelineShare(rootLayout);
                dismiss();
            }
        });
        return view;
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // A null or destroyed manager makes show return without doing anything.
        if (manager == null) {
            return;
        }
        // The destroyed check runs only on API levels above 16.
        if (Build.VERSION.SDK_INT > 16) {
            if (manager.isDestroyed()) {
                return;
            }
        }
        try {
            FragmentTransaction ft = manager.beginTransaction();
            // Commits a removal of this instance in its own transaction before super.show adds it
            // again.
            ft.remove(this);
            ft.commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setShareListener(ShareActionListener shareListener) {
        this.shareListener = shareListener;
    }

    public interface ShareActionListener{
        void onFriendShare();
        void onTimelineShare(View view);
    }
}
