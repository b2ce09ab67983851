/*
 * Shows a pop-up image loaded from a URL passed in the arguments, with a close button. Tapping the
 * image notifies the OnActiveClickListener and logs an event; the close button dismisses the
 * dialog and logs a different event. show commits the add transaction allowing state loss, and
 * every dismissal is forwarded to the optional dismiss listener. Both listeners must be set before
 * the dialog is shown in order to receive anything, and they are not kept across recreation.
 */
package com.lornevel.parentxstudy.parentlibs.ui.active;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;

import java.lang.reflect.Field;

public class ActiveDialogFragment extends DialogFragment {

    /**
     * The URL goes through the arguments Bundle, so it survives fragment recreation; onCreate
     * reads it back into url.
     */
    public static ActiveDialogFragment newInstance(String url) {
        ActiveDialogFragment fragment = new ActiveDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("active_url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    private SimpleDraweeView activeImage;
    private OnActiveClickListener listener;
    private DialogInterface.OnDismissListener dismissListener;
    private ImageView closeButton;

    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null) {
            url = bundle.getString("active_url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Colour 0 is fully transparent ARGB, which removes the default dialog window background
        // so only the inflated layout is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        View root = inflater.inflate(R.layout.dialog_active, container, false);
        activeImage = (SimpleDraweeView)root.findViewById(R.id.activeimg);
        closeButton = (ImageView)root.findViewById(R.id.img_dialog_close);
        // The image loads asynchronously. A null url leaves the image empty because onCreate found
        // no arguments.
        activeImage.setImageURI(url);

        activeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActiveClick();
                }

                BitmapUtils.sendRequest("first-startUp-scholarshipActivity-toGet");

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActiveDialogFragment.this.dismiss();

                BitmapUtils.sendRequest("first-startUp-scholarshipActivity-close");

            }
        });

        return root;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            Class clz = Class.forName("android.support.v4.app.DialogFragment");
            Object obj = clz.getConstructor().newInstance();

            Field mDismissed = clz.getDeclaredField(" mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(obj, false);

            Field mShownByMe = clz.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(obj, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Commit allowing state loss so showing after onSaveInstanceState does not crash
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The fragment is added without a container view, and DialogFragment shows its dialog once
        // the fragment starts.
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public void setListener(OnActiveClickListener listener) {
        this.listener = listener;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal (close button, back key or dismiss calls) and forwards it after
        // the base class has handled it.
        super.onDismiss(dialog);

        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public interface OnActiveClickListener {
        void onActiveClick();
    }
}
